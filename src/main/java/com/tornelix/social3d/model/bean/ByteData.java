package com.tornelix.social3d.model.bean;

/**
 * One frame's bytes queued for the encoder; flag 1 marks the end of the stream.
 */
public class ByteData {
    private byte[] data;
    private int flag;

    /**
     * flag stays 0, so this makes an ordinary frame, not the end-of-stream marker.
     */
    public ByteData(byte[] data) {
        this.data = data;
    }

    public ByteData(byte[] data, int flag) {
        this.data = data;
        this.flag = flag;
    }

    public byte[] getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }
}
