/*
 * Serializable user model that holds editable profile fields, session tokens, counters and
 * relation flags, plus one client-side row marker. The counters (fans, notes, follows) and the
 * flags is_recommend, is_mutual and is_blacklist have getters only, so only deserialisation sets
 * them. is_follow is the one flag that can be changed in place.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
    private int id;
    private String username;
    private String phone;
    /**
     * A String here, while WeixinUserInfo.sex is an int, so copying one into the other needs a
     * conversion.
     */
    private String sex;
    private String brithday;
    /**
     * Province, city and their aid_ counterparts are four independent Strings; setting one never
     * updates the others.
     */
    private String province;
    private String city;
    private String aid_province;
    private String aid_city;
    private String signature;
    private String avatar;
    /**
     * token and token_IM have setters and can be replaced in place; oss7_uploadToken has only a
     * getter.
     */
    private String token;
    private String token_IM;
    private String oss7_uploadToken;
    /**
     * Counters with no setter; they are 0 on a User built with new.
     */
    private int fans;
    private int notes;
    private int follows;
    private int is_recommend;
    private int is_follow;
    private int is_mutual;
    private int is_blacklist;
    /** Client-only row marker of the user lists: 0 a user, 1 the recommend title, 2 the follow/fans title. */
    private int content_type;

    /**
     * id has no setter, so it is 0 on a User built with new.
     */
    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAid_province() {
        return aid_province;
    }

    public void setAid_province(String aid_province) {
        this.aid_province = aid_province;
    }

    public String getAid_city() {
        return aid_city;
    }

    public void setAid_city(String aid_city) {
        this.aid_city = aid_city;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken_IM() {
        return token_IM;
    }

    public void setToken_IM(String token_IM) {
        this.token_IM = token_IM;
    }

    public String getOss7_uploadToken() {
        return oss7_uploadToken;
    }

    public int getFans() {
        return fans;
    }

    public int getNotes() {
        return notes;
    }

    public int getFollows() {
        return follows;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_mutual() {
        return is_mutual;
    }

    public int getIs_blacklist() {
        return is_blacklist;
    }

    public int getContent_type() {
        return content_type;
    }

    /**
     * Nothing here checks that the value is one of 0, 1 or 2.
     */
    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }
}
