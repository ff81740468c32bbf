/*
 * Copies a cropped YUV 4:2:0 Image into one byte array: getDataFromImage sizes the output and
 * calls read once per plane, giving each plane an output start and a step. For a 640x480 crop the
 * array holds 460800 bytes, luma fills 0 to 307199, and chroma samples alternate from 307200.
 */
package com.tornelix.social3d.mediacodec;

import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Reads a decoder's YUV 4:2:0 output image (any row and pixel strides) as one NV21 frame.
 */
public class ImageConvertor {

    public static byte[] getDataFromImage(Image image) {
        Rect crop = image.getCropRect();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        byte[] data = new byte[width * height * 3 / 2];
        // Y goes first; then V and U alternate, V first (NV21).
        read(planes[0], crop.left, crop.top, width, height, data, 0, 1);
        // Chroma is subsampled by two in both directions, so the crop origin and size are halved.
        // V samples land on 307200, 307202 and so on, and U samples on 307201, 307203 and so on,
        // for a 640x480 crop.
        read(planes[2], crop.left / 2, crop.top / 2, width / 2, height / 2, data, width * height, 2);
        read(planes[1], crop.left / 2, crop.top / 2, width / 2, height / 2, data, width * height + 1, 2);
        return data;
    }

    /**
     * Moves the plane buffer's position. out must have room up to offset +
     * (width*height-1)*outStep.
     */
    private static void read(Image.Plane plane, int left, int top, int width, int height,
                             byte[] out, int offset, int outStep) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        // Sized to end at a row's last sample, not at the full stride, so the final row's get does
        // not run past a buffer whose last row lacks padding; e.g. width 320 with pixel stride 2
        // reads 639 bytes.
        byte[] row = new byte[(width - 1) * pixelStride + 1];
        int at = offset;
        for (int y = 0; y < height; y++) {
            // Absolute position per row: the crop offset in samples times the pixel stride, added
            // to the row start.
            buffer.position((top + y) * rowStride + left * pixelStride);
            buffer.get(row);
            for (int x = 0; x < width; x++) {
                out[at] = row[x * pixelStride];
                at += outStep;
            }
        }
    }
}
