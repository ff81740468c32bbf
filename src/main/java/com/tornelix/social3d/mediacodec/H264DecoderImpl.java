/*
 * Decodes H.264 packets that are slices of a shared streamBuffer. It renders them to a Surface
 * and, on request, hands converted frame data to a callback. decodeNalu and enterEndStream only
 * queue work. A daemon Timer thread runs the synchronized loopQueueInput, which feeds one packet
 * per run and reads outputs. Each output is paired with a queued frame of type 1 or 2 through
 * outQueue, oldest first. setStreamBuffer must be called before frames are fed, and setVtCapture
 * before any codec error, because the reset path resends SPS/PPS through it.
 */
package com.tornelix.social3d.mediacodec;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.mediacodec.encoders.EncoderDebugger;
import com.tornelix.social3d.model.bean.FrameInfo;
import com.tornelix.social3d.model.bean.InputData;
import com.tornelix.social3d.ui.openglRenderer.OpenGLView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 解码器 解码娶到的Nalu 数据
 */
public class H264DecoderImpl {

    //回调
    private DecoderCallBack mDecoderCallBack;
    /**
     * Wait in microseconds for each dequeueOutputBuffer call. The input dequeue uses a fixed 10.
     */
    private long timeoutUs = 100;
    private int frameRate = 15;

    /**
     * 平台解码器
     */
    MediaCodec mMediaCodec;

    private Timer timer;

    /**
     * Every queued FrameInfo points into this array through its packet position and size.
     */
    private byte[] streamBuffer = null;

    private OpenGLView mOpenGLView;
    private int orientation;
    /**
     * Used only after a codec reset, to send SPS and PPS again.
     */
    private VTCapture vtCapture;

    NV21Convertor convertor;
    /**
     * The surface and mediaFormat are kept so the codec can be configured again after reset().
     */
    private Surface surface;
    private MediaFormat mediaFormat;

    public void setmDecoderCallBack(DecoderCallBack mDecoderCallBack) {
        this.mDecoderCallBack = mDecoderCallBack;
    }

    public void setStreamBuffer(byte[] streamBuffer) {
        this.streamBuffer = streamBuffer;
    }

    public void setVtCapture(VTCapture vtCapture) {
        this.vtCapture = vtCapture;
    }

    public byte[] getStreamBuffer() {
        return streamBuffer;
    }

    public void setmOpenGLView(OpenGLView mOpenGLView, int orientation) {
        this.mOpenGLView = mOpenGLView;
        this.orientation = orientation;
    }

    public H264DecoderImpl() {


    }

    /**
     * 初始化解码器
     *
     * @param surface
     */
    public boolean initH264Decoder(Surface surface, int orientation) {
        // Without SPS/PPS in the format, they must come through the input stream before any frame
        // can decode.
        this.surface = surface;
        return initDecoder(false, null, null, surface, orientation);
    }

    /**
     * 初始化解码器
     *
     * @param sps
     * @param pps
     * @param surface
     */
    public boolean initH264Decoder(byte[] sps, byte[] pps, Surface surface, int orientation) {
        this.surface = surface;
        return initDecoder(true, sps, pps, surface, orientation);
    }


