package com.tornelix.social3d.model.bean;

import java.io.Serializable;

/**
 * 城市 (api/getArea): a province (level 1) or a city (level 2) with its parent, the first letter and pinyin
 * of its name, and its centre.
 */
public class CityBean implements Serializable {
    private String id;
    private String name;
    /**
     * Holds a province's id for a city, which links the two levels.
     */
    private String parentid;
    private String firstLetter;
    private String pinyin;
    /**
     * 0.0 when the response leaves the centre out.
     */
    private double lat;
    private double lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentid() {
        return parentid;
    }

    /**
     * The only setter. The other fields are filled when the response is parsed.
     */
    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getPinyin() {
        return pinyin;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
