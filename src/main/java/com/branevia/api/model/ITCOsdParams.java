/*
 * Holds serializable on-screen display settings: an enable flag, four enum choices and a times
 * count, each with a default so a new instance is usable. It round-trips them through a flat JSON
 * string. Enum fields travel as ordinals: toString writes ordinal() and parse feeds the int back
 * into the matching index setter. Reordering any of those enums would therefore change the meaning
 * of stored strings.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;

import java.io.Serializable;

import org.json.JSONObject;

public class ITCOsdParams implements Serializable {

    private static final long serialVersionUID = -8276744646680462874L;


    private boolean enable = true;
    private ITCEnums.OsdPosition position = ITCEnums.OsdPosition.LEFT_BOTTOM;
    private ITCEnums.OsdFontSize fontSize = ITCEnums.OsdFontSize.MIDDLE;
    private ITCEnums.OsdFontColor fontColor = ITCEnums.OsdFontColor.WHITE;
    private ITCEnums.OsdBgColor bgColor = ITCEnums.OsdBgColor.TRANSPARENT;
    private int times = 1;


    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ITCEnums.OsdPosition getPosition() {
        return position;
    }

    /**
     * The four index setters share one rule: the int is used directly as a values() index. An
     * out-of-range value throws ArrayIndexOutOfBoundsException and the old value stays.
     */
    public void setPosition(int index) {
        this.position = ITCEnums.OsdPosition.values()[index];
    }

    public ITCEnums.OsdFontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(int index) {
        this.fontSize = ITCEnums.OsdFontSize.values()[index];
    }

    public ITCEnums.OsdFontColor getFontColor() {
        return fontColor;
    }

    public void setFontColor(int index) {
        this.fontColor = ITCEnums.OsdFontColor.values()[index];
    }

    public ITCEnums.OsdBgColor getBgColor() {
        return bgColor;
    }

    public void setBgColor(int index) {
        this.bgColor = ITCEnums.OsdBgColor.values()[index];
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }


    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        ITCTools.add(json, "enable", this.enable);
        ITCTools.add(json, "position", this.position.ordinal());
        ITCTools.add(json, "fontSize", this.fontSize.ordinal());
        ITCTools.add(json, "fontColor", this.fontColor.ordinal());
        ITCTools.add(json, "bgColor", this.bgColor.ordinal());
        ITCTools.add(json, "times", this.times);

        return json.toString();
    }

    /**
     * All six keys are required. A missing key, a wrong type or an out-of-range ordinal throws
     * inside the try, which prints the trace and returns null rather than a partly filled object.
     */
    public static ITCOsdParams parse(String json) {
        try {
            ITCOsdParams osdParams = new ITCOsdParams();
            JSONObject jsonObject = new JSONObject(json);
            osdParams.setEnable(jsonObject.getBoolean("enable"));
            osdParams.setPosition(jsonObject.getInt("position"));
            osdParams.setFontSize(jsonObject.getInt("fontSize"));
            osdParams.setFontColor(jsonObject.getInt("fontColor"));
            osdParams.setBgColor(jsonObject.getInt("bgColor"));
            osdParams.setTimes(jsonObject.getInt("times"));
            return osdParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
