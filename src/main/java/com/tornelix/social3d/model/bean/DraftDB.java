package com.tornelix.social3d.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class DraftDB{

    @Id
    private Long id;

    @Property
    private int draftType;

    /**
     * 作品路径
     */
    @Property
    private String dirname;
    /**
     * 是否有声音
     */
    @Property
    private boolean isHadVoice = false;
    /**
     * 描述内容
     */
    @Property
    private String content;
    /**
     * 纬度
     */
    @Property
    private double latitude;
    /**
     * 经度
     */
    @Property
    private double longitude;
    /**
     * 地址
     */
    @Property
    private String address;
    /**
     * 公开权限
     */
    @Property
    private int right;
    /**
     * 时间
     */
    @Property
    private String time;

    @Property(nameInDb = " mLabelList")
    private String mLabelList;

    /**
     * 视频帧数
     */
    @Property
    private int video_frames;
    /**
     * 视频帧率
     */
    @Property
    private int video_frame_rate;
    /**
     * 视频方向
     */
    @Property
    private int orientation;
    /**
     * 雾镜
     */
    @Property
    private int lens;
    @Generated(hash = 839143279)
    public DraftDB(Long id, int draftType, String dirname, boolean isHadVoice,
            String content, double latitude, double longitude, String address,
            int right, String time, String mLabelList, int video_frames,
            int video_frame_rate, int orientation, int lens) {
        this.id = id;
        this.draftType = draftType;
        this.dirname = dirname;
        this.isHadVoice = isHadVoice;
        this.content = content;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.right = right;
        this.time = time;
        this.mLabelList = mLabelList;
        this.video_frames = video_frames;
        this.video_frame_rate = video_frame_rate;
        this.orientation = orientation;
        this.lens = lens;
    }
    @Generated(hash = 988416325)
    public DraftDB() {
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getDraftType() {
        return draftType;
    }
    public void setDraftType(int draftType) {
        this.draftType = draftType;
    }
    public String getDirname() {
        return dirname;
    }
    public void setDirname(String dirname) {
        this.dirname = dirname;
    }
    public boolean getIsHadVoice() {
        return isHadVoice;
    }
    public void setIsHadVoice(boolean isHadVoice) {
        this.isHadVoice = isHadVoice;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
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
    public String getMLabelList() {
        return mLabelList;
    }
    public void setMLabelList(String mLabelList) {
        this.mLabelList = mLabelList;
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
    public int getLens() {
        return lens;
    }
    public void setLens(int lens) {
        this.lens = lens;
    }
}
