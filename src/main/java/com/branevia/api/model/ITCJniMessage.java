/*
 * Declares integer message codes, grouped under banners for messages received over JNI, commands
 * sent over JNI, network requests, third-party events and local events. It also defines a mutable
 * carrier that holds one code in type plus a loose set of payload slots. The class never
 * interprets any code or slot, because every accessor is a plain field read or write. So the
 * meaning of iData1, sData2, obj3 and the rest for a given type rests on whoever fills the message
 * and whoever reads it. The values declared across all the groups do not overlap, so one int is
 * enough to tell which kind of message an instance carries.
 */
package com.branevia.api.model;

/**
 * JNI 消息类型对象
 */
public class ITCJniMessage {
    //==================================================================================================================
    //======================================================{JNI接收消息}==================================================
    //==================================================================================================================
    public static final int JNI_ANSWER_CALL_H323 = 1;//接听，H323
    /**
     * Receive codes are not contiguous: 3, 5, 8, 9 and 14 are unused, and 10 to 13 belong to the
     * send group below. A new code must be checked against every group in the class, not just this
     * block, or a handler switching on type could match the wrong case.
     */
    public static final int JNI_ANSWER_CALL_VCS = 2;//接听，VCS
    public static final int JNI_UPDATE_MEETING_INFO = 4;//VCS,T* 更新界面UI信息
    public static final int JNI_CONNECTION_SUCCESS = 6;//connection成功，webrtc建立成功，可以显示全屏了
    public static final int JNI_CONNECTION_CANCEL = 7;//cancel或connection失败，挂断
    public static final int JNI_UPDATE_MEMBERS_LIST_SUCCESS = 15;//更新成员列表成功 H323专有，VCS一起处理
    public static final int JNI_UPDATE_CHAIRMAN = 16;//更新主席
    public static final int JNI_WHITE_BOARD_DRAW = 17;//视频白板绘制
    public static final int JNI_WHITE_BOARD_BG = 18;//视频白板背景
    public static final int JNI_WHITE_BOARD_CLEAR = 19;//视频白板清除
    public static final int JNI_ACCEPT_REMOTE_CMS = 20;//是否允许云端主动呼我
    public static final int JNI_UPDATE_MEETING_MODE = 21;//更新会议模式
    public static final int JNI_VCS_LOGIN_SUCCESS = 22;//VCS登录成功
    public static final int JNI_ACCEPT_MEETING_PARAMS = 23;//是否允许接收会议参数
    public static final int JNI_ADD_CALL_RECORD = 26;//添加通话记录
    public static final int JNI_UPDATE_MEMBER_AUDIO = 27;//更新成员音频
    public static final int JNI_ACCEPT_APPLY_SPEECH = 28;//是否允许申请发言
    public static final int JNI_GET_MEDIA_INFO = 29;//获取解码器信息
    public static final int JNI_RECEIVE_CHAIRMAN_SYNC_CMD = 30;//接收主席同步参数
    public static final int JNI_RECEIVE_BANNER = 31;//接收字幕
    public static final int JNI_RECEIVE_SCROLL = 32;//接收滚动消息
    public static final int JNI_RECEIVE_TERMINAL_ENCODER_BITRATE = 33;//设置双流速率
    public static final int JNI_RECEIVE_SYSTEM_MESSAGE = 34;//接收公告
    public static final int JNI_RECEIVE_KEY_FRAME = 35;//接收关键帧
    public static final int JNI_SHOW_TIPS = 36;//显示会议通知
    public static final int JNI_RECEIVE_LOGIN_RELATED_INFO = 37;//接收登录相关信息
    public static final int JNI_RECEIVE_WEBSOCKET_CONNECTED = 38;//websocket连接成功
    public static final int JNI_RECEIVE_APPLY_JOIN_MEETING_RESULT = 39;//申请加入会议结果
    public static final int JNI_RECEIVE_CHAIRMAN_CHANGE_TO_LIVE_SEND_RESULT = 40;//通知联盟主席变更发送结果
    public static final int JNI_RECEIVE_CHAIRMAN_CHANGE_TO_LIVE_CHANGE_RESULT = 41;//通知主席变更结果
    public static final int JNI_UPDATE_LIVE_MEMBER = 42;//更新联盟成员
    public static final int JNI_RECEIVE_CHAIRMAN_CHANGE_TO_MEETING_SEND_RESULT = 43;//通知会议主席变更发送结果
    public static final int JNI_RECEIVE_CHAIRMAN_CHANGE_TO_MEETING_CHANGE_RESULT = 44;//通知会议主席变更结果
    public static final int JNI_RECEIVE_APPLY_LIVE_TO_MEETING = 45;//收到成员申请加入联盟
    public static final int JNI_RECEIVE_ANSWER_APPLY_TO_MEETING_SEND_RESULT = 46;//回复申请加入联盟发送结果
    public static final int JNI_RECEIVE_ACCEPTY_LIVE_TO_MEETING = 47;//收到成员接收加入联盟
    public static final int JNI_RECEIVE_REFUSE_LIVE_TO_MEETING = 48;//收到成员拒绝加入联盟
    public static final int JNI_RECEIVE_MEETING_TO_LIVE = 49;//收到成员会议数据
    public static final int JNI_RECEIVE_KEY_FRAME_PHONE = 50;//手机关键帧
    public static final int JNI_RECEIVE_CHAT_MESSAGE = 51;//收到IM 消息
    public static final int JNI_RECEIVE_WEBSOCKET_MSG = 52;
    public static final int JNI_RECEIVE_WEBSOCKET_DISCONNECT = 53;
    public static final int JNI_RECEIVE_H323_MEETING_PARAMS = 54;
    public static final int JNI_RECEIVE_SET_ENCODER_BITRATE = 55;
    /**
     * These two are declared last but numbered 24 and 25, filling the gap between
     * JNI_ACCEPT_MEETING_PARAMS (23) and JNI_ADD_CALL_RECORD (26). Source order here does not
     * follow numeric order, so scan by value when picking a free number.
     */
    public static final int JNI_RECEIVE_H239_START = 24;//H239开始
    public static final int JNI_RECEIVE_H239_STOP = 25;//H239停止

