/*
 * Holds a serializable enable flag and a ScreenSaveTime choice, defaulting to off and MIN_1. It
 * round-trips them as JSON, with the time stored as its enum ordinal.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;

import java.io.Serializable;

import org.json.JSONObject;

public class ITCScreenSave implements Serializable {
    private static final long serialVersionUID = -696106425534422675L;


    private boolean enable = false;
    private ITCEnums.ScreenSaveTime time = ITCEnums.ScreenSaveTime.MIN_1;


    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ITCEnums.ScreenSaveTime getTime() {
        return time;
    }

    /**
     * The int is used directly as a values() index, so out-of-range input throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTime(int index) {
        this.time = ITCEnums.ScreenSaveTime.values()[index];
    }


    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        ITCTools.add(json, "enable", this.enable);
        ITCTools.add(json, "time", this.time.ordinal());

        return json.toString();
    }

    /**
     * Both keys are required. A missing key, a bad type or an out-of-range time is caught, printed
     * with printStackTrace and turned into a null result.
     */
    public static ITCScreenSave parse(String json) {
        try {
            ITCScreenSave screenSave = new ITCScreenSave();
            JSONObject jsonObject = new JSONObject(json);
            screenSave.setEnable(jsonObject.getBoolean("enable"));
            screenSave.setTime(jsonObject.getInt("time"));
            return screenSave;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
