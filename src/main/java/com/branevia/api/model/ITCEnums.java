/*
 * Collects the constant sets used across the API as nested enums with no behavior of their own.
 * Where a caller turns an integer into a constant with values()[i], as ITCFile.setPosition does
 * for FilePosition, declaration order is the mapping. Inserting or reordering constants then
 * changes what stored numbers mean.
 */
package com.branevia.api.model;

public class ITCEnums {
    /**
     * Names the topic a pushed change notification reports, one constant per topic, from meeting
     * and member lists through live-to-meeting exchanges to whiteboard events.
     */
    public enum PushChangeType {
        TERMINA_MODE,
        MEETING_LIST,
        ENTERPRISE_MEMBERS_LIST,
        VCS_STATUS,
        AUDIO_STATUS,
        VIDEO_STATUS,
        BACKGROUND_PICTURE,
        REFRESH_MEMBERS,
        MEETING_INFO,
        MAIN_AUX_BANDWIDTH,
        VCS_LAYOUT,
        SWITCH_WINDOW,
        CHAIRMAN,
        MEETING_MODE,
        APPLY_SPEECH,
        AUTO_SPLIT_SCREEN,
        PREVIEW,
        ANSWER_CALL,
        FILE_UPLOAD,
        FILE_DOWNLOAD,
        DIAGNOSIS,//系统诊断状态改变
        PING,
        REFRESH_LIVE_MEMBERS,
        CHAIRMAN_LIVE_TO_MEETING_SEND_RESULT,   // live -> meeting情况下，mock -> terminal结果返回
        CHAIRMAN_LIVE_TO_MEETING_CHANGE_RESULT, // live -> meeting情况下，terminal -> mock结果返回
        APPLY_LIVE_TO_MEETING,                // live -> meeting情况下，mock会议中某一个员工申请发言
        CHAIRMAN_ANSWER_LIVE_TO_MEETING_SEND_RESULT,        // live -> meeting情况下，终端主席对回答结果->mock
        MEETING_TO_LIVE_SEND_RESULT,                        //  meeting  -> live 情况下消息下发结果 -> MOCK
        MEETING_TO_LIVE_CHANGE_RESULT,                      // MEETING  -> live 情况下变更结果，MOCKn -> Terminal
        JOIN_MEETING_LIVE_RESULT,                           // 其他设备在结束会议情况下的自动结束回调
        CREATE_MEETING_RESULT,                              // 开启会议回调，使用在语音主机开启会议回调，如果未显示点击会议，那么语音主机自动开启会议
        APPLY_LIVE_TO_MEETING_SEND_RESULT,                  // 发起方收到另外一方回复的结果
        REFUSE_LIVE_TO_MEETING,                             // 其他终端拒绝回复
        GET_JOIN_LIVE_MEETING_INFO,
        REFRESH_ENTERPRISE_MEMBER_LIST,
        GET_NETWOR_INFO,
        SET_AUX,
        WHITEBOARD_LIST_INFOS,
        WHITEBOARD_LIST_ITEMS,
        WHITEBOARD_MODIFY_PAGING,
        WHITEBOARD_REMOVE,
        WHITEBOARD_MODIFY_BG_IMAGE,
        H323_PARAMS,
        WHITEBOARD_REVOKE,
        WHITEBOARD_ADD_RESULT,
        WHITEBOARD_ADD
    }

    public enum RkIODeviceType {
        PANEL_ALAM,
        PANEL_STATUS
    }

    /**
     * Limit, Type, SaveMode and Language share the ServerTerminal prefix. NONE and EMPTY come
     * first in Limit, ahead of the numeric and address formats.
     */
    public enum ServerTerminalLimit {
        NONE,
        EMPTY,
        NUMBER,
        IPV4,
        IPV6
    }

    public enum ServerTerminalType {
        INPUT,
        SELECT,
        CHECKBOX,
        TEXT
    }

