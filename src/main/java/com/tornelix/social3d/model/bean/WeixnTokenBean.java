/*
 * Holds an access token and an open id in private fields that have no accessors.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;

/**
 * 微信授权 token
 */
public class WeixnTokenBean implements Serializable {
    private String access_token;
    private String openid;
}
