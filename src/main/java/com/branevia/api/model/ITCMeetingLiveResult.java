/*
 * Holds a server result for a meeting or live lookup: a code, meeting identity, address and
 * password data, and a meeting type mapped from an int. It implements Serializable, so an instance
 * can be written with Java serialization. The meeting type starts as PRIVATE until setMeetingType
 * is called.
 */
package com.branevia.api.model;

import java.io.Serializable;

/**
 * 从服务器获取到的MCU或T*的会议信息
 */
public class ITCMeetingLiveResult implements Serializable {
    /**
     * Fixed explicitly, so Java serialization does not compute an id from the class shape. Adding
     * or removing fields keeps older serialized forms readable, while changing this number makes
     * them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int code;
    private String meetingId;
    private String meetingNumber;
    private ITCEnums.MeetingType meetingType;
    private String meetingAddress;
    private String meetingPassword;
    private String liveAddress;
    private String livePassword;


    public ITCMeetingLiveResult() {
        meetingType = ITCEnums.MeetingType.PRIVATE;
    }

    public int getCode() {
        return code;
    }

    /**
     * Stored as given; this class attaches no meaning to any value of code.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public ITCEnums.MeetingType getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(int meetingType) {
        // Only 0 gives PRIVATE; every other value, negative included, gives PUBLIC.
        if (meetingType == 0) {
            this.meetingType = ITCEnums.MeetingType.PRIVATE;
        } else {
            this.meetingType = ITCEnums.MeetingType.PUBLIC;
        }
    }

    public String getMeetingAddress() {
        return meetingAddress;
    }

    public void setMeetingAddress(String meetingAddress) {
        this.meetingAddress = meetingAddress;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.meetingPassword = meetingPassword;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public String getLivePassword() {
        return livePassword;
    }

    public void setLivePassword(String livePassword) {
        this.livePassword = livePassword;
    }
}