    public enum ServerTerminalSaveMode {
        SINGLE,
        CATEGORY
    }

    public enum ServerTerminalLanguage {
        CHINESE,
        ENGLISH
    }

    public enum WebsocketFrom {
        REMOTE,
        ACTIVITY,
        WEB
    }

    public enum WebsocketMode {
        IDLE,
        LIVE,
        PRIVATE,
        STANDARD,
        CALL
    }

    public enum VideoMainDevice {
        CAMERA,
        HDMI
    }

    public enum AudioDeviceInType {
        AUTO,
        MIC,
        USB,
        LINE,
        MIC_IN
    }

    public enum AudioPlayStyle {
        SPEAKER,
        BLUETOOTH,
        HEADSET
    }

    /**
     * The comma after the last constant is accepted by Java and adds no constant.
     */
    public enum DiagnosisStatus {
        STOPPED,
        PRONUNCIATION,
        LOOPBACK,
        PING,
    }

    /**
     * Each constant names a duration in minutes: 1, 15, 30 and 60.
     */
    public enum ScreenSaveTime {
        MIN_1,
        MIN_15,
        MIN_30,
        MIN_60,
    }

    /**
     * STOP sits between the movement, focus, zoom and iris commands and the image toggles. Mirror
     * and inversion each get separate open and close constants rather than one switch value.
     */
    public enum PtzCmd {
        LEFT,
        RIGHT,
        UP,
        DOWN,
        HOME,
        FOCUS_OUT,
        FOCUS_IN,
        ZOOM_OUT,
        ZOOM_IN,
        IRIS_OUT,
        IRIS_IN,
        STOP,
        // 镜像打开、关闭，翻转打开、关闭
        MIRROR_OPEN,
        MIRROR_CLOSE,
        INVERSION_OPEN,
        INVERSION_CLOSE
    }

    public enum PtzContrlDir {
        LOCAL,//本地
        REMOTE,//远端
    }

    public enum VcsLayoutMode {
        MANUAL,
        AUTO_SPLIT_SCREEN,
        AUTO_FILL
    }

    /**
     * VcsLayout has eight constants, LAYOUT0 to LAYOUT7, while H323Layout has seven, LAYOUT0 to
     * LAYOUT6. The same-named constants share ordinals, but LAYOUT7 has no H323 counterpart.
     */
    public enum VcsLayout {
        LAYOUT0,
        LAYOUT1,
        LAYOUT2,
        LAYOUT3,
        LAYOUT4,
        LAYOUT5,
        LAYOUT6,
        LAYOUT7
    }

    public enum H323VideoType {
        REMOTE_AUX,
        REMOTE_MAIN,
        LOCAL
    }

    public enum H323Layout {
        LAYOUT0,
        LAYOUT1,
        LAYOUT2,
        LAYOUT3,
        LAYOUT4,
        LAYOUT5,
        LAYOUT6
    }

    public enum CameraLevel {
        LOW,
        MIDDLE,
        HIGH
    }

    public enum CameraDir {
        BACK,
        FRONT
    }

    public enum NetworkType {
        WLAN,
        WIFI
    }

    /**
     * TRANSPARENT comes first here but is absent from OsdFontColor, so same-named colors differ by
     * one ordinal. For example, RED is 1 in OsdBgColor and 0 in OsdFontColor.
     */
    public enum OsdBgColor {
        TRANSPARENT,
        RED,
        YELLOW,
        BLUE,
        GREEN,
        WHITE,
        BLACK
    }

    public enum OsdFontColor {
        RED,
        YELLOW,
        BLUE,
        GREEN,
        WHITE,
        BLACK
    }

    public enum OsdFontSize {
        SMALL,
        MIDDLE,
        LARGE
    }

    public enum OsdPosition {
        LEFT_TOP,
        LEFT_BOTTOM
    }

    public enum MediaInfoType {
        VIDEO,
        AUX,
        AUDIO
    }