    /**
     * 初始化解码器
     *
     * @param sps
     * @param pps
     * @param surface
     */
    private boolean initDecoder(boolean isHadSpsPps, byte[] sps, byte[] pps, Surface surface, int orientation) {

        boolean isSuccess = true;
        try {
            mMediaCodec = MediaCodec.createDecoderByType(Constants.MIME_TYPE);

            // An odd orientation gives a 720 wide by 1280 tall format. For example, 1 is portrait,
            // while 0 or 2 gives 1280 by 720.
            MediaFormat mediaformat = orientation % 2 == 1 ? MediaFormat.createVideoFormat(Constants.MIME_TYPE, Constants.VIDEO_WIDTH, Constants.VIDEO_HEIGHT) :
                    MediaFormat.createVideoFormat(Constants.MIME_TYPE, Constants.VIDEO_HEIGHT, Constants.VIDEO_WIDTH);
            //设置解码预期的帧速率【以帧/秒为单位的视频格式的帧速率的键】
            mediaformat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);

            mediaformat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

            //sps 和 pps 可以放于 format 也可以放于inputBuffer
            if (isHadSpsPps) {
                // csd-0 carries the SPS and csd-1 the PPS, so the first packets can decode without
                // them in the stream.
                mediaformat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
                mediaformat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
            }
            mediaFormat = mediaformat;
            //surface :播放视频 直接播放到surface上 设置之后 outputBuffer 默认为空
            mMediaCodec.configure(mediaformat, surface, null, 0);

            // 输入  调用 start() 后，我们首先需要获得输入缓冲队列，从输入缓冲队列中
            // 拿到输入缓冲区，这个输入缓冲区bytebuffer被放进输入缓冲队列后，在调用 stop()
            // 或再次 start() 后失效。
            // start()   ->   getInputBuffers(),dequeinputbuffer, getInputBuffers().clear() ...已放数据 queueInputBuffer  ...
            // stop()   start()  重新开始 已放数据 queueInputBuffer
            try {
                // A failed start is only printed. The converter and timer are still set up.
                mMediaCodec.start();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 初始化转换器
            initConvert(Constants.VIDEO_WIDTH, Constants.VIDEO_HEIGHT);

            //开启轮询定时器
            startTimer();

        } catch (IOException e) {
            // Only a failure to create the codec returns false, and then no timer is started.
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 开启轮询定时器
     */
    private void startTimer() {
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loopQueueInput();
            }
        }, 10, 1);
    }

    /**
     * Producers on any thread add to this deque, and only the timer thread takes from it.
     */
    private ConcurrentLinkedDeque<InputData> inputQueue = new ConcurrentLinkedDeque<>();
    /**
     * Only loopQueueInput uses this deque, and it is synchronized, so a plain ArrayDeque is
     * enough.
     */
    private ArrayDeque<InputData> outQueue = new ArrayDeque<>();


    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    /**
     * True while an end-of-stream buffer is in the codec. It keeps the output loop polling until
     * that buffer comes out.
     */
    boolean isEnterEndFlag = false;

    /**
     * 队列输出输入
     */
    private synchronized void loopQueueInput() {
        //判断是否空闲  队列为空对象不为空进行操作
        if (!inputQueue.isEmpty()) {
            // The method is synchronized with freeDecoder, so the codec cannot be released partway
            // through a run. Each run feeds at most one packet.
            int inIndex = -1;
            try {
                //知道哪个输入缓冲区可以填充数据
                inIndex = mMediaCodec.dequeueInputBuffer(10);
            } catch (Exception e) {
                e.printStackTrace();
                // After reset the codec is unconfigured, so it is configured again with the saved
                // format and surface and restarted. SPS/PPS are sent again through vtCapture
                // because reset discards them, and the frames it held get no output. The pending
                // frame stays queued for the next tick.
                mMediaCodec.reset();
                outQueue.clear();
                mMediaCodec.configure(mediaFormat, surface, null, 0);
                mMediaCodec.start();
                // 丢失第一帧
                vtCapture.inputSpsAndPps();
                return;
            }
            if (inIndex >= 0) {
                ByteBuffer byteBuffer;
                InputData inputData;

                try {
                    // pop throws NoSuchElementException on an empty deque, and that ends this run.
                    inputData = inputQueue.pop();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                Log.i("InputFrame", "输入frameId:" + inputData.getFrameInfo().getExtID());
                FrameInfo frameInfo;
                try {
                    // 填充数据
                    byteBuffer = mMediaCodec.getInputBuffer(inIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                byteBuffer.clear();
                // Type 0 is a data frame. Any other type is treated as the end marker from
                // enterEndStream.
                if (inputData.getType() == 0) {  // 正常帧数据
                    frameInfo = inputData.getFrameInfo();

                    //添加数据每帧的数据长度pos+size是向前添加的意思
                    byteBuffer.put(streamBuffer, frameInfo.getPacketPos(), frameInfo.getPacketSize());
                    try {
                        //添加数据到解码器
                        mMediaCodec.queueInputBuffer(inIndex, 0, byteBuffer.position(), System.nanoTime() / 1000, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {// 结束帧
                    Log.i("InputFrame", "============输入：结束符");
                    //结束符 队列输入
                    mMediaCodec.queueInputBuffer(inIndex, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    // Setting this makes the do-while below repeat until the end-of-stream output
                    // appears.
                    isEnterEndFlag = true;
                }

                FrameInfo queuedInfo = inputData.getFrameInfo();
                // Only types 1 and 2 are recorded, so each decoded output is paired with the
                // oldest recorded frame. Other types add no entry.
                if (queuedInfo.getFrameType() == 1 || queuedInfo.getFrameType() == 2) {
                    outQueue.add(inputData);
                }

            }

            // Normally this runs once per run. It repeats only while an end-of-stream buffer is
            // pending.
            do {
                //查询可用于输出的解码的帧
                int outIndex;
                try {
                    outIndex = mMediaCodec.dequeueOutputBuffer(info, timeoutUs);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (outIndex >= 0) {
                    //判断是否是结束符
                    if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        Log.i("InputFrame", "============输出：结束符");

                        // The callback receives a fresh InputData and null data, which marks the
                        // end of the stream.
                        if (mDecoderCallBack != null) {
                            InputData input = new InputData(new FrameInfo(), true);
                            mDecoderCallBack.onOutputBufferAvailable(mMediaCodec, outIndex, info, input, null);
                        }

                        // Clearing the flag and returning ends this run, and the end-of-stream
                        // buffer is not released here.
                        isEnterEndFlag = false;

                        return;
                    } else {
                        // With no recorded frame to pair with, the output is dropped without
                        // rendering.
                        if (!outQueue.isEmpty()) {
                            InputData inputData = outQueue.pop();
                            Log.i("InputFrame", "============输出：frameId:" + inputData.getFrameInfo().getExtID());

                            // 将yuv数据转换 rgb 并且回调出去
                            if (mDecoderCallBack != null && inputData.isDoRender()) {
                                // 获取yuv数据
                                Image image = mMediaCodec.getOutputImage(outIndex);
                                // The decoded image is read out and passed through the convertor,
                                // whose color format comes from EncoderDebugger.
                                byte[] outData = convertor.convert(ImageConvertor.getDataFromImage(image));
                                // 回调
                                mDecoderCallBack.onOutputBufferAvailable(mMediaCodec, outIndex, info, inputData, outData);
                            }

                            if (inputData.isDoRender()) {
                                //不会回调，若设置surface的话 只能进行渲染播放
                                if (mOpenGLView != null) {
                                    // Orientation 1 gives 720x1280 with half sizes 360 and 640.
                                    // Otherwise 1280x720 with 640 and 360.
                                    if (orientation == 1) {
                                        mOpenGLView.updateRenderData(720, 1280,
                                                360f, 640f, 0, 0, 0, 720);
                                    } else {
                                        mOpenGLView.updateRenderData(1280, 720,
                                                640f, 360f, 0, 0, 0, 1280);
                                    }
                                }

                                // Releasing with true sends the frame to the configured surface.
                                try {
                                    //直接渲染到 surface
                                    mMediaCodec.releaseOutputBuffer(outIndex, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    //不直接渲染到 surface
                                    mMediaCodec.releaseOutputBuffer(outIndex, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            //不直接渲染到 surface
                            mMediaCodec.releaseOutputBuffer(outIndex, false);
                        }
                    }


                }
            } while (isEnterEndFlag);
        }
    }

    /**
     * The convertor always uses the fixed 720x1280 size, whatever the orientation.
     */
    private void initConvert(int width, int height) {
        EncoderDebugger debugger = EncoderDebugger.debug(Social3DApp.mInstance, width, height);

        convertor = new NV21Convertor();
        convertor.setSize(width, height);
        convertor.setSliceHeigth(height);
        convertor.setStride(width);
        convertor.setYPadding(0);
        convertor.setEncoderColorFormat(debugger.getEncoderColorFormat());
        convertor.setColorPanesReversed(false);
    }

    /**
     * 解码操作
     *
     * @param frameInfo 这一帧帧信息
     */
    public void decodeNalu(FrameInfo frameInfo, boolean isRender) throws Exception {
        //往数据缓存中添加数据
        inputQueue.add(new InputData(frameInfo, isRender));
    }

    /**
     * 结束流
     */
    public void enterEndStream() {
        // The extra argument 1 sets the item apart from decodeNalu's items. loopQueueInput sends
        // end-of-stream for any item whose type is not 0.
        FrameInfo frameInfo = new FrameInfo();
        inputQueue.add(new InputData(frameInfo, false, 1));
    }


    /**
     * 关闭解码器
     */
    public synchronized void freeDecoder() {
        //清空资源池
        inputQueue.clear();

        // The input deque is cleared before the timer is cancelled, so a run that is still waiting
        // on the lock finds nothing to do.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mMediaCodec != null) {
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }

    /**
     * Called on the timer thread. yuv is the converted frame, or null for the end-of-stream
     * notice.
     */
    public interface DecoderCallBack {
        void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info, InputData inputData, byte[] yuv);
    }

}
