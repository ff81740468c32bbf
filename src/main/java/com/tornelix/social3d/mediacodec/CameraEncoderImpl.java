/*
 * Encodes camera preview frames to H.264 and appends the results to each frame's file path.
 * encode() is called by the capture side and only queues a frame in inputQueue. A daemon Timer
 * thread started by initEncode calls loopQueueInput, which, each time it runs, rotates and
 * converts one queued NV21 frame, feeds it to the MediaCodec and writes what comes out. The
 * SPS/PPS output is held in mPpsSps and put in front of every later key frame. A frame with null
 * data is the end marker; once its end-of-stream output appears, the encoder frees itself.
 */
package com.tornelix.social3d.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.mediacodec.encoders.EncoderDebugger;
import com.tornelix.social3d.model.bean.CameraData;
import com.tornelix.social3d.util.Utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 编码器 编码摄像头帧
 */

public class CameraEncoderImpl {

    /**
     * Wait in microseconds for each dequeueInputBuffer and dequeueOutputBuffer call in
     * loopQueueInput.
     */
    private long timeoutUs = 100;
    MediaCodec mMediaCodec;
    private int frameRate = 5;
    private Timer timer;
    /**
     * Holds the last output whose NAL type was 7. It starts empty, so a key frame that arrives
     * before any such output is written with no prefix.
     */
    byte[] mPpsSps = new byte[0];
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int interval = 1;//关键帧间隔  一般为 1关键帧/s
    NV21Convertor mConvertor;
    int bitrate;// 宽 * 高 * 帧率 / 4
    /**
     * Set once the end marker is queued. It keeps the output loop polling until the end-of-stream
     * buffer comes out.
     */
    private boolean isEnterEndFlag = false;//是否进入结束符

    int outputCount = 0;

    /**
     * encode() adds to this deque from the caller's thread and the timer thread pops from it, so
     * it has to be a concurrent deque.
     */
    private ConcurrentLinkedDeque<CameraData> inputQueue = new ConcurrentLinkedDeque<>();


