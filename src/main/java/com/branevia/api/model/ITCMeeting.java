package com.branevia.api.model;

/**
 * One entry of the meeting list. The int setters of status and meetingType take enum ordinals.
 * password, liveAddress, startTime and endTime are read but nothing fills them: password and
 * liveAddress stay null, startTime and endTime stay empty.
 */
public class ITCMeeting {
    private String mt_id;
    private String name;
    private String number;
    private String address;
    private int online;
    private int capacity;
    private ITCEnums.MeetingStatus status;
    private ITCEnums.MeetingType meetingType;
    private String password;
    private String liveAddress;
    private String startTime = "";
    private String endTime = "";

    public String getMt_id() {
        return mt_id;
    }

    public void setMt_id(String mt_id) {
        this.mt_id = mt_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public ITCEnums.MeetingStatus getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = ITCEnums.MeetingStatus.values()[status];
    }

    public ITCEnums.MeetingType getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = ITCEnums.MeetingType.values()[meetingType];
    }

    public String getPassword() {
        return password;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
