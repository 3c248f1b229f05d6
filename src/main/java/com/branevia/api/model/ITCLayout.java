/*
 * Describes a screen layout as an id, a window count and a list of members, each tagged with its
 * slot position and stream type.
 */
package com.branevia.api.model;

import java.util.ArrayList;
import java.util.List;

public class ITCLayout {
    private int layoutId;//布局ID
    private int totalWindow;//窗口总数
    private List<ITCLayoutMember> members;//布局成员

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getTotalWindow() {
        return totalWindow;
    }

    /**
     * Not derived from members; setMembers leaves this count unchanged.
     */
    public void setTotalWindow(int totalWindow) {
        this.totalWindow = totalWindow;
    }

    public List<ITCLayoutMember> getMembers() {
        return members;
    }

    public void setMembers(List<ITCLayoutMember> members) {
        this.members = members;
    }

    /**
     * Replaces any existing list with a new one in which each member's position is its array
     * index. types must have at least memberIds.length entries or ArrayIndexOutOfBoundsException
     * is thrown, and extra entries are ignored. For memberIds {7, 9} and types {0, 1}, member 7
     * gets position 0 with the first stream type.
     */
    public void setMembers(int[] memberIds, int[] types) {
        this.members = new ArrayList<>();
        for (int i = 0; i < memberIds.length; i++) {
            ITCLayoutMember member = new ITCLayoutMember();
            member.setPosition(i);
            member.setMemberId(memberIds[i]);
            member.setType(types[i]);
            this.members.add(member);
        }
    }
}
