/*
 * Encodes raw frames to H.264 on a MediaCodec encoder through a queue and a timer. encode only
 * queues a frame. A daemon Timer then calls loopQueueInput every millisecond, which feeds at most
 * one queued frame to the codec and drains output. SPS output is held back and put in front of
 * each later IDR buffer, and the rest goes to savePath. A flag-1 end marker makes the drain run
 * until the codec's own end of stream, and then CallBack is told. initEncode must come first.
 */
package com.tornelix.social3d.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.mediacodec.encoders.EncoderDebugger;
import com.tornelix.social3d.model.bean.ByteData;
import com.tornelix.social3d.util.Utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedDeque;

public class H264EncoderImpl{

    /**
     * Null until initEncode succeeds and again after freeEncoder; the timer tick returns at once
     * while it is null.
     */
    MediaCodec mMediaCodec;
    /**
     * Microseconds that dequeueInputBuffer and dequeueOutputBuffer wait on each call.
     */
    private long timeoutUs = 100;
    private int frameRate = 5;
    int bitrate;
    /**
     * Latest output buffer whose NAL type was SPS; it starts empty, so an IDR that comes before
     * any is written with nothing in front of it.
     */
    byte []mPpsSps = new byte[0];

    private Timer timer;
    /**
     * Concurrent because encode adds on the caller's thread while the timer thread pops.
     */
    private ConcurrentLinkedDeque<ByteData> inputQueue = new ConcurrentLinkedDeque<>();// 需要编码数据的缓冲区
    private ArrayDeque<ByteData> outQueue = new ArrayDeque<>();// 已编码数据缓存区

    private int frameCount;

    /**
     * Passed as KEY_I_FRAME_INTERVAL, which MediaFormat reads in seconds.
     */
    private int interval = 1;// 关键帧间隔
    private String savePath;

    private boolean isSettingIFrame = false;
    private CallBack mCallBack;

    public void initWithConfiguration() {
        frameCount = 0;
    }

    public void setSettingIFrame(boolean settingIFrame) {
        isSettingIFrame = settingIFrame;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** Told when the end of the stream has been written. */
    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Picks the codec name and color format from EncoderDebugger for this size, configures an AVC
     * encoder, then starts it and the timer. If the codec cannot be created the IOException is
     * printed and the timer is never started, so queued frames are never encoded.
     */
    public void initEncode(int width , int height){
        EncoderDebugger debugger = EncoderDebugger.debug(Social3DApp.mInstance,width ,height);
        int frameSize = width * height;
        try {
            //h264码率是每秒多少字节 = 长*宽*5/4
            bitrate = frameSize * frameRate/4;
            mMediaCodec = MediaCodec.createByCodecName(debugger.getEncoderName());
            //h264编码格式配置
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,width,height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE,frameRate);
            int colorFormat = debugger.getEncoderColorFormat();
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,colorFormat);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, interval);
            mMediaCodec.configure(mediaFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
            // Started last, so the first tick already finds the codec running.
            startTimer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //数据先放入队列，由定时器取出编码
    public void encode(ByteData input) throws Exception{
        // Only queues; the frame is encoded on a later timer tick. A ByteData with flag 1 is read
        // as the end-of-stream marker.
        inputQueue.add(input);
    }

    int inputCount = 0;
    int outputCount = 0;
    /**
     * Set once the end marker is queued; from then on the drain loop keeps polling until the
     * codec's own end of stream.
     */
    private boolean isEnterEndFlag = false;
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Runs on the timer thread, one input frame per tick, and returns at once when nothing is
     * queued, the encoder is freed or no input buffer is free.
     */
    private synchronized void loopQueueInput(){
        /*
         *获取可用的Buffer -> 查询外面是否有数据 ->　没有退出　　－> 将数据填入buffer　->　释放buffer
         *查询输出Buffer -> 没有退出　-> 输出　－> 退出输出
         */
        if (inputQueue.isEmpty() || mMediaCodec == null){
            return ;
        }
        ByteData inputData;
        try {
            //从输入索引拿Buffer
            int index = mMediaCodec.dequeueInputBuffer(timeoutUs);

            // A negative index means no input buffer freed up within timeoutUs; the frame stays
            // queued for the next tick because pop comes after this check.
            if (index >= 0){
                inputData = inputQueue.pop();
                // When enabled, every fifth frame after the first (inputCount 5, 10, 15...) asks the
                // encoder for a sync frame.
                if(isSettingIFrame && inputCount > 0 && inputCount % 5 == 0){
                    Bundle b = new Bundle();
                    b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    mMediaCodec.setParameters(b);
                }
                inputCount++;
                //获取索引对应的buffer
                ByteBuffer buffer = mMediaCodec.getInputBuffer(index);
                buffer.clear();
                //将数据放入buffer
                if(inputData.getFlag() == 1){
                    //输入结束符
                    Log.i("encodeFrame","输入结束符");
                    mMediaCodec.queueInputBuffer(index, 0, 0, System.nanoTime()/1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    isEnterEndFlag = true;
                }else
                {
                    Log.i("encodeFrame","输入frame");
                    buffer.put(inputData.getData());
                    mMediaCodec.queueInputBuffer(index, 0, buffer.position(), System.nanoTime()/1000, 0);
                }

                // Before the end marker this runs once, so at most one output buffer is taken per
                // tick; after it, the loop repeats, also through negative try-again indexes, until
                // the end-of-stream buffer returns.
                do {
                    int outIndex = mMediaCodec.dequeueOutputBuffer(info, timeoutUs);
                    if(outIndex >= 0 ) {
                        Log.i("DDDDD", "编码输出:" + outputCount++);
                        if(info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            Log.i("encodeFrame", "编码 输出结束符");
                            //释放buffer索引
                            mMediaCodec.releaseOutputBuffer(outIndex, false);
                            if (mCallBack != null) {
                                mCallBack.onOutputBufferAvailable(null, true);
                            }
                            return ;
                        }
                        ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(outIndex);
                        byte[] b = new byte[info.size];
                        outputBuffer.get(b);
                        // Byte 4 is the NAL header that follows a 4-byte start code, and 7 is SPS.
                        // The buffer is kept to put in front of later IDR frames, and it is not
                        // written out by itself; after end of stream the drain goes on.
                        if((b[4] & 0x1f) == 7) {
                            mPpsSps = b;
                            mMediaCodec.releaseOutputBuffer(outIndex, false);
                            continue;
                        }else if((b[4] & 0x1f) == 5) {
                            byte []iframeData = new byte[mPpsSps.length + b.length];
                            System.arraycopy(mPpsSps, 0, iframeData, 0, mPpsSps.length);
                            System.arraycopy(b, 0, iframeData, mPpsSps.length, b.length);
                            b = iframeData;
                        }
                        if(!TextUtils.isEmpty(savePath)) {
                            Utils.save(b, 0, b.length, savePath, true);
                        }
                        //释放buffer索引
                        mMediaCodec.releaseOutputBuffer(outIndex, false);
                    }
                }
                while (isEnterEndFlag);
            }
        } catch (MediaCodec.CryptoException e) {
            e.printStackTrace();
        }
    }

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
     * Drops queued frames, cancels the timer, then stops and releases the codec, nulling each so a
     * second call does nothing.
     */
    public synchronized void freeEncoder() {
        // Waits for a running tick; frames that arrive after this call are not encoded.
        inputQueue.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }


    /**
     * Only ever called on the timer thread, with null data and true, once the encoder emits end of
     * stream.
     */
    public interface CallBack{
        void onOutputBufferAvailable(byte[]outData,boolean endOfStream);
    }
}
