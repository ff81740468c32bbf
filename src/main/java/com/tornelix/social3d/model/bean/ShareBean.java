package com.tornelix.social3d.model.bean;

import java.io.Serializable;

/**
 * 分享的配置: the app's name and the share title ({$username} stands for the note's author).
 */
public class ShareBean implements Serializable {
    private String app_name;
    /**
     * Holds the raw template; {$username} must be replaced by the caller.
     */
    private String share_title;

    public String getApp_name() {
        return app_name;
    }

    public String getShare_title() {
        return share_title;
    }
}
