/*
 * Holds a meeting number, a call address and a sign-in name and phone, with a JSON round trip
 * through toString and the static parse.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;

import java.io.Serializable;

import org.json.JSONObject;

public class ITCUserInputData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 会议号
     */
    private String meetingNumber = "";
    /**
     * 呼叫地址
     */
    private String callNumber = "";
    /**
     * 签到名字
     */
    private String signName;
    /**
     * 签名电话
     */
    private String signPhone;

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getSignPhone() {
        return signPhone;
    }

    public void setSignPhone(String signPhone) {
        this.signPhone = signPhone;
    }

    @Override
    public String toString() {
        // Builds the JSON text through ITCTools.add under the same four key names that parse
        // reads.
        JSONObject jsonObject = new JSONObject();
        ITCTools.add(jsonObject, "meetingNumber", meetingNumber);
        ITCTools.add(jsonObject, "callNumber", callNumber);
        ITCTools.add(jsonObject, "signName", signName);
        ITCTools.add(jsonObject, "signPhone", signPhone);
        return jsonObject.toString();
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object or lacks meetingNumber
     * or callNumber. getString fails on a missing key and the catch only prints the stack trace,
     * so callers must check for null.
     */
    public static ITCUserInputData parse(String json) {
        try {
            ITCUserInputData userInputData = new ITCUserInputData();
            JSONObject jsonObject = new JSONObject(json);
            userInputData.setMeetingNumber(jsonObject.getString("meetingNumber"));
            userInputData.setCallNumber(jsonObject.getString("callNumber"));
            // signName and signPhone are optional, and an absent key yields an empty string. An
            // instance not built by parse holds null for these two until they are set.
            userInputData.setSignName(jsonObject.has("signName") ? jsonObject.getString("signName") : "");
            userInputData.setSignPhone(jsonObject.has("signPhone") ? jsonObject.getString("signPhone") : "");
            return userInputData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
