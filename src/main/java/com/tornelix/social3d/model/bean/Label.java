/*
 * Holds a tag's name, read-only: no setter or constructor assigns it.
 */
package com.tornelix.social3d.model.bean;

/**
 * 标签
 */
public class Label {
    private String name;

    public String getName() {
        return name;
    }
}
