package com.tornelix.social3d.model.bean;

/**
 * 消息提醒. action: 1 follow, 2 like, 3 comment, 4 forward, 5 mention, 6/7/8 notices, 9 reply; link_id is
 * the user who made it (0 for notices), parent_id the note it is about, with that note's domain, path,
 * orientation and notes_status (0 while it exists).
 */
public class Remind {
    /**
     * Read the action before the other fields; which of them apply depends on it.
     */
    private int action;
    private String username;
    private String avatar;
    private String create_time;
    private String content;
    private String domain;
    private String path;
    /**
     * 0 for notices (actions 6 to 8), so it is not a user id in every row.
     */
    private int link_id;
    private int parent_id;
    private int orientation;
    /**
     * Non-zero once the note is gone, so check it before opening parent_id.
     */
    private int notes_status;

    public int getAction() {
        return action;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public int getLink_id() {
        return link_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getNotes_status() {
        return notes_status;
    }
}
