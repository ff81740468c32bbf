package com.tornelix.social3d.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's cameras under Robolectric's Camera: besides Robolectric's sizes they offer 1280x720
 * previews and videos and continuous video focus, as a phone's cameras do.
 */
@SuppressWarnings("deprecation")
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    @Implementation
    protected Camera.Parameters getParameters() {
        // Robolectric builds its parameters on the first call only. The extra values are set then,
        // so later calls keep what the app set.
        boolean first = ReflectionHelpers.getField(this, "parameters") == null;
        Camera.Parameters parameters = super.getParameters();
        if (first) {
            // 1280x720 heads each list and is the largest size.
            parameters.set("preview-size-values", "1280x720,640x480,320x240");
            parameters.set("video-size-values", "1280x720,640x480");
            parameters.set("focus-mode-values", "auto,continuous-video");
        }
        return parameters;
    }
}
