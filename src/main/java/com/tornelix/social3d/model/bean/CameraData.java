package com.tornelix.social3d.model.bean;

/**
 * One camera preview frame (NV21) queued for the encoder, with its size, rotation and the file it
 * is appended to.
 */
public class CameraData {
    private byte[] data;
    private int width;
    private int height;
    private int dgree;
    private String path;

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the array reference, not a copy, so later writes to that array show in the queued
     * frame.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDgree() {
        return dgree;
    }

    /**
     * Stored as given; no range is checked here.
     */
    public void setDgree(int dgree) {
        this.dgree = dgree;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