    //==================================================================================================================
    //======================================================{JNI发送消息}==================================================
    //==================================================================================================================
    public static final int JNI_OPEN_AUDIO_CAPTURE = 10;//发送开麦命令
    /**
     * The send codes 10 to 13 sit inside the gap the receive group leaves between 7 and 15. The
     * open and close commands for each audio target are adjacent values: 10 and 11 for capture, 12
     * and 13 for the device.
     */
    public static final int JNI_CLOSE_AUDIO_CAPTURE = 11;//发送关麦命令
    public static final int JNI_OPEN_AUDIO_DEVICE = 12;//发送打开扬声器命令
    public static final int JNI_CLOSE_AUDIO_DEVICE = 13;//发送关闭扬声器命令

    //==================================================================================================================
    //======================================================{网络消息}==================================================
    //==================================================================================================================
    public static final int HTTP_GET_WEBSITE_VERSION = 300;//获取网站版本
    /**
     * Network codes are spread over several bands rather than one range: 300 to 312 here, 200 to
     * 226 for shared files, votes, sign-in and remote logging, the four-digit 3051 and 3052, 400
     * for download, 500 to 505 for whiteboard sharing and 700 to 702 for the album. The 600 band
     * is taken by the third-party group.
     */
    public static final int HTTP_GET_SERVER_APP_VERSION = 301;//获取app版本
    public static final int HTTP_LOGIN_VCS = 302;//登录VCS
    public static final int HTTP_LOGOUT_VCS = 303;//登出VCS
    public static final int HTTP_LIST_ENTERPRISE_MEMBER = 304;//获取企业成员信息
    public static final int HTTP_MODIFY_USER = 305;//修改用户信息
    public static final int HTTP_GET_VERIFY_CODE = 306;//获取验证码
    public static final int HTTP_USER_REGISTER = 307;//注册
    public static final int HTTP_LIST_LIVES = 308;//搜索联盟
    public static final int HTTP_LIST_ENTERPRISE = 309;//搜索企业
    public static final int HTTP_LIST_MEETING_MEMBERS_SELECTED = 310;//参与者列表
    public static final int HTTP_LIST_OPTIONAL_MEMBER = 311;//添加参与者列表
    public static final int HTTP_GET_LIVE_INFO = 312;//获取会议详情
    /**
     * Each feature starts on its own multiple of ten: shared files at 200, votes at 210 and
     * sign-in at 220. HTTP_REMOTE_WRITE_LOG (226) follows directly after the sign-in codes.
     */
    public static final int HTTP_SHARE_FILES_LIST = 200;//共享文档列表
    public static final int HTTP_SHARE_FILES_REMOVE = 201;//共享文档删除
    public static final int HTTP_SHARE_FILES_UPLOAD = 202;//共享文档上传
    public static final int HTTP_VOTE_ADD = 210;//投票-增加
    public static final int HTTP_VOTE_LIST = 211;//投票-列表
    public static final int HTTP_VOTE_GET = 212;//投票-查看
    public static final int HTTP_VOTE_VOTE = 213;//投票-投票
    public static final int HTTP_VOTE_OPTION_USER = 214;//投票-查看投票人
    public static final int HTTP_VOTE_REMOVE = 215;//投票-删除
    public static final int HTTP_VOTE_STOP = 216;//投票-停止
    public static final int HTTP_SIGN_ADD = 220;//签到-添加
    public static final int HTTP_SIGN_LIST = 221;//签到-获取列表
    public static final int HTTP_SIGN_SIGN = 222;//签到-签到
    public static final int HTTP_SIGN_GET = 223;//签到-查看
    public static final int HTTP_SIGN_REMOVE = 224;//签到-删除
    public static final int HTTP_SIGN_STOP = 225;//签到-停止
    public static final int HTTP_REMOTE_WRITE_LOG = 226;//远程Log
    /**
     * 3051 and 3052 are distinct four-digit values with no numeric link to 305. A range test over
     * 300 to 312 will not include them; only an exact comparison matches them.
     */
    public static final int HTTP_MODIFY_USER_SOCK = 3051;//修改用户信息-通过sock丢包调用
    public static final int HTTP_CANCELLATION = 3052;//注销

