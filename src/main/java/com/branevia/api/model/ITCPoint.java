/*
 * Holds an immutable point taken on a remote surface of remoteWidth by remoteHeight and rescales
 * it to a local size on request.
 */
package com.branevia.api.model;

public class ITCPoint {
    private int x;
    private int y;
    private int remoteWidth;
    private int remoteHeight;

    public ITCPoint(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.remoteWidth = width;
        this.remoteHeight = height;
    }

    public int getX() {
        return x;
    }

    /**
     * Multiplies before dividing, so integer truncation happens only once. For example, x=320 on a
     * 640-wide remote scaled to width 1280 gives 1280*320/640=640. A zero remote width returns x
     * unchanged instead of dividing by zero.
     */
    public int getX(int width) {
        if (this.remoteWidth==0) { return x; }
        return width*x/this.remoteWidth;
    }

    public int getY() {
        return y;
    }

    public int getY(int height) {
        if (this.remoteHeight==0) { return y; }
        return height*y/this.remoteHeight;
    }

    public int getRemoteWidth() {
        return remoteWidth;
    }

    public int getRemoteHeight() {
        return remoteHeight;
    }


    @Override
    public String toString() {
        return x+","+y;
    }
}
