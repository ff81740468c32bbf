/*
 * Plays and re-encodes an H.264 stream file by decoding its frames out of order. setFrameInfoArr
 * has VideoFileParser split the file at start codes, keeps the first SPS and PPS packets and
 * indexes every IDR and P frame by a running number together with the number of its IDR.
 * displayFrame and displayFrameRange turn a move from one frame number to another into decodeNalu
 * calls, restarting from the IDR when the target is in another IDR group or the direction changed.
 * generateInvertedOrder and extractFrame pipe decoder output into a new H264EncoderImpl and block
 * until its end-of-stream callback sets isEncodeFinished.
 */
package com.tornelix.social3d.mediacodec;

import android.media.MediaCodec;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.tornelix.social3d.model.bean.ByteData;
import com.tornelix.social3d.model.bean.FrameInfo;
import com.tornelix.social3d.model.bean.InputData;
import com.tornelix.social3d.model.bean.VideoPacket;
import com.tornelix.social3d.ui.openglRenderer.OpenGLView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

//负责调用h264Decoder 进行硬解
//同时还应负责调用编码及显示，拥有很多变量
public class VTCapture {

    private VideoFileParser parser;
    /**
     * Keyed by frame number from 0 in stream order; holds only IDR (type 1) and P (type 2) frames.
     */
    private Map<Integer, FrameInfo> frameInfoList = new HashMap<Integer, FrameInfo>();

    private OpenGLView mOpenGLView;
    private H264DecoderImpl h264Decoder;
    private H264EncoderImpl h264Encoder;
    /**
     * Frames per IDR group, measured at each IDR until it reaches 3; extractFrame reads it to
     * decide on periodic sync frames.
     */
    private int interval = 0;
    /**
     * Running frame number and number of the latest IDR while indexing; both start at -1 so the
     * first frame gets 0.
     */
    private int curFrame = -1;
    private int curKeyFrame = -1;
    /**
     * Half of the indexed frame count; the middle frame in initSeveralFrame and the backward
     * lookup in displayFrame are built on it.
     */
    private int totalFrame = 0;
    /**
     * Only the first SPS and PPS packets of the file are kept; inputSpsAndPps feeds them before
     * each IDR.
     */
    FrameInfo ppsFrame = null;
    FrameInfo spsFrame = null;

    private boolean isSettingIFrame = false;
    Stack<ByteData> stack = new Stack<>();
    /**
     * Volatile because the encoder's timer thread sets it through mEncodeEnd while the waiting
     * loops poll it on the calling thread.
     */
    private volatile boolean isEncodeFinished;
    // Done when the encoder has written the end of the stream, which follows every frame it was given.
    private final H264EncoderImpl.CallBack mEncodeEnd = new H264EncoderImpl.CallBack() {
        @Override
        public void onOutputBufferAvailable(byte[] outData, boolean endOfStream) {
            isEncodeFinished = endOfStream;
        }
    };
    /**
     * Direction of the previous displayFrame call, true for forward; starts false.
     */
    private boolean lastSequence;//上一次的播放顺序，是否正序


    public boolean isSettingIFrame() {
        return isSettingIFrame;
    }

    public void setSettingIFrame(boolean settingIFrame) {
        isSettingIFrame = settingIFrame;
    }


    //根据rotate 创建不同的H264 Decoder
    public void initDecode(Surface surface , int rotate){
        h264Decoder = new H264DecoderImpl();
        h264Decoder.initH264Decoder(surface,rotate);
        h264Decoder.setVtCapture(this);
    }

    /**
     * Same setup, passing null as the surface.
     */
    public void initDecode(int rotate){
        h264Decoder = new H264DecoderImpl();
        h264Decoder.initH264Decoder(null,rotate);
        h264Decoder.setVtCapture(this);
    }

    //返回分离出来的byte
    public byte[] getNextFrame(){
        VideoPacket packet = parser.nextPacket();

        int len = packet.getEndIndex() - packet.getStartIndex();
        byte []videoPacket = new byte[len];
        System.arraycopy(parser.getStreamBuffer(), packet.getStartIndex(), videoPacket, 0, len);
        return videoPacket;
    }

    public void setmOpenGLView(OpenGLView mOpenGLView, int rotate) {
        this.mOpenGLView = mOpenGLView;
        if(h264Decoder != null) h264Decoder.setmOpenGLView(mOpenGLView,rotate);
    }

