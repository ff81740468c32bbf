/*
 * Serializable wrapper that pairs one FrameInfo with a render flag and an int type; the
 * three-argument constructor sets type, while the two-argument one leaves it 0.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;

public class InputData implements Serializable{

    public static final int FLAG_END_OF_STREAM = 1;

    /**
     * Held by reference and not cloned, so later edits to the passed FrameInfo show through this
     * wrapper.
     */
    private FrameInfo frameInfo;
    private boolean doRender;


    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public InputData(FrameInfo frameInfo, boolean doRender) {
        this.frameInfo = frameInfo;
        this.doRender = doRender;
    }

    public InputData(FrameInfo frameInfo, boolean doRender, int type) {
        this.frameInfo = frameInfo;
        this.doRender = doRender;
        this.type = type;
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public void setFrameInfo(FrameInfo frameInfo) {
        this.frameInfo = frameInfo;
    }

    public boolean isDoRender() {
        return doRender;
    }

    public void setDoRender(boolean doRender) {
        this.doRender = doRender;
    }
}
