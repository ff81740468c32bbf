package com.tornelix.social3d.mediacodec;

import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

/**
 * Converts NV21 frames (Y plane, then interleaved V and U) to the colour format that the encoder
 * takes: semi-planar (Y, then U and V interleaved) or planar (Y, U plane, V plane), with the
 * encoder's stride, slice height and padding.
 */
public class NV21Convertor {

    private int mWidth;
    private int mHeight;
    private int mSliceHeight;
    private int mStride;
    private int mYPadding;
    private boolean mPlanar;
    private boolean mPanesReversed;

    /**
     * Resets stride and slice height to the frame size, so call setStride and setSliceHeigth after
     * this, or their values are lost.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mSliceHeight = height;
        mStride = width;
    }

    public void setSliceHeigth(int sliceHeight) {
        mSliceHeight = sliceHeight;
    }

    public void setStride(int stride) {
        mStride = stride;
    }

    public void setYPadding(int padding) {
        mYPadding = padding;
    }

    public void setEncoderColorFormat(int colorFormat) {
        mPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
    }

    public void setColorPanesReversed(boolean reversed) {
        mPanesReversed = reversed;
    }

    /** The size of a converted frame. */
    public int getBufferSize() {
        // The Y area is stride * sliceHeight plus padding, and the chroma area is half of stride *
        // sliceHeight. With stride 640, slice 480 and no padding: 307200 + 153600 = 460800.
        return mStride * mSliceHeight + mYPadding + mStride * mSliceHeight / 2;
    }

    /** Writes the converted frame into the buffer, leaving its position just after the last byte. */
    public void convert(byte[] data, ByteBuffer buffer) {
        buffer.put(convert(data));
    }

    public byte[] convert(byte[] data) {
        byte[] out = new byte[getBufferSize()];
        for (int row = 0; row < mHeight; row++) {
            // Copied row by row because the stride may exceed the width. Bytes past the width, and
            // rows past the height, stay zero.
            System.arraycopy(data, row * mWidth, out, row * mStride, mWidth);
        }
        // Chroma starts after the encoder's padded Y area, not after width * height.
        int chroma = mStride * mSliceHeight + mYPadding;
        // In planar output the second chroma plane starts this far after the first; stride 640 and
        // slice 480 give 320 * 480 / 2 = 76800.
        int plane = mStride / 2 * mSliceHeight / 2;
        int ySize = mWidth * mHeight;
        for (int row = 0; row < mHeight / 2; row++) {
            for (int col = 0; col < mWidth / 2; col++) {
                int source = ySize + row * mWidth + col * 2;
                // NV21 holds V at source and U at source + 1. Unreversed output writes U first;
                // reversed output keeps NV21's V-first order.
                byte first = mPanesReversed ? data[source] : data[source + 1];
                byte second = mPanesReversed ? data[source + 1] : data[source];
                if (mPlanar) {
                    int at = chroma + row * mStride / 2 + col;
                    out[at] = first;
                    out[at + plane] = second;
                } else {
                    int at = chroma + row * mStride + col * 2;
                    out[at] = first;
                    out[at + 1] = second;
                }
            }
        }
        return out;
    }
}
