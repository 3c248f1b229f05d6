/*
 * Describes one expression image keyed by a file name. setName derives a "<prefix>" token and
 * loads matching .png and .gif images from the expression folder. A separately set bitmap and a
 * remove flag carry display state.
 */
package com.branevia.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;

public class ITCExpression {
    private String reg;
    private String name;
    private Bitmap png;
    private Bitmap gif;
    private Bitmap bitmap;
    private boolean isRemove;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Any rename clears the remove flag, even when the name is then rejected below.
        isRemove = false;
        if (ITCTools.isEmpty(name)) return;
        // Empty names and names not ending in ".png" keep reg, png and gif from any earlier call.
        if (!name.endsWith(".png")) return;
        // indexOf finds the first ".png", so "smile.png" gives prefix "smile" and reg "<smile>".
        String prefix = name.substring(0, name.indexOf(".png"));
        reg = "<" + prefix + ">";
        try {
            // A missing or undecodable file makes decodeFile return null, so png or gif can be
            // null after this.
            png = BitmapFactory.decodeFile(ITCConstants.Path.PATH_EXPRESSION + prefix + ".png");
        } catch (Exception e) {
            // nothing to do
        }
        try {
            gif = BitmapFactory.decodeFile(ITCConstants.Path.PATH_EXPRESSION + prefix + ".gif");
        } catch (Exception e) {
            // nothing to do
        }
    }

    public String getReg() {
        return reg;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getPng() {
        return png;
    }

    public Bitmap getGif() {
        return gif;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }
}
