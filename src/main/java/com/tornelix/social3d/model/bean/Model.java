/*
 * Serializable holder of a single String mode_id, which is null until setMode_id is called.
 */
package com.tornelix.social3d.model.bean;

import java.io.Serializable;

public class Model implements Serializable{

    String mode_id;

    public String getMode_id() {
        return mode_id;
    }

    public void setMode_id(String mode_id) {
        this.mode_id = mode_id;
    }
}
