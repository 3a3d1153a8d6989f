package com.beltetor.kid.engine.ui.vo;

/**
 * One pixel of a coloring template: its bitmap coordinates and the label of the region it belongs
 * to (see ColorImageView.from()).
 */
public class ColorPoint {
    private int x;
    private int y;
    private int label;//区域标签

    public ColorPoint(int x, int y, int label) {
        this.x = x;
        this.y = y;
        this.label = label;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getLabel() {
        return label;
    }
}
