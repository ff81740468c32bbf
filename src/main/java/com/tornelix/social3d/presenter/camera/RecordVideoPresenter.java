/*
 * Supports the recording screen. It converts the display rotation and sensor orientation angles to
 * right angles, and turns rotation-vector readings into Euler angles measured from a previous
 * quaternion. It saves the collected angles as JSON in motion.txt and rewrites preview.vrp as a
 * small rotated square JPEG thumbnail. Results that change the UI go to the view set by
 * attachView, which must be set before getPreviewBitmap or TopViewOrientionAnim is called.
 */
package com.tornelix.social3d.presenter.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.Euler;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.IRecordView;
import com.tornelix.social3d.util.BitmapUtils;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class RecordVideoPresenter extends Presenter {
    private Activity mContext;
    private IRecordView mView;

    public void attachView(IRecordView eView) {
        this.mView = eView;
    }

    public RecordVideoPresenter(Activity eContext) {
        this.mContext = eContext;
    }


    /**
     * Maps the default display's rotation constant to 0, 90, 180 or 270 degrees; an unmatched
     * value returns 0.
     */
    public int getDgree() {
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
        }
        return degrees;
    }

    /**
     * 根据旋转向量与上一次的四元数计算相对的欧拉角（单位：度）
     *
     * @param values 旋转向量
     * @param lastQ  上一次的四元数
     */
    public Euler calculateOffset(float[] values, float[] lastQ) {
        float[] QAC = new float[4];
        Utils.getQuaternionFromVector(QAC, values);
        // 上一次四元数的共轭
        float[] QBA = {lastQ[0], -lastQ[1], -lastQ[2], -lastQ[3]};
        float[] QBC = new float[4];
        // Hamilton product of the current quaternion and the conjugate of lastQ, with w at index
        // 0. For a unit lastQ this is the rotation from the previous pose to the current one.
        QBC[0] = QAC[0] * QBA[0] - QAC[1] * QBA[1] - QAC[2] * QBA[2] - QAC[3] * QBA[3];
        QBC[1] = QAC[0] * QBA[1] + QAC[1] * QBA[0] + QAC[2] * QBA[3] - QAC[3] * QBA[2];
        QBC[2] = QAC[0] * QBA[2] - QAC[1] * QBA[3] + QAC[2] * QBA[0] + QAC[3] * QBA[1];
        QBC[3] = QAC[0] * QBA[3] + QAC[1] * QBA[2] - QAC[2] * QBA[1] + QAC[3] * QBA[0];

        // Converts the relative quaternion to radians. For example, an identity QBC of (1, 0, 0,
        // 0) gives yaw atan2(0, 1) = 0, roll -asin(0) = 0 and pitch atan2(0, 1) = 0.
        double yaw = Math.atan2((2 * QBC[1] * QBC[2] - 2 * QBC[0] * QBC[3]), (2 * QBC[0] * QBC[0] + 2 * QBC[1] * QBC[1] - 1));
        double roll = -Math.asin(2 * QBC[1] * QBC[3] + 2 * QBC[0] * QBC[2]);
        double pitch = Math.atan2((2 * QBC[2] * QBC[3] - 2 * QBC[0] * QBC[1]), (2 * QBC[0] * QBC[0] + 2 * QBC[3] * QBC[3] - 1));
        // Converted to degrees and passed in the order yaw, roll, pitch.
        return new Euler(yaw * 180 / Math.PI, roll * 180 / Math.PI, pitch * 180 / Math.PI);
    }

    public void saveMotionRecord(String folder,List<Euler> eulerList) {
        // 存运动数据
        String path = Constants.BASE_PATH+folder+"/motion.txt";
        Gson gson = new Gson();
        String data = gson.toJson(eulerList);
        Utils.save(data, path);
    }

    /**
     * Maps orientation code 1 to -90, 2 to 180, 3 to 90, and 4 or any other value to 0. It then
     * scales the image to a 49 dp centre square and writes it back over the same file as a JPEG at
     * quality 80. fileParent is a full path, not relative to BASE_PATH. An undecodable file
     * returns with no view call, but a failed write is only printed and the view still gets the
     * bitmap.
     */
    public void getPreviewBitmap(int eOriention,String fileParent) {
        int degrees = 0;
        switch (eOriention) {
            case 1:
                degrees = -90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 90;
                break;
            case 4:
                degrees = 0;
                break;
            default:
                break;
        }
        String filepath = fileParent+ "/preview.vrp";
        Bitmap draft_bitmap = BitmapFactory.decodeFile(filepath);
        if (draft_bitmap == null) {
            return;
        }

        draft_bitmap = BitmapUtils.centerSquareScaleBitmap(draft_bitmap, Utils.dip2px(Social3DApp.mInstance, 49), degrees);
        File file = new File(fileParent+ "/preview.vrp");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                draft_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mView.showNextStep(draft_bitmap);
    }


    /**
     * Snaps the orientation only when it lies strictly within 10 degrees of a right angle; other
     * angles, such as 45, return with nothing changed. For example, preRotation 90 and orientation
     * 175 give rotation 180 and myRotation -180, so the view stores 180 and animates to -180 over
     * 500 ms.
     */
    public void TopViewOrientionAnim(int orientation,int preRotation){
        int rotation=0;

            if (orientation > 350 || orientation < 10) {
                //0度,根据orientation范围处理
                rotation = 0;

            } else if (orientation > 80 && orientation < 100) {
                //90度
                rotation = 90;

            } else if (orientation > 170 && orientation < 190) {
                //180度
                rotation = 180;

            } else if (orientation > 260 && orientation < 280) {
                //270度
                rotation = 270;

            } else {
                return;
            }


        if (preRotation != rotation) {
            // 度数改变的时候执行动画
            mView.updatePreOriention(rotation);
            // Animation targets differ from the stored angle: 90 becomes -90, 270 becomes 90, and
            // 180 becomes -180 when preRotation is below it.
            float myRotation = rotation;
            if (myRotation == 90) {
                myRotation = -90;
            } else if (myRotation == 270) {
                myRotation = 90;
            } else if (preRotation - myRotation < 0) {
                myRotation = -180;
            }
            float rotationChange = preRotation - myRotation;
            if (rotationChange != 0) {
                int duration =500;
                mView.topViewAnim(duration,myRotation);

            }
        }
    }

}