    public static final int HTTP_FILE_DOWNLOAD = 400;//文件下载

    /************************************白板共享************************************************/
    public static final int HTTP_WHITEBOARD_INFOS = 500;//白板共享初始化信息
    /**
     * Whiteboard sharing uses 500 through 505 with no gaps.
     */
    public static final int HTTP_WHITEBOARD_ITEMS = 501;//白板共享画笔信息
    public static final int HTTP_WHITEBOARD_PAGING = 502;//白板共享翻页
    public static final int HTTP_WHITEBOARD_BG_IMAGE = 503;//白板共享-设置背景图片
    public static final int HTTP_WHITEBOARD_BG_COLOR = 504;//白板共享-设置背景色
    public static final int HTTP_START_SHARE_AUX_WHITEBOARD = 505;//开始辅流白板

    /************************************相册***************************************************/
    public static final int HTTP_GRID_PHOTO_FILES_SEND = 700;//传图
    /**
     * Album codes 700 to 702 lie above the third-party value 600 and do not overlap it.
     */
    public static final int HTTP_GRID_INVITE = 701;//邀请进来
    public static final int HTTP_GRID_APPLY_JOIN_MEETING_REFUSE = 702;//拒绝别人加入会议


    //==================================================================================================================
    //======================================================{第三方消息}==================================================
    //==================================================================================================================
    //   刷新通话中的页面
    public static final int THIRD_REFRESH_VIEW = 600;


    //==================================================================================================================
    //=================================================={本地消息}======================================================
    //==================================================================================================================
    public static final int LOCAL_INIT_SERVER = 101;//发布会PC模式广播有服务器连接信息
    /**
     * Local codes run from 101 (LOCAL_INIT_SERVER, declared just above) to 148, skipping 105, 106
     * and 123. The whole band stays below 200, so it never meets the network bands.
     */
    public static final int LOCAL_LOGIN = 102;//登录
    public static final int LOCAL_LOGOUT = 103; //Logout
    public static final int LOCAL_MEETING_LOCK = 104; //meeting lock
    public static final int LOCAL_NETWORK_CHANGE = 107; //主界面 networkchange
    public static final int LOCAL_DOWNLOADED_LIST = 108; //下载列表
    public static final int LOCAL_PICTURE_LIST = 109; //照片列表
    public static final int LOCAL_MEDIA_OFFICE_LIST = 110; //office列表
    public static final int LOCAL_RECEIVE_POLLING = 111; //接受通知开始轮询
    public static final int LOCAL_VIDEO_WINDOW_SHOW = 112; //显示video窗口
    public static final int LOCAL_VIDEO_WINDOW_NAME_SHOW = 113; //显示会议名称
    public static final int LOCAL_VIDEO_WINDOW_HIDE = 114; //隐藏video窗口
    public static final int LOCAL_TIME_POLLING1000 = 115; //1000毫秒定时轮询
    public static final int LOCAL_TIME_POLLING100 = 116; //100毫秒定时轮询
    public static final int LOCAL_MAKE_CALL = 117; //发起呼叫
    public static final int LOCAL_LIST_CALL_RECORD = 118; //列出通话记录
    public static final int LOCAL_STOP_CALL = 119; //停止通话
    public static final int LOCAL_LIST_UDISK_FILE = 120; //列出U盘文件
    public static final int LOCAL_RESET_LOCAL_CAMERA = 121; //重置本地摄像机以提高屏幕
    public static final int LOCAL_RESET_VIDEO_DECODE = 122; //重置video解码器网格以提高屏幕
    public static final int LOCAL_SET_H323_LAYOUT_ASYNC = 124; //设定视频分屏布局
    public static final int LOCAL_AUX_PREPARE = 125; //辅流软解准备
    public static final int LOCAL_AUX_AFTER = 126; //辅流软解处理
    public static final int LOCAL_MEMBER_AUDIO = 127; //静音
    public static final int LOCAL_MEMBER_VIDEO = 128; //成员视频
    public static final int LOCAL_SEND_PING_DATA = 129; //更新会议信息之后需要停止并启动PING机制
    public static final int LOCAL_JOIN_MEETING = 130; //通过会议ID获得会议信息，选择是否加入会议
    public static final int LOCAL_GET_JOIN_LIVE_INFO = 131; //通过联盟ID获得联盟信息，选择是否加入会议
    public static final int LOCAL_CREATE_MEETING = 132; //创建会议，需选择是否接受陌生人加入电话会议
    public static final int LOCAL_STOP_LIVE = 133; //结束联盟
    public static final int LOCAL_STOP_MEETING = 134; //结束会议
    public static final int LOCAL_REMOVE_MEETING = 135; //删除会议
    public static final int LOCAL_REFRESH_VIDEO_PAGE = 136; //自动跳转video
    public static final int LOCAL_JOIN_LIVE = 137; //加入联盟
    public static final int LOCAL_AUX_FULL_SCREEN = 138; //辅流全屏
    public static final int LOCAL_MEETING_TO_LIVE = 139; //客户端作为会议参与联盟
    public static final int LOCAL_CREATE_CAPTURE_SCREEN_JPEG = 140; //截图
    public static final int LOCAL_LIST_CAPTURE_SCREEN_FILE = 141; //截屏文件列表
    public static final int LOCAL_WHITE_BOARD_SHOW = 142; //显示白板界面
    public static final int LOCAL_GET_NETWORK = 143; //获取网络
    public static final int LOCAL_SET_NETWORK_RESULT = 144; //设置网络结果
    public static final int LOCAL_SET_LAYOUT_MODE = 145; //设置布局模式
    public static final int LOCAL_REOPEN_CAMERA = 146; //重新打开摄像头
    public static final int LOCAL_REMOTE_AUX_RESOLUTION = 147; //辅流分辨率查询返回
    /**
     * 148 is the highest local code, so 149 is the next value still below the network bands that
     * start at 200.
     */
    public static final int LOCAL_SET_AUX_OUTPUT = 148; //设置辅流输出


