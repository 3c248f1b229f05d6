/*
 * String key constants for audio input, EPTZ coordinates and 3A audio switching, most under a vhd
 * prefix; the class has only static fields and no behavior.
 */
package com.branevia.api.model;

//VHD属性
public class VHD {

    public final static String AUDIO_MIN_IN = "vhd.audio.micin.force"; //手麦

    public final static String AUDIO_HDMI1_GET = ""; //扬声器
    public final static String AUDIO_HDMI2_GET = ""; //扬声器
    public final static String AUDIO_USB_GET = ""; //USB音量

    public final static String AUDIO_HDMI1_SET = ""; //扬声器
    public final static String AUDIO_HDMI2_SET = ""; //扬声器
    public final static String AUDIO_USB_SET = ""; //USB音量

    // EPTZ坐标max
    public static final String PTZ_X_MAX = "vhd.eptz.x.max";
    /**
     * Each EPTZ axis has a max key here and a separate current-value key below.
     */
    public static final String PTZ_Y_MAX = "vhd.eptz.y.max";

    // EPTZ数值
    public static final String PTZ_X_VALUE = "vhd.eptz.x";
    public static final String PTZ_Y_VALUE = "vhd.eptz.y";

    /**
     * This key alone begins with persist.
     */
    public static final String AUDIO_SWITCH_3A = "persist.vhd.audio.3a.value";
}
