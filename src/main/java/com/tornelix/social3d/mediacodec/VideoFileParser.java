/*
 * Loads a whole H.264 file into memory and cuts it into packets at start codes. open reads the
 * file into streamBuffer. Each nextPacket call searches from the start of the previous packet's
 * end for the next 00 00 01 or 00 00 00 01, and returns the span between them with the length of
 * the start code that opens it, so callers read the NAL header at startIndex + splitNum. The last
 * packet runs to the buffer end, and the call after it returns null.
 */
package com.tornelix.social3d.mediacodec;

import com.tornelix.social3d.model.bean.VideoPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class VideoFileParser {

    private DataInputStream mInputStream;
    private int startIndex = 0;
    private int nextFrameStart = 0;
    private byte[] streamBuffer = null;
    private int curSplitNum = 4 ;
    byte [] marker = new byte[]{0,0};
    /**
     * Reused by each search; nextPacket copies both values out before the next call.
     */
    int []res = new int[]{-1,-1};
    /**
     * Starts at 4, so the first packet is taken to open with a four-byte start code.
     */
    private int lastNum = 4 ;

    public void open(String filePath) throws FileNotFoundException {
        try {
            mInputStream = new DataInputStream(new FileInputStream(new File(filePath)));
            streamBuffer = getBytes(mInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            throw new FileNotFoundException();
        }
    }
    public VideoPacket nextPacket() {
        startIndex = nextFrameStart;
        // Starting two bytes in skips this packet's own start code: its final 1 is reached with at
        // most one zero counted, so it does not match again.
        res = KMPMatch(streamBuffer , startIndex + 2 , streamBuffer.length);
        if(res[0] == -1){
            nextFrameStart = streamBuffer.length;
        }else {
            nextFrameStart = res[0];
        }
        if(startIndex == nextFrameStart) {
            return null;
        }else {
            VideoPacket packet = new VideoPacket();
            packet.setStartIndex(startIndex);
            packet.setEndIndex(nextFrameStart);
            packet.setSplitNum(res[1]);
            return packet;
        }
    }
    public byte [] getStreamBuffer() {
        return streamBuffer;
    }

    public void close() {
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static byte[] getBytes(InputStream is) throws IOException {
        int len;
        int size = 1024;
        byte[] buf;

        if (is instanceof ByteArrayInputStream) {
            size = is.available();
            buf = new byte[size];
            len = is.read(buf, 0, size);
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            buf = new byte[size];
            while ((len = is.read(buf, 0, size)) != -1)
                bos.write(buf, 0, len);
            buf = bos.toByteArray();
        }
        return buf;
    }
    //从第三个字节开始查找，找到后返回标识，如果没找到 res[0]是－1
    private int[] KMPMatch(byte []bytes , int start , int remain){
        int j = 0 ;
        for(int i = start; i < remain ; ++ i) {
            if(j > 1) {
                if(bytes[i] == 1) {
                    res[1] = lastNum;
                    res[0] = i - j ;
                    lastNum = j + 1;
                    return res;
                }else if(j == 2 && bytes[i] == 0) {//000
                    ++ j;
                }else {
                    j = 0;
                }
            }else {//如果前两个字节是0
                if(bytes[i] == marker[j]) {
                    ++ j;
                }else {
                    j = 0;
                }
            }
        }
        res[0] = - 1;
        res[1] = lastNum;
        return res;
    }
}
