package com.tornelix.social3d.host;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's H.264 codec under Robolectric's MediaCodec (which gives one output for each input).
 * The encoder writes Annex-B NAL units: its first output is the parameter sets (SPS, PPS) and each
 * picture comes out one input later (an IDR every frame rate x I-frame interval pictures, P slices
 * between), its payload a coarse sample of the luma and the mean chroma; the decoder gives no picture
 * for a parameter set and gives each slice back as a YUV 4:2:0 picture of its configured size, which
 * getOutputImage hands out as an Image, as a device's decoder does.
 */
@Implements(MediaCodec.class)
public class DeviceCodec extends ShadowMediaCodec {
    /** The encoder's name in the device's codec list. */
    public static final String ENCODER = "c2.android.avc.encoder";
    /** Luma bytes per payload sample. */
    private static final int STEP = 256;
    /**
     * process is a static callback with no codec argument. It finds its codec here, which is set
     * only while this thread queues an input.
     */
    private static final ThreadLocal<DeviceCodec> CURRENT = new ThreadLocal<>();

    private boolean encoder;
    private int width;
    private int height;
    private int gop;
    private int pictures;
    private byte[] pending;

    /** The encoder and decoder that this device's codec list offers for video/avc. */
    public static void install() {
        int frame = 1280 * 720 * 3 / 2;
        // Encoder input and decoder output are one 1280x720 4:2:0 frame of 1,382,400 bytes.
        // Encoded output gets 64 KiB and decoder input 1 MiB.
        ShadowMediaCodec.addEncoder(ENCODER, new CodecConfig(frame, 64 * 1024, DeviceCodec::process));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new CodecConfig(1024 * 1024, frame, DeviceCodec::process));
    }

    @Implementation
    protected void native_start() {
        MediaFormat format = ReflectionHelpers.getField(this, "pendingOutputFormat");
        // Only an encoder's format carries a bit rate, and that key alone makes this codec an
        // encoder.
        encoder = format != null && format.containsKey(MediaFormat.KEY_BIT_RATE);
        width = format != null && format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
        height = format != null && format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
        // This is the IDR spacing in pictures: 30 fps with a 1 s interval gives 30. Without the
        // key, or with an interval of 0, every picture is an IDR.
        gop = encoder && format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)
                ? Math.max(1, format.getInteger(MediaFormat.KEY_FRAME_RATE) * format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL)) : 1;
        // These are reset on each start, so a restarted encoder emits its parameter sets again.
        pictures = 0;
        pending = null;
        super.native_start();
    }

    @Implementation
    protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        CURRENT.set(this);
        try {
            super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } finally {
            CURRENT.remove();
        }
    }

    /** Outputs with no data that end no stream (a decoded parameter set) are not handed out. */
    @Implementation
    protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        while (true) {
            int index = super.native_dequeueOutputBuffer(info, timeoutUs);
            // Negative indexes (try again, format change) and end of stream pass through. Empty
            // outputs are released and the wait repeats.
            if (index < 0 || info.size > 0 || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return index;
            }
            super.releaseOutputBuffer(index, false);
        }
    }

    @Implementation
    protected Image getOutputImage(int index) {
        // A duplicate is used so moving its position leaves the codec's buffer alone. The planes
        // are cut from offset 0.
        ByteBuffer buffer = getBuffer(false, index).duplicate();
        buffer.position(0);
        return new Picture(buffer, width, height);
    }

    private static void process(ByteBuffer in, ByteBuffer out) {
        DeviceCodec codec = CURRENT.get();
        // An empty input, such as one that only ends the stream, writes no output.
        if (in.remaining() == 0) {
            return;
        }
        if (codec.encoder) {
            codec.encode(in, out);
        } else {
            codec.decode(in, out);
        }
    }

    private void encode(ByteBuffer in, ByteBuffer out) {
        int lumaSize = width * height;
        byte[] frame = new byte[in.remaining()];
        in.get(frame);
        // The payload is one sample per STEP luma bytes plus the U and V means. For 1280x720 that
        // is 3600 + 2 = 3602 bytes.
        byte[] payload = new byte[lumaSize / STEP + 2];
        for (int i = 0; i < lumaSize / STEP; i++) {
            // No payload byte is 0, so no start code can appear inside a slice, and decode's scan
            // finds the real one.
            payload[i] = nonZero(frame[i * STEP]);
        }
        // the encoder takes YUV 4:2:0 semi-planar (Y, then U and V interleaved)
        long u = 0;
        long v = 0;
        // There are lumaSize / 4 U/V pairs, so the mean is u * 4 / lumaSize. All U bytes at 128
        // give 128.
        for (int i = 0; i < lumaSize / 2; i += 2) {
            u += frame[lumaSize + i] & 0xff;
            v += frame[lumaSize + i + 1] & 0xff;
        }
        payload[payload.length - 2] = nonZero((byte) (u * 4 / lumaSize));
        payload[payload.length - 1] = nonZero((byte) (v * 4 / lumaSize));
        // The first input yields only SPS (0x67) and PPS (0x68). Each later input writes out the
        // previous picture, so the last picture stays pending.
        if (pending == null) {
            out.put(new byte[]{0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80});
        } else {
            // The NAL type is 5 (IDR) when pictures is a multiple of gop, else 1. With gop 30,
            // pictures 0, 30 and 60 are IDR.
            out.put(new byte[]{0, 0, 0, 1, (byte) (pictures % gop == 0 ? 0x65 : 0x41)});
            out.put(pending);
            pictures++;
        }
        pending = payload;
    }

    private void decode(ByteBuffer in, ByteBuffer out) {
        byte[] nal = new byte[in.remaining()];
        in.get(nal);
        // each slice follows its start code; parameter sets give no picture
        int start = 0;
        // This finds the first 00 00 01. A four-byte start code matches one byte in.
        while (start + 4 < nal.length && !(nal[start] == 0 && nal[start + 1] == 0 && nal[start + 2] == 1)) {
            start++;
        }
        // The low 5 bits are the NAL type. The parameter-set output stops at its SPS and writes
        // nothing, and native_dequeueOutputBuffer then drops that empty output.
        int type = nal[start + 3] & 0x1f;
        if (type != 5 && type != 1) {
            return;
        }
        int first = start + 4;
        // The last two bytes are the U and V means, not luma samples.
        int samples = nal.length - first - 2;
        int lumaSize = width * height;
        byte[] picture = new byte[lumaSize * 3 / 2];
        for (int i = 0; i < lumaSize; i++) {
            // Each sample fills STEP luma bytes, and the last one repeats past the payload. A
            // slice without samples gives luma 16.
            picture[i] = samples > 0 ? nal[first + Math.min(samples - 1, i / STEP)] : 16;
        }
        // The output is planar: all U, then all V, each a quarter of the luma size. The encoder's
        // input was interleaved.
        Arrays.fill(picture, lumaSize, lumaSize + lumaSize / 4, nal[nal.length - 2]);
        Arrays.fill(picture, lumaSize + lumaSize / 4, picture.length, nal[nal.length - 1]);
        out.put(picture);
    }

    private static byte nonZero(byte b) {
        return b == 0 ? 1 : b;
    }

    /** A decoded YUV 4:2:0 planar picture. */
    private static class Picture extends Image {
        private final Plane[] planes;
        private final int width;
        private final int height;

        Picture(ByteBuffer data, int width, int height) {
            this.width = width;
            this.height = height;
            mIsImageValid = true;
            int luma = width * height;
            // Y rows are width bytes and U and V rows width / 2. For 1280x720, U starts at 921,600
            // and V at 1,152,000, with 230,400 bytes each.
            planes = new Plane[]{plane(data, 0, luma, width), plane(data, luma, luma / 4, width / 2),
                    plane(data, luma + luma / 4, luma / 4, width / 2)};
        }

        private static Plane plane(ByteBuffer data, int from, int size, final int rowStride) {
            ByteBuffer part = data.duplicate();
            part.position(from);
            part.limit(from + size);
            // Each plane's buffer starts at 0 and ends with its plane, sharing the output's bytes.
            final ByteBuffer slice = part.slice();
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return slice;
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }
}
