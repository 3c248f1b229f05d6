package com.branevia.api.model;

/**
 * Place and size of a video window on screen; min/max bound the area a touch hits.
 */
public class ITCWindowPosition {
    private float x;
    private float y;
    private int width;
    private int height;
    private double min_x;
    private double max_x;
    private double min_y;
    private double max_y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getMin_x() {
        return min_x;
    }

    public void setMin_x(double min_x) {
        this.min_x = min_x;
    }

    public double getMax_x() {
        return max_x;
    }

    public void setMax_x(double max_x) {
        this.max_x = max_x;
    }

    public double getMin_y() {
        return min_y;
    }

    public void setMin_y(double min_y) {
        this.min_y = min_y;
    }

    public double getMax_y() {
        return max_y;
    }

    public void setMax_y(double max_y) {
        this.max_y = max_y;
    }

    @Override
    public String toString() {
        return "x=" + x + ";;y=" + y + ";;width=" + width + ";;height=" + height
                + ";;min_x=" + min_x + ";;max_x=" + max_x + ";;min_y=" + min_y + ";;max_y=" + max_y + ";;";
    }
}
