/*
 * Non-Serializable holder of two int flags, IsLogin and IsFirst, stored as given with no check
 * that the values are 0 or 1.
 */
package com.tornelix.social3d.model.bean;

public class Setting {

    private int IsLogin;//是否登陆过，0-未登陆过，1-登陆过
    private int IsFirst; //是否为首次发圈操作，0-未操作过，1-操作过）

    public int getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(int IsLogin) {
        this.IsLogin = IsLogin;
    }

    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int IsFirst) {
        this.IsFirst = IsFirst;
    }

}
