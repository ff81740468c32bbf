/*
 * Records a motion-tracked video from the camera preview. Preview frames go, rotated, to a
 * CameraEncoderImpl, while rotation-vector readings become one Euler offset per accepted frame and
 * gravity readings vote on how the phone was held. The surface callback opens the rear camera and
 * setUpPreview configures it. A start tap then creates a folder, initRecord builds the encoder and
 * callback buffer, and a 100 ms timer drives the progress ring. stopRecord sends the encoder a
 * final null-frame call, picks the winning orientation and hands the motion list to the presenter;
 * touches on the preview focus on a tapped area and step exposure on vertical drags.
 */
package com.tornelix.social3d.ui.activity.camera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.GuideKeeper;
import com.tornelix.social3d.mediacodec.CameraEncoderImpl;
import com.tornelix.social3d.model.bean.Euler;
import com.tornelix.social3d.model.bean.Guide;
import com.tornelix.social3d.model.dao.DraftHelper;
import com.tornelix.social3d.presenter.camera.RecordVideoPresenter;
import com.tornelix.social3d.presenter.view.IRecordView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.ui.custom.DrawRect;
import com.tornelix.social3d.ui.custom.GifView;
import com.tornelix.social3d.ui.custom.TutorialsDialog;
import com.tornelix.social3d.util.BitmapUtils;
import com.tornelix.social3d.util.CameraHelper;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the camera, the encoder and the recording state shared by UI callbacks, the camera preview
 * callback and the timer task; freeCameraResource sets mCamera back to null when it releases the
 * camera.
 */
