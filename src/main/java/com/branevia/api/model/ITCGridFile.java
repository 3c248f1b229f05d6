package com.branevia.api.model;

import android.graphics.Bitmap;

/**
 * A grid photo/note file; type 0 jpg, 1 txt, 2 mp3, 3 mp4.
 */
public class ITCGridFile {
    private int type;
    private int index;
    private String path;
    private Bitmap image;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
