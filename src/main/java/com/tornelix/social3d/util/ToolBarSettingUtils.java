package com.tornelix.social3d.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏字体颜色: light status bar texts and icons, for a screen whose top is dark (a backdrop).
 */
public class ToolBarSettingUtils {

    public static void alterFontColor(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23; older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Only that flag is cleared; the other system UI flags are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
