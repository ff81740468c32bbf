package com.tornelix.social3d.util;

import android.graphics.Bitmap;

/**
 * 高斯模糊的近似: three passes of a box blur, each along the rows and then along the columns.
 */
public class BlurUtils {

    /**
     * Blurs the bitmap with the given radius (pixels); canReuseInBitmap blurs the bitmap itself
     * when it is mutable, else a copy. A radius below 1 gives the bitmap back unchanged.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // When the bitmap is not reused, an ARGB_8888 copy is blurred and sentBitmap is left
        // unchanged.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with the radius pixels on either side along one direction: len pixels a
     * line, step apart, lines lineStep apart (edges are repeated).
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        // E.g. radius 2 averages a window of 5 pixels.
        int size = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Indexes below 0 clamp to the first pixel, so at the edge it counts several
                // times.
                int p = in[start + Math.min(Math.max(i, 0), len - 1) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel sum is divided with truncation, so each average is at most 255 and
                // fits its byte.
                out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                int pOut = in[start + Math.max(i - radius, 0) * step];
                // The window slides by one: the pixel at i - radius leaves and the one at i +
                // radius + 1 enters. Past the end, the last pixel repeats.
                int pIn = in[start + Math.min(i + radius + 1, len - 1) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