    /**
     * 开启轮询定时器
     */
    private void startTimer() {
        // The daemon timer does not keep the process alive. The first run comes after 10 ms, and
        // each later run starts 1 ms after the previous one ends, so runs never overlap.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loopQueueInput();
            }
        }, 10, 1);
    }

    public CameraEncoderImpl() {

    }

    public void initEncode(int width, int height) {


        // The same debugger supplies the codec name and the color format, and that color format is
        // given to both the MediaFormat and the convertor, so the converted bytes match what the
        // codec expects.
        EncoderDebugger debugger = EncoderDebugger.debug(Social3DApp.mInstance, width, height);

        int frameSize = width * height;

        try {
            // For example, 1280x720 at 5 fps gives 921600 * 5 / 4 = 1,152,000 bits per second.
            bitrate = frameSize * frameRate / 4;
            mMediaCodec = MediaCodec.createByCodecName(debugger.getEncoderName());
            // Height is passed as the width and width as the height. The 0 and 180 degree cases in
            // loopQueueInput rotate frames a quarter turn, which swaps their sides.
            MediaFormat format = MediaFormat.createVideoFormat(Constants.MIME_TYPE, height, width);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            int colorFormat = debugger.getEncoderColorFormat();
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, interval);//1s一个关键帧
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();

            //辅助NV21数据进行编码前的转换
            initConvert(debugger, width, height);

            //开启轮询定时器
            startTimer();

        } catch (IOException e) {
            // If the codec cannot be created, startTimer is skipped, so nothing ever takes queued
            // frames off the deque.
            e.printStackTrace();
        }
    }

    /**
     * Stride equal to width, slice height equal to height and zero padding describe tightly packed
     * planes.
     */
    private void initConvert(EncoderDebugger debugger, int width, int height) {
        mConvertor = new NV21Convertor();
        mConvertor.setSize(width, height);
        mConvertor.setSliceHeigth(height);
        mConvertor.setStride(width);
        mConvertor.setYPadding(0);
        mConvertor.setEncoderColorFormat(debugger.getEncoderColorFormat());
        mConvertor.setColorPanesReversed(false);
    }


    public MediaCodec getmMediaCodec() {
        return mMediaCodec;
    }

    /**
     * 队列输出输入
     */
    private void loopQueueInput() {

        // Checking for an empty deque first keeps the loop from taking an input buffer while there
        // is nothing to encode.
        boolean isEmpty = inputQueue.isEmpty();
        try {


            if (!isEmpty) {
                // The frame is popped only after a buffer is obtained. If no buffer frees up
                // within timeoutUs, the frame stays queued for the next run.
                int inputBufferId = mMediaCodec.dequeueInputBuffer(timeoutUs);

                if (inputBufferId >= 0) {

                    CameraData inputData = inputQueue.pop();

                    byte[] data = inputData.getData();
                    // A frame at 0 degrees is rotated with the 90 degree helper and one at 180
                    // degrees with the 270 degree helper. Other angles pass through unrotated.
                    if (data != null && inputData.getDgree() == 0) {
                        data = Utils.rotateNV21Degree90(inputData.getData(), inputData.getWidth(), inputData.getHeight());
                    } else if (data != null && inputData.getDgree() == 180) {
                        data = Utils.rotateNV21Degree270(data, inputData.getWidth(), inputData.getHeight());
                    }

                    Log.i("DDDDD", "编码输入");

                    ByteBuffer inputBuffer = null;

                    inputBuffer = mMediaCodec.getInputBuffer(inputBufferId);
                    inputBuffer.clear();

                    // Null data is the end marker that encode(null, ...) produces, so an empty
                    // buffer flagged end-of-stream is queued.
                    if (inputData.getData() == null) {
                        mMediaCodec.queueInputBuffer(inputBufferId, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isEnterEndFlag = true;
                        Log.i("DDDDD", "编码输入 结束符");
                    } else {
                        mConvertor.convert(data, inputBuffer);
                        // The queued size is inputBuffer.position(), so convert must leave the position
                        // just after the last byte it wrote.
                        mMediaCodec.queueInputBuffer(inputBufferId, 0, inputBuffer.position(), System.nanoTime() / 1000, 0);
                    }

                    // Without the end flag, this loop makes one dequeue and breaks. After the end
                    // marker it keeps polling until the end-of-stream buffer appears.
                    while (true) {
                        int outIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, timeoutUs);

                        ByteBuffer outBuffer = null;
                        if (outIndex >= 0) {
                            Log.i("DDDDD", "编码输出:" + (outputCount++));
                            // The flags must equal end-of-stream exactly. Releasing the codec here
                            // also cancels the timer, so this run is the last.
                            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                                Log.i("DDDDD", "编码输出 结束符");
                                mMediaCodec.releaseOutputBuffer(outIndex, false);
                                this.freeEncoder();
                                return;
                            }
                            outBuffer = mMediaCodec.getOutputBuffer(outIndex);

                            //记录出个大小 先将编码数据输到ByteArray
                            byte[] outData = new byte[bufferInfo.size];
                            outBuffer.get(outData);

                            // Byte 4 is the NAL header after a four-byte start code. For example,
                            // 0x67 & 0x1F = 7 (SPS) and 0x65 & 0x1F = 5 (IDR slice).
                            int type = outData[4] & 0X1F;
                            if (type == 0X07) {//sps pps
                                //此时已经拥有pps与sps,将其独立保存
                                mPpsSps = outData;
                                // The configuration output is kept and not written. Returning here
                                // leaves any other pending output for a later run.
                                mMediaCodec.releaseOutputBuffer(outIndex, false);
                                return;
                            } else if (type == 0X05) {//在关键帧前面加上pps与sps
                                // For example, a 30-byte mPpsSps and a 5000-byte IDR frame make a
                                // 5030-byte key frame with the configuration first.
                                byte[] keyframe = new byte[mPpsSps.length + outData.length];
                                System.arraycopy(mPpsSps, 0, keyframe, 0, mPpsSps.length);
                                System.arraycopy(outData, 0, keyframe, mPpsSps.length, outData.length);
                                outData = keyframe;
                            }

                            // The output is appended to the path of the frame popped in this run.
                            Utils.save(outData, 0, outData.length, inputData.getPath(), true);

                            mMediaCodec.releaseOutputBuffer(outIndex, false);
                        }

                        if (!isEnterEndFlag) {
                            break;
                        }
                    }


                }

            }
        } catch (MediaCodec.CryptoException e) {
            // Only CryptoException is caught here. Any other exception escapes run() and ends the
            // Timer thread.
            e.printStackTrace();
        }

    }

    /**
     * 编码输入
     * dgree 角度
     */
    public boolean encode(byte[] data, int width, int height, int dgree, String path) {
        // A null data array makes this call the end-of-stream request.
        CameraData cameraData = new CameraData();
        cameraData.setData(data);
        cameraData.setWidth(width);
        cameraData.setHeight(height);
        cameraData.setDgree(dgree);
        cameraData.setPath(path);

        // The concurrent deque is unbounded, so add always returns true.
        return inputQueue.add(cameraData);
    }


    /**
     * 关闭编码器
     */
    public void freeEncoder() {
        // Called from loopQueueInput on the timer thread once end-of-stream is seen. Cancelling a
        // Timer from inside its own task is allowed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mMediaCodec != null) {
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }


}
