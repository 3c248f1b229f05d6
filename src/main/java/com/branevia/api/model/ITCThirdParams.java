/*
 * Carries one device command as an int type code plus an untyped payload. The constants are the
 * codes callers put in type, and nothing here checks that a code is one of them or that obj
 * matches it.
 */
package com.branevia.api.model;

public class ITCThirdParams {
    /**
     * 类型-设置参数
     */
    public final static int SET_GK_PARAMS = 1;
    /**
     * 类型-呼叫
     */
    public final static int CALL = 2;
    /**
     * 类型-屏幕保护
     */
    public final static int SCREEN_SAVE = 3;
    /**
     * 类型-故障诊断
     */
    public final static int DIAGNOSIS = 4;
    /**
     * 类型-恢复出厂设置
     */
    public final static int RESTORE = 5;
    /**
     * 类型-打开web配置
     */
    public final static int WEB = 6;
    /**
     * 类型-重启
     */
    public final static int REBOOT = 7;
    /**
     * 类型-设置第三方音频
     */
    public final static int SET_AUDIO = 10;
    /**
     * 类型-设置第三方视频
     */
    public final static int SET_VIDEO = 11;
    /**
     * 类型-设置第三方辅流
     */
    public final static int SET_AUX = 12;
    /**
     * 类型-设置指定窗口布局
     */
    public final static int SET_LAYOUT = 21;
    /**
     * 类型-更新会议成员列表
     */
    public final static int UPDATE_MEMBER = 22;
    /**
     * 类型-切换窗口
     */
    public final static int SWITCH_WINDOW = 20;
    /**
     * 类型-云台控制
     */
    public final static int PTZ_CONTROL = 24;
    /**
     * 类型-停止辅流
     */
    public final static int STOP_AUX = 25;
    /**
     * 类型-开启同步白板
     */
    public final static int WHITEBOARD_SYNC_OPEN = 26;
    /**
     * 类型-关闭同步白板
     */
    public final static int WHITEBOARD_SYNC_CLOSE = 27;
    /**
     * 类型-设置同步白板当前页码
     */
    public final static int WHITEBOARD_SYNC_PAGE = 28;


    /**
     * 结构体类型
     */
    private int type;

    /**
     * 结构体值
     */
    private Object obj;

    public int getType() {
        return type;
    }

    /**
     * Accepts any int. The constant codes are not contiguous: 8, 9, 13 to 19 and 23 are unused,
     * and SWITCH_WINDOW is 20 though declared after 21 and 22. Compare against the named
     * constants, not against numeric ranges.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returned as Object, so a reader has to choose the cast from getType. This class does not fix
     * which payload class goes with each code.
     */
    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
