/*
 * Turns a recorded clip into a thinned frame sequence plus a reversed copy, then moves on to
 * publishing. init reads the folder name and orientation from the intent, and startHandle runs
 * h264Handler on a worker thread behind a progress dialog that cannot be cancelled. h264Handler
 * picks frame indices from the gyroscope log through extractFrame. One VTCapture copies those
 * frames from source_data.vrp into data.vrp, a second builds the reversed order from data.vrp, and
 * then the draft is recorded. When the worker ends, the UI thread closes the dialog and nextStep
 * opens PublishActivity with the frame count.
 */
package com.tornelix.social3d.ui.activity.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornelix.social3d.R;
import com.tornelix.social3d.mediacodec.VTCapture;
import com.tornelix.social3d.model.bean.Euler;
import com.tornelix.social3d.model.dao.DraftHelper;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoHandleActivity extends BaseActivity {
    @BindView(R.id.img)
    ImageView img;
    /**
     * Surface rotation of the recording, passed to both decoders, the draft and the publish
     * screen.
     */
    private int orientation;
    private String dirname;
    private ProgressDialog mProgressDialog;
    private String mode_path;
    private boolean isPortrait = true;
    /**
     * Signed total rotation of whichever axis moved most, set by extractFrame.
     */
    private double max_degree;
    /**
     * Running sums of the per-frame angle changes; because they are fields, they would keep adding
     * up if extractFrame ran a second time.
     */
    private double yaw;
    private double roll;
    private double pitch;
    /**
     * Smallest change in degrees along the chosen axis between two kept frames.
     */
    public static final double degree = 0.3; // 相邻帧角度差 单位：度
    /**
     * Axis chosen by extractFrame: 1 is yaw, 2 is pitch and 3 is roll.
     */
    int type = 0;
    List<Integer> targetFrame = new ArrayList<>();
    /**
     * Frame count returned when data.vrp is reopened; it is written on the worker thread before
     * nextStep reads it on the UI thread.
     */
    private int video_frame;

    /**
     * Hands over the recording folder, rotation and lens value, and finishes the caller, so back
     * does not return to it.
     */
    public static void startThisActivity(Activity mContext, String dirname, int orientation, int lens) {
        Intent intent = new Intent(mContext, VideoHandleActivity.class);
        intent.putExtra("dirname", dirname);
        intent.putExtra("orientation", orientation);
        intent.putExtra("lens", lens);
        mContext.startActivity(intent);
        mContext.finish();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_vedio_handle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        getSupportActionBar().hide();
        // Falls back to ROTATION_90 when no orientation extra was sent.
        orientation = getIntent().getIntExtra("orientation", Surface.ROTATION_90);
        dirname = getIntent().getStringExtra("dirname");
        // Folder holding motion.txt, source_data.vrp and the output data.vrp.
        mode_path = Constants.BASE_PATH + dirname + "/";
        startHandle();


    }

    private void startHandle() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("开始抽帧...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Decoding runs off the main thread, and nextStep is posted only after h264Handler
        // returns, so video_frame is already set when it is read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                h264Handler();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        nextStep();
                    }
                });
            }
        }).start();

    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    private void nextStep() {
        Intent intent = new Intent(VideoHandleActivity.this, PublishActivity.class);
        intent.putExtra("dirname", dirname);
        intent.putExtra("video_frames", video_frame);
        intent.putExtra("video_frame_rate", 5);
        intent.putExtra("orientation", orientation);
        // The lens value is forwarded from the launching intent with a default of 2; the frame
        // rate of 5 and the 720x720 size are fixed here, and the rate matches the one stored in
        // the draft.
        intent.putExtra("lens",getIntent().getIntExtra("lens", 2));
        intent.putExtra("width", 720);
        intent.putExtra("height", 720);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While frames are processed the hardware back key does nothing, and only the on-screen
        // back view finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 视频抽帧 并生成倒序
    public void h264Handler() {
        // The first capture decodes source_data.vrp and writes only the chosen frame indices into
        // data.vrp.
        VTCapture vtCapture = new VTCapture();
        vtCapture.initDecode(orientation);
        Gson gson = new Gson();
        String motionJson = Utils.readString(mode_path + "motion.txt");
        // motion.txt holds a JSON array of Euler readings, and their list positions are the frame
        // indices handed to the capture.
        List<Euler> eulerList = gson.fromJson(motionJson, new TypeToken<List<Euler>>() {
        }.getType());
        List<Integer> list = extractFrame(eulerList);// 按陀螺仪角度变化过滤拍摄到的帧
        vtCapture.setFrameInfoArr(mode_path + "source_data.vrp");
        vtCapture.inputSpsAndPps();
        vtCapture.extractFrame(list, mode_path + "data.vrp", orientation);
        vtCapture.freeVTCapture();

        // Progress text changes are posted to the UI thread because this method runs on the
        // worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setMessage("生成倒序...");
            }
        });
        VTCapture invertCapture = new VTCapture();
        // The first capture's I-frame setting is carried into the second before its decoder
        // starts.
        if (vtCapture.isSettingIFrame())
            invertCapture.setSettingIFrame(true);
        invertCapture.initDecode(orientation);
        // The second capture reopens data.vrp, and its frame count becomes video_frame for the
        // draft and the publish screen.
        video_frame = invertCapture.setFrameInfoArr(mode_path + "data.vrp");
        invertCapture.inputSpsAndPps();
        invertCapture.generateInvertedOrder(mode_path + "data.vrp", orientation);
        invertCapture.freeVTCapture();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setMessage("视频计算完成...");
            }
        });
        // Records the finished draft with the same count, rate 5, orientation and lens that
        // nextStep sends.
        DraftHelper.tobeDealDraft(dirname, video_frame, 5, orientation,getIntent().getIntExtra("lens", 2));
    }


    private List<Integer> extractFrame(List<Euler> eulerList) {
        // The differences telescope, so each total equals the last reading minus the first; for
        // example, yaw going from 10 to 45 gives 35.
        for (int i = 1; i < eulerList.size(); i++) {
            yaw += eulerList.get(i).getYaw() - eulerList.get(i - 1).getYaw();
            roll += eulerList.get(i).getRoll() - eulerList.get(i - 1).getRoll();
            pitch += eulerList.get(i).getPitch() - eulerList.get(i - 1).getPitch();
        }
        // Picks the axis with the largest absolute total. A tie with pitch goes to pitch, and a
        // tie between yaw and roll goes on to compare roll with pitch.
        if (Math.abs(yaw) > Math.abs(roll)) {
            if (Math.abs(yaw) > Math.abs(pitch)) {
                max_degree = yaw;
                type = 1;
            } else {
                max_degree = pitch;
                type = 2;
            }
        } else {
            if (Math.abs(roll) > Math.abs(pitch)) {
                max_degree = roll;
                type = 3;
            } else {
                max_degree = pitch;
                type = 2;
            }
        }

        // 总旋转角度超过30度时 按相邻帧角度差抽帧 抽到的帧不足30帧则改为2抽1
        if (Math.abs(max_degree) > 30) {
            // Frame 0 is always kept as the starting point.
            targetFrame.add(0);
            double sum = 0;

            if (type == 1) { // 按照陀螺仪摇摆方向抽帧 保证帧之间角度差异大于一定值
                for (int i = 1; i < eulerList.size(); i++) {
                    double offset = eulerList.get(i).getYaw() - eulerList.get(i - 1).getYaw();
                    // The signed drift since the last kept frame is compared with 0.3. For
                    // example, steps of 0.1, 0.1 and 0.15 reach 0.35 at the third step, so that
                    // frame is kept and the sum is reset, while back-and-forth motion cancels out
                    // and keeps nothing.
                    if (Math.abs(offset + sum) > degree) {
                        targetFrame.add(i);
                        sum = 0;
                    } else {
                        sum += offset;
                    }
                }

            } else if (type == 2) {
                for (int i = 1; i < eulerList.size(); i++) {
                    double offset = eulerList.get(i).getPitch() - eulerList.get(i - 1).getPitch();
                    if (Math.abs(offset + sum) > degree) {
                        targetFrame.add(i);
                        sum = 0;
                    } else {
                        sum += offset;
                    }
                }
            } else if (type == 3) {
                for (int i = 1; i < eulerList.size(); i++) {
                    double offset = eulerList.get(i).getRoll() - eulerList.get(i - 1).getRoll();
                    if (Math.abs(offset + sum) > degree) {
                        targetFrame.add(i);
                        sum = 0;
                    } else {
                        sum += offset;
                    }
                }
            }
            // Fewer than 30 kept frames is too few, so the list is discarded and every second
            // frame is used instead.
            if (targetFrame.size() < 30) {
                targetFrame.clear();
                targetFrame = balanceExtract(eulerList);
            }
        }
        // 否则2抽1
        else {
            // A total rotation of 30 degrees or less also ends here, as does an empty log, which
            // yields no frames.
            targetFrame = balanceExtract(eulerList);
        }
        return targetFrame;
    }

    /**
     * Keeps the even indices, so 7 readings give 0, 2, 4 and 6.
     */
    private List<Integer> balanceExtract(List<Euler> eulerList) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < eulerList.size(); i++) {
            if (i % 2 == 0) {
                list.add(i);
            }
        }
        return list;
    }
}
