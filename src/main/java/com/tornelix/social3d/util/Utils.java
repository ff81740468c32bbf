package com.tornelix.social3d.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tornelix.social3d.Social3DApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工具类
 */
public class Utils {

    /** 请求参数转成 JSON, sent as the form field "data". */
    public static String map2Json(Map<String, Object> map) {
        return new Gson().toJson(map);
    }

    public static void toast(String msg) {
        // The application context lets this run without an activity.
        Toast.makeText(Social3DApp.mInstance, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWHHeigth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 触摸点不在当前获得焦点的输入框内时返回 true; false for a view that is no input box. */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // Comparisons are strict, so a touch on the box's very edge counts as outside.
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel. E.g. 10 dp at density 2.75 gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void toastInCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String getVersionName(Context context) {
        return DeviceUtil.getVersionName(context);
    }

    /** 日期数字, e.g. 20170512093012: a name for a new capture folder. */
    public static String getDateNumber() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** 时间 as the server writes it: yyyy-MM-dd HH:mm:ss. */
    public static String getDateString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** 多久以前: 刚刚, N分钟前, N小时前, N天前, or the date after a week; the text as it is if it is no such time. */
    public static String getTimeFormatText(String time) {
        try {
            // Minutes are truncated. A time in the future gives a negative count and so "刚刚".
            long minutes = (System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 60 * 24) {
                return minutes / 60 + "小时前";
            } else if (minutes < 60 * 24 * 7) {
                return minutes / (60 * 24) + "天前";
            }
            // The first 10 characters, yyyy-MM-dd.
            return time.substring(0, 10);
        } catch (Exception e) {
            // Text that does not parse is returned as it came.
            return time;
        }
    }

    /** 日期 of a text such as "1995-06-01 00:00:00" or "1995-6-1" (what follows the date is left), or null. */
    public static Date getTimeFormatDate(String time) {
        // The ParsePosition form returns null on failure instead of throwing, and stops reading
        // after the date.
        return new SimpleDateFormat("yyyy-M-d", Locale.US).parse(time, new ParsePosition(0));
    }

    /** The last folder name of a path such as "1/2017051209301242/". */
    public static String getDirnameByPath(String path) {
        // Only one trailing slash is removed. A path with no slash is returned whole.
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        // A plain file has no children (null) and is just deleted. A folder is emptied first,
        // since a folder that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static String readString(String path) {
        try {
            return new String(readBytes(new File(path)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Null when the file cannot be read.
            return null;
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void save(String data, String path) {
        try {
            byte[] bytes = data.getBytes("UTF-8");
            save(bytes, 0, bytes.length, path, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes len bytes of b from off to the file, after what it holds when append is true. */
    public static void save(byte[] b, int off, int len, String path, boolean append) {
        File file = new File(path);
        // Missing parent folders are made first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(b, off, len);
        } catch (IOException e) {
            // A failed write is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    /** 旋转向量转四元数 (w, x, y, z). */
    public static void getQuaternionFromVector(float[] Q, float[] rv) {
        // Q must hold at least 4 floats.
        SensorManager.getQuaternionFromVector(Q, rv);
    }

    /** The supported preview fps range with the highest maximum, as {min, max}. */
    public static int[] determineMaximumSupportedFramerate(Camera.Parameters parameters) {
        int[] maxFps = new int[]{0, 0};
        List<int[]> supportedFpsRanges = parameters.getSupportedPreviewFpsRange();
        for (int[] interval : supportedFpsRanges) {
            // The highest maximum wins, and on a tie the higher minimum wins. E.g. {15000, 30000}
            // beats {7000, 30000}. An empty list gives {0, 0}.
            if (interval[1] > maxFps[1] || (interval[0] > maxFps[0] && interval[1] == maxFps[1])) {
                maxFps = interval;
            }
        }
        return maxFps;
    }

    /** NV21 turned 90 degrees clockwise: a width x height frame becomes height x width. */
    public static byte[] rotateNV21Degree90(byte[] data, int imageWidth, int imageHeight) {
        // The Y plane is width x height, followed by interleaved VU pairs of half that size.
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            // Each output row is one source column, read from bottom to top.
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        i = imageWidth * imageHeight * 3 / 2 - 1;
        // Pairs are walked from the last column pair and written from the end backward. x - 1 is V
        // and x is U, so the pairs keep NV21's VU order.
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i--] = data[imageWidth * imageHeight + y * imageWidth + x];
                yuv[i--] = data[imageWidth * imageHeight + y * imageWidth + x - 1];
            }
        }
        return yuv;
    }

    /** NV21 turned 270 degrees clockwise: a width x height frame becomes height x width. */
    public static byte[] rotateNV21Degree270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        for (int x = imageWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        // Chroma follows the luma. V (x - 1) is written before U (x), keeping NV21 order.
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i++] = data[imageWidth * imageHeight + y * imageWidth + x - 1];
                yuv[i++] = data[imageWidth * imageHeight + y * imageWidth + x];
            }
        }
        return yuv;
    }
}
