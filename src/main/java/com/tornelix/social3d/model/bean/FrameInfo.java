/*
 * Serializable, cloneable record of one frame: its extID and idrExtID, where its bytes start in a
 * packet array, how many there are, and a type code.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;

public class FrameInfo implements Serializable,Cloneable{
    int extID;
    int idrExtID;
    int packetPos; // offset in packet array;
    /**
     * Byte count starting at packetPos, so the frame covers packetPos through packetPos +
     * packetSize - 1.
     */
    int packetSize;
    int frameType;

    public int getExtID() {
        return extID;
    }

    public void setExtID(int extID) {
        this.extID = extID;
    }

    public int getIdrExtID() {
        return idrExtID;
    }

    public void setIdrExtID(int idrExtID) {
        this.idrExtID = idrExtID;
    }

    public int getPacketPos() {
        return packetPos;
    }

    public void setPacketPos(int packetPos) {
        this.packetPos = packetPos;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    /**
     * Cloneable is declared on the class, so super.clone() does not throw here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the five int fields, and because they are primitives the copy is
        // fully independent.
        return super.clone();
    }
}
