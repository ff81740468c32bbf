package com.tornelix.social3d.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机尺寸选择
 */
@SuppressWarnings("deprecation")
public class CameraHelper {
    /**
     * E.g. 1280x720 (1.778) matches a 16:9 request but not a 4:3 one (1.333).
     */
    private static final double ASPECT_TOLERANCE = 0.1;

    /**
     * The preview size, among the video sizes (the preview sizes when the camera lists none), that
     * has the ratio of w x h and the height nearest to h; any ratio when none has it.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes,
                                                  List<Camera.Size> previewSizes, int w, int h) {
        List<Camera.Size> videoSizes = supportedVideoSizes != null ? supportedVideoSizes : previewSizes;
        Camera.Size optimalSize = nearest(videoSizes, previewSizes, (double) w / h, h);
        if (optimalSize == null) {
            // A ratio of 0 turns the ratio test off. The result is still null when no size is also
            // a preview size.
            optimalSize = nearest(videoSizes, previewSizes, 0, h);
        }
        return optimalSize;
    }

    private static Camera.Size nearest(List<Camera.Size> sizes, List<Camera.Size> previewSizes, double ratio, int h) {
        Camera.Size optimalSize = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (ratio > 0 && Math.abs((double) size.width / size.height - ratio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Only sizes also in the preview list count. On a tie in height, the first one listed
            // wins.
            if (previewSizes.contains(size) && Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        return optimalSize;
    }
}
