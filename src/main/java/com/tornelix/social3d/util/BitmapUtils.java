package com.tornelix.social3d.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具: compressing a photo file in place, the square thumbnail of a draft, and the JPEG of a camera
 * preview frame.
 */
public class BitmapUtils {
    /** 压缩后的最大字节数 */
    private static final int MAX_BYTES = 200 * 1024;

    /** Rewrites the JPEG at path, lowering the quality until it holds at most 200 KB; returns the bitmap. */
    public static Bitmap compressImageByQuality(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, ..., 10. At 10 it stops even if the JPEG is still over 200 KB.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] jpeg = out.toByteArray();
        // The source file is overwritten. The bitmap returned is the one decoded before
        // recompression.
        Utils.save(jpeg, 0, jpeg.length, path, false);
        return bitmap;
    }

    /** The centre square of the bitmap, scaled to edgeLength and turned by degrees. */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength, int degrees) {
        int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        // E.g. 1080x1920 with edgeLength 300: the square starts at y = 420 and is scaled by 0.278,
        // then turned.
        matrix.postScale((float) edgeLength / edge, (float) edgeLength / edge);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - edge) / 2, (bitmap.getHeight() - edge) / 2,
                edge, edge, matrix, true);
    }

    /** Saves an NV21 camera frame as a JPEG at path, turned by degrees as the preview is shown. */
    public static void saveThumb(byte[] nv21, int width, int height, String path, int degrees) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, out);
        byte[] jpeg = out.toByteArray();
        // With no turn, the frame is encoded once. A turn decodes and re-encodes it, a second JPEG
        // pass at quality 80.
        if (degrees % 360 != 0) {
            Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
            out.reset();
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            jpeg = out.toByteArray();
        }
        Utils.save(jpeg, 0, jpeg.length, path, false);
    }

}
