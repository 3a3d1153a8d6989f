package com.beltetor.kid.engine.bo;

import java.io.Serializable;

/**
 * One choice in a branch node. id is the id of the BranchBO it leads to.
 */
public class BranchInnerBO implements Serializable {
    private long id;
    private String image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
