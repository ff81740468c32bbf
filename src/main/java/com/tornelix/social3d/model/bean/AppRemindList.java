/*
 * Serializable holder for one flag telling whether reminder messages exist; the Boolean stays null
 * until it is set.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;

public class AppRemindList implements Serializable{

    /**
     * "haveRemindInfo": true,//是否有消息提醒信息
     */
    private Boolean haveRemindInfo;

    public Boolean getHaveRemindInfo() {
        return haveRemindInfo;
    }

    public void setHaveRemindInfo(Boolean haveRemindInfo) {
        this.haveRemindInfo = haveRemindInfo;
    }
}