    //打开一个视屏准备解码
    public void startDecoder(String path, OpenGLView mOpenGLView , int rotate) {
        setmOpenGLView(mOpenGLView, rotate);
        openDecoderPath(path);
    }


    //获取video 信息，包括帧数
    //放一帧（sps,pps ) 一帧（总数/2，关键帧)
    //显示一帧关键帧---release --- initBuffer
    //放一帧（总数/2-1关键帧） 总数/2-1前一帧（非关键帧）
    private int lastExtendFrameID;
    public void openDecoderPath(String path) {
        //获取video 信息，包括帧数
        setFrameInfoArr(path);
        initSeveralFrame();
    }


    //获取video 信息，包括帧数
    public int setFrameInfoArr(String filePath) {
        frameInfoList.clear();
        interval = 0;
        curFrame = -1;
        curKeyFrame = -1;
        spsFrame = null;
        ppsFrame = null;
        parser = new VideoFileParser();
        try {
            parser.open(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (parser != null) {
                parser.close();
            }
            return 0;
        }
        try {
            h264Decoder.setStreamBuffer(parser.getStreamBuffer());
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
        while (true) {
            VideoPacket packet = null;
            try {
                packet = parser.nextPacket();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            if (packet == null) {
                // For example 100 indexed frames give totalFrame 50.
                totalFrame = frameInfoList.size() / 2;
                break;
            }
            int lastPos = packet.getStartIndex();
            byte h264Header;
            try {
                // splitNum is the start code length, so this byte is the NAL header; its low five
                // bits give the unit type.
                h264Header = parser.getStreamBuffer()[lastPos + packet.getSplitNum()];
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

            int type = -1;
            // 首先查询前5bit，判断帧类型
            switch (h264Header & 0x1F) {
                case 7:
                    type = 3;
                    Log.i("FRAMETYPE", "类型是：SPS");
                    if (spsFrame == null) {
                        spsFrame = new FrameInfo();
                        spsFrame.setExtID(curFrame);
                        spsFrame.setIdrExtID(curKeyFrame);
                        spsFrame.setFrameType(type);
                        spsFrame.setPacketPos(lastPos);
                        spsFrame.setPacketSize(packet.getEndIndex() - lastPos);
                    }
                    break;
                case 8:
                    type = 4;
                    Log.i("FRAMETYPE", "类型是：PPS");
                    if (ppsFrame == null) {
                        ppsFrame = new FrameInfo();
                        ppsFrame.setExtID(curFrame);
                        ppsFrame.setIdrExtID(curKeyFrame);
                        ppsFrame.setFrameType(type);
                        ppsFrame.setPacketPos(lastPos);
                        ppsFrame.setPacketSize(packet.getEndIndex() - lastPos);
                    }
                    break;
                case 5:
                    type = 1;
                    Log.i("FRAMETYPE", "类型是：I帧关键帧：" + curFrame);
                    // IDR, P, P, IDR gives 1 at the first IDR (-1 - -1 + 1) and 3 at the second (2
                    // - 0 + 1), after which it is no longer updated.
                    if (interval < 3) {
                        interval = curFrame - curKeyFrame + 1;
                    }
                    curKeyFrame= ++ curFrame ;
                    break;
                case 1:
                    type = 2;
                    Log.i("FRAMETYPE", "类型是：P帧：" + curFrame++);
                    break;
                default:
                    type = 5;
                    Log.i("FRAMETYPE", "帧是未知帧类型");
                    break;
            }
            // SPS, PPS and other units get no frame number.
            if (type == 1 || type == 2) {
                FrameInfo frame = new FrameInfo();
                frame.setExtID(curFrame);
                frame.setIdrExtID(curKeyFrame);
                frame.setFrameType(type);
                frame.setPacketPos(lastPos);
                frame.setPacketSize(packet.getEndIndex() - lastPos);
                frameInfoList.put(curFrame, frame);
            }
        }
        return frameInfoList.size();
    }
    //生成逆转视屏
    //总数/2的帧从后向前，使用display
    public void generateInvertedOrder(String invertFilePath, int rotate) {
        isEncodeFinished = false;//重置正在编解码的标志
        h264Decoder.setStreamBuffer(parser.getStreamBuffer());

        h264Encoder = new H264EncoderImpl();
        // An odd rotate encodes at VIDEO_WIDTH by VIDEO_HEIGHT, an even one with the two swapped.
        if(rotate%2 == 1)
            h264Encoder.initEncode(Constants.VIDEO_WIDTH,Constants.VIDEO_HEIGHT);
        else {
            h264Encoder.initEncode(Constants.VIDEO_HEIGHT,Constants.VIDEO_WIDTH);
        }
        if(isSettingIFrame) {
            h264Encoder.setSettingIFrame(isSettingIFrame);
        }

        h264Encoder.setSavePath(invertFilePath);
        h264Encoder.setCallBack(mEncodeEnd);

        h264Decoder.setmDecoderCallBack(new H264DecoderImpl.DecoderCallBack() {
            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info, InputData inputData , byte []outData) {
                try {
                    // The decoder's end of stream becomes the encoder's end marker: a ByteData
                    // with flag 1, whose bytes are never queued into the codec.
                    if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        h264Encoder.encode(new ByteData(new byte[10],1));
                    } else {
                        h264Encoder.encode(new ByteData(outData));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With 100 indexed frames this starts at 98 and the loop stops after 0.
        int current = frameInfoList.size() - 2;
        for (int i = current; i > -1; i--) {
            FrameInfo frame = frameInfoList.get(i);
            //总数/2的帧从后向前
            displayFrameRange(frame.getIdrExtID(), i);
            if (i == 0) {
                // End of stream is sent once, after frame 0 has been fed.
                h264Decoder.enterEndStream();
                break;
            }
        }
        // With fewer than two frames indexed the loop does not run, so end of stream is sent here;
        // without it the wait below would not end.
        if (current < 0) {
            h264Decoder.enterEndStream();
        }

        //等待完成
        while (true) {
            if (isEncodeFinished) break;

            Log.i("VTCapute", "抽帧编解码中..");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //extractFilePath 删除前如果存在
     public void extractFrame(List<Integer> select , String extractFilePath, int rotate) {
        isEncodeFinished = false;//重置正在编解码的标志
        h264Decoder.setStreamBuffer(parser.getStreamBuffer());

        h264Encoder = new H264EncoderImpl();
        if(rotate%2 == 1)
            h264Encoder.initEncode(Constants.VIDEO_WIDTH,Constants.VIDEO_HEIGHT);
        else {
            h264Encoder.initEncode(Constants.VIDEO_HEIGHT,Constants.VIDEO_WIDTH);
        }
        File saveFile = new File(extractFilePath);
        // An earlier file at the path is removed before the encoder writes to it.
        if(saveFile.exists()) {
            saveFile.delete();
        }

        h264Encoder.setSavePath(extractFilePath);
        h264Encoder.setCallBack(mEncodeEnd);
        // Outside 3 to 10 the encoder asks for a sync frame every fifth input; the flag set on
        // this object stays on, so later generateInvertedOrder calls pass it on too.
        if(interval < 3 || interval > 10) {
            //关键帧间隔太短或太长时，编码时定期请求关键帧
            h264Encoder.setSettingIFrame(true);
            setSettingIFrame(true);
        }

        h264Decoder.setmDecoderCallBack(new H264DecoderImpl.DecoderCallBack() {
            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info, InputData inputData, byte[] outData) {
                try {
                    //解码后 如果有doRender 可以显示时 做编码
                    if(inputData.isDoRender()) {
                        if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            Log.i("VTCapute", "输入编码存储结束..");
                            h264Encoder.encode(new ByteData(new byte[10], 1));
                        } else {
                            h264Encoder.encode(new ByteData(outData));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        inputSpsAndPps();
        //初始化解码的第一帧
        displayFrame(0, 0);
        // Each step decodes the move from the previous selected frame to the next one, and end of
        // stream is sent after the last step, or after the first frame when there is no step.
        for (int i = 1; i < select.size(); i++) {//i从1开始
            displayFrame(select.get(i - 1), select.get(i));
            if (i == select.size() - 1) {
                h264Decoder.enterEndStream();
            }
        }
        if (select.size() < 2) {
            h264Decoder.enterEndStream();
        }

        //等待完成
        while (true) {
            if (isEncodeFinished) break;

            Log.i("VTCapute", "抽帧编解码中..");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //判断帧显示序列
     public void displayFrame(int lastFrameID, int frameID) {
         Log.i("InputFrame" , "lastFrameID:" + lastFrameID + ",frameID：" + frameID);
         if (parser == null || h264Decoder == null) return;

        FrameInfo frame;
        boolean positive;    // 1:正序 0:反序
        if (frameID - lastFrameID >= 0) {
            positive = true;
            frame = frameInfoList.get(frameID);
        } else {
            positive = false;
            // With 100 indexed frames totalFrame is 50, so a backward move to frameID 25 looks up
            // frame 75.
            int exchangeFrame = totalFrame * 2 - frameID;
            // 反序时，帧号大于总帧数的表示需要翻转显示回去；
            frame = frameInfoList.get(exchangeFrame);
        }

        if(frame == null) {
            Log.i("InputFrame" , "displayFrame 输出帧 为null");
            return ;
        }
        if (frame.getFrameType() == 1) { // I 帧
            try {
                inputSpsAndPps();
                h264Decoder.decodeNalu(frame, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Frame the previous call ended on, used to tell whether the target shares its IDR
            // group.
            FrameInfo lastFrame = frameInfoList.get(lastExtendFrameID);
            if (positive) {
                if (lastSequence) {// 上一帧正序
                    // For example, after a forward move to frame 12 in the group opened by frame
                    // 10, a forward move to 15 decodes only 13 to 15.
                    if (frame.getIdrExtID() == lastFrame.getIdrExtID()) {
                        displayFrameRange(lastExtendFrameID + 1, frame.getExtID());
                    } else {
                        displayFrameRange(frame.getIdrExtID(), frameID);
                    }
                } else {// 上一帧反序
                    displayFrameRange(frame.getIdrExtID(), frame.getExtID());
                }
            } else {
                if (lastSequence) {// 上一帧正序
                    displayFrameRange(frame.getIdrExtID(), frame.getExtID());
                } else {// 上一帧反序
                    if (frame.getIdrExtID() == lastFrame.getIdrExtID()) {
                        displayFrameRange(lastExtendFrameID + 1, frame.getExtID());
                    } else {
                        displayFrameRange(frame.getIdrExtID(), frame.getExtID());
                    }
                }
            }
        }
        // Remembered so the next call can continue from here.
        lastExtendFrameID = frame.getExtID();
        lastSequence = positive;
    }

    /**
     * Decodes frames firstID to lastID in order, feeding SPS and PPS before each IDR, and passes
     * true only for lastID. An exception for one frame is printed and the loop goes on with the
     * next.
     */
    private void displayFrameRange(int firstID, int lastID) {
        FrameInfo frame;
        for (int i = firstID; i <= lastID; i++) {
            try {
                frame = frameInfoList.get(i);
                if (frame.getFrameType() == 1) {//是关键帧就喂sps pps
                    inputSpsAndPps();
                }
                if (i == lastID) {
                    h264Decoder.decodeNalu(frame, true);
                } else {
                    h264Decoder.decodeNalu(frame, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A parameter set the file did not contain is skipped; decoder errors are printed.
     */
    public void inputSpsAndPps() {
        try {
            if (spsFrame != null)
                h264Decoder.decodeNalu(spsFrame, false);
            if (ppsFrame != null)
                h264Decoder.decodeNalu(ppsFrame, false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    //初始解码中间的几帧
    public void initSeveralFrame() {
        //喂入sps pps
        try {
            inputSpsAndPps();
            //喂入第一帧
            displayFrame(0, totalFrame / 2 - 1);
            displayFrame(totalFrame / 2 - 1, totalFrame / 2);
            displayFrame(totalFrame / 2, totalFrame / 2 + 1);
            displayFrame(totalFrame / 2 + 1, totalFrame / 2);
            displayFrame(totalFrame / 2, totalFrame / 2 + 1);
            displayFrame(totalFrame / 2 + 1, totalFrame / 2 + 2);
            displayFrame(totalFrame / 2 + 2, totalFrame / 2 + 3);
            displayFrame(totalFrame / 2 + 3, totalFrame / 2 + 2);
            displayFrame(totalFrame / 2 + 2, totalFrame / 2 + 1);
            displayFrame(totalFrame / 2 + 1, totalFrame / 2);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Half of the indexed frame count, not the full count.
     */
    public int getTotalFrame() {
        return totalFrame;
    }


    /**
     * Closes the parser, then frees the decoder and the encoder, nulling each so a second call
     * does nothing.
     */
    public void freeVTCapture() {
        if (parser != null) {
            parser.close();
            parser = null;
        }

        if(h264Decoder != null) {
            h264Decoder.freeDecoder();
            h264Decoder = null;
        }
        if(h264Encoder != null) {
            h264Encoder.freeEncoder();
            h264Encoder = null;
        }
    }
}
