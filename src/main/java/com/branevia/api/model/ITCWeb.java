/*
 * Holds web configuration: an enable flag, a viewing port, an account and a password. Defaults
 * come from the field initializers, and toString and parse give a JSON round trip.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;

import java.io.Serializable;

import org.json.JSONObject;

public class ITCWeb implements Serializable {

    private static final long serialVersionUID = -4189062404644267245L;

    /**
     * web是否启用
     */
    private boolean enable = true;

    /**
     * 浏览端口
     */
    private int port_view = 18080;

    /**
     * 帐号
     */
    private String account = "admin";

    /**
     * 密码
     */
    private String password = "admin";

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getPort_view() {
        return port_view;
    }

    public void setPort_view(int port_view) {
        this.port_view = port_view;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        // Writes every field, password included, under the key names parse expects.
        ITCTools.add(jsonObject, "enable", enable);
        ITCTools.add(jsonObject, "port_view", port_view);
        ITCTools.add(jsonObject, "account", account);
        ITCTools.add(jsonObject, "password", password);
        return jsonObject.toString();
    }

    /**
     * All four keys are required. If any is missing or cannot be read as its type, the exception
     * is caught, its stack trace printed and null returned, so field defaults never fill a gap.
     */
    public static ITCWeb parse(String json) {
        try {
            ITCWeb userInputData = new ITCWeb();
            JSONObject jsonObject = new JSONObject(json);
            userInputData.setEnable(jsonObject.getBoolean("enable"));
            // No range check is made on the port value.
            userInputData.setPort_view(jsonObject.getInt("port_view"));
            userInputData.setAccount(jsonObject.getString("account"));
            userInputData.setPassword(jsonObject.getString("password"));
            return userInputData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
