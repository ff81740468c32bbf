/*
 * Read-only Serializable WeChat profile: open id, nickname, sex as an int, province, city, country
 * and avatar url, each exposed only through a getter.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WeixinUserInfo implements Serializable {
    private String openid;
    private String nickname;
    /**
     * An int here, whereas User.sex is a String.
     */
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
