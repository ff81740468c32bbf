/*
 * Serializable comment record, a mutable bean with a getter and setter for each field: id, author
 * id, name and avatar, the text, and the creation time. The creation time is kept as a String that
 * nothing here parses. It is the element type of Note's comment_list, so it must stay Serializable
 * for a Note to serialise.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;

/**
 * 笔记的评论
 */
public class NoteComment implements Serializable {
    private int id;
    private int user_id;
    private String username;
    private String avatar;
    private String content;
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
