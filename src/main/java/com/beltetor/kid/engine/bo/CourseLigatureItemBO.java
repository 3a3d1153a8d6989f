package com.beltetor.kid.engine.bo;

import java.io.Serializable;

/**
 * One picture in a matching node. A top and a bottom item match when their pairId values are
 * equal.
 */
public class CourseLigatureItemBO implements Serializable {
    private String image;
    private Long pairId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getPairId() {
        return pairId;
    }

    public void setPairId(Long pairId) {
        this.pairId = pairId;
    }
}
