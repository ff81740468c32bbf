/*
 * Decodes a whole H.264 file to raw frames so their features can be computed for video
 * stabilization. initDecoder must run first, and setVrVideoHelper must supply the helper and
 * output path before decodeLoop. decodeLoop loads the file into memory and cuts it at start codes
 * found by KMPMatch, giving one NAL unit to each input buffer. It sends each decoded frame's bytes
 * to the helper: the first frame seeds the features, later frames are added until the helper
 * reports it is done, and then the smoothing parameters are saved once.
 */
package com.tornelix.social3d.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.tornelix.social3d.util.VRVideoHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ComputeFeature {


    private MediaCodec mCodec;
    private VRVideoHelper vrVideoHelper;
    /**
     * Becomes true once the helper reports its computation is done. After that, frames are
     * released without any feature work, and the save at end of stream is skipped.
     */
    private boolean isComputeFinish;

    /**
     * decodeLoop sets this after its first full pass, so the outer loop runs once.
     */
    private boolean mStopFlag = false;
    byte[] streamBuffer = null;

    private DataInputStream mInputStream;
    private int frameIndex = 0;

    /**
     * Both bytes are zero, so KMPMatch first looks for two zero bytes before it checks for the
     * 0x01 that completes a start code.
     */
    byte[] marker = {0, 0};//NALU HEAD
    int[] res = {-1, -1};// 起末索引

    private String stabilizationPath;


    public void setVrVideoHelper(VRVideoHelper vrVideoHelper, String stabilizationPath) {
        this.vrVideoHelper = vrVideoHelper;
        this.stabilizationPath = stabilizationPath;
    }

    public ComputeFeature() {

    }


    /**
     * No surface is given, so the output buffers hold the decoded bytes that decodeLoop copies
     * out. The size comes from Constants.
     */
    public void initDecoder() {

        try {
            mCodec = MediaCodec.createDecoderByType(Constants.MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat mediaformat = MediaFormat.createVideoFormat(Constants.MIME_TYPE, Constants.VIDEO_WIDTH, Constants.VIDEO_HEIGHT);
        mCodec.configure(mediaformat, null, null, 0);
        mCodec.start();
    }


    public void decodeLoop(String videoPath) {

        //读取文件
        try {
            // The whole file is read into streamBuffer before decoding starts.
            mInputStream = new DataInputStream(new FileInputStream(new File(videoPath)));
            //将文件读取到字节数组中
            streamBuffer = getBytes(mInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //缓冲区信息 大小等
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        while (!mStopFlag) {
            int offset = 0;
            int startIndex = 0;
            // remaining never changes, so it serves as the search limit. It is zero only for an
            // empty file.
            int remaining = streamBuffer.length;
            frameIndex = 0;
            boolean isEndFlag = false;
            boolean isInputEnd = false;
            while (!isEndFlag) {
                if (remaining == 0) {
                    break;
                }

                offset = startIndex;
                // Starting two bytes past startIndex keeps the search from matching the start code
                // the current NAL unit begins with.
                offset += 2;

                int endIndex = KMPMatch(streamBuffer, offset, remaining);
                if (endIndex == -1) {
                    // With no later start code, the last NAL unit runs to the end of the buffer.
                    endIndex = remaining;
                }
                //每个视频帧的大小
                int nextFrameSize = endIndex - startIndex;
                //知道哪个输入缓冲区可以填充数据
                int inIndex = isInputEnd ? -1 : mCodec.dequeueInputBuffer(100);
                if (inIndex >= 0) {
                    //终止标志
                    if (startIndex >= streamBuffer.length) {
                        mCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isInputEnd = true;
                    } else {
                        ByteBuffer byteBuffer = mCodec.getInputBuffer(inIndex);
                        byteBuffer.clear();
                        //添加数据每帧的数据长度pos+size是向前添加的意思
                        byteBuffer.put(streamBuffer, startIndex, endIndex - startIndex);
                        //添加数据到解码器
                        mCodec.queueInputBuffer(inIndex, 0, nextFrameSize, 0, 0);
                        //起始位置为上一帧结尾
                        startIndex = endIndex;
                    }
                }

                //查询可用于输出的解码的帧
                int index = mCodec.dequeueOutputBuffer(info, 100);

                // This drains every output that is ready within 100 microseconds before more input
                // is fed.
                while (index >= 0) {

                    //判断是否是结束符
                    if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        isEndFlag = true;
                        Log.i("InputFrame", "============输出：结束符");
                        if (!isComputeFinish) {
                            // If the helper never reported it was done, the parameters are saved
                            // when the stream ends.
                            vrVideoHelper.computeSmoothParamsAndSaveResult(stabilizationPath);
                        }
                        break;
                    }

                    Log.i("InputFrame", "============输出img:" + frameIndex);
                    ByteBuffer byteBuffer = mCodec.getOutputBuffer(index);
                    byte[] temp = new byte[info.size];
                    byteBuffer.get(temp);

                    if (!isComputeFinish) {
                        // frameIndex counts only frames handed over while computing, so the first
                        // decoded frame seeds the features.
                        if (frameIndex == 0) {
                            vrVideoHelper.computeFirstFrameFeatures(temp);
                        } else {
                            if (!vrVideoHelper.isComputationEnd()) {
                                vrVideoHelper.computeNextFrameFeatures(temp, frameIndex);
                            } else {
                                //计算完成，进行计算 paramters存入 json文件
                                Log.i("FRAMETYPE", "开始保存 json文件");
                                // The frame that comes in after the helper reports done is not
                                // processed. It only triggers the single save.
                                vrVideoHelper.computeSmoothParamsAndSaveResult(stabilizationPath);
                                isComputeFinish = true;
                            }
                        }
                        frameIndex++;
                    }

                    mCodec.releaseOutputBuffer(index, false);
                    index = mCodec.dequeueOutputBuffer(info, 100);

                }
            }
            mStopFlag = true;
        }

    }


    public void freeDecoder() {
        if (mCodec != null) {
            // The codec is stopped before it is released.
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
    }


    /**
     * For a ByteArrayInputStream, available() gives the full remaining size, so one read is
     * enough. Other streams are copied in 1024-byte chunks until read returns -1.
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        byte[] b;
        if (is instanceof ByteArrayInputStream) {
            b = new byte[is.available()];
            is.read(b);
        } else {
            byte[] buff = new byte[1024];
            int rc;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((rc = is.read(buff, 0, buff.length)) != -1) {
                baos.write(buff, 0, rc);
            }
            b = baos.toByteArray();
        }
        return b;
    }

    /**
     * Returns the index where the next 00 00 01 or 00 00 00 01 start code begins, or -1 if there
     * is none. For example, bytes 00 00 00 01 at 100..103 raise skip to 3 by n=102, and the 01 at
     * n=103 returns 103-3=100.
     */
    private int KMPMatch(byte[] data, int offset, int maxLen) {
        int n = offset;
        int skip = 0;
        while (n < maxLen) {
            if (skip > 1) {
                if (data[n] == (byte) 0x01) {

                    return n - skip;
                } else {
                    //如果第3个字节不等于1，有两种可能，第一种是等于0，那么可能第4个字节是1，所以skip往后加1；
                    //第二种是不等于0，那么可以直接重新检测头部是否有0x000001或者0x000000，所以skip置位0
                    if (skip == 2 && data[n] == (byte) 0x00) {
                        skip++;
                    } else {
                        skip = 0;
                    }
                }
            } else {
                if (data[n] == marker[skip]) {
                    skip++;
                } else {
                    skip = 0;
                }

            }
            n++;
        }
        return -1;
    }
}
