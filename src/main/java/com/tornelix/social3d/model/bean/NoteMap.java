package com.tornelix.social3d.model.bean;

/**
 * 地图上的帖子 (api/getNoteArea): a note's id and where it was published.
 */
public class NoteMap {
    private int id;
    /**
     * 0.0 when the response leaves a coordinate out.
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