@SuppressWarnings("deprecation")
public class RecordVideoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        MediaRecorder.OnErrorListener, SensorEventListener, View.OnTouchListener, IRecordView {
    private static final int PERMISSION_CAMERA = 394;
    @BindView(R.id.tag_start)
    ImageView tag_start;
    @BindView(R.id.startBtn)
    ImageView startBtn;
    @BindView(R.id.progress)
    CircleProgressBar mCircleProgressBar;
    @BindView(R.id.switchCamera)
    ImageView switchCamera;
    @BindView(R.id.lightBtn)
    ImageView lightBtn;
    @BindView(R.id.exitBtn)
    ImageView exitBtn;
    @BindView(R.id.draft_image)
    ImageView draft;
    @BindView(R.id.lay_tool)
    LinearLayout lay_tool;
    @BindView(R.id.log)
    TextView log;
    @BindView(R.id.tips_record)
    TextView recordTips;
    @BindView(R.id.tips_deal)
    TextView dealTips;
    @BindView(R.id.gifview)
    GifView gifView;
    @BindView(R.id.relative1)
    RelativeLayout relative;
    @BindView(R.id.gif_close)
    ImageView gifclose;
    @BindView(R.id.info)
    ImageView tutorialBtn;
    @BindView(R.id.frame1)
    FrameLayout frame1;
    /**
     * Limit in timer ticks: at one tick every 100 ms, 100 ticks end the recording after about 10
     * seconds.
     */
    private int mRecordMaxTime = 100;
    private File mVecordFile = null;
    /**
     * Counts the 100 ms ticks since startRecord; the start button only stops a recording once this
     * is at least 30, about 3 seconds.
     */
    private int mTimeCount;// 时间计数
    private Timer mTimer;// 计时器
    private Camera mCamera;
    /**
     * True from startRecord until stopRecord; the start button reads it to choose between starting
     * and stopping.
     */
    private boolean isStarting = false;
    private boolean isFlashLightOn = false;
    /**
     * Kept in step with lens: cameraPosition 0 always goes with lens 2, and 1 with lens 1. Both
     * are set together in switchCamera and surfaceChanged.
     */
    private int cameraPosition = 0; //0后置 1前置
    private SensorManager mSensorManager;// 管理器对象
    private Sensor mSensor;
    /**
     * One vote counter per hand position, indexed 0 to 5 as calculateDeviceOrientation fills them;
     * stopRecord turns the largest into orientation and then replaces the array.
     */
    private int[] orientationArray = new int[6];
    /**
     * Winning position of the last take, 1 to 6, passed to the presenter, the draft and
     * VideoHandleActivity.
     */
    private int orientation = 1;
    private int lens = 2;//1前置，2后置
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private Bitmap draft_bitmap = null;
    private AnimatedVectorDrawable vectorDrawable, stopDrawable;
    private String dirname;
    /**
     * Set by a drag of more than 3 pixels, so that ACTION_UP does not also treat the gesture as a
     * focus tap.
     */
    private Boolean isMove = false;
    private float length = 0;
    /**
     * Y of the last move event; 0 means no move has been seen since the last ACTION_UP.
     */
    private float preY = 0;
    private float downY = 0;
    private DrawRect drawRect;
    /**
     * Screen rotation in degrees, set through updatePreOriention; it sets the front camera's
     * display orientation after a switch, the rotation of each encoded frame and the encoder's
     * width and height.
     */
    private float preRotation = 0;
    /**
     * Exposure compensation range, step and current value, filled by a focus tap in onTouch and
     * moved by vertical drags.
     */
    private int max;
    private int min;
    private float step;
    private float current;
    private Sensor mVectorSensor;
    private CameraEncoderImpl encoder;
    private int VIDEO_HEIGHT = 720;
    private int VIDEO_WIDTH = 1280;
    private MyOrientationDetector orientationDetector;
    private TutorialsDialog tutorialsDialog;
    /**
     * One offset per encoded frame, built from the rotation vector and saved through the presenter
     * when a take stops.
     */
    private List<Euler> eulerList = new ArrayList<>();
    /**
     * lastQ holds the rotation vector at the previous encoded frame and values the newest one;
     * onSensorChanged replaces values with a fresh copy each time, so pointing lastQ at it keeps
     * the older reading unchanged.
     */
    private float[] lastQ = new float[4];
    private float[] values = new float[4];
    private OnRecordFinishListener mOnRecordFinishListener;
    private AnimationDrawable anim;
    /**
     * Last parameters set by setUpPreview or fetched by a focus tap; flashLightToggle edits this
     * object, so its other settings are sent again along with the flash mode.
     */
    private Camera.Parameters parameters;
    private Camera.Size optimalSize;
    private ObjectAnimator flashAnimator;
    private String saveFilePath;
    private RecordVideoPresenter mPresenter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏你的标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every listener of this activity, including the gravity one if a take is running;
        // onResume only registers the rotation vector again.
        mSensorManager.unregisterListener(this);
    }

    private void initView() {
        // The presenter computes motion offsets, preview bitmaps and orientation animations for
        // this view, which it is attached to here.
        mPresenter = new RecordVideoPresenter(this);
        mPresenter.attachView(this);
        // The tutorial animation shows only while isFirstRecord is true for this app version.
        if (isFirstRecord()) {
            gifView.setMovieResource(R.drawable.tourial);
            gifclose.setOnClickListener(this);
        } else {
            relative.setVisibility(View.GONE);
        }
        // The record indicator's frame animation loops until stopRecord stops it.
        anim = (AnimationDrawable) tag_start.getDrawable();
        anim.setOneShot(false);
        lightBtn.setOnClickListener(this);
        tutorialBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        switchCamera.setOnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setOnTouchListener(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        if (vectorDrawable == null) {
            vectorDrawable = (AnimatedVectorDrawable) getDrawable(R.drawable.record_animator);
            startBtn.setImageDrawable(vectorDrawable);
        }
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no take running a tap starts one. Otherwise it stops the take only between
                // 30 and 99 ticks, shows a warning for 2 seconds below 30, and does nothing at the
                // limit, where the timer stops the take itself.
                if (!isStarting) {
                    startRecord(recordFinishListener);
                } else {
                    if (mTimeCount < 30) {
                        log.setText("不能少于3秒！");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log.setText("慢慢向单一方向移动");
                            }
                        }, 2000);
                    } else if (mTimeCount < mRecordMaxTime) {
                        // Cancelling here keeps a late tick from reaching the limit and stopping
                        // the take a second time.
                        mTimer.cancel();
                        stopRecord();
                        if (mOnRecordFinishListener != null) {
                            mOnRecordFinishListener.onRecordFinish();
                        }
                    }
                }
            }
        });
        draft.setOnClickListener(this);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);

        mSurfaceHolder.setKeepScreenOn(true);
        if (isFirstRecord()) recordTips.setVisibility(View.VISIBLE);
        // The rotation vector sensor is only looked up here; onResume registers it.
        mVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    /**
     * True when no guide is stored or the stored one was marked under another version code, so the
     * tips come back after each app update until the draft image is tapped.
     */
    private Boolean isFirstRecord() {
        Guide guide = GuideKeeper.readGuide();
        int myVersion = Utils.getVersionCode(this);
        Boolean bRet = false;
        if (guide == null) {
            bRet = true;
        } else if (guide.getVersionCode2() != myVersion) {
            bRet = true;
        }
        return bRet;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detector is created once and reused across resumes; only onDestroy disables it.
        if (orientationDetector == null)
            orientationDetector = new MyOrientationDetector(this);
        if (orientationDetector.canDetectOrientation())
            orientationDetector.enable();
        else
            orientationDetector.disable();
        // The fastest delay keeps values as current as possible when a frame arrives; the gravity
        // sensor is registered only during a take.
        mSensorManager.registerListener(this, mVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != orientationDetector) {
            orientationDetector.disable();
        }
    }

    /**
     * Clears the preview callback before stopping, so no frame is delivered to a released camera;
     * with no open camera every step is skipped, so repeated calls are harmless.
     */
    private void freeCameraResource() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Needs an open camera and must run after createRecordDir, which sets mVecordFile.
     */
    private void initRecord() {
        initEncoder();
        // Starting lastQ at the current reading measures the first offset from the moment
        // recording starts.
        lastQ = values;
        eulerList.clear();
        int previewFormat = mCamera.getParameters().getPreviewFormat();
        Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
        // One frame's byte count: NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280 *
        // 720 * 12 / 8 = 1,382,400 bytes.
        int size = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(previewFormat) / 8;
        // Only this one buffer is queued, so the camera delivers a new frame only after
        // onPreviewFrame hands it back.
        mCamera.addCallbackBuffer(new byte[size]);
        saveFilePath = mVecordFile.getAbsolutePath();
        mCamera.setPreviewCallbackWithBuffer(previewCallback);
    }

    /**
     * Releases the current camera and opens the first one facing the other way, then sets its
     * display orientation and starts its preview; if no such camera exists nothing changes. Any
     * failure closes the activity with a notice.
     */
    private void switchCamera() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameranum = Camera.getNumberOfCameras();
            for (int i = 0; i < cameranum; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                //判断cameraPosition是前置还是后置
                if (cameraPosition == 0) {
                    //如果现在是后置，需要切换前置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        lens = 1;
                        mCamera.stopPreview();
                        mCamera.release();
                        mCamera = null;
                        //打开当前前置摄像头
                        mCamera = Camera.open(i);
                        try {
                            //镜像处理
                            Camera.CameraInfo info = new Camera.CameraInfo();
                            Camera.getCameraInfo(i, info);
                            int result;
                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                // The front preview is mirrored, so the sum is taken back from
                                // 360: sensor orientation 270 with preRotation 0 gives 270, then
                                // (360 - 270) % 360 = 90.
                                result = (info.orientation + (int) preRotation) % 360;
                                result = (360 - result) % 360;
                            } else {
                                result = (info.orientation - (int) preRotation + 360) % 360;
                            }
                            mCamera.setDisplayOrientation(result);
                            mCamera.setPreviewDisplay(mSurfaceHolder);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.toastInCenter(this, "请检查系统相机是否可用");
                            finish();
                        }
                        setUpPreview();
                        cameraPosition = 1;
                        break;
                    }
                } else {
                    //如果是前置，切换成后置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        lens = 2;
                        mCamera.stopPreview();
                        mCamera.release();
                        mCamera = null;
                        mCamera = Camera.open(i);
                        try {
                            // The rear camera always gets 90 degrees, whatever preRotation is.
                            mCamera.setDisplayOrientation(90);
                            mCamera.setPreviewDisplay(mSurfaceHolder);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        setUpPreview();
                        cameraPosition = 0;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Utils.toastInCenter(this, "请检查系统相机是否可用");
            finish();
        }
    }

    /**
     * Gives the open camera the video size nearest VIDEO_WIDTH x VIDEO_HEIGHT, NV21 frames, portrait,
     * continuous focus where offered and its fastest frame rate, then starts the preview.
     */
    private void setUpPreview() {
        parameters = mCamera.getParameters();
        List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> mSupportedVideoSizes = parameters.getSupportedVideoSizes();
        optimalSize = CameraHelper.getOptimalVideoSize(mSupportedVideoSizes,
                mSupportedPreviewSizes, VIDEO_WIDTH, VIDEO_HEIGHT);
        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.set("orientation", "portrait");
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {// 持续对焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // The range holds minimum and maximum in frames per second times 1000, the units
        // setPreviewFpsRange expects.
        int[] fpsRange = Utils.determineMaximumSupportedFramerate(parameters);
        parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        mCamera.setParameters(parameters);
        mCamera.startPreview();
    }

    /**
     * Runs on the UI thread when a take stops and asks the presenter for the preview bitmap of the
     * take's folder.
     */
    RecordVideoActivity.OnRecordFinishListener recordFinishListener = new RecordVideoActivity.OnRecordFinishListener() {
        @Override
        public void onRecordFinish() {
            mPresenter.getPreviewBitmap(orientation, mVecordFile.getParent());
        }
    };

    /**
     * While the previous encoder still holds a codec, the start is refused with a wait notice.
     */
    public void startRecord(RecordVideoActivity.OnRecordFinishListener onRecordFinishListener) {
        if (encoder != null && encoder.getmMediaCodec() != null) {
            Utils.toast("请稍等片刻!");
            return;
        }
        if (isFirstRecord()) {
            recordTips.setVisibility(View.GONE);
            relative.setVisibility(View.GONE);
        }
        if (vectorDrawable != null && !vectorDrawable.isRunning()) {
            startBtn.setImageDrawable(vectorDrawable);
            vectorDrawable.start();
        }
        mOnRecordFinishListener = onRecordFinishListener;
        // Gravity readings are collected only while recording, so the orientation votes cover just
        // this take.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        isStarting = true;
        lay_tool.setVisibility(View.INVISIBLE);
        tag_start.setVisibility(View.VISIBLE);
        log.setText("慢慢向单一方向移动");
        flashUI(true);
        anim.start();
        // createRecordDir must come before initRecord, which reads mVecordFile.
        createRecordDir();
        try {
            initRecord();
            mTimeCount = 0;// 时间计数器重新赋值
            mTimer = new Timer();
            // Ticks run on the Timer's own thread; only the stop at the limit is posted to the UI
            // thread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mTimeCount = mTimeCount + 1;// 时间计数+1
                    mCircleProgressBar.setProgress(mTimeCount);
                    if (mTimeCount == mRecordMaxTime) {// 达到(dao)录像最大时间时
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopRecord();
                                if (mOnRecordFinishListener != null) {
                                    mOnRecordFinishListener.onRecordFinish();
                                }
                            }
                        });
                    }
                }
            };
            // No delay and a 100 ms period: the first tick runs at once, so mTimeCount reaches 100
            // after about 9.9 seconds.
            mTimer.schedule(timerTask, 0, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TimerTask timerTask;

    int previewFrameCount = 0;
    long lastTime = 0;
    /**
     * The buffer goes back to the camera in finally even when a frame is skipped or encoding
     * throws; with a single queued buffer, a buffer that never came back would stop all further
     * frames.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            try {
                Log.i("ffff", "length:" + data.length);
                long curTime = System.currentTimeMillis();
                // Frames arriving within 35 ms of the last encoded one are dropped; at 30 fps the
                // gaps are about 33 ms, so roughly every second frame is encoded.
                if (curTime - lastTime > 35) {
                    eulerList.add(mPresenter.calculateOffset(values, lastQ));
                    lastQ = values;
                    int degress = 0;
                    // Frames from the front camera are turned a further 180 degrees, so
                    // preRotation 90 gives 270.
                    if (cameraPosition == 1) {
                        degress = (((int) preRotation) + 180) % 360;
                    } else degress = (int) preRotation;
                    // Only the first encoded frame of a take is saved as the thumbnail; stopRecord
                    // resets the counter.
                    if (previewFrameCount == 0) {
                        String path = Constants.BASE_PATH + dirname + "/preview.vrp";
                        BitmapUtils.saveThumb(data, VIDEO_WIDTH, VIDEO_HEIGHT, path, degress);
                    }
                    // The encoder takes a copy: the buffer goes back to the camera below, which
                    // fills it with the next frame.
                    encoder.encode(data.clone(), previewSize.width, previewSize.height, degress, saveFilePath);
                    previewFrameCount++;
                    lastTime = curTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCamera.addCallbackBuffer(data);
            }
        }
    };

    /**
     * Leaving the screen frees the encoder and the camera; surfaceChanged opens the camera again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stop();
    }

    public void stop() {
        releaseRecord();
        freeCameraResource();
    }

    /**
     * Runs on the UI thread, called from the start button or from the timer at the limit.
     */
    public void stopRecord() {
        if (isFirstRecord()) dealTips.setVisibility(View.VISIBLE);
        if (stopDrawable == null) {
            stopDrawable = (AnimatedVectorDrawable) getDrawable(R.drawable.stop_record);
        }

        startBtn.setImageDrawable(stopDrawable);
        if (!stopDrawable.isRunning()) {
            stopDrawable.start();
        }
        // Only the gravity listener goes; the rotation vector keeps reporting until onPause.
        mSensorManager.unregisterListener(this, mSensor);
        orientation = 1;
        // orientation becomes 1 plus the index with the most votes (the first on a tie), or 1 if
        // there is none. For example, counts {0,40,0,2,0,0} give 2.
        for (int i = 1; i < 6; i++) {
            if (orientationArray[i] > orientationArray[orientation - 1]) {
                orientation = i + 1;
            }
        }
        orientationArray = new int[6];
        mCircleProgressBar.setProgress(0);
        isStarting = false;
        anim.stop();
        flashUI(false);
        lay_tool.setVisibility(View.VISIBLE);
        tag_start.setVisibility(View.GONE);
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();// 关闭录像定时器
        }
        // With no open camera, the end call and the motion save are skipped and eulerList is kept
        // until the next initRecord clears it.
        if (mCamera != null) {
            // The callback is removed before the end call, so no frame is encoded after it.
            mCamera.setPreviewCallbackWithBuffer(null);
            previewFrameCount = 0;
            try {
                // Null data with zero sizes is passed again and again until encode returns true,
                // with no pause between tries.
                while (!encoder.encode(null, 0, 0, 0, saveFilePath)) {
                    Log.i("DDDD", "eccode 输入结束符 ===========出错了");
                }
                Log.i("DDDD", "eccode 输入结束符");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // dirname names the folder that createRecordDir made for this take.
            mPresenter.saveMotionRecord(dirname, eulerList);
            eulerList.clear();
        }
    }

    private void releaseRecord() {
        if (encoder != null) {
            encoder.freeEncoder();
        }
    }

    /**
     * The folder name joins Utils.getDateNumber with a random suffix from 0 to 999; mkdirs also
     * creates any missing parent folders.
     */
    private void createRecordDir() {
        dirname = Utils.getDateNumber() + String.valueOf(new Random().nextInt(1000));
        File FileDir = new File(Constants.BASE_PATH + dirname);
        if (!FileDir.exists()) {
            FileDir.mkdirs();
        }
        try {
            mVecordFile = new File(FileDir.getAbsolutePath() + "/source_data.vrp");
            Log.d("Path:", mVecordFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the draft thumbnail and records the draft with the last take's folder, winning
     * orientation and lens.
     */
    @Override
    public void showNextStep(Bitmap draft_bitmap) {
        draft.setImageBitmap(draft_bitmap);
        draft.setVisibility(View.VISIBLE);
        DraftHelper.saveVideoDraft(dirname, orientation, lens);
    }

    @Override
    public void onBackPressed() {
        stop();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:
                stop();
                finish();
                break;
            case R.id.info:
                if (tutorialsDialog == null) {
                    tutorialsDialog = new TutorialsDialog(this, R.style.dialog);
                }
                tutorialsDialog.show();
                break;
            case R.id.lightBtn:
                flashLightToggle();
                break;
            case R.id.switchCamera:
                switchCamera();
                break;
            case R.id.gif_close:
                relative.setVisibility(View.GONE);
                break;
            case R.id.draft_image:
                // Opening the draft waits for the encoder in the same way startRecord does.
                if (encoder != null && encoder.getmMediaCodec() != null) {
                    Utils.toast("请稍等片刻!");
                    return;
                }
                // When a guide is stored, this marks the current version's tips as seen, and
                // isFirstRecord is false from then on.
                if (isFirstRecord()) {
                    dealTips.setVisibility(View.GONE);
                    Guide guide = GuideKeeper.readGuide();
                    if (guide != null) {
                        guide.setVersionCode2(Utils.getVersionCode(this));
                        GuideKeeper.keepGuide(guide);
                    }
                }
                VideoHandleActivity.startThisActivity(this, dirname, orientation, lens);
                break;
        }
    }


    /**
     * Switches between torch and off using the stored parameters; if setParameters throws, the
     * error is only logged and isFlashLightOn keeps its old value.
     */
    private void flashLightToggle() {
        try {
            if (isFlashLightOn) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                isFlashLightOn = false;
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                isFlashLightOn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can run more than once, so any open camera is released before
        // Camera.open() takes the default one, the rear camera.
        if (mCamera != null) {
            freeCameraResource();
        }
        try {
            mCamera = Camera.open();
            if (mCamera != null) {
                cameraPosition = 0;
                lens = 2;
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mSurfaceHolder);
                setUpPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.toastInCenter(this, "系统摄像头异常");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        freeCameraResource();
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Resets the recorder that reported the error; any exception from the reset is only
        // logged.
        if (mr != null) {
            try {
                mr.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one vote per gravity reading to whichever axis has the largest magnitude; x or y must
     * also beat z times cos 5 degrees, about 0.996. For example, (0.3, 9.7, 0.9) votes for index 2
     * and (-9.6, 0.5, 1.0) for index 1.
     */
    private void calculateDeviceOrientation(float[] values) {
        float horizontal_critical_angle = (float) (5 * Math.PI / 180.0f);
        if ((Math.abs(values[0]) > Math.abs(values[1])) && (Math.abs(values[0]) > Math.abs(values[2]) * Math.cos(horizontal_critical_angle))) {
            //手机横置
            if (values[0] > 0) {
                //手机 左放
                orientationArray[3]++;
            } else {
                //手机 右放
                orientationArray[1]++;
            }
        } else if ((Math.abs(values[1]) > Math.abs(values[0])) && (Math.abs(values[1]) > Math.abs(values[2]) * Math.cos(horizontal_critical_angle))) {
            //正放
            if (values[1] > 0) {
                orientationArray[2]++;
            } else {
                //倒置放
                orientationArray[0]++;
            }
        } else {
            //平放
            if (values[2] > 0) {
                orientationArray[5]++;
            } else {
                orientationArray[4]++;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Gravity readings arrive only while recording and are counted as votes; the rotation
        // vector is copied because the system may reuse the event's array.
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            calculateDeviceOrientation(event.values);
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            values = event.values.clone();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The blinking animator is built once, on first use, then started or cancelled together with
     * the log text's visibility.
     */
    private void flashUI(Boolean isflash) {
        if (flashAnimator == null) {
            flashAnimator = ObjectAnimator.ofFloat(log, "alpha", 1f, 0f);
            flashAnimator.setDuration(995);//执行时间
            flashAnimator.setRepeatCount(ObjectAnimator.INFINITE);//重复次数 无限
        }
        if (isflash) {
            log.setVisibility(View.VISIBLE);
            flashAnimator.start();
        } else {
            flashAnimator.cancel();
            log.setVisibility(View.GONE);
        }
    }

    /**
     * Message 1 removes the focus and exposure box; onTouch posts it 3 seconds after each lift and
     * drops any pending one on each new touch.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (drawRect != null) {
                        ViewGroup parent = (ViewGroup) drawRect.getParent();
                        parent.removeView(drawRect);
                        drawRect = null;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * A tap focuses and shows the box, and a vertical drag steps the exposure while the box is
     * shown; returning true keeps the move and up events coming to this view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        Boolean isNegative = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                myHandler.removeMessages(1);
                downY = event.getY();
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first move after a touch, the direction is measured from the down point,
                // and up or no movement counts as negative; later moves are measured from the
                // previous move, and moving down counts as negative.
                if (preY == 0) {
                    preY = event.getY();
                    if (preY <= downY)
                        isNegative = true;
                    else isNegative = false;
                    length = Math.abs(preY - downY);
                } else {
                    float y = event.getY();
                    // length is taken before preY is updated, so it runs from downY to the
                    // previous move's position.
                    length = Math.abs(preY - downY);
                    if (preY <= y)
                        isNegative = true;
                    else isNegative = false;
                    preY = y;
                }
                // Over 3 pixels the gesture is a drag. A step is taken only while the box exists
                // and only if it keeps current within min to max. With min -12, max 12 and step
                // 0.6, current goes 0, -0.6, -1.2, and the camera gets each value cut to an int.
                if (Math.abs(length) > 3) {
                    isMove = true;
                    if (drawRect != null) {
                        if (isNegative) {
                            if (current - step >= min && current - step <= max) {
                                current -= step;
                                parameters.setExposureCompensation((int) current);
                                mCamera.setParameters(parameters);
                                Log.d("date", "current " + String.valueOf(current));
                                drawRect.changeStatus(1);
                            }
                        } else {
                            if (current + step >= min && current + step <= max) {
                                current += step;
                                parameters.setExposureCompensation((int) current);
                                mCamera.setParameters(parameters);
                                Log.d("date", "current " + String.valueOf(current));
                                drawRect.changeStatus(-1);
                            }
                        }
                        // Restarting the distance from the last point means each step needs fresh
                        // travel.
                        downY = preY;
                        Log.d("date", " " + current + " " + max + " " + min + " " + step);
                        Log.d("step", "正在移动 " + length + "距离");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a touch without a drag focuses.
                if (!isMove && mCamera != null) {
                    //调焦相关代码
                    float x = event.getX();
                    float y = event.getY();
                    focusOnTouch((int) x, (int) y);

                    //调试曝光相关代码
                    Log.d("step", "显示黄色框");
                    // Read after focusOnTouch, so the stored parameters include any focus mode and
                    // area it set.
                    parameters = mCamera.getParameters();
                    if (mCamera != null && drawRect != null) {
                        max = parameters.getMaxExposureCompensation();
                        min = parameters.getMinExposureCompensation();
                        // max + min is 0 for a range symmetric about zero, such as -12 to 12,
                        // which centres the exposure; step splits the range into 40 parts, 0.6 in
                        // that case.
                        parameters.setExposureCompensation((max + min));
                        step = (max - min) / 40f;
                        current = parameters.getExposureCompensation();
                        drawRect.setAverage(max, min, (int) current, step);
                        mCamera.setParameters(parameters);
                        Log.d("step", max + " " + min + " " + current);
                    }
                }
                // Resetting preY to 0 marks the next move as the first of a new gesture.
                preY = 0;
                length = 0;
                Message message = new Message();
                message.what = 1;
                myHandler.sendMessageDelayed(message, 3000);
                break;
        }
        return true;
    }

    /**
     * Sets a focus area only for the rear camera and only when it supports focus areas; the front
     * camera keeps its focus mode but still runs autoFocus. The box is drawn at the given corner,
     * clamped between frame1's bottom and the start button's top and within the screen width less
     * 20 dp.
     */
    protected void focusOnRect(Rect rect, int x, int y) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (cameraPosition == 0) {// 后置摄像头
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);// 设置对焦模式
                Log.d("TAG", "parameters.getMaxNumFocusAreas() : " + parameters.getMaxNumFocusAreas());

                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<>();
                    focusAreas.add(new Camera.Area(rect, 1000));

                    parameters.setFocusAreas(focusAreas);
                }
            }
            int DrawWidth = Utils.dip2px(this, 100);
            int startLocation[] = new int[2];
            startBtn.getLocationOnScreen(startLocation);

            int starbtnTop = startLocation[1];
            int fram1Top = frame1.getBottom();
            // With frame1 ending at 200, a 300 px box and the start button's top at 1600, a y of
            // 1400 becomes 1300.
            if (y < fram1Top) {
                y = fram1Top;
            } else if (y + DrawWidth > starbtnTop) {
                y = starbtnTop - DrawWidth;
            }

            if (x < 0) {
                x = 0;
            } else if (x + DrawWidth + Utils.dip2px(this, 20) >
                    Utils.getDisplayWidth(this)) {
                x = Utils.getDisplayWidth(this) - DrawWidth - Utils.dip2px(this, 20);
            }

            // Any box still on screen is replaced, so only one is ever shown.
            if (drawRect != null) {
                ViewGroup parent = (ViewGroup) drawRect.getParent();
                parent.removeView(drawRect);
                drawRect = null;
                drawRect = new DrawRect(this, x, y, DrawWidth, DrawWidth, ContextCompat.getColor(this, R.color.orange));
                addContentView(drawRect, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            } else {
                drawRect = new DrawRect(this, x, y, DrawWidth, DrawWidth, ContextCompat.getColor(this, R.color.orange));
                addContentView(drawRect, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            }
            // Any running focus is cancelled, the new area is applied and focusing starts again.
            mCamera.cancelAutoFocus();
            mCamera.setParameters(parameters);
            mCamera.autoFocus(myAutoFocusCallback);
        }
    }

    /**
     * After a successful focus the cycle is cancelled at once; a failed one is left as it is.
     */
    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                camera.cancelAutoFocus();
            }
        }
    };

    /**
     * The focus box reaches 50 dp on each side of the touch, 100 dp across, the same size as the
     * box drawn in focusOnRect.
     */
    private void focusOnTouch(int x, int y) {
        int Length = Utils.dip2px(this, 50);
        Rect rect = new Rect(x - Length, y - Length, x + Length, y + Length);

        // Maps view pixels onto the camera area range of -1000 to 1000. The preview is turned 90
        // degrees, so the camera's x runs down the view and its y from the view's right to left,
        // e.g. top 960 on a 1920-high view gives left 960 * 2000 / 1920 - 1000 = 0.
        int left = rect.top * 2000 / mSurfaceView.getHeight() - 1000;
        int top = 1000 - rect.right * 2000 / mSurfaceView.getWidth();
        int right = rect.bottom * 2000 / mSurfaceView.getHeight() - 1000;
        int bottom = 1000 - rect.left * 2000 / mSurfaceView.getWidth();
        // 如果超出了(-1000,1000)到(1000, 1000)的范围，则会导致相机崩溃
        left = left < -1000 ? -1000 : left;
        top = top < -1000 ? -1000 : top;
        right = right > 1000 ? 1000 : right;
        bottom = bottom > 1000 ? 1000 : bottom;
        // The drawn box takes its top-left corner in view pixels.
        focusOnRect(new Rect(left, top, right, bottom), x - Length, y - Length);
    }

    /**
     * Turns the four top buttons to the given rotation together, over duration milliseconds.
     */
    @Override
    public void topViewAnim(int duration, float rotation) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(switchCamera, "rotation", rotation);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(lightBtn, "rotation", rotation);
        objectAnimator1.setDuration(duration);
        objectAnimator1.start();
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tutorialBtn, "rotation", rotation);
        objectAnimator2.setDuration(duration);
        objectAnimator2.start();
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(exitBtn, "rotation", rotation);
        objectAnimator3.setDuration(duration);
        objectAnimator3.start();
    }

    @Override
    public void updatePreOriention(int rotation) {
        preRotation = rotation;
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();//当录制完成时回调
    }

    /**
     * A new encoder is made for each take: with preRotation 0 or 180 it is sized 1280x720,
     * otherwise 720x1280.
     */
    private void initEncoder() {
        if (encoder != null) {
            encoder = null;
        }
        encoder = new CameraEncoderImpl();
        if (preRotation == 0 || preRotation == 180) {
            encoder.initEncode(VIDEO_WIDTH, VIDEO_HEIGHT);
        } else encoder.initEncode(VIDEO_HEIGHT, VIDEO_WIDTH);
    }

    /**
     * Forwards each known device angle, 0 to 359, with the current preRotation to the presenter;
     * onResume enables it only when the device can detect orientation.
     */
    public class MyOrientationDetector extends OrientationEventListener {
        public MyOrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) return;
            mPresenter.TopViewOrientionAnim(orientation, (int) preRotation);
        }
    }
}
