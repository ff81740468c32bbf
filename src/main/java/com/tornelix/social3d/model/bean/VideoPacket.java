package com.tornelix.social3d.model.bean;

/**
 * One NAL unit found by VideoFileParser: its bytes run from startIndex (the start code) to
 * endIndex in the stream buffer, and splitNum is the length of its start code (3 or 4).
 */
public class VideoPacket {
    /**
     * The payload after the start code begins at startIndex + splitNum. With a 4-byte start code
     * at 100, the NAL header is at 104.
     */
    private int startIndex;
    private int endIndex;
    private int splitNum;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getSplitNum() {
        return splitNum;
    }

    public void setSplitNum(int splitNum) {
        this.splitNum = splitNum;
    }
}
