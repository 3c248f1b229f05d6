/*
 * Holds one member's place in a video layout: its id, display name, stream type and slot position.
 */
package com.branevia.api.model;

public class ITCLayoutMember {
    private long memberId;
    private String name;
    private ITCEnums.VideoStreamType type;
    private int position;

    public long getMemberId() {
        return memberId;
    }

    /**
     * The int argument is widened into the long field, so ids beyond int range cannot be set
     * through this setter.
     */
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ITCEnums.VideoStreamType getType() {
        return type;
    }

    public void setType(int type) {
        // Maps the number to an enum constant by declaration order, so 0 is the first
        // VideoStreamType. A value below 0, or at least the constant count, throws
        // ArrayIndexOutOfBoundsException, and reordering the enum changes what every stored number
        // means.
        this.type = ITCEnums.VideoStreamType.values()[type];
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Puts each field on its own line; a null name or type prints as the text null.
        StringBuffer sb = new StringBuffer();
        sb.append("memberId=>" + this.memberId + "\n");
        sb.append("name=>" + this.name + "\n");
        sb.append("type=>" + this.type + "\n");
        sb.append("position=>" + this.position + "\n");
        return sb.toString();
    }
}
