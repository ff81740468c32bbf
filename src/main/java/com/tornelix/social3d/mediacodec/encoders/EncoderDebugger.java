/*
 * Finds an encoder for Constants.MIME_TYPE and an input colour format that NV21Convertor can
 * write, by scanning the regular codec list. The result is cached in a static field keyed by frame
 * size. debug is the only entry point; callers then read the name and format, which stay null and
 * 0 when no codec matched. The size only decides whether the cache is reused, because find does
 * not depend on it.
 */
package com.tornelix.social3d.mediacodec.encoders;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.tornelix.social3d.mediacodec.Constants;

/**
 * Finds the device's H.264 encoder and the NV21-like colour format it takes for a frame size.
 */
public class EncoderDebugger {

    /** Colour formats that NV21Convertor can write, best first. */
    private static final int[] SUPPORTED_COLOR_FORMATS = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
    };

    /**
     * Guarded by debug's class lock; replaced when the size changes or the last search found
     * nothing, so a failed search is retried on the next call.
     */
    private static EncoderDebugger sLast;

    /**
     * Null when no encoder offers any listed format; debug treats that as a cache miss.
     */
    private String mEncoderName;
    private int mEncoderColorFormat;
    private int mWidth;
    private int mHeight;

    private EncoderDebugger(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Returns the encoder for this size; the device's codecs are asked once per size.
     */
    public static synchronized EncoderDebugger debug(Context context, int width, int height) {
        // E.g. calling debug(ctx, 1280, 720) twice runs find once, and a later debug(ctx, 640,
        // 480) builds and caches a new instance.
        if (sLast == null || sLast.mWidth != width || sLast.mHeight != height || sLast.mEncoderName == null) {
            EncoderDebugger debugger = new EncoderDebugger(width, height);
            debugger.find();
            sLast = debugger;
        }
        return sLast;
    }

    private void find() {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(Constants.MIME_TYPE)) {
                    continue;
                }
                int[] formats = info.getCapabilitiesForType(type).colorFormats;
                // Preference holds within one codec only: the codec loop is outermost, so an
                // earlier codec with a planar format wins over a later codec with a semi-planar
                // one.
                for (int wanted : SUPPORTED_COLOR_FORMATS) {
                    for (int format : formats) {
                        if (format == wanted) {
                            mEncoderName = info.getName();
                            mEncoderColorFormat = format;
                            // Stops at the first match; the remaining codecs are never examined.
                            return;
                        }
                    }
                }
            }
        }
    }

    public String getEncoderName() {
        return mEncoderName;
    }

    public int getEncoderColorFormat() {
        return mEncoderColorFormat;
    }
}
