/*
 * Holds a mutable polling configuration with no logic of its own: a running flag, target window
 * and layout, an interval time and member ids. windowId starts at 0, time at 10 and memberId at
 * -1, while memberIds stays null until it is set.
 */
package com.branevia.api.model;

import java.util.List;

public class ITCPolling {
    private boolean isStart;
    private int windowId = 0;
    private int layoutId;
    private int time = 10;
    List<Long> memberIds;
    private long memberId = -1;


    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getWindowId() {
        return windowId;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getMemberIds.
     */
    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
