package com.tornelix.social3d.model.bean;

import java.io.Serializable;

/**
 * 轮播图 of the explore banner (and the tutorials): image, title and the page it links to.
 */
public class ExploreSlide implements Serializable {
    /**
     * Filled only by parsing; any field is null when the server leaves it out.
     */
    private String img;
    private String title;
    private String link;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
