/*
 * Converts each pixel of the requested rectangle from NV21 to ARGB in fixed-point arithmetic, then
 * lets Bitmap's JPEG compression write the stream and report success.
 */
package com.tornelix.social3d.host;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The device's JPEG encoder for NV21 pictures (YuvImage), which Robolectric's graphics leave out: the
 * picture is turned to RGB and compressed as a Bitmap is.
 */
@Implements(YuvImage.class)
public class DeviceJpeg {
    /**
     * Robolectric injects the YuvImage this shadow stands behind.
     */
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Other YUV formats report failure without writing to the stream.
        if (image.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] yuv = image.getYuvData();
        int[] strides = image.getStrides();
        // NV21 chroma begins after the whole luma plane, e.g. 1280 × 720 = 921600.
        int chroma = strides[0] * image.getHeight();
        int[] argb = new int[rectangle.width() * rectangle.height()];
        for (int y = 0; y < rectangle.height(); y++) {
            for (int x = 0; x < rectangle.width(); x++) {
                int px = rectangle.left + x;
                int py = rectangle.top + y;
                int luma = (yuv[py * strides[0] + px] & 0xff) - 16;
                // One interleaved V,U pair serves each 2x2 pixel block, with V first.
                int at = chroma + (py / 2) * strides[1] + (px / 2) * 2;
                int v = (yuv[at] & 0xff) - 128;
                int u = (yuv[at + 1] & 0xff) - 128;
                // Coefficients are scaled by 256 and +128 rounds; white luma 235 gives (298 × 219
                // + 128) >> 8 = 255.
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                argb[y * rectangle.width() + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Keeps each channel in 0..255 so its shifted bits stay out of the neighbouring channel.
     */
    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }
}
