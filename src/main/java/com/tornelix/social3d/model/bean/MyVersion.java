/*
 * Read-only description of a release: an integer versionCode, a display name, a url and a content
 * text, each exposed only through a getter.
 */
package com.tornelix.social3d.model.bean;

/**
 * 服务器上最新的安卓版本
 */
public class MyVersion {
    private int versionCode;
    private String versionName;
    private String url;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
