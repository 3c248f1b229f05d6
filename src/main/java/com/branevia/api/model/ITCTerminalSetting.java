/*
 * Describes one terminal setting message: a string id, an int type and a list of
 * ITCTerminalSettingsCategory entries. It also carries a table of public string key constants. The
 * keys are grouped by name prefix: BASIC, CALL, AUDIO, GK, NETWORK and OTHERS. Each value is the
 * camel-case form of its constant name, e.g. CALL_AUTO_MUTE is "callAutoMute".
 */
package com.branevia.api.model;

import java.util.List;

public class ITCTerminalSetting {

    /**
     * These are String constants, so a key string built at runtime must be compared with equals(),
     * not ==.
     */
    public static final String BASIC_LIVE_MODE = "basicLiveMode";
    public static final String BASIC_TERMINAL_NAME = "basicTerminalName";

    public static final String CALL_ANSWER_MODE = "callAnswerMode";
    public static final String CALL_BANDWIDTH = "callBandwidth";
    public static final String CALL_AUX_SCREEN_OUTPUT = "callAuxScreenOutput";
    public static final String CALL_AUX_STYLE = "callAuxStyle";
    public static final String CALL_VIDEO_MAIN_DEVICE = "callVideoMainDevice";
    public static final String CALL_AUTO_MUTE = "callAutoMute";

    public static final String AUDIO_GAIN_MIC = "audioGainMic";
    public static final String AUDIO_GAIN_LINE = "audioGainLine";
    public static final String AUDIO_IN_TYPE = "audioInType";
    public static final String AUDIO_OUT_LINE = "audioOutLine";
    public static final String AUDIO_OUT_USB = "audioOutUsb";
    public static final String AUDIO_OUT_HDMI1 = "audioOutHdmi1";
    public static final String AUDIO_OUT_HDMI2 = "audioOutHdmi2";

    public static final String GK_ENABLE = "gkEnable";
    public static final String GK_ADDRESS = "gkAddress";
    public static final String GK_USER = "gkUser";
    public static final String GK_PASSWORD = "gkPassword";
    public static final String GK_E164 = "gkE164";

    public static final String NETWORK_DHCP = "networkDhcp";
    public static final String NETWORK_IP = "networkIp";
    public static final String NETWORK_MASK = "networkMask";
    public static final String NETWORK_GATEWAY = "networkGateway";
    public static final String NETWORK_DNS1 = "networkDns1";
    public static final String NETWORK_DNS2 = "networkDns2";

    public static final String OTHERS_RESEND_AUDIO = "othersResendAudio";
    public static final String OTHERS_RESEND_VIDEO = "othersResendVideo";
    public static final String OTHERS_AUDIO_3A = "othersAudio3A";
    public static final String OTHERS_FLOW_CONTROL = "othersFlowControl";
    public static final String OTHERS_CHECK_PORT = "othersCheckPort";
    public static final String OTHERS_H245_TUNNEL = "othersH245Tunnel";

    private String id;
    /**
     * Every new instance starts with type 20000, which changes only through setType.
     */
    private int type = 20000;
    private List<ITCTerminalSettingsCategory> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ITCTerminalSettingsCategory> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference; data stays null until this is called.
     */
    public void setData(List<ITCTerminalSettingsCategory> data) {
        this.data = data;
    }
}
