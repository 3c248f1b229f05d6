/*
 * Holds one encoder bitrate entry: a member id, an index, a VideoStreamType and an int array of
 * bitrates, with plain accessors.
 */
package com.branevia.api.model;

public class ITCTerminalEncoderBitrate {

    private long member_id;
    private int index;
    ITCEnums.VideoStreamType type;
    int[] bitrates;

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ITCEnums.VideoStreamType getType() {
        return type;
    }

    public void setType(ITCEnums.VideoStreamType type) {
        this.type = type;
    }

    public int[] getBitrates() {
        return bitrates;
    }

    /**
     * Stores the array reference itself, so later writes to the caller's array change this
     * object's bitrates.
     */
    public void setBitrates(int[] bitrates) {
        this.bitrates = bitrates;
    }
}
