package com.tornelix.social3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's parts that Robolectric leaves empty: a back and a front camera, the gravity and
 * sensor (AppDriver adds the rotation vector), the H.264 codecs (DeviceCodec), the window surfaces that
 * SurfaceViews get, and what the camera and the gravity sensor send while the user records.
 */
@SuppressWarnings("deprecation")
public final class Device {
    private static final int FRAME_WIDTH = 1280;
    private static final int FRAME_HEIGHT = 720;

    private Device() {
    }

    public static void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Back camera id 0 is mounted at 90 degrees and front camera id 1 at 270, as on a usual
        // phone, so preview rotation code sees real values.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        SensorManager sensors = sensorManager();
        // gravity() finds this sensor through getDefaultSensor, so it must be registered here
        // first.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        // 1280x720 matches FRAME_WIDTH, FRAME_HEIGHT and the buffer sizes in DeviceCodec.install.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, FRAME_WIDTH, FRAME_HEIGHT);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(DeviceCodec.ENCODER)
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc)
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        DeviceCodec.install();
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The window gives each SurfaceView of the activity (GL views draw for themselves) its surface. */
    public static void showSurfaces(Activity activity) {
        showSurfaces(activity.getWindow().getDecorView());
    }

    private static void showSurfaces(View view) {
        // GL views are left out because they draw for themselves.
        if (view instanceof SurfaceView && !(view instanceof GLSurfaceView)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            // Every callback gets surfaceCreated before surfaceChanged, the platform's order. The
            // size is the view's laid-out size, which is 0 before layout.
            holder.emitSurfaceChanged(PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The gravity sensor reports the attitude's (x, y, z, w) down direction in the phone's axes. */
    public static void gravity(float[] attitude) {
        float x = attitude[0], y = attitude[1], z = attitude[2], w = attitude[3];
        float g = SensorManager.GRAVITY_EARTH;
        SensorManager sensors = sensorManager();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY))
                .setValues(new float[]{2 * (x * z - w * y) * g, 2 * (y * z + w * x) * g, (1 - 2 * (x * x + y * y)) * g})
                .setTimestamp(System.nanoTime()).build());
    }

    /** The open camera of the activity writes its Nth preview picture into the app's buffer and hands it over. */
    public static void previewFrame(Activity activity, int index) {
        // The activity must keep its open camera in a field named mCamera.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(activity, "mCamera"));
        List<byte[]> buffers = camera.getAddedCallbackBuffers();
        // The last buffer the app added is reused, so it must hold at least 1280 x 720 luma bytes.
        // With none added, a fresh 1,382,400-byte NV21 frame is made.
        byte[] frame = buffers.isEmpty() ? new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2] : buffers.get(buffers.size() - 1);
        fill(frame, index);
        camera.invokePreviewCallback(frame);
    }

    /** An NV21 picture of vertical stripes that move with the turn. */
    private static void fill(byte[] frame, int shift) {
        int luma = FRAME_WIDTH * FRAME_HEIGHT;
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                // Stripes are 64 px wide, 200 or 60. Each index moves them 16 px left, so the
                // picture repeats every 8 indices.
                frame[y * FRAME_WIDTH + x] = (byte) (((x + shift * 16) / 64) % 2 == 0 ? 200 : 60);
            }
        }
        for (int i = luma; i < frame.length; i++) {
            // NV21 interleaves V then U, and the luma size is even, so V gets 110 and U gets 150
            // everywhere.
            frame[i] = (byte) (i % 2 == 0 ? 110 : 150);
        }
    }
}
