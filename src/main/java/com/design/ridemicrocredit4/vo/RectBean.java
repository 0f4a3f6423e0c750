/*
 * Mutable integer x,y pair; both start at zero until set.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 坐标点
 */
public class RectBean {

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
