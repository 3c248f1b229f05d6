/*
 * Keeps a serializable record of an enable flag, a OneKeyRemoteType, a remote address and a
 * password, and converts it to and from a flat JSON string. toString writes the type as its
 * ordinal and parse reads it back through the int setter, so the order of the enum constants is
 * part of the stored format.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;

import java.io.Serializable;

import org.json.JSONObject;

public class ITCOneKey implements Serializable {
    private static final long serialVersionUID = -138994483178092841L;

    private boolean enable = false;
    private ITCEnums.OneKeyRemoteType type = ITCEnums.OneKeyRemoteType.LOCAL;
    private String remoteAddress = "";
    private String password = "";

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ITCEnums.OneKeyRemoteType getType() {
        return type;
    }

    /**
     * An index at or past the end of the enum falls back to LOCAL, e.g. 5 when there are 3
     * constants. A negative index is not caught and throws ArrayIndexOutOfBoundsException.
     */
    public void setType(int index) {
        if (index >= ITCEnums.OneKeyRemoteType.values().length) {
            this.type = ITCEnums.OneKeyRemoteType.LOCAL;
        } else { this.type = ITCEnums.OneKeyRemoteType.values()[index];}
    }

    public void setType(ITCEnums.OneKeyRemoteType type) {

        this.type = type;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        ITCTools.add(json, "enable", enable);
        ITCTools.add(json, "type", type.ordinal());
        ITCTools.add(json, "remoteAddress", remoteAddress);
        ITCTools.add(json, "password", password);
        return json.toString();
    }

    /**
     * enable and type must be present, or getBoolean or getInt throws. The two strings are
     * optional and keep their empty defaults when absent. Any failure prints the stack trace and
     * returns null, so callers must check for null.
     */
    public static ITCOneKey parse(String json) {
        try {
            ITCOneKey oneKey = new ITCOneKey();
            JSONObject jsonObject = new JSONObject(json);
            oneKey.setEnable(jsonObject.getBoolean("enable"));
            oneKey.setType(jsonObject.getInt("type"));
            if (jsonObject.has("remoteAddress")){oneKey.setRemoteAddress(jsonObject.getString("remoteAddress"));}
            if (jsonObject.has("password")){oneKey.setPassword(jsonObject.getString("password"));}
            return oneKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