    public enum VideoPageDir {
        PREVIOUS,
        NEXT
    }

    public enum VideoStreamType {
        MAIN,
        AUX,
        UNKNOWN
    }

    public enum AudioType {
        DEVICE,
        CAPTRUE
    }

    public enum FileDownloadStatus {
        START,
        PROGRESS,
        EXCEPTION,
        FINISHED
    }

    public enum Language {
        SYSTEM,
        CHINESE,
        ENGLISH
    }

    public enum AuxScreenOutput {
        AUTO,
        LOCAL,
        AUX
    }

    public enum LiveMode {
        REALTIME,
        MIDDLE,
        FLUENT
    }

    public enum AnswerMode {
        MANUAL,
        AUTO,
        DONOTDISTURB,
        WAITANSWER
    }

    public enum AuxStyle {
        WIRELESS,
        HDMI
    }

    /**
     * Constants run from CIF and WVGA through the P720 and P1080 groups. Within each group the
     * trailing digits rise with declaration order.
     */
    public enum Bandwidth {
        CIF,
        WVGA,
        P7201024,
        P7201536,
        P10802048,
        P10802560,
        P10803072,
        P10803584,
        P10804096,
        P10805120,
        P10806144
    }

    public enum VoteResult {
        PUBLIC,
        CHAIRMAN
    }

    public enum VotePrivacy {
        PUBLIC,
        ANONYMOUS
    }

    public enum VoteMode {
        SINGLE,
        MULTIPLE
    }

    public enum VoteValidity {
        DAY,
        WEEK,
        MONTH
    }

    public enum ProgressStatus {
        WORKING,
        STOP
    }

    public enum FileUploadStatus {
        SUCCESS,
        FAILED,
        NAME_TOO_LONG,
        SIZE_TOO_LONG,
        EXISTED,
        UNENOUGH_SPACE
    }

    /**
     * ITCFile.setPosition indexes values() with a raw int, so 0 is LOCAL, 1 is HTTP and 2 is FTP.
     * Any other number throws ArrayIndexOutOfBoundsException there.
     */
    public enum FilePosition {
        LOCAL,
        HTTP,
        FTP
    }

    /**
     * ITCFile.setName picks one of these from the name's suffix. It tries OFFICE, MEDIA, IMAGE and
     * APK in that order and falls back to OTHERS.
     */
    public enum FileType {
        OFFICE,
        MEDIA,
        IMAGE,
        APK,
        OTHERS
    }

    /**
     * The comma after CONNECT_FAILD is legal Java. SUCCESS is ordinal 0 and CONNECT_FAILD is 1.
     */
    public enum ErrorCode {
        SUCCESS,                                    //成功
        CONNECT_FAILD,                              //连接失败
    }

    public enum Platform {
        TERMINAL,
        WINDOWS,
        MAC,
        ANDROID,
        IOS
    }

    public enum WhiteboardSize {
        SMALL,
        MIDDLE,
        LARGE
    }

    /**
     * WhiteboardColor and WhiteColor hold overlapping colors in different orders, and WhiteColor
     * begins with RESERVE. WHITE is therefore 0 here and 1 in WhiteColor, and BLACK is 5 here and
     * 2 there.
     */
    public enum WhiteboardColor {
        WHITE,
        RED,
        YELLOW,
        GREEN,
        BLUE,
        BLACK
    }

    public enum WhiteboardGraph {
        ERASER,
        CURVE,
        FLUORESCENCE,
        LINE,
        ARROW,
        RECTANGLE,
        OVAL
    }

    public enum WhiteColor {
        RESERVE,
        WHITE,
        BLACK,
        RED,
        BLUE,
        YELLOW,
        GREEN
    }

    /**
     * RESERVE takes ordinal 0, so DRAW_LINE is 1 and PICTURE is 4.
     */
    public enum WhiteBoardType {
        RESERVE,
        DRAW_LINE,
        ERASE,
        CLEAR,
        PICTURE
    }

