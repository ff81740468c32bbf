/*
 * Serializable in-memory form of a draft: a work directory, description, location, visibility,
 * time, labels and video settings, each read and written through a plain getter and setter pair.
 * DraftDB carries the same fields for storage but keeps the labels as one String instead of a
 * List. It also names its voice accessors getIsHadVoice and setIsHadVoice, where this class uses
 * isHadVoice and setHadVoice.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;
import java.util.List;

public class Draft implements Serializable{

    /**
     * Draft kind as a raw int; the class defines no named values, so callers must agree on the
     * numbers.
     */
    private int draftType;
    /**
     * 作品路径
     */
    private String dirname;
    /**
     * 是否有声音
     */
    private boolean isHadVoice = false;
    /**
     * 描述内容
     */
    private String content;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 地址
     */
    private String address;
    /**
     * 公开权限
     */
    private int right;
    /**
     * 时间
     */
    private String time;

    /**
     * The getter returns and the setter stores the caller's own List, so changes made through
     * either side are seen by the other.
     */
    private List<String> mLabelList;

    private Long id;

    /**
     * 视频帧数
     */
    private int video_frames;
    /**
     * 视频帧率
     */
    private int video_frame_rate;
    /**
     * 视频方向
     */
    private int orientation;
    /**
     * 雾镜
     */
    private int lens;

    public int getDraftType() {
        return draftType;
    }

    public void setDraftType(int draftType) {
        this.draftType = draftType;
    }

    public long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLens() {
        return lens;
    }

    public void setLens(int lens) {
        this.lens = lens;
    }

    public int getVideo_frames() {
        return video_frames;
    }

    public void setVideo_frames(int video_frames) {
        this.video_frames = video_frames;
    }

    public int getVideo_frame_rate() {
        return video_frame_rate;
    }

    public void setVideo_frame_rate(int video_frame_rate) {
        this.video_frame_rate = video_frame_rate;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public boolean isHadVoice() {
        return isHadVoice;
    }

    /**
     * Named setHadVoice, so bean tools pair it with isHadVoice as the property hadVoice, while the
     * field itself is isHadVoice.
     */
    public void setHadVoice(boolean hadVoice) {
        isHadVoice = hadVoice;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Latitude and longitude are primitive doubles, so an unset location reads as 0.0, 0.0 rather
     * than null.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getmLabelList() {
        return mLabelList;
    }

    public void setmLabelList(List<String> mLabelList) {
        this.mLabelList = mLabelList;
    }
}
