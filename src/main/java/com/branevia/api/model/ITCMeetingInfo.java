/*
 * Holds the state of the current meeting and derives two chairman flags from the chairman id.
 * setChairman_id compares the new id with local_id at the moment it is called, so local_id must be
 * set first; changing local_id later does not update the flags. setNumber reformats nine-character
 * meeting numbers for display, and toString writes selected fields as name=value pairs separated
 * by ;;.
 */
package com.branevia.api.model;

public class ITCMeetingInfo {
    //会议ID，VCS会议ID
    private String mt_id;
    private String number;
    //公网地址
    private String address;
    //plcm时的account
    private String account;
    /**
     * With local_id at 0 and chairman_id at -1, a new instance starts with no chairman and not as
     * chairman.
     */
    private long local_id = 0;
    //主席ID，-1表示没有主席
    private long chairman_id = -1;
    //是否有主席
    private boolean hasChairman = false;
    //是否我是主席
    private boolean isChairman = false;
    //普通密码
    private String password;
    //主席密码
    private String chairman_password;
    //是否需要打开H239，手动确定
    private boolean manuallySendH239;
    //我是否允许别人发起呼叫
    private boolean isLock;
    //会议模式
    private ITCEnums.MeetingMode mode = ITCEnums.MeetingMode.FREE;

    public String getMt_id() {
        return mt_id;
    }

    public void setMt_id(String mt_id) {
        this.mt_id = mt_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
        //9位会议号按3位一组用空格分隔
        if (number.length() == 9) {
            this.number = number.substring(0, 3) + " " + number.substring(3, 6) + " " + number.substring(6, 9);
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public long getChairman_id() {
        return chairman_id;
    }

    public void setChairman_id(long chairman_id) {
        this.chairman_id = chairman_id;
        // Both flags are recomputed only here, from local_id as it stands now. With local_id 42,
        // passing 42 sets isChairman and hasChairman to true, and passing -1 sets both to false.
        this.isChairman = this.chairman_id == this.local_id;
        this.hasChairman = this.chairman_id != -1;
    }

    public boolean isHasChairman() {
        return hasChairman;
    }

    public boolean isChairman() {
        return isChairman;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChairman_password() {
        return chairman_password;
    }

    public void setChairman_password(String chairman_password) {
        this.chairman_password = chairman_password;
    }

    public boolean isManuallySendH239() {
        return manuallySendH239;
    }

    public void setManuallySendH239(boolean manuallySendH239) {
        this.manuallySendH239 = manuallySendH239;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public ITCEnums.MeetingMode getMode() {
        return mode;
    }

    public void setMode(ITCEnums.MeetingMode mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // number, manuallySendH239 and isLock are not included in this output.
        StringBuffer sb = new StringBuffer();
        sb.append("mt_id=" + mt_id + ";;");
        sb.append("address=" + address + ";;");
        sb.append("account=" + account + ";;");
        sb.append("local_id=" + local_id + ";;");
        sb.append("chairman_id=" + chairman_id + ";;");
        sb.append("hasChairman=" + hasChairman + ";;");
        sb.append("isChairman=" + isChairman + ";;");
        sb.append("password=" + password + ";;");
        sb.append("chairman_password=" + chairman_password + ";;");
        sb.append("mode=" + mode + ";;");
        return sb.toString();
    }
}