    public enum ApplySpeechStatus {
        SUCCSSS,
        FAILED,
        APPLY,
        SPEECHING
    }

    public enum ChairmanControl {
        APPLY,
        RELEASE
    }

    public enum MeetingMode {
        FREE,
        CHAIR_CONTRL,
        CHAIR_SYNC,
        CHAIR_BROADCAST
    }

    public enum MeetingStatus {
        READY,
        WORKING,
        STOPPED,
        FAILED,
        DELETED
    }

    public enum MeetingType {
        PUBLIC,
        PRIVATE
    }

    public enum ResultCode {
        SUCCESS,
        FAILED
    }

    public enum OneKeyRemoteType {
        LOCAL,
        MEETING
    }

    /**
     * NO is declared first, so its ordinal is 0 and YES is 1.
     */
    public enum StatusYesOrNo {
        NO,
        YES
    }

    public enum StatusOpeator {
        FAILED,                 // 开启失败
        SUCCESS,                // 开启成功
        CHAIRMAN_SYNC,          // 主席跟随状态
        CHAIRMAN_BROADCAST,     // 主席广播状态
        AUX_RECEIVE,            // 接收状态
        AUX_SEND                // 发送状态
    }

    public enum SwitchType {
        START,
        STOP
    }

    public enum VerifyCodeMode {
        REGISTER,
        RECOVERY_PASSWORD
    }

    public enum VerifyCodeType {
        PHONE,
        EMAIL
    }

    public enum CallFrom {
        DIAL,
        MEETING,
        RECORD,
        ADDRESS_LOCAL,
        ADDRESS_ENTERPRISE
    }

    public enum CallDir {
        OUT,
        IN,
        MISS
    }

    public enum CallType {
        H323,
        VCS
    }

    public enum AddressBookType {
        LOCAL,
        ENTERPRISE
    }

    /**
     * Each constant's ordinal times 90 equals the angle in its name; for example, ROTATION180 has
     * ordinal 2.
     */
    public enum ITCDisplayRotation {
        ROTATION0,
        ROTATION90,
        ROTATION180,
        ROTATION270
    }

    public enum OrientationDir {
        UNDEFINED,
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * VCS and H323 appear here and in CallType, but with different ordinals: H323 is 1 here and 0
     * in CallType.
     */
    public enum TerminalMode {
        VCS,
        H323,
        SIP,
        IDLE,
        LIVE
    }

    /**
     * 应用活动状态
     */
    public enum AppStatus {
        ACTIVED,        // 活动界面
        BACKGROUND,     // 应用后台
        DESTORY         // 应用销毁
    }

    public enum AppType {
        MT03,          //面板
        PHONE,
        TELEMEDICINE,  //互联网医疗
        MT06,
        MT03B
    }

    /**
     * The comma after LIST_ENTERPRISES is accepted by Java and adds no constant.
     */
    public enum HttpRequestType {
        ENTERPRISE_MEMBERS_LIST,
        VOTE_ADD,                   // 发起投票
        VOTE_LIST,                  //投票列表
        VOTE_GET,                   //获取一个投票
        VOTE_VOTE,                  //投票
        VOTE_OPTION_DETAILS,        //投票详情
        VOTE_REMOVE,                //删除投票
        VOTE_STOP,                  //停止投票
        SIGN_ADD,                   //发起签到
        SIGN_LIST,                  //签到列表
        SIGN_SIGN,                  //签到
        SIGN_GET_RECORD,            //获取签到异常到记录
        SIGN_REMOVE,                //删除签到
        SIGN_STOP,                  //停止签到
        FILE_SHARES,                //共享文件夹
        FILE_SHARES_REMOVE,        //删除共享文件夹
        LIVE_INFO_GET,
        LIVE_INFO_SET,
        LIST_ENTERPRISES,

    }
}
