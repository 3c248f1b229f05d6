/*
 * Carries one live meeting's id, status code, current whiteboard index, current chairman member id
 * and chat flag as plain fields with no checks.
 */
package com.branevia.api.model;

/**
 * 从服务器获取到的MCU或T*的会议信息
 */
public class ITCMeetingLiveInfo {
    private String mt_id;
    private int status;//1收到会议数据  2土豪端获取成功  3客户端获取成功
    private int boards;// 当前所在白板索引 从0开始
    private long member_id;// 当前主席 成员ID
    private boolean chat;// 联盟聊天是否开启


    public String getMt_id() {
        return mt_id;
    }

    public void setMt_id(String mt_id) {
        this.mt_id = mt_id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * No check ties status to the three values listed on the field; any int is stored as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getBoards() {
        return boards;
    }

    public void setBoards(int boards) {
        this.boards = boards;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }
}
