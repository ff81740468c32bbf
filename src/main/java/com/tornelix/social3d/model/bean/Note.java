/*
 * Serializable note model that mixes two groups of fields. Server fields are mostly read-only, but
 * setters exist for the counters and flags that can change on screen: likes, isfavoured,
 * is_gallery, comments, comment_list and right. Client-side clip state is fully mutable: the
 * downloaded flag, current and last frame, and roll.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 笔记: the server's fields, and the state of its clip in a list (downloaded, current and last frame, roll).
 */
public class Note implements Serializable {
    private int id;
    private int user_id;
    private String username;
    private String avatar;
    private String content;
    private String create_time;
    private int likes;
    private int isfavoured;
    private int is_gallery;
    private int comments;
    /**
     * NoteComment is Serializable as well, so a note can be serialised whole as long as the list
     * implementation itself is serializable.
     */
    private List<NoteComment> comment_list;
    private String location;
    private int right;
    private int orientation;
    private String domain;
    private String path;
    private String coverimg;
    private int video_frames;
    private int video_frame_rate;
    private int is_recommend;
    private int is_recommend_user;
    private int parent_id;
    private String label_recommend;
    /**
     * False on a new Note, until setH264Download(true) is called.
     */
    private boolean h264Download;
    /**
     * Starts at -1 rather than 0, so a freshly constructed Note reads as having no current frame,
     * which stays distinct from frame 0.
     */
    private int curFrame = -1;
    /**
     * Defaults to 0, so comparing against curFrame on a new Note compares -1 with 0.
     */
    private int lastFrame;
    /**
     * Defaults to 0.0; the leading underscore carries into the accessor names get_curRoll and
     * set_curRoll.
     */
    private double _curRoll;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIsfavoured() {
        return isfavoured;
    }

    public void setIsfavoured(int isfavoured) {
        this.isfavoured = isfavoured;
    }

    public int getIs_gallery() {
        return is_gallery;
    }

    public void setIs_gallery(int is_gallery) {
        this.is_gallery = is_gallery;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public List<NoteComment> getComment_list() {
        return comment_list;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * this note.
     */
    public void setComment_list(List<NoteComment> comment_list) {
        this.comment_list = comment_list;
    }

    public String getLocation() {
        return location;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public int getVideo_frames() {
        return video_frames;
    }

    public int getVideo_frame_rate() {
        return video_frame_rate;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getIs_recommend_user() {
        return is_recommend_user;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getLabel_recommend() {
        return label_recommend;
    }

    public boolean isH264Download() {
        return h264Download;
    }

    public void setH264Download(boolean h264Download) {
        this.h264Download = h264Download;
    }

    public int getCurFrame() {
        return curFrame;
    }

    public void setCurFrame(int curFrame) {
        this.curFrame = curFrame;
    }

    public int getLastFrame() {
        return lastFrame;
    }

    public void setLastFrame(int lastFrame) {
        this.lastFrame = lastFrame;
    }

    public double get_curRoll() {
        return _curRoll;
    }

    public void set_curRoll(double _curRoll) {
        this._curRoll = _curRoll;
    }
}
