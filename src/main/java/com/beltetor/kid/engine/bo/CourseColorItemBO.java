package com.beltetor.kid.engine.bo;

import java.io.Serializable;

/**
 * One palette colour of a colouring node, as a hex string such as "#FF0000".
 */
public class CourseColorItemBO implements Serializable {
    private String colorHex;

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }
}
