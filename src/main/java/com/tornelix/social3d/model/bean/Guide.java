package com.tornelix.social3d.model.bean;

/**
 * 引导页记录: whether the guide was seen, for which version, and the version whose recording tips were seen.
 */
public class Guide {
    /**
     * Stored as an int flag, not a boolean.
     */
    private int isFirst;
    private int versionCode;
    /**
     * Kept apart from versionCode so the recording tips and the guide are tracked per version
     * independently.
     */
    private int versionCode2;

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode2() {
        return versionCode2;
    }

    public void setVersionCode2(int versionCode2) {
        this.versionCode2 = versionCode2;
    }
}