    /**
     * Holds one of the codes above. A new instance starts at 0, which no constant in this class
     * uses, so an unset message can be told apart from every declared one. setType does not check
     * the value against the constants.
     */
    private int type;//消息类型
    /**
     * The numbered int, String, boolean, long and Object slots form an untyped payload that
     * nothing in this class reads. Which slot carries what for a given type is agreed between the
     * code that fills the message and the code that handles it. Unset slots hold 0, null or false.
     */
    private int iData1;
    private int iData2;
    private int iData3;
    private String sData1;
    private String sData2;
    private String sData3;
    private boolean bData1;
    private long lData1;
    /**
     * Object slots need a cast on the way out, and a cast to a type other than the one stored
     * fails with ClassCastException at run time rather than at compile time. The getters return
     * the stored reference itself, so changes made through it are seen by every holder of this
     * message.
     */
    private Object obj1;
    private Object obj2;
    private Object obj3;
    /**
     * A plain int with no logic in this class; it starts at 0, and setTimes accepts any value,
     * negatives included.
     */
    private int times;

    /**
     * All accessors below are direct field reads and writes with no validation.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getiData1() {
        return iData1;
    }

    public void setiData1(int iData1) {
        this.iData1 = iData1;
    }

    public int getiData2() {
        return iData2;
    }

    public void setiData2(int iData2) {
        this.iData2 = iData2;
    }

    public int getiData3() {
        return iData3;
    }

    public void setiData3(int iData3) {
        this.iData3 = iData3;
    }

    public String getsData1() {
        return sData1;
    }

    public void setsData1(String sData1) {
        this.sData1 = sData1;
    }

    public String getsData2() {
        return sData2;
    }

    public void setsData2(String sData2) {
        this.sData2 = sData2;
    }

    public String getsData3() {
        return sData3;
    }

    public void setsData3(String sData3) {
        this.sData3 = sData3;
    }

    public boolean isbData1() {
        return bData1;
    }

    public void setbData1(boolean bData1) {
        this.bData1 = bData1;
    }

    /**
     * lData1 is the only slot typed long, so it is the one unboxed slot that takes values outside
     * int range.
     */
    public long getlData1() {
        return lData1;
    }

    public void setlData1(long lData1) {
        this.lData1 = lData1;
    }

    public Object getObj1() {
        return obj1;
    }

    public void setObj1(Object obj1) {
        this.obj1 = obj1;
    }

    public Object getObj2() {
        return obj2;
    }

    public void setObj2(Object obj2) {
        this.obj2 = obj2;
    }

    public Object getObj3() {
        return obj3;
    }

    public void setObj3(Object obj3) {
        this.obj3 = obj3;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
