/*
 * Acts as the single app-wide facade of a conference terminal. It keeps the device configuration
 * in a database, controls calls, media, layouts, whiteboards, votes, sign-ins, downloads and live
 * streaming, and reports results to UI listeners. Many public methods do not do the work
 * themselves: they fill an ITCJniMessage with a numeric type and data slots and hand it to
 * MsgQueue. The constructor registers this object with MsgQueue as its queue and push-change
 * service, so typed results arrive in onQueueMessage. That method switches on the type to a
 * private underscore handler. The handlers update shared per-call fields (caller address,
 * websocket id, member list, remote-aux flag, live result) and forward to whichever service
 * listeners are registered, each of which may be null. init(Context) must run first, because it
 * opens the database, loads the config, initialises the native Absphone layer and creates the
 * working directories.
 */
package com.branevia.api;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.db.DBManager;
import com.branevia.api.engine.FileEngine;
import com.branevia.api.engine.HttpEngine;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MeetingEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.engine.WirelessAuxSocketEngine;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCAudioDevice;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCExpression;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCGridTown;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCMeetingLiveResult;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCMemberResources;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCWeb;
import com.branevia.api.service.ITCDataConferenceService;
import com.branevia.api.service.ITCFileDownloadService;
import com.branevia.api.service.ITCFileResourcesService;
import com.branevia.api.service.ITCGridService;
import com.branevia.api.service.ITCH323Service;
import com.branevia.api.service.ITCIdleService;
import com.branevia.api.service.ITCLiveService;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.api.service.ITCScreenCaptureService;
import com.branevia.api.service.ITCUserService;
import com.branevia.api.service.ITCVcsService;
import com.branevia.api.service.ITCWhiteboardService;
import com.branevia.observer.PhotoActivityObserver;
import com.branevia.util.LogUtil;
import com.branevia.web.WebServerEngine;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.SurfaceView;
import android.view.TextureView;
import com.branevia.api.engine.EthernetEngine;
import com.branevia.api.media.opengles.GLFrameSurface;
import com.branevia.api.model.ITCAddress;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCCameraParams;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCGridFile;
import com.branevia.api.model.ITCGridMember;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCNetwork;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.model.ITCWidthHeight;
import java.util.UUID;
import com.google.gson.JsonObject;
import com.branevia.api.engine.ScreenRecordEngine;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCLiveMemberInfo;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeetingLiveInfo;
import com.branevia.api.model.ITCPolling;
import com.branevia.api.model.ITCWhiteboard;
import com.branevia.api.model.ITCWhiteboardItem;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.model.ITCWindowView;
import org.json.JSONObject;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import androidx.core.content.FileProvider;
import com.branevia.api.engine.DiagnosisEngine;
import com.branevia.api.model.ITCMeetingBooking;
import com.branevia.api.model.ITCSign;
import com.branevia.api.model.ITCUserInputData;
import com.branevia.api.model.ITCVote;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import com.branevia.api.model.ITCAudio3A;
import org.json.JSONArray;
import com.branevia.api.model.ITCLayout;
import com.branevia.api.model.ITCTerminalEncoderBitrate;
import java.util.Iterator;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.branevia.api.engine.AudioEngine;
import com.branevia.api.model.ITCChatMessage;
import com.branevia.api.model.ITCEnums.AppType;
import com.branevia.api.model.ITCEnums.AuxScreenOutput;
import com.branevia.api.model.ITCEnums.H323Layout;
import com.branevia.api.model.ITCEnums.HttpRequestType;
import com.branevia.api.model.ITCEnums.MeetingMode;
import com.branevia.api.model.ITCEnums.MeetingType;
import com.branevia.api.model.ITCEnums.PushChangeType;
import com.branevia.api.model.ITCEnums.ResultCode;
import com.branevia.api.model.ITCEnums.TerminalMode;
import com.branevia.api.model.ITCLiveInfo;
import static com.branevia.api.common.ITCConstants.Common.APP_TYPE;
import static com.branevia.api.common.ITCConstants.Path.PATH_DOWNLOAD;
import static com.branevia.api.model.ITCEnums.PushChangeType.VCS_STATUS;
import static com.branevia.api.model.ITCEnums.ResultCode.FAILED;
import static com.branevia.api.model.ITCEnums.ResultCode.SUCCESS;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCWhiteboardInfo;
import com.branevia.api.service.ITCMediaService;

/**
 * 设备移动端接口实现类
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService {
    /**
     * Static lock taken only by _receiveWhiteBoard, so incoming whiteboard results are stored and
     * forwarded one at a time.
     */
    private static final Object mSyncObject = new Object();
    /**
     * The shared instance, created on the first getInstance call. Every caller then reads and
     * writes the same fields.
     */
    private static ITCConference conference;
    /**
     * Native call and media bridge, taken once in the constructor. Most call, floor, chairman, PTZ
     * and websocket commands go to it directly rather than through the queue.
     */
    private final Absphone mAbsphone;
    /**
     * 异步队列消息类
     */
    private MsgQueue queues;
    /**
     * 设备的主要配置数据
     */
    private ITCConfig mConfig;
    /**
     * app上下文
     */
    private Context context;
    /**
     * 数据库管理类
     */
    private DBManager db;
    /**
     * list<联系人> 中间变量
     */
    private List<ITCMember> members;
    /**
     *  App自定义方法Service
     */
    private ITCUserService userService;
    /**
     * 表情数据
     */
    private final List<ITCExpression> mExpressions;
    /**
     * 文件下载的Service
     */
    private ITCFileDownloadService fileDownloadService;
    /**
     * 文件资源服务文件
     */
    private ITCFileResourcesService fileResourcesService;
    /**
     * 数据会议的Service
     */
    private ITCDataConferenceService dataConferenceService;
    /**
     * 直播的Service
     */
    private ITCLiveService liveService;
    /**
     * 空闲时控制的Service
     */
    private ITCIdleService idleService;
    /**
     * VCS方法的Service
     */
    private ITCVcsService vcsService;
    /**
     * 网格组织架构的Service
     */
    private ITCGridService gridService;
    /**
     * Grid town list. setGridTowns replaces the whole list. logoutVcs and a server change in
     * setConfig reset it to a new empty list rather than clearing it in place.
     */
    private List<ITCGridTown> mGridTowns;
    /**
     * 逻辑层的推送的Service
     */
    private ITCPushChangeService pushChangeService;
    /**
     * 白板的Service
     */
    private ITCWhiteboardService whiteboardService;
    /**
     * watermark图片变更的监听广播类
     */
    private PhotoActivityObserver photoActivityObserver;
    /**
     * Meeting number taken from a call address by setVcsCallNumber, e.g. "VCS:12345@host" gives
     * "12345". It is reset to "" when parsing fails and when a connection ends.
     */
    private String mMeetingNumber = "";
    /**
     * Listener for screen-capture JPEG results. When it is null, _createCaptureScreenJpeg still
     * saves the file and returns SUCCESS.
     */
    private ITCScreenCaptureService mScreenCaptureService;
    /**
     * H323的Service
     */
    private ITCH323Service h323Service;
    /**
     * 呼叫后等待接听的ip地址
     * Caller and meeting fields reset to "" rather than null, and the code tests them with
     * ITCTools.isEmpty.
     */
    private String mCallerAddress = "";
    /**
     * 呼叫后等待接听的ip别名
     */
    private String mCallerName = "";
    /**
     * 呼叫后等待响应的ip地址
     */
    private String mPingAddress = "";
    /**
     * Online member counts per platform, stored by initVcs. getMemberResources returns -1 while
     * this is null or while the requested count is null.
     */
    private ITCMemberResources mMemberResources;
    /**
     * 当前房间编号
     */
    private String mLiveMeetingId;
    /**
     * 当前房间web侧创建好的上报用的id
     * When this is empty, chat and the live-to-meeting requests do nothing.
     */
    private String mWebsocketId;
    // 是否接收到远端辅流
    private boolean mIsReceiveRemoteAux = false;
    /**
     * 接收到辅流，保存临时的主流布局样式
     * Layout to restore when remote aux stops. It starts as LAYOUT2 until aux has been received
     * once.
     */
    private ITCEnums.VcsLayout mTmpReceiveAuxLayout = ITCEnums.VcsLayout.LAYOUT2;
    /**
     * 需要刷新VCS的gk网络状态
     * While false, the IDLE-mode poll, including the auto-login retry, is skipped.
     */
    private boolean mIsRefreshVcsGkStatus = true;

    /**
     * Set by _receiveMeetingToLive, _getJoinLiveInfo and _meetingToLive, and read by _joinLive,
     * getServerLiveAddress and getLiveNumber. It is cleared on a failed result or when live stops.
     * _connectCancel also clears it after passing a copy on as queue type 139.
     */
    private ITCMeetingLiveResult mMeetingLiveResult = null;//被转成直播的会议信息
    /**
     * 视频开关状态
     */
    private ITCEnums.SwitchType mVideoStatus = ITCEnums.SwitchType.START;
    /**
     * True after a user-requested logout. While set, the private loginVcs returns early for
     * automatic logins (isUserClick false), so the 1-second poll does not log the user back in. A
     * login the user starts clears it again.
     */
    private boolean mIsUserLogout = false;
    /**
     * Preview flag switched by startPreview and stopPreview. createBgPictureSuccess pushes a
     * background change only while this is true.
     */
    private boolean mIsPreview = false;
    /**
     * 需要重新直播或者会议标识
     */
    private boolean mIsLive2Meeting = false;
    /**
     * 是否正在显示批注界面
     */
    private boolean mIsShowDataConference = true;
    /**
     * Exposed through isThirdLaunch and setIsThirdLaunch. _connectCancel forces it back to false
     * when a call ends.
     */
    private boolean mIsThirdLaunch = false;
    /**
     * While true, sendWhiteboardItem and sendWhiteboardRevoke return false without sending. Both
     * _connectSuccss and _connectCancel reset it to false.
     */
    private boolean mIsFloatWindow = false;
    /**
     * Mirrors the status field of websocket message 2012, as received in _receiveWebsocketMessage.
     * _connectCancel resets it to false.
     */
    private boolean mIsShareAuxWhiteboardStatus = false;//是否共享辅流、白板
    /**
     * 音频连接状态
     */
    private int mAudioTestRes = -1;
    /**
     * Default id returned by getRegisterId until setRegisterId replaces it. Nothing else in this
     * class reads it.
     */
    private String mRegisterId = "1111111111111";
    /**
     * Stamped when a connection succeeds (_connectSuccss) or a live session is joined (_joinLive).
     * It stays null until the first of these.
     */
    private Date mConnectTime;

    /**
     * The constructor is private so getInstance is the only way in. It registers this object on
     * the MsgQueue singleton before anything else, and creates the member, expression and grid
     * lists empty so their getters never return null.
     */
    private ITCConference() {

        queues = MsgQueue.getInstance();
        // This makes this object the queue's ITCQueueService. Queue results for the types listed
        // in onQueueMessage are handled there.
        queues.setQueueService(this);
        queues.setPushChangeService(this);

        // Only the native singleton handle is taken here. Absphone.init runs later, in init.
        mAbsphone = Absphone.getInstance();

        members = new ArrayList<>();
        mExpressions = new ArrayList<>();
        mGridTowns = new ArrayList<>();
    }

    /**
     * Creates the instance lazily on the first call and returns the same object after that. All
     * state in this class is therefore shared by every caller.
     */
    public static ITCConference getInstance() {
        if (conference == null) {
            conference = new ITCConference();
        }
        return conference;
    }

    public boolean isThirdLaunch() {
        return mIsThirdLaunch;
    }

    /**
     * Apart from this setter, only _connectCancel writes the flag, resetting it to false.
     */
    public void setIsThirdLaunch(boolean mIsThirdLaunch) {
        this.mIsThirdLaunch = mIsThirdLaunch;
    }

    /**
     * Startup sequence, whose order matters: the database is opened first because getConfig reads
     * from it; APP_TYPE may be refined before the native layer is set up; per-type config
     * overrides are saved; the config is reloaded; directories are prepared; stored GK parameters
     * are applied; an automatic login is queued; and on MT03 devices the web server is started. It
     * ends by queuing type 101.
     */
    public void init(Context context) {

        this.context = context;

        startDB();

        // Read once before the model check so the MT03B branch can pick the HDMI-in switch value
        // from the stored video main device.
        ITCConfig config = this.getConfig();
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03) {
            // The model property is upper-cased with Locale.ENGLISH, so the comparison with "C8Z"
            // does not depend on the device language.
            String model = ITCTools.getSystemProperties("ro.product.model", "").toUpperCase(Locale.ENGLISH);
            if ("C8Z".equals(model)) {
                ITCConstants.Common.APP_TYPE = ITCEnums.AppType.MT03B;
                // On the C8Z model the app type becomes MT03B. The HDMI-in switch is set to "0"
                // when the main video device is CAMERA and to "1" for any other device.
                if (config.getVideoMainDevice() == ITCEnums.VideoMainDevice.CAMERA) {
                    ITCTools.setSystemProperties("vhd.hdmi.in.switch", "0");
                } else {
                    ITCTools.setSystemProperties("vhd.hdmi.in.switch", "1");
                }
            }
        }

        // Initialises the native layer before the enable and answer-mode calls below, which all
        // act on it.
        mAbsphone.init();

        mAbsphone.enableEliminateMosaic(true);
        mAbsphone.enableVCSOverWriteLocalUsername(true);
        mAbsphone.enableHardwareDecoder(true);

        // Per-type setup. PHONE answers manually. TELEMEDICINE forces WVGA bandwidth, sets
        // do-not-disturb and turns both panel outputs off. MT06 turns the panels off and lowers
        // high bandwidths.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
            mAbsphone.setAnswerMode(ITCEnums.AnswerMode.MANUAL.ordinal());
        } else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
            // Only the bandwidth is set on a fresh ITCConfig. setConfig treats the other, null,
            // fields as unchanged and writes the change through db.updateConfig.
            ITCConfig configTmp = new ITCConfig();
            configTmp.setBandwidth(ITCEnums.Bandwidth.WVGA.ordinal());
            this.setConfig(configTmp);

            mAbsphone.setAnswerMode(ITCEnums.AnswerMode.DONOTDISTURB.ordinal());

            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_ALAM, false);
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_STATUS, false);
        } else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_ALAM, false);
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_STATUS, false);
            // 带宽大于等于1080p时改为720p
            if (getConfig().getBandwidth().ordinal() >=
                    ITCEnums.Bandwidth.P10802048.ordinal()) {
                // Relies on the declaration order of Bandwidth: any value at or after P10802048 is
                // lowered to P7201536, while lower values are kept as they are.
                ITCConfig configTmp = new ITCConfig();
                configTmp.setBandwidth(ITCEnums.Bandwidth.P7201536.ordinal());
                this.setConfig(configTmp);
            }
        }

        // 重新加载配置
        config = this.getConfig();

        // 初始化系统
        this.initSystem();

        ITCGkParams gk = new ITCGkParams();
        mAbsphone.getGKParameters(gk);
        // GK parameters are read from the native layer into gk and passed on through setGkParams
        // only when GK is enabled. A disabled GK leaves the queue's parameters untouched.
        if (gk.isEnable()) {
            this.setGkParams(gk);
        }

        // Automatic login (isUserClick false) using the cached config. At startup mIsUserLogout is
        // still false, so the login request is queued.
        this.loginVcs(mConfig, false);

        // 无线辅流处理类初始化
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {

            // Called only to create the wireless aux socket engine early on MT03 devices. The
            // returned instance is not kept.
            WirelessAuxSocketEngine.getInstance();

            int volume = config.getSystemVolume();
            // A stored volume of -1 means none was saved, so the current system volume is left as
            // it is.
            if (volume != -1) {
                // 读取设备音量配置
                this.setVolume(volume);
            }

            // 开启web服务
            new Thread(() -> {

                // 延时启动web服务
                SystemClock.sleep(5000);

                // Runs on its own thread after a 5-second sleep, so init returns without waiting
                // for the web server.
                WebServerEngine.getInstance().restart(this.context);
            }).start();
        }

        // Type 101 is queued last, after the database, native layer and login request are ready.
        // onQueueMessage has no case for 101 and returns null for it.
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(101);
        queues.addMsgQueue(msg);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Idempotent: a DBManager is created only when none is open. setActivity calls this again
     * after replacing the context.
     */
    private void startDB() {
        if (db == null) {
            db = new DBManager(context);
        }
    }

    /**
     * Closes the database and drops the reference. Afterwards getConfig returns the cached
     * mConfig, and the methods that call db directly need init or setActivity to reopen it first.
     */
    private void stopDB() {
        if (db != null) {
            db.closeDB();
            db = null;
        }
    }

    /**
     * 关闭数据库
     */
    public void stop() {
        // Only the database is closed. The native layer, the queue and the registered services
        // stay as they are.
        stopDB();
    }

    /**
     * Stores the resource used by startAudioPronunciationTest. Until this is called the value is
     * -1 and that test returns false without starting.
     */
    public void initAudioTestRes(int items) {
        mAudioTestRes = items;
    }

    public String getAppAuthority() {
        return ITCConstants.Common.APP_AUTHORITY;
    }

    /**
     * Creates every working directory the app uses, then runs background cleanup. PATH_PHONE_PAD,
     * the web-resource, whiteboard-background and grid folders use mkdirs, which also creates
     * missing parents. The others use mkdir, which needs the parent to exist already.
     */
    private void initSystem() {

        // 新建jni的存取路径
        File file = new File(ITCConstants.Path.PATH_PHONE_PAD);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 下载目录
        file = new File(ITCConstants.Path.PATH_DOWNLOAD);
        if (!file.exists()) {
            file.mkdir();
        }

        // Avatar
        file = new File(ITCConstants.Path.PATH_AVATAR);
        if (!file.exists()) {
            file.mkdir();
        }

        // 截屏
        file = new File(ITCConstants.Path.PATH_CAPTURE);
        if (!file.exists()) {
            file.mkdir();
        }

        // app安装包
        file = new File(ITCConstants.Path.PATH_APP);
        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(ITCConstants.Path.PATH_WEB);
        if (!file.exists()) {
            file.mkdir();
        }

        // web资源文件
        file = new File(ITCConstants.Path.PATH_WEB_RESOURCES);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(ITCConstants.Path.PATH_WHITEBOARD_BG);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Grid
        file = new File(ITCConstants.Path.PATH_GRID);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Grid Tmp
        file = new File(ITCConstants.Path.PATH_GRID_TMP);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 清空临时文件
        FileEngine.deleteDirectory(ITCConstants.Path.PATH_TMP);
        // PATH_TMP is deleted and recreated empty on every init, so nothing left in it survives a
        // restart.
        file = new File(ITCConstants.Path.PATH_TMP);
        if (!file.exists()) {
            file.mkdir();
        }

        // Background work that init does not wait for. On MT03 devices it refreshes the web folder
        // from the app assets while keeping the resource files and reapplies audio routing. On
        // every type it deletes partial downloads and clears the installer folder. On PHONE it
        // fetches chat expressions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The resource files are first copied to tmp/resources/, because PATH_WEB is wiped
                // next and the asset copy then lays down fresh files. The loop below copies the
                // saved versions back.
                if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                        ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
                    // 把资源文件复制到临时目录
                    FileEngine.copyDirector(ITCConstants.Path.PATH_WEB_RESOURCES,
                            ITCConstants.Path.PATH_TMP + "resources/");
                    // 清空根目录文件
                    FileEngine.deleteDirectory(ITCConstants.Path.PATH_WEB);
                    // 将app安装包的web文件拷贝到根目录
                    ITCTools.copyAssets(context, "web", ITCConstants.Path.PATH_WEB);

                    // 恢复备份的资源文件
                    File assetsFiles = new File(ITCConstants.Path.PATH_WEB_RESOURCES);
                    // Restore pass. For each saved file, a file with the same name in the
                    // resources folder is deleted and replaced by the saved copy. For example, a
                    // saved logo.png replaces the new logo.png. A saved file with no same-named
                    // counterpart is not copied back.
                    File[] tobeCopied = assetsFiles.listFiles();
                    File tmpFiles = new File(ITCConstants.Path.PATH_TMP + "resources/");
                    File[] targetFiles = tmpFiles.listFiles();
                    // A missing or unreadable backup folder gives null from listFiles, and the
                    // restore is skipped.
                    if (targetFiles != null) {
                        for (File tmp : targetFiles) {
                            String fileTmpName = tmp.getName();
                            for (File toBe : tobeCopied) {
                                String filsToBeName = toBe.getName();
                                if (fileTmpName.equals(filsToBeName)) {
                                    String path = toBe.getAbsolutePath();
                                    toBe.delete();
                                    FileEngine.fileCopy(tmp.getAbsolutePath(), path);
                                    break;
                                }
                            }
                        }
                    }

                    // 清空临时文件
                    FileEngine.deleteDirectory(ITCConstants.Path.PATH_TMP);
                    // The temp folder is emptied again after the restore, so the backup does not
                    // stay behind.
                    File fileTmp = new File(ITCConstants.Path.PATH_TMP);
                    if (!fileTmp.exists()) {
                        fileTmp.mkdir();
                    }

                    // Applies the stored audio output and input settings at startup.
                    // setAudioDevice acts only on the MT03 types, which this branch is limited to.
                    setAudioDevice(mConfig.getAudioDevice());
                }

                // 从下载文件夹中删除__tmp__。。。
                List<ITCFile> lstAll = new ArrayList<>();
                // Files ending in "__tmp__" are deleted from the download folder.
                // listDownloadFiles hides the same suffix.
                FileEngine.listFile(
                        new File(ITCConstants.Path.PATH_DOWNLOAD),
                        lstAll, null);
                for (ITCFile item : lstAll) {
                    if (item.getName().endsWith("__tmp__")) {
                        File file = new File(item.getPath());
                        file.delete();
                    }
                }

                // 清空安装包目录
                lstAll.clear();
                // Everything found in the installer folder is deleted, so an installer downloaded
                // by upgrade stays only until the next start.
                FileEngine.listFile(
                        new File(ITCConstants.Path.PATH_APP),
                        lstAll, null);
                for (ITCFile item : lstAll) {
                    File file = new File(item.getPath());
                    file.delete();
                }

                // PHONE only: waits 2 seconds, asks HttpEngine to store the chat expressions in
                // PATH_EXPRESSION, then rebuilds mExpressions from the local .png files.
                if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
                    // 从服务器获取表情，并且存储到本地
                    SystemClock.sleep(2000);
                    ITCServer server = ITCConference.this.getServer();
                    (new HttpEngine()).getChatExpression(server, ITCConstants.Path.PATH_EXPRESSION);

                    // 从本地获取表情
                    List<ITCFile> lst = new ArrayList<>();
                    FileEngine.listFile(new File(ITCConstants.Path.PATH_EXPRESSION), lst, ".png");
                    // The list is cleared and refilled under its own lock, the same lock
                    // listExpressions takes to copy it. If no .png was found, the list is left
                    // empty.
                    synchronized (mExpressions) {
                    mExpressions.clear();
                    if (lst.isEmpty()) {
                        return;
                    }
                    // Collator ordering follows locale rules rather than raw character codes. For
                    // example, "a.png" sorts before "B.png", while String.compareTo would put the
                    // upper-case name first.
                    final Collator collator = Collator.getInstance(Locale.US);
                    Collections.sort(lst, new Comparator<ITCFile>() {
                        @Override
                        public int compare(ITCFile p1, ITCFile p2) {
                            return collator.compare(p1.getName(), p2.getName());
                        }
                    });
                    // Only file names are stored. Readers build the image path from
                    // PATH_EXPRESSION and the name.
                    for (ITCFile item : lst) {
                        ITCExpression expression = new ITCExpression();
                        expression.setName(item.getName());
                        mExpressions.add(expression);
                    }
                    }
                }
            }
        }).start();
    }

    public int getServerSdkVersion() {
        return queues.getServerSdkVersion();
    }

    public String getLocalIp() {
        return ITCTools.getLocalIp(context);
    }

    public int getAppVersion() {
        return ITCTools.getLocalVersion();
    }

    /**
     * Returns {current, maximum} for the voice-call stream, for example {5, 7}, so callers can
     * scale a slider.
     */
    public int[] getVolume() {
        int[] result = new int[2];

        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        result[0] = audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        result[1] = audioMgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        return result;
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        // A volume above the voice-call maximum is ignored, e.g. 9 with a maximum of 7 changes
        // nothing. There is no lower-bound check here.
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 判断是否超出最大音量
        if (volume > audioMgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)) {
            return;
        }

        // Flags 0 means no system volume UI is shown for the change.
        audioMgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
    }

    /**
     * 恢复设备
     *
     * @param formatAll - true 全部清理
     */
    public void restore(boolean formatAll) {
        // With formatAll, the database tables are dropped, the ini file is deleted and the whole
        // PATH_BASE tree is removed. The directories are not recreated until the next init.
        // Otherwise only third-party param 5 is sent through ITCTools.addThirdParams.
        if (formatAll) {
            // 清空数据库
            db.dropTable();

            // 删除配置文件
            File file = new File("/storage/emulated/0/hdmeeting.ini");
            file.delete();

            // 清空附加文件
            FileEngine.deleteDirectory(ITCConstants.Path.PATH_BASE);
        } else {
            ITCTools.addThirdParams(5, null);
        }
    }

    /**
     * 获取设备的主要配置数据
     */
    public ITCConfig getConfig() {
        // Three cases. With no open database, mConfig is returned as is, and it is null before
        // init. When a config is cached, the result of ITCTools.copy on it is returned rather than
        // the cached object. Otherwise the config is loaded from the database and cached, and that
        // cached object itself is returned.
        if (db == null) {
            return mConfig;
        }
        if (mConfig != null) {
            return (ITCConfig) ITCTools.copy(mConfig);
        }
        mConfig = db.getConfig();
        return mConfig;
    }

    /**
     * 保存设备的主要配置数据
     */
    public void setConfig(ITCConfig config) {
        // setConfig takes a partial update: each block below acts only on the fields set in config
        // and treats null fields as unchanged. If no config can be read, for example before init,
        // nothing is saved.
        ITCConfig oldConfig = getConfig();

        if (oldConfig == null) {
            return;
        }

        // 屏保终端
        if (config.getScreenSave() != null) {
            // Any screen-save value in the update sends third-party param 3, whether or not it
            // differs from the stored one.
            ITCTools.addThirdParams(3, null);
        }

        // web视图端口变更时需要重启web服务
        ITCWeb oldWeb = null;
        // reset is set only when the view port in the update differs from the stored one. The web
        // server is then restarted after the database write.
        boolean reset = false;
        if (config.getWeb() != null) {
            oldWeb = getConfig().getWeb();
            ITCWeb newWeb = config.getWeb();

            if (oldWeb.getPort_view() != newWeb.getPort_view()) {
                reset = true;
            }
        }

        // 音频输出设备
        if (config.getAudioDevice() != null) {
            // Audio devices are compared by their toString text, and only a changed device is
            // applied through setAudioDevice, which does nothing outside the MT03 types.
            if (!config.getAudioDevice().toString().equals(oldConfig.getAudioDevice().toString())) {
                setAudioDevice(config.getAudioDevice());
            }
        }

        // 小窗模式设置
        if (config.getVcsLayoutMode() != null) {
            // The layout mode is passed to MeetingEngine on every update that carries it, not only
            // when it changes.
            MeetingEngine.getInstance().setVcsLayoutMode(config.getVcsLayoutMode());
        }

        // 采集设备变更
        if (config.getVideoMainDevice() != null && oldConfig.getVideoMainDevice() != config.getVideoMainDevice()) {
            // The enum is compared by identity, so the capture device is reset only when the
            // update names a different device.
            MediaEngine.getInstance().resetVideoMainDevice(config.getVideoMainDevice());
        }

        // 辅流屏输出位置设置
        if (config.getAuxScreenOutput() != null && oldConfig.getAuxScreenOutput() != config.getAuxScreenOutput()) {
            // A changed aux screen output is queued as type 148. onQueueMessage routes 148 to
            // _setAuxOutput, which calls MediaEngine.resetAuxScreenOutput.
            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(148);
            msg.setObj1(config.getAuxScreenOutput());
            queues.addMsgQueue(msg);
        }

        // The server values are taken from mConfig before the write, so the change check below
        // compares them against the reloaded config.
        String oldDomain = mConfig.getDomain();
        Integer oldPort = mConfig.getPort();
        Integer oldVcsPort = mConfig.getVcsPort();

        // The update is written first and mConfig is reloaded from the database, so the cache
        // reflects what was actually stored, including fields this update left out.
        db.updateConfig(config);

        mConfig = db.getConfig();

        // 无线辅流类型
        if (config.getAuxStyle() != null && oldConfig.getAuxStyle() != config.getAuxStyle()) {
            // 重置SOCKET
            WirelessAuxSocketEngine.getInstance().reset();
        }

        // 重置web
        if (reset) {
            // The web server is restarted only after the database write, so it starts with the new
            // view port.
            WebServerEngine.getInstance().restart(context);
        }

        // booleanValue compares the Boolean flags by value. A change in inversion, mirror or
        // language sends third-party param 7.
        if (oldConfig.getInversion().booleanValue() != mConfig.getInversion().booleanValue() ||
                oldConfig.getMirror().booleanValue() != mConfig.getMirror().booleanValue() ||
                oldConfig.getLanguage() != mConfig.getLanguage()) {
            ITCTools.addThirdParams(7, null);
        }

        // 服务器变更后，重新初始化，原来的会议，会议列表，自动退出
        if ((!ITCTools.isEmpty(oldDomain) && !oldDomain.equals(mConfig.getDomain())) ||
                (oldPort != null && oldPort.intValue() != mConfig.getPort().intValue()) ||
                (oldVcsPort != null && oldVcsPort.intValue() != mConfig.getVcsPort().intValue())) {
            // Server change check. It fires when a non-empty old domain differs from the new one,
            // or when a port or VCS port that was set before differs now, e.g. old port 443 and
            // new port 8443. The check fires only while a user is logged in.
            LogUtil.e("如果你修改了服务器地址", "重新加载服务器地址");
            if (getVcsUser() != null) {//如果登录了服务器
                // The websocket bound to the old server is disconnected before the logout below.
                if (mAbsphone.isWebsocketConnected()) {
                    mAbsphone.websocketDisconnect();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpEngine httpEngine = new HttpEngine();
                        // HttpEngine.initServer runs on its own thread and receives the domain
                        // captured before the update.
                        httpEngine.initServer(oldDomain);
                    }
                }).start();
                this.setGridTowns(new ArrayList<>());
                // Passing true marks the logout as the user's own, so the private loginVcs ignores
                // automatic logins until the user logs in again.
                this.logoutVcs(true);
                // The conference list is emptied so meetings from the old server are no longer
                // shown.
                Absphone.onUpdateConferenceList(new ArrayList<>());
                // Runs one poll cycle right away instead of waiting for the next timer message.
                this._timePolling1000();
            }
        }
    }

    /**
     * 保存设备的主要配置数据
     */
    public void setConfigModifyServerSettings_Rd(ITCConfig config) {
        // Stores a server-settings update and handles only a server change, skipping all the other
        // side effects that setConfig has. The change test is the same: a changed non-empty
        // domain, or a changed port or VCS port that was set before.
        String oldDomain = mConfig.getDomain();
        Integer oldPort = mConfig.getPort();
        Integer oldVcsPort = mConfig.getVcsPort();

        // The config is written and mConfig reloaded before the comparison, as in setConfig.
        db.updateConfig(config);

        mConfig = db.getConfig();

        // 服务器变更后，重新初始化，原来的会议，会议列表，自动退出
        if ((!ITCTools.isEmpty(oldDomain) && !oldDomain.equals(mConfig.getDomain())) ||
                (oldPort != null && oldPort.intValue() != mConfig.getPort().intValue()) ||
                (oldVcsPort != null && oldVcsPort.intValue() != mConfig.getVcsPort().intValue())) {
            LogUtil.e("修改了服务器地址", "重新加载服务器地址" + oldDomain + "  " + mConfig.getDomain());
            if (mAbsphone.isWebsocketConnected()) {
                // Clearing the flag before disconnecting makes _receiveWebsocketDisconnect take
                // its reconnect path, which calls _upServer with the new domain, runs a poll and
                // sets the flag back to true.
                MsgQueue.SettingsVcsActivityFlag = false;
                mAbsphone.websocketDisconnect();
            }
            // The logout runs only when a user is logged in, and is marked as the user's own,
            // which suppresses automatic login afterwards.
            if (getVcsUser() != null) {//如果登录了服务器
                LogUtil.e("修改了服务器地址", "t退出登录");
                logoutVcs(true);
            }
        } else {
            LogUtil.e("未修改服务器地址", "略过");
        }
    }

    /**
     * 音频输出设置
     */
    private void setAudioDevice(ITCAudioDevice audioDevice) {
        // Only the MT03 types have these system properties. On every other type this method
        // returns at once.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03 &&
                ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03B) {
            return;
        }

        // Each output is written as a mute flag: "0" when the output is enabled and "1" when it is
        // disabled.
        ITCTools.setSystemProperties("vhd.hdmi1.audio.mute", audioDevice.isOut_hdmi1() ? "0" : "1");
        ITCTools.setSystemProperties("vhd.hdmi2.audio.mute", audioDevice.isOut_hdmi2() ? "0" : "1");
        ITCTools.setSystemProperties("vhd.usbout.audio.mute", audioDevice.isOut_usb() ? "0" : "1");
        ITCTools.setSystemProperties("vhd.lineout.audio.mute", audioDevice.isOut_line() ? "0" : "1");

        // MIC输入
        ITCTools.setSystemProperties("vhd.audio.micin.force", Integer.toString(audioDevice.getIn_type().ordinal()));

        // Maps the mic gain index to the property value: 0 gives "0", 1 "8", 2 "12", 3 "15", 4
        // "18", 5 "24", 6 "30", 7 "36", and any other index "5". For example, index 3 writes "15".
        switch (audioDevice.getIn_gain_mic()) {
            case 0:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "0");
                break;
            case 1:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "8");
                break;
            case 2:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "12");
                break;
            case 3:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "15");
                break;
            case 4:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "18");
                break;
            case 5:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "24");
                break;
            case 6:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "30");
                break;
            case 7:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "36");
                break;
            default:
                ITCTools.setSystemProperties("vhd.audio.mic_gain", "5");
                break;
        }

        // Maps the line-in gain index: 0 gives "0", 1 "12", 2 "18", 3 "24", 4 "30", and any other
        // index "2". For example, index 3 writes "24".
        switch (audioDevice.getIn_gain_line()) {
            case 0:
                ITCTools.setSystemProperties("vhd.audio.linein_gain", "0");
                break;
            case 1:
                ITCTools.setSystemProperties("vhd.audio.linein_gain", "12");
                break;
            case 2:
                ITCTools.setSystemProperties("vhd.audio.linein_gain", "18");
                break;
            case 3:
                ITCTools.setSystemProperties("vhd.audio.linein_gain", "24");
                break;
            case 4:
                ITCTools.setSystemProperties("vhd.audio.linein_gain", "30");
                break;
            default:
                ITCTools.setSystemProperties("vhd.audio.linein_gain", "2");
                break;
        }
    }

    /**
     * 获取配置信息
     */
    public String getConfigFromKey(String key) {
        // An empty or null key returns null without touching the database.
        if (ITCTools.isEmpty(key)) {
            return null;
        }
        return db.getValue(key);
    }

    /**
     * 存储Key-Value配置信息
     */
    public void addOrModifyConfig(String key, String value) {
        // Empty keys are ignored. After the write mConfig is reloaded, so getConfig sees the new
        // value.
        if (ITCTools.isEmpty(key)) {
            return;
        }
        db.setValue(key, value);

        mConfig = db.getConfig();
    }

    /**
     * 获取终端设备类型信息
     */
    public ITCEnums.TerminalMode getTerminalMode() {
        return queues.getTerminalMode();
    }


    /**
     * 获取安装包信息
     */
    public void getWebsiteVersion() {
        // Queues type 300, which onQueueMessage routes to _getWebsiteVersion and then to
        // idleService.
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(300);
        queues.addMsgQueue(msg);
    }

    /**
     * 获取安装包信息(手动检测是否需要升级app)
     */
    public void getServerAppVersion() {
        // Queues type 301 with bData1 true. onQueueMessage routes 301 to _getServerAppVersion.
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(301);
        msg.setbData1(true);
        queues.addMsgQueue(msg);
    }

    /**
     * 存放安装包的路径
     */
    public String getUpgradePath() {
        return ITCConstants.Path.PATH_APP;
    }

    /**
     * 使用ITCAppVersion中的地址升级软件
     *
     * @param version       - 版本对象
     * @param isbInstallNow 是否立即安装
     */
    public void upgrade(ITCAppVersion version, boolean isbInstallNow) {

        // When isbInstallNow is false nothing happens at all, not even a download. Otherwise the
        // installer is downloaded into PATH_APP under the version name, and initSystem clears that
        // folder on the next start.
        if (!isbInstallNow) {
            return;
        }

        downloadFile(version.getApp_url(), getUpgradePath(), version.getName());
    }

    /**
     * 软件下载目录
     */
    public String getDownloadPath() {
        return ITCConstants.Path.PATH_DOWNLOAD;
    }

    /**
     * 截屏文件保存目录
     */
    public String getScreenCapturePath() {
        return ITCConstants.Path.PATH_CAPTURE;
    }

    /**
     * 请求客户端获取所有保存的截屏文件
     */
    public void listScreenCaptureFile() {
        // Queues type 141 with the context. onQueueMessage routes 141 to _listCaptureScreenFile,
        // which forwards the list to fileResourcesService.
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(141);
        msg.setObj1(context);
        queues.addMsgQueue(msg);
    }

    /**
     * web资源路径
     */
    public String getWebResourcesPath() {
        return ITCConstants.Path.PATH_WEB_RESOURCES;
    }

    public String getTempPath() {
        return ITCConstants.Path.PATH_TMP;
    }

    public String getGridPath() {
        return ITCConstants.Path.PATH_GRID;
    }

    public String getGridTmpPath() {
        return ITCConstants.Path.PATH_GRID_TMP;
    }

    /**
     * 列出文件夹下的现场文件（文本、图片、音频、视频）
     */
    public List<ITCGridFile> listGridFiles(String filePath) {
        // Maps file suffixes to grid types: jpg gives 0, txt 1, mp3 2 and mp4 3. Other suffixes
        // are skipped, and the comparison is an exact match against these lower-case strings.
        // index counts only kept files, e.g. [a.txt, b.doc, c.jpg] gives a at index 0 with type 1
        // and c at index 1 with type 0.
        List<ITCGridFile> gridFiles = new ArrayList<>();
        File folder = new File(filePath);
        //获取指定文件夹下所有文件名
        List<ITCFile> fileList = new ArrayList<>();
        FileEngine.listFile(folder, fileList, null);
        int index = 0;
        for (ITCFile file : fileList) {
            String suffix = file.getSuffix();
            int type;
            if ("txt".equals(suffix)) {
                type = 1;
            } else if ("jpg".equals(suffix)) {
                type = 0;
            } else if ("mp3".equals(suffix)) {
                type = 2;
            } else if ("mp4".equals(suffix)) {
                type = 3;
            } else {
                type = -1;
            }
            if (type != -1) {
                ITCGridFile gridFile = new ITCGridFile();
                gridFile.setType(type);
                gridFile.setIndex(index);
                gridFile.setPath(file.getPath());
                // decodeFile runs for every kept file. BitmapFactory returns null for content it
                // cannot decode, so only image files end up with a bitmap.
                gridFile.setImage(BitmapFactory.decodeFile(file.getPath()));
                gridFiles.add(gridFile);
                index++;
            }
        }
        return gridFiles;
    }

    /**
     * 列出已经发送的文件
     */
    public List<ITCFile> listGridSentFiles() {
        // Lists PATH_GRID entries in the reverse of the order File.list returns, skipping the
        // "tmp" folder. Each name is passed to stampToDate to build the displayed name, and the
        // path is PATH_GRID plus the raw name.
        List<ITCFile> iTCFiles = new ArrayList<>();
        File folder = new File(ITCConstants.Path.PATH_GRID);
        String[] fileNames = folder.list();
        if (fileNames == null) {
            return iTCFiles;
        }
        for (int i = fileNames.length - 1; i >= 0; i--) {
            String fileName = fileNames[i];
            // The "tmp" entry is skipped, so the grid temp folder never appears as a sent item.
            if ("tmp".equals(fileName)) {
                continue;
            }
            ITCFile iTCFile = new ITCFile();
            String date = ITCTools.stampToDate(fileName);
            iTCFile.setName(date);
            iTCFile.setPath(ITCConstants.Path.PATH_GRID + fileName);
            iTCFiles.add(iTCFile);
        }
        return iTCFiles;
    }

    /**
     * 发送拍照的文件
     */
    public void sendGridPhotoFile() {
        String filePath = getGridTmpPath();
        File folder = new File(filePath);
        //获取指定文件夹下所有文件名
        String[] fileNames = folder.list();
        // A missing or unreadable folder (null) and an empty folder both notify the observer, if
        // one is set, and queue nothing.
        if (fileNames == null) {
            LogUtil.e("现场拍照", "名字为null");
            if (null!=photoActivityObserver){
                photoActivityObserver._sendError();
            }
            return;
        }
        if (fileNames.length == 0) {
            LogUtil.e("现场拍照", "长度为0");

            if (null!=photoActivityObserver){
                photoActivityObserver._sendError();
            }
            return;
        }
        LogUtil.e("现场拍照", "-----1");
        // 告诉VCS发送文件
        ITCJniMessage jniMessage = new ITCJniMessage();
        // Queues type 700 without any file names. onQueueMessage routes 700 to
        // _sendGridPhotoFiles, which reports the result code to gridService.
        jniMessage.setType(700);
        queues.addMsgQueue(jniMessage);
    }

    /**
     * @brief  邀通知组成员入会接口
     * @param members　组成员列表
     * @param mt_ids　为空时使用当前呼叫地址
     */
    public void inviteGridMember(List<ITCGridMember> members, String mt_ids) {
        ITCTools.writeLog("add==>" + mCallerAddress);
        ITCJniMessage message = new ITCJniMessage();
        message.setType(701);
        message.setObj1(members);
        // An empty mt_ids falls back to mCallerAddress, the address stored by the last call placed
        // or answered.
        message.setsData1(ITCTools.isEmpty(mt_ids) ? mCallerAddress : mt_ids);
        queues.addMsgQueue(message);
    }

    /**
     * 主动获取server的接口
     */
    public ITCServer getServer() {
        return MsgQueue.getServer();
    }

    /**
     * 呼叫设备
     */
    public void call(ITCEnums.CallType type, String address) {
        // The address doubles as the display name, and the call is recorded as coming from DIAL.
        call(type, address, address, ITCEnums.CallFrom.DIAL);
    }

    /**
     * 呼叫设备
     * @param address 设备地址
     * @param name 名称
     */
    public void call(String address, String name) {
        call(null, address, name, ITCEnums.CallFrom.DIAL);
    }

    /**
     * 呼叫设备
     * @param address 设备地址
     * @param name 名称
     * @param callFrom 呼叫来源
     */
    public void call(String address, String name, ITCEnums.CallFrom callFrom) {
        call(null, address, name, callFrom);
    }

    /**
     * 呼叫
     * @param callType 地址类型 : null传原地址
     * @param address
     */
    private void call(ITCEnums.CallType callType, String address, String name, ITCEnums.CallFrom from) {
        if(callType!=null){
            if (callType == ITCEnums.CallType.H323) {
                if (!address.startsWith("H323:")) {
                    address = "H323:" + address;
                }
            } else {
                if (!address.startsWith("VCS:")) {
                    address = "VCS:" + address;
                }
            }
        }
        // 呼叫发起方
        ITCJniMessage message = new ITCJniMessage();
        // Type 117 carries the address. It is also stored in mCallerAddress for acceptCall and
        // inviteGridMember. The name and call source go out as third-party param 2, and an
        // outgoing call clears the live-to-meeting flag.
        message.setType(117);
        message.setsData1(address);
        mCallerAddress = address;
        queues.addMsgQueue(message);
        ITCTools.addThirdParams(2, new Object[] {name, from});
        mIsLive2Meeting = false;
    }

    /**
     * 本地地址呼叫
     * @param address
     */
    public void call(ITCAddress address) {
        // A null address is ignored.
        if (null == address) {
            return;
        }
        ITCEnums.CallType callType = address.getType();
        ITCGkParams gkParams = getGkParams();
        String addressStr = "";
        if (callType == ITCEnums.CallType.H323) {
            // H323 entries dial the E.164 number when the GK reports registration, and the IP
            // otherwise. Other types dial the account.
            addressStr = gkParams.isRegistered() ? address.getE164() : address.getIp();
        } else {
            addressStr = address.getAccount();
        }
        call(callType, addressStr, address.getName(), ITCEnums.CallFrom.ADDRESS_LOCAL);
    }

    /**
     * 通讯录呼叫
     * @param member
     */
    public void call(ITCEnterpriseMember member) {
        // Enterprise members are always dialled as VCS, by account, with the nickname as display
        // name.
        call(ITCEnums.CallType.VCS, member.getAccount(), member.getNickname(), ITCEnums.CallFrom.ADDRESS_ENTERPRISE);
    }

    /**
     * 最近会议呼叫
     * @param record
     */
    public void call(ITCCallRecord record) {
        // 呼叫发起方
        ITCJniMessage message = new ITCJniMessage();
        // The stored record address is sent as is, since it already carries its prefix. Unlike the
        // private call method, this does not update mCallerAddress or clear mIsLive2Meeting.
        message.setType(117);
        message.setsData1(record.getAddress());
        queues.addMsgQueue(message);
        ITCTools.addThirdParams(2, new Object[] {record.getName(), ITCEnums.CallFrom.RECORD});
    }

    /**
     * 接听VCS呼叫或H323呼叫
     */
    public void acceptCall() {
        // When the stored caller address carries a VCS: or H323: prefix, the device dials that
        // address itself after storing the meeting number. Otherwise it answers the pending native
        // call.
        if (mCallerAddress.startsWith("VCS:") || mCallerAddress.startsWith("H323:")) {
            setVcsCallNumber(mCallerAddress);
            mAbsphone.makeCall(mCallerAddress);
        } else {
            mAbsphone.answerCall(true);
        }
    }

    /**
     * Extracts the text between the first ":" and the first "@". For example, "VCS:12345@host"
     * splits at "@" to "VCS:12345", then at ":" to "12345". An address with no colon throws inside
     * the try and leaves "".
     */
    public void setVcsCallNumber(String address) {
        if (ITCTools.isEmpty(address)) {
            mMeetingNumber = "";
            return;
        }
        try {
            String[] arr = address.split("@");
            String oneArr = arr[0];
            oneArr = oneArr.split(":")[1];
            mMeetingNumber = oneArr;
        } catch (Exception e) {
            mMeetingNumber = "";
        }
    }

    public String getMeetingNumber() {
        return mMeetingNumber;
    }

    /**
     * 拒绝VCS主动呼叫或H323呼叫
     */
    public void refuseCall() {
        // The caller fields are cleared after rejecting, so _answerCallH323 accepts the next
        // incoming H323 call. That handler ignores new calls while an address is still stored.
        mAbsphone.answerCall(false);
        mCallerAddress = "";
        mCallerName = "";
    }

    /**
     * 中断呼叫或者挂断MCU
     */
    public void stopCall() {
        // Queues type 119. onQueueMessage routes it to _stopCall, which clears the native call and
        // the caller fields.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(119);
        queues.addMsgQueue(message);
    }

    /**
     * 获取呼叫者名字
     * @return
     */
    public String getCallerName() {
        return mCallerName;
    }

    /**
     * 开会
     * @param meeting
     */
    public void call(ITCMeeting meeting) {
        // Public meetings are dialled as H323, and all other meeting types as VCS.
        if (meeting.getMeetingType() == ITCEnums.MeetingType.PUBLIC) {
            call(ITCEnums.CallType.H323, meeting.getAddress(), meeting.getName(), ITCEnums.CallFrom.MEETING);
        } else {
            call(ITCEnums.CallType.VCS, meeting.getAddress(), meeting.getName(), ITCEnums.CallFrom.MEETING);
        }
    }

    /**
     * 断开当前会议
     */
    public void quitMeeting() {
        // 挂断VCS
        mAbsphone.clearCall();
    }

    /**
     * 关闭多媒体接口，清理多媒体相关资源
     */
    public void stopMedia() {
        // Stops all media through the engine. Calls made through mAbsphone are not cleared here.
        MediaEngine.getInstance().stop();
    }

    /**
     * 登录VCS
     * @param domain
     * @param account
     * @param password
     */
    public void loginVcs(boolean autoLogin, String domain, String account, String password, int port) {
        // The credentials are saved through setConfig first, then a login is queued as a user
        // action, which also clears the user-logout flag.
        ITCConfig config = new ITCConfig();
        config.setAutoLogin(autoLogin);
        config.setDomain(domain);
        config.setAccount(account);
        config.setPassword(password);
        config.setPort(port);
        setConfig(config);
        loginVcs(config, true);
    }

    /**
     * 登录VCS
     * @param config 配置文件
     * @param isUserClick 是否是用户点击
     */
    private void loginVcs(ITCConfig config, boolean isUserClick) {
        // A user click clears the logout flag. An automatic call made while the flag is set
        // returns here without queuing anything.
        if (isUserClick) {
            mIsUserLogout = false;
        } else if (mIsUserLogout) {
            LogUtil.e("进入到这里", "为什么");
            return;
        }
        ITCJniMessage message = new ITCJniMessage();
        // Queues type 302 with the config and the click flag. onQueueMessage routes 302 to
        // _loginVcs, which reports only failures.
        message.setType(302);
        setConfig(config);
        message.setObj1(config);
        message.setObj2(isUserClick);
        queues.addMsgQueue(message);
    }

    /**
     * 注销VCS
     * @param isUserOpeator 是否用户操作
     */
    public void logoutVcs(boolean isUserOpeator) {
        // Grid towns are reset and the logout source is recorded before queuing type 303, which
        // onQueueMessage routes to _logoutVcs.
        setGridTowns(new ArrayList<>());
        mIsUserLogout = isUserOpeator;
        ITCJniMessage message = new ITCJniMessage();
        message.setType(303);
        queues.addMsgQueue(message);
    }

    /**
     * 添加地址簿数据
     * @param address
     */
    public ITCEnums.ResultCode addAddress(ITCAddress address) {
        // Passes straight to DBManager and returns its result code.
        return db.addAddress(address);
    }

    /**
     * 获取地址簿数据
     * @param id
     * @return
     */
    public ITCAddress getAddress(int id) {
        return db.getAddress(id);
    }

    /**
     * 修改地址簿数据
     * @param address
     */
    public ITCEnums.ResultCode modifyAddress(ITCAddress address) {
        return db.updateAddress(address);
    }

    /**
     * 删除地址簿数据
     */
    public void removeAddress(int id) {
        db.removeAddress(id);
    }

    /**
     * 获取地址簿列表
     */
    public List<ITCAddress> listAddress(String serachText) {
        List<ITCAddress> addresses = db.listAddress(serachText, true);
        return addresses;
    }

    /**
     * 获取地址簿列表
     */
    public List<ITCAddress> listAddress(ITCEnums.CallType type) {
        return db.listAddress(type);
    }

    /**
     * 获取通话记录
     */
    public ITCCallRecord getCallRecord(String id) {
        // Returns null when the record is missing. The part of the address between the first and
        // second ":" is compared with the current meeting list to fill in the name and password.
        // With no match the password is "" and the stored name is kept.
        ITCCallRecord callRecord = db.getCallRecord(id);
        if (null == callRecord) {
            return null;
        }
        List<ITCMeeting> meetings = Absphone.getMeetings();
        // split(":")[1] keeps only the segment after the first colon and stops at the next colon,
        // e.g. "VCS:123@h" gives "123@h".
        String address = callRecord.getAddress().split(":")[1];
        String password = "";
        for (ITCMeeting meeting : meetings) {
            if (meeting.getAddress().equals(address)) {
                callRecord.setName(meeting.getName());
                password = meeting.getPassword();
                break;
            }
        }
        callRecord.setPassword(password);
        return callRecord;
    }

    /**
     * 删除本地会议记录
     */
    public void removeCallRecord(ITCEnums.CallType type, String id) {
        // A type takes precedence and removes every record of that type. Only when type is null is
        // a non-empty id used. If neither is given, nothing is removed.
        if (null != type) {
            db.removeRecordByType(type.ordinal());
        } else if (!ITCTools.isEmpty(id)) {
            db.removeRecordById(id);
        }
    }

    /**
     * 获取通话记录列表
     */
    public void listCallRecord() {
        // Queues type 118 with the database. onQueueMessage routes 118 to _listCallRecord, which
        // passes the list to idleService.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(118);
        message.setObj1(db);
        queues.addMsgQueue(message);
    }

    /**
     * 获取通话记录列表
     */
    public List<ITCCallRecord> listRecords() {
        // Synchronous version. Each record's address after the first ":" is matched against the
        // meeting list to fill in the name and password, and unmatched records get an empty
        // password.
        List<ITCCallRecord> callRecords = db.listCallRecords();
        List<ITCMeeting> meetings = Absphone.getMeetings();
        for (ITCCallRecord callRecord : callRecords) {
            String address = callRecord.getAddress();
            address = address.substring(address.indexOf(":") + 1, address.length());
            String password = "";
            for (ITCMeeting meeting : meetings) {
                if (meeting.getAddress().equals(address)) {
                    callRecord.setName(meeting.getName());
                    password = meeting.getPassword();
                    break;
                }
            }
            callRecord.setPassword(password);
        }
        return callRecords;
    }

    /**
     * 获取企业组织数据
     */
    public void listEnterprises() {
        // Queues type 309. onQueueMessage routes it to _listEnterprise, which answers idleService
        // in IDLE mode and dataConferenceService otherwise.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(309);
        queues.addMsgQueue(message);
    }

    /**
     * 获取企业成员数据
     */
    public void listEnterpriseMembers(Integer organizationId) {
        if (null == organizationId) {
            // A null organisation id is sent as -1.
            organizationId = -1; // 为空时使用-1
        }
        ITCJniMessage message = new ITCJniMessage();
        message.setType(304);
        message.setiData1(organizationId);
        queues.addMsgQueue(message);
    }

    /**
     * 获取自定义会议选择成员数据
     */
    public boolean listOptionalMembers(String scheduledStartTime) {
        // Returns false without queuing when no server is known or its version is below 500. True
        // only means type 311 was queued; the result comes later through _listOptionalMembers.
        ITCServer server = getServer();
        if (null == server) {
            return false;
        }
        if (server.getVersion() < 500) {
            return false;
        }
        // 获取企业选择成员数据
        ITCJniMessage message = new ITCJniMessage();
        message.setType(311);
        message.setsData1(scheduledStartTime);
        queues.addMsgQueue(message);
        return true;
    }

    /**
     * @brief 获取会议已选择的成员信息
     * @param meeting_id
     */
    public void listMeetingSelectedMembers(String meeting_id) {
        // Queues type 310 with the meeting id. onQueueMessage routes it to
        // _listMeetingSelectedMembers for idleService.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(310);
        message.setsData1(meeting_id);
        queues.addMsgQueue(message);
    }

    /**
     * 获取会议二维码
     * @param id
     */
    public void getMeetingCode(String id) {
        ITCServer server = getServer();
        String path = ITCConstants.Path.PATH_TMP;
        String codeFileName = UUID.randomUUID().toString() + ".png";
        // The URL is built as webSdkUrl + "/file/" + id + "/meeting_qr_code.png" and saved under
        // PATH_TMP with a random UUID name, so repeated requests never collide.
        String url = server.getWebSdkUrl() + "/file/" + id + "/meeting_qr_code.png";
        downloadFile(url, path, codeFileName);
    }

    /**
     * 获取用户信息
     */
    public ITCVcsUser getVcsUser() {
        // Reads the user held statically by MsgQueue. null means no one is logged in, which
        // several methods here test for.
        return MsgQueue.getUser();
    }

    /**
     * 手动设置用户数据
     * @param itcVcsUser 用户实体
     */
    public void setVcsUser(ITCVcsUser itcVcsUser) {
        MsgQueue.setUser(itcVcsUser);
    }

    /**
     * 修改个人信息
     */
    public void modifyUser(ITCVcsUser user) {
        // Queues type 305. onQueueMessage routes it to _modifyUser, which reports MsgQueue's user
        // on success.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(305);
        message.setObj1(user);
        queues.addMsgQueue(message);
    }

    /**
     * @brief 修改个人信息2
     * @param mt_id
     */
    public void modifyUser2(String mt_id) {
        // Queues type 3051. onQueueMessage routes it to _modifyUserSock, which reports only the
        // code.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(3051);
        message.setsData1(mt_id);
        queues.addMsgQueue(message);
    }

    /**
     * @brief 取消预定或取消会议召开的接口
     * @param mt_id
     */
    public void onCancellationConference(String mt_id) {
        // Queues type 3052. onQueueMessage routes it to _onCancellationConference and then
        // userService.onCancellationUser.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(3052);
        message.setsData1(mt_id);
        queues.addMsgQueue(message);
    }

    /**
     * 获取验证码
     * @param mode
     * @param type
     * @param num
     */
    public void getVerifyCode(ITCEnums.VerifyCodeMode mode, ITCEnums.VerifyCodeType type, String num) {
        // Both enums are sent as ordinals. onQueueMessage routes type 306 to _getVerifyCode, which
        // expects {id, count} on success.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(306);
        message.setiData1(mode.ordinal());
        message.setiData2(type.ordinal());
        message.setsData1(num);
        queues.addMsgQueue(message);
    }

    /**
     * 注册个人信息
     */
    public void userRegister(ITCVcsUser user) {
        // Queues type 307. _userRegister reads the registered user from obj1 on success.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(307);
        message.setObj1(user);
        queues.addMsgQueue(message);
    }

    /**
     * 获取直播列表
     * @param teamName
     */
    public void listLives(String teamName) {
        // Queues type 308. _listLives passes the result to liveService.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(308);
        message.setsData1(teamName);
        queues.addMsgQueue(message);
    }

    /**
     * 获取系统参数
     */
    public ITCSettings getSettings() {
        return queues.getSettings();
    }

    /**
     * 设置系统参数
     */
    public int setSettings(ITCSettings settings) {
        return queues.setSettings(settings);
    }

    /**
     * 获取GK参数
     */
    public ITCGkParams getGkParams() {
        return queues.getGkParams();
    }

    /**
     * 设置GK参数
     */
    public int setGkParams(ITCGkParams params) {
        return queues.setGkParams(params);
    }

    /**
     * 开启刷新VCSGk状态
     */
    public void startRefreshVcsGkStatus() {
        // Read by _timePolling1000. While it is false, the whole IDLE-mode poll is skipped.
        this.mIsRefreshVcsGkStatus = true;
    }

    /**
     * 停止刷新VCSGK状态
     */
    public void stopRefreshVcsGkStatus() {
        this.mIsRefreshVcsGkStatus = false;
    }

    /**
     * 获取联网状态
     */
    public ITCNetwork getNetwork() {
        return EthernetEngine.getNetwork(context);
    }

    /**
     * 设置联网参数
     */
    public boolean setNetwork(ITCNetwork network) {
        return EthernetEngine.setNetwork(context, network);
    }

    /**
     * @brief  获取触点检测状态
     * @param deviceType
     * @return true表示正在输出	false表示未输出
     */
    public boolean getRkIODeviceStatus(ITCEnums.RkIODeviceType deviceType) {
        // Only MT06 and TELEMEDICINE devices have these contacts. Every other type returns false
        // without calling the native layer.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.TELEMEDICINE) {
            return false;
        }
        return mAbsphone.getRkIODeviceStatus(deviceType);
    }

    /**
     * @brief  设置触点输出状态
     * @param deviceType
     * @param bType
     *            true表示开始输出 false表示停止输出
     * @return
     */
    public boolean setRkIODeviceStatus(ITCEnums.RkIODeviceType deviceType, boolean bType) {
        // Same app-type guard as the getter, and false is returned for the other types.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.TELEMEDICINE) {
            return false;
        }
        return mAbsphone.setRkIODeviceStatus(deviceType, bType);
    }

    /**
     * 获取VCS或H323入会开始时间
     * @return
     */
    public Date getConnectTime() {
        return this.mConnectTime;
    }

    /**
     * 获取相机方向
     * @return
     */
    public ITCEnums.CameraDir getCameraDir() {
        ITCConfig config = getConfig();
        ITCEnums.CameraDir dir = config.getCameraDir();
        return dir;
    }

    /**
     * 切换摄像头方向
     */
    public void switchCameraDir() {
        ITCConfig config = getConfig();
        ITCEnums.CameraDir dir;
        // Toggles the camera: BACK becomes FRONT and anything else becomes BACK. The direction is
        // saved as an ordinal before the engine switches, so the stored config matches the active
        // camera.
        if (config.getCameraDir() == ITCEnums.CameraDir.BACK) {
            dir = ITCEnums.CameraDir.FRONT;
        } else {
            dir = ITCEnums.CameraDir.BACK;
        }
        config.setCameraDir(dir.ordinal());
        setConfig(config);
        MediaEngine engine = MediaEngine.getInstance();
        engine.switchCameraDir(dir);
    }

    /**
     * 是否是手机端
     */
    public boolean isPhone() {
        return MediaEngine.getInstance().isPhone();
    }

    /**
     * 切换到手机上辅流分页
     * @return
     */
    public void changeToAuxPage() {
        // Passes -1 as the member id, the same value _receiveH239Stop uses on PHONE and MT06.
        MeetingEngine.getInstance().actionPhoneH239Aux(-1L);
    }

    /**
     * @brief 初始化本地相机
     */
    public ITCEnums.ResultCode initLocalCamera(TextureView tv, SurfaceView surface1, SurfaceView surface2,
                                               GLFrameSurface surface3, int maxWidth, int maxHeight) {
        return MediaEngine.getInstance().initLocalCamera(tv, surface1, surface2, surface3, maxWidth, maxHeight);
    }

    /**
     * 相机释放
     */
    public void stopLocalCamera() {
        MediaEngine.getInstance().stopLocalCamera();
    }

    /**
     * 相机启动
     */
    public void startLocalCamera() {
        MediaEngine.getInstance().startCamera();
    }

    /**
     * 获取相机分辨率
     * @return
     */
    public ITCWidthHeight getCameraResolution() {
        return MediaEngine.getInstance().getCameraResolution();
    }

    /**
     * 初始化相机
     * @param tv 相机预览
     * @param surface 自采集
     */
    public void initCamera(TextureView tv, SurfaceView surface) {
        MediaEngine.getInstance().initLocalCamera(tv, surface);
    }

    /**
     * 设置相机相关参数
     * @param params 配置参数
     */
    public void setCameraParams(ITCCameraParams params) {
        MediaEngine.getInstance().setCameraParams(params);
    }

    /**
     * 重置相机
     */
    public void resetCamera(TextureView tv, SurfaceView surface) {
        // Queues type 121. onQueueMessage routes it to _resetLocalCamera, which reads the
        // TextureView from obj1 and the SurfaceView from obj2.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(121);
        // MT03/MT03B 画面倒置时不传入自采集画面
        if ((ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) &&
                mConfig.getInversion()) {
            // On MT03 types with inverted video, the self-capture surface is replaced by null
            // before queuing.
            surface = null;
        }
        message.setObj1(tv);
        message.setObj2(surface);
        queues.addMsgQueue(message);
    }

    public void refreshDisplayRotation() {
        // Passing null asks the engine to recompute rotation without a sensor event.
        // _timePolling1000 calls this every second on PHONE during calls.
        MediaEngine.getInstance().onSensorChanged(null);
    }

    /**
     * 初始化远程图像输出窗口
     * @param activity 会议页
     * @return
     */
    public ITCEnums.ResultCode initH323WindowLayout(Activity activity, TextureView tv,
                                                    SurfaceView hc, SurfaceView wc,
                                                    SurfaceView sc, SurfaceView pc,
                                                    SurfaceView lc, GLFrameSurface glf) {
        return MediaEngine.getInstance().initH323WindowLayout(activity, tv, hc, wc, sc, pc, lc, glf);
    }

    /**
     * 获取H323布局
     * @return
     */
    public ITCEnums.H323Layout getH323Layout() {
        return MediaEngine.getInstance().getH323Layout();
    }

    /**
     * 设置H323布局
     * @param layout H323布局
     * @param isLocal 是否是本地布局还是远端布局
     */
    public void setH323Layout(ITCEnums.H323Layout layout, boolean isLocal) {
        if (isLocal) {
            // A local change is ignored while no h323Service is registered. Otherwise the engine
            // is updated and the service is told the layout the engine now holds, together with
            // the remote-aux flag and resolution.
            if (null == h323Service) {
                return;
            }
            MediaEngine engine = MediaEngine.getInstance();
            engine.setH323Layout(layout);
            h323Service.onUpdateLayout(
                    engine.getH323Layout(), mIsReceiveRemoteAux, engine.getRemoteAuxResolution());
        } else {
            // A non-local change is queued as type 124. onQueueMessage routes it to
            // _setH323LayoutAsync, which calls this method again with isLocal true.
            ITCJniMessage message = new ITCJniMessage();
            message.setType(124);
            message.setObj1(layout);
            queues.addMsgQueue(message);
        }
    }

    /**
     * 重置H323的解码器
     */
    public void resetH323Decoder() {
        MediaEngine.getInstance().stopH323Decoder();
    }

    /**
     * 获取视频状态
     * @return 视频开启状态
     */
    public ITCEnums.SwitchType getVideoStatus() {
        return this.mVideoStatus;
    }

    /**
     * 设置视频状态
     * @param videoStatus 视频状态
     */
    public void setVideoStatus(ITCEnums.SwitchType videoStatus) {
        this.mVideoStatus = videoStatus;
        // STOP mutes the outgoing video natively. The order is field, native mute, push, engine,
        // then third-party param 11.
        mAbsphone.muteVideo(videoStatus == ITCEnums.SwitchType.STOP);
        if (null != pushChangeService) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.VIDEO_STATUS, this.mVideoStatus);
        }
        MediaEngine.getInstance().setVideoStatus(videoStatus);
        ITCTools.addThirdParams(11, videoStatus);
    }

    /**
     * 获取辅流状态
     * @return 辅流状态
     */
    public ITCEnums.SwitchType getAuxStatus() {
        // In VCS mode with no meeting info the status is STOP. When H239 is not sent manually, the
        // screen-capture status is used. In all other cases the native H239 channel state decides.
        if (getTerminalMode() == ITCEnums.TerminalMode.VCS) {
            ITCMeetingInfo info = getMeetingInfo();
            if (null == info) {
                return ITCEnums.SwitchType.STOP;
            }
            if (!info.isManuallySendH239()) {
                return MediaEngine.getInstance().getScreenCaptureStatus();
            }
        }
        boolean isAux = mAbsphone.getH239ChannelOpenStatus();
        return isAux ? ITCEnums.SwitchType.START : ITCEnums.SwitchType.STOP;
    }

    /**
     * 设置辅流状态
     * @param auxStatus 辅流状态
     */
    public ITCEnums.StatusOpeator setAuxStatus(ITCEnums.SwitchType auxStatus, boolean isCallH323ToSendH235, boolean isControl) {
        // MeetingEngine decides whether the change applies. The wireless socket's receive-aux flag
        // is cleared whatever the outcome.
        ITCEnums.StatusOpeator operate = MeetingEngine.getInstance().setAuxStatus(auxStatus, isCallH323ToSendH235, isControl);
        WirelessAuxSocketEngine.getInstance().setReceiveAux(false);
        if (ITCEnums.StatusOpeator.SUCCESS == operate) {
            // The status is read back after the change, so listeners get the real state rather
            // than the requested one.
            ITCEnums.SwitchType status = getAuxStatus();
            if (null != pushChangeService) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.SET_AUX, status);
            }
            // 在会议中时通知辅流状态改变
            ITCMeetingInfo meetingInfo = getMeetingInfo();
            // Only inside a meeting: third-party param 12 is sent and type 505 is queued with the
            // meeting id. onQueueMessage has no case for 505.
            if (null != meetingInfo) {
                ITCTools.addThirdParams(12, status);
                ITCJniMessage message = new ITCJniMessage();
                message.setType(505);
                message.setsData1(meetingInfo.getMt_id());
                queues.addMsgQueue(message);
            }
        }
        return operate;
    }

    /**
     * 获取远端辅流分辨率
     * @return
     */
    public ITCWidthHeight getRemoteAuxResolution() {
        return MediaEngine.getInstance().getRemoteAuxResolution();
    }

    /**
     * 设置屏幕捕捉状态
     *
     * @param status {@link ITCEnums.SwitchType#START}开启 {@link ITCEnums.SwitchType#STOP}停止
     */
    public void setScreenCapture(ITCEnums.SwitchType status) {
        MediaEngine.getInstance().setScreenCaptureStatus(status);
    }

    /**
     * 获取屏幕捕捉状态
     *
     * @return
     */
    public ITCEnums.SwitchType getScreenCapture() {
        return MediaEngine.getInstance().getScreenCaptureStatus();
    }

    public void createCaptureScreenJpeg() {
        ScreenRecordEngine.getInstance().createCaptureScreenJpeg();
    }

    /**
     * 发送YUV_420视频帧
     *
     * @param buf
     * @param size
     * @param width
     */
    public void sendVideoYUV(byte[] buf, int size, int width) {
        mAbsphone.sendYUV420VideoFrame(buf, size, width);
    }

    /**
     * 发送H264视频帧
     *
     * @param buf
     * @param timestamp
     * @param size
     */
    public void sendVideoH264(byte[] buf, long timestamp, int size) {
        mAbsphone.sendH264VideoFrame(buf, timestamp, size);
    }

    /**
     * 发送DTMF
     *
     * @param cmd 根据特定的DTMF命令发送
     */
    public void sendDtmfCmd(String cmd) {
        mAbsphone.sendDtmfCmd(cmd);
    }

    /**
     * 获取麦克风状态
     *
     * @return
     */
    public ITCEnums.SwitchType getAudioStatus() {
        boolean isAudios = mAbsphone.getAudioStatus();
        return isAudios ? ITCEnums.SwitchType.START : ITCEnums.SwitchType.STOP;
    }

    /**
     * 设置麦克风状态
     *
     * @param status
     * @return
     */
    public int setAudioStatus(ITCEnums.SwitchType status) {
        // Returns the native result. The status pushed afterwards is read back, so a rejected
        // change still reports the actual microphone state.
        int iResult = mAbsphone.setAudioStatus(status == ITCEnums.SwitchType.START);
        ITCEnums.SwitchType audioStatus = getAudioStatus();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.AUDIO_STATUS, audioStatus);
        }
        ITCTools.addThirdParams(10, audioStatus);
        return iResult;
    }

    /**
     * 获取外放状态
     *
     * @return
     */
    public ITCEnums.SwitchType getVoiceStatus() {
        // A stored silence flag of true means the speaker is off, which maps to STOP.
        boolean isSilence = mConfig.getSilence();
        return isSilence ? ITCEnums.SwitchType.STOP : ITCEnums.SwitchType.START;
    }

    /**
     * 刷新外放状态，未传入状态时以当前外放状态为准
     *
     * @param status
     */
    public ITCEnums.SwitchType refreshVoiceStatus(ITCEnums.SwitchType status) {
        // A null status reapplies the current speaker state. The state is stored as the silence
        // flag, the engine refreshes playback, and the value re-read from mConfig is returned.
        ITCEnums.SwitchType syncStatus = status;
        if (syncStatus == null) {
            ITCEnums.SwitchType type = getVoiceStatus();
            syncStatus = type;
        }
        ITCConfig config = new ITCConfig();
        config.setSilence(syncStatus == ITCEnums.SwitchType.STOP);
        setConfig(config);
        MediaEngine.getInstance().refreshPlayStatus();
        return getVoiceStatus();
    }

    public void getMediaInfo(ITCEnums.MediaInfoType type) {
        // Asynchronous form: queues type 29. onQueueMessage routes it to _getMediaInfo, which
        // sends main and aux info to the H323 and VCS services.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(29);
        message.setObj1(type);
        queues.addMsgQueue(message);
    }

    public ITCMediaInfo[] getMediaInfo(int type) {
        ITCMediaInfo mediaInfo = new ITCMediaInfo();
        ITCMediaInfo secondaryMediaInfo = new ITCMediaInfo();
        // Synchronous form: the native call fills both objects. Index 0 of the result is the main
        // stream and index 1 the secondary.
        mAbsphone.getMediaInformation(type, mediaInfo, secondaryMediaInfo);
        return new ITCMediaInfo[]{mediaInfo, secondaryMediaInfo};
    }

    /**
     * 列出当前存在的会议
     *
     * @return
     */
    public List<ITCMeeting> listMeetings() {
        return Absphone.getMeetings();
    }

    /**
     * 获取当前入会信息
     *
     * @return
     */
    public ITCMeetingInfo getMeetingInfo() {
        return MsgQueue.getMeetingInfo();
    }

    /**
     * 保存成员资源信息
     *
     * @param resources
     */
    public void initVcs(ITCMemberResources resources) {
        this.mMemberResources = resources;
    }

    /**
     * 获取某个类型的在线人数
     *
     * @param platform
     * @return
     */
    public int getMemberResources(ITCEnums.Platform platform) {
        // Example: for ANDROID with an android count of 3, the result is 3. A null count, a null
        // resource object or an unlisted platform gives -1.
        int resources = -1;
        if (mMemberResources == null) {
            return resources;
        }
        if (platform == ITCEnums.Platform.TERMINAL) {
            resources = mMemberResources.getTerminal() != null ? mMemberResources.getTerminal() : -1;
        } else if (platform == ITCEnums.Platform.WINDOWS) {
            resources = mMemberResources.getWindows() != null ? mMemberResources.getWindows() : -1;
        } else if (platform == ITCEnums.Platform.MAC) {
            resources = mMemberResources.getMac() != null ? mMemberResources.getMac() : -1;
        } else if (platform == ITCEnums.Platform.ANDROID) {
            resources = mMemberResources.getAndroid() != null ? mMemberResources.getAndroid() : -1;
        } else if (platform == ITCEnums.Platform.IOS) {
            resources = mMemberResources.getIos() != null ? mMemberResources.getIos() : -1;
        }
        return resources;
    }

    /**
     * 初始化多分屏媒体配置
     *
     * @param layouts
     * @param activity
     * @param localSurface
     * @param textureSurface
     */
    public void initVcsMedia(List<ITCWindowView> layouts, Activity activity, SurfaceView localSurface, GLFrameSurface textureSurface) {
        ITCEnums.ResultCode resultCode = MediaEngine.getInstance().init(layouts, activity, localSurface, textureSurface);
        // After a successful engine init, LAYOUT2 is pushed and applied as the starting
        // multi-window layout.
        if (resultCode == ITCEnums.ResultCode.SUCCESS) {
            if (pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, ITCEnums.VcsLayout.LAYOUT2.ordinal());
            }
            updateVcsLayout(ITCEnums.VcsLayout.LAYOUT2);
        }
    }

    public void initRkMedia(List<ITCWindowView> layouts, SurfaceView local, SurfaceView auxLocal, Activity activity) {
        MediaEngine.getInstance().initRk(layouts, local, auxLocal, activity);
    }

    /**
     * 获取当前多分屏布局
     *
     * @return
     */
    public ITCEnums.VcsLayout getVcsLayout() {
        return MediaEngine.getInstance().getVcsLayout();
    }

    /**
     * 获取当前多分屏布局下视频窗口数量
     *
     * @return
     */
    public int getVcsTotalWindow() {
        // Returns the engine's window total minus one.
        return MediaEngine.getInstance().getTotalWindow() - 1;
    }

    /**
     * 设置终端多分屏布局
     *
     * @param layout
     * @param canLoad
     * @return
     */
    public ITCEnums.StatusOpeator setVcsLayout(ITCEnums.VcsLayout layout, boolean canLoad) {
        ITCEnums.StatusOpeator status = MeetingEngine.getInstance().setVcsLayout(layout, canLoad);
        return status == ITCEnums.StatusOpeator.SUCCESS ? ITCEnums.StatusOpeator.SUCCESS : status;
    }

    /**
     * 设置辅流全屏
     *
     * @param autoFullScreen
     */
    public void setAuxAutoFullScreen(boolean autoFullScreen) {
        // Layout handling applies only while aux is received or sent. Without aux, the stored
        // auto-full-screen flag is just toggled and saved.
        if (mIsReceiveRemoteAux || getIsSendAux()) {
            if (autoFullScreen) {
                ITCConfig config = new ITCConfig();
                // The stored flag is inverted and saved before the layouts are chosen, so
                // auxFullScreen is the new value.
                boolean auxFullScreen = !mConfig.getAuxAutoFullScreen();
                config.setAuxAutoFullScreen(auxFullScreen);
                setConfig(config);
                if (h323Service != null) {
                    ITCWidthHeight resolution = MediaEngine.getInstance().getRemoteAuxResolution();
                    // H323 uses LAYOUT4 for full screen and LAYOUT3 otherwise. When h323Service is
                    // set, VCS is not handled at all.
                    if (auxFullScreen) {
                        h323Service.onUpdateLayout(ITCEnums.H323Layout.LAYOUT4, mIsReceiveRemoteAux, resolution);
                    } else {
                        h323Service.onUpdateLayout(ITCEnums.H323Layout.LAYOUT3, mIsReceiveRemoteAux, resolution);
                    }
                } else if (null != vcsService) {
                    // Receiving aux picks LAYOUT6, and sending picks LAYOUT7. Full screen reports
                    // the current windows to vcsService with that layout; otherwise the engine
                    // switches to it.
                    ITCEnums.VcsLayout layout = mIsReceiveRemoteAux ? ITCEnums.VcsLayout.LAYOUT6 : ITCEnums.VcsLayout.LAYOUT7;
                    if (auxFullScreen) {
                        vcsService.onUpdateLayout(listWindowLayout(), layout);
                    } else {
                        MediaEngine.getInstance().setVcsLayout(layout, true);
                    }
                }
                if (pushChangeService != null) {
                    pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, -1);
                }
            } else {
                // With autoFullScreen false, type 138 is queued. onQueueMessage routes it to
                // _auxFullScreen, which calls this method with true.
                ITCJniMessage message = new ITCJniMessage();
                message.setType(138);
                queues.addMsgQueue(message);
            }
        } else {
            ITCConfig config = new ITCConfig();
            config.setAuxAutoFullScreen(!mConfig.getAuxAutoFullScreen());
            setConfig(config);
        }
    }

    /**
     * 更新VCS视频窗口布局
     *
     * @param layoutCode
     */
    public void updateVcsLayout(ITCEnums.VcsLayout layoutCode) {
        List<ITCWindowLayout> layouts = MediaEngine.getInstance().getWindows();
        if (layouts == null) {
            return;
        }
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, layoutCode.ordinal());
        }
        if (vcsService != null) {
            vcsService.onUpdateLayout(layouts, layoutCode);
        }
    }

    public int getMaxWindowsSize() {
        return MediaEngine.getInstance().getMaxWindowsSize();
    }

    /**
     * 终端视频会议中切换视频
     *
     * @param streamType 视频流类型
     * @param memberId   展示当前视频流会议成员Id
     * @param windowInex 切换的窗口号
     * @param canLoad
     * @return
     */
    public ITCEnums.StatusOpeator switchVideo(ITCEnums.VideoStreamType streamType, long memberId, Integer windowInex, boolean canLoad) {
        // On PHONE and MT06, an AUX switch is handled here by member id instead of by
        // MeetingEngine.switchVideo. When the id is not in the member list the result is FAILED.
        if (streamType == ITCEnums.VideoStreamType.AUX && (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06)) {
            List<ITCMember> members = listMembers();
            for (ITCMember item : members) {
                if (item.getId() == memberId) {
                    // A member already sharing aux has remote-aux reception turned off before the
                    // action.
                    if (item.isAuxOpen()) {
                        MeetingEngine.getInstance().setReceiveRemoteAux(false);
                        MeetingEngine.getInstance().actionPhoneH239Aux(memberId);
                    } else {
                        // Otherwise every member marked as sharing aux is unmarked, and reception
                        // is turned on for the requested member.
                        for (ITCMember sharing : members) {
                            if (sharing.isAuxOpen()) {
                                MeetingEngine.getInstance().setReceiveRemoteAux(false);
                                MeetingEngine.getInstance().actionPhoneH239Aux(memberId);
                                sharing.setAuxOpen(false);
                            }
                        }
                        MeetingEngine.getInstance().setReceiveRemoteAux(true);
                        MeetingEngine.getInstance().actionPhoneH239Aux(memberId);
                    }
                    return ITCEnums.StatusOpeator.SUCCESS;
                }
            }
            return ITCEnums.StatusOpeator.FAILED;
        }
        return MeetingEngine.getInstance().switchVideo(streamType, memberId, windowInex, canLoad);
    }

    /**
     * 列出所有窗口布局
     *
     * @return
     */
    public List<ITCWindowLayout> listWindowLayout() {
        return MediaEngine.getInstance().getWindows();
    }

    /**
     * 交换分屏窗口
     *
     * @param source  需要调换视频窗口号
     * @param target  被调换视频窗口号
     * @param canLoad
     * @return
     */
    public ITCEnums.StatusOpeator switchWindow(int source, int target, boolean canLoad) {
        ITCEnums.StatusOpeator status = MeetingEngine.getInstance().switchWindow(source, target, canLoad);
        // A layout push is sent only when canLoad is set and the swap succeeded.
        if (canLoad) {
            if (status == ITCEnums.StatusOpeator.SUCCESS) {
                if (pushChangeService != null) {
                    pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, getVcsLayout().ordinal());
                }
            }
        }
        return status;
    }

    /**
     * 切换分屏显示页
     *
     * @param dir
     * @return
     */
    public ITCEnums.StatusOpeator switchVideoPage(ITCEnums.VideoPageDir dir) {
        return MeetingEngine.getInstance().switchVideoPage(dir);
    }

    /**
     * 更新指定窗口布局属性
     *
     * @param windoInex
     * @param nickName  窗口昵称属性
     * @param show      窗口显示模式类型
     * @return
     */
    public ITCEnums.StatusOpeator refreshLayoutMode(long windoInex, String nickName, ITCEnums.VideoStreamType show) {
        return MeetingEngine.getInstance().refreshLayoutMode(windoInex, nickName, show);
    }

    /**
     * 获取全部与会成员
     *
     * @return
     */
    public List<ITCMember> listMembers() {
        // Returns the live field, not a copy. _sortMember assigns a new list to the field, so a
        // list obtained earlier no longer changes after a re-sort.
        return members;
    }

    /**
     * 挂断与会成员
     *
     * @param memberId 与会成员Id
     */
    public int hangupMember(long memberId) {
        return mAbsphone.dropTerminal(memberId);
    }

    /**
     * 切换成员的发言状态
     *
     * @param member
     */
    public int setMemberAudio(ITCMember member) {
        // Flips the member's current audio state: an open microphone is closed and a closed one
        // opened.
        boolean open = !member.isAudioOpen();
        return mAbsphone.requestFloorAssign(member.getId(), open);
    }

    public void initTerminalEncoderBitrate(long id) {
        // Requests both encoder bitrates. The boolean follows setTerminalEncoderBitrate, where
        // true is the main stream.
        mAbsphone.getTerminalEncoderBitrate(id, true);
        mAbsphone.getTerminalEncoderBitrate(id, false);
    }

    public int setTerminalEncoderBitrate(long id, ITCEnums.VideoStreamType type, int value) {
        return mAbsphone.setTerminalEncoderBitrate(id, type == ITCEnums.VideoStreamType.MAIN, value);
    }

    public ITCEnums.PtzContrlDir getPtzControlDir() {
        int index = mAbsphone.getPTZControlDirection();
        ITCEnums.PtzContrlDir[] dirs_list = ITCEnums.PtzContrlDir.values();
        // The native direction index is used directly as an ordinal of PtzContrlDir.
        return dirs_list[index];
    }

    public int setPtzControlDir(ITCEnums.PtzContrlDir dir) {
        return mAbsphone.setPTZControlDirection(dir.ordinal());
    }

    /**
     * 向终端发送摄像头控制命令
     *
     * @param cmd
     * @param terminalId
     */
    public int sendPtzCmd(ITCEnums.PtzCmd cmd, long terminalId) {
        // When the target is this terminal, the local camera is also moved through the engine. The
        // native command is sent in every case.
        if (terminalId != -1 && terminalId == Absphone.getLocalTerminalID()) {
            MediaEngine.getInstance().sendPtzCmd(cmd);
        }
        return mAbsphone.sendPTZCommand(cmd.ordinal(), terminalId);
    }

    public void sendLocalPtzCmd(ITCEnums.PtzCmd commond, boolean isLocal) {
        if (isLocal) {
            // On MT03B, local PTZ commands go to each registered idle, H323 and VCS service. Other
            // types drive MediaEngine directly.
            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
                if (idleService != null) {
                    idleService.onPtzCmd(commond);
                }
                if (h323Service != null) {
                    h323Service.onPtzCmd(commond);
                }
                if (vcsService != null) {
                    vcsService.onPtzCmd(commond);
                }
            } else {
                MediaEngine.getInstance().sendPtzCmd(commond);
            }
        } else {
            // Non-local commands go out as third-party param 24. _thirdRefreshView turns type 24
            // back into a local call.
            ITCTools.addThirdParams(24, commond);
        }
    }

    /**
     * 请求主席权限或者释放主席权限
     *
     * @param chairmanControl 主席操作参数类型
     * @return
     */
    public int setChairmanControl(ITCEnums.ChairmanControl chairmanControl) {
        int iResult = 0;
        // APPLY requests chairman rights and returns the native result.
        if (chairmanControl == ITCEnums.ChairmanControl.APPLY) {
            iResult = mAbsphone.requestChairman(true);
        } else {
            // On release, a locked conference is unlocked locally first, chairman rights are
            // released, and every member's apply-to-speak flag is cleared.
            ITCMeetingInfo info = getMeetingInfo();
            if (info != null) {
                mAbsphone.unlockConference();
                info.setLock(false);
            }
            iResult = mAbsphone.requestChairman(false);
            List<ITCMember> members = listMembers();
            for (ITCMember member : members) {
                if (member.isApplaySpeech()) {
                    member.setApplaySpeech(false);
                }
            }
        }
        return iResult;
    }

    public int setChairmanSync(ITCEnums.SwitchType status) {
        // Returns 1 without calling the native layer while remote aux is being received. START
        // also makes MeetingEngine send a chairman sync command.
        if (mIsReceiveRemoteAux) {
            return 1;
        }
        int iResult = 0;
        if (status == ITCEnums.SwitchType.START) {
            iResult = mAbsphone.startChairmanSync();
            MeetingEngine.getInstance().sendChairmanSyncCmd(true);
        } else {
            iResult = mAbsphone.stopChairmanSync();
        }
        return iResult;
    }

    public int setChairmanBroadcast(ITCEnums.SwitchType status, boolean isProcess) {
        if (mIsReceiveRemoteAux) {
            return 1;
        }
        int iResult = 0;
        if (status == ITCEnums.SwitchType.START) {
            iResult = mAbsphone.startChairmanBroadcast();
            // isProcess updates vcsService directly, so vcsService must be set. Otherwise the
            // member list goes out as third-party param 22.
            if (isProcess) {
                vcsService.onUpdateMembers(members, null, null);
            } else {
                ITCTools.addThirdParams(22, members);
            }
        } else {
            iResult = mAbsphone.stopChairmanBroadcast();
        }
        return iResult;
    }

    public void muteAllMember(boolean isProcess) {
        MeetingEngine.getInstance().muteAllMembers();
        if (isProcess) {
            vcsService.onUpdateMembers(members, null, null);
        } else {
            ITCTools.addThirdParams(22, members);
        }
    }

    public void speakAllMember() {
        MeetingEngine.getInstance().speakAllMember();
    }

    /**
     * 切换会议锁定状态
     *
     * @return 0 表示成功
     */
    public int setLockConference() {
        int iResult = 0;
        ITCMeetingInfo info = getMeetingInfo();
        // Toggles the lock. The local lock flag changes only when the native call returns 0.
        // Meeting info must exist when this is called.
        if (info.isLock()) {
            iResult = mAbsphone.unlockConference();
        } else {
            iResult = mAbsphone.lockConference();
        }
        if (iResult == 0) {
            info.setLock(!info.isLock());
            if (pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.CHAIRMAN, null);
            }
        }
        return iResult;
    }

    /**
     * 获取会议直播信息
     *
     * @param isOffline  true:离线模式
     * @param confNumber 离线模式需要
     * @return
     */
    public ITCMeetingLiveInfo getLiveInfo(boolean isOffline, String confNumber) {
        ITCMeetingLiveInfo info = new ITCMeetingLiveInfo();
        // Offline mode queues type 312 and returns an empty info object at once; the real result
        // reaches liveService through _getLiveInfo. Online mode performs a synchronous HTTP
        // request and returns an empty object on failure.
        if (isOffline) {
            ITCJniMessage message = new ITCJniMessage();
            message.setType(312);
            message.setsData1(confNumber);
            queues.addMsgQueue(message);
        } else {
            ITCHttpResult result = sendHttpRequest(ITCEnums.HttpRequestType.LIVE_INFO_GET, null);
            if (result.isSuccess()) {
                info = (ITCMeetingLiveInfo) result.getObj();
            }
        }
        return info;
    }

    /**
     * 设置会议直播
     *
     * @param status
     * @param memberId 直播成员ID
     * @param isOffline 离线模式
     */
    public void setLiveInfo(int status, long memberId, boolean isOffline) {
        ITCMeetingLiveInfo info = new ITCMeetingLiveInfo();
        info.setStatus(status);
        info.setMember_id(memberId);
        // In offline mode nothing is sent. Online, the status and member id go out as a
        // synchronous HTTP request whose result is not checked.
        if (!isOffline) {
            sendHttpRequest(ITCEnums.HttpRequestType.LIVE_INFO_SET, info);
        }
    }

    /**
     * 获取直播列表
     *
     * @return
     */
    public List<ITCLiveMemberInfo> listLiveMembers() {
        return Absphone.listLiveMemberInfos();
    }

    public String getBannerText() {
        return MsgQueue.getBannerText();
    }

    public int sendBanner(String text) {
        return mAbsphone.sendBannerMessage(text);
    }

    public String getScrollText() {
        return MsgQueue.getScrollText();
    }

    public int sendScroll(String text) {
        return mAbsphone.sendScrollingMessage(text);
    }

    public ITCPolling getPolling() {
        return MeetingEngine.getInstance().getPolling();
    }

    public ITCEnums.StatusOpeator startPolling(ITCPolling polling) {
        return MeetingEngine.getInstance().startPolling(polling);
    }

    public void stopPolling(boolean send) {
        MeetingEngine.getInstance().stopPolling(send);
    }

    /**
     * 申请发言
     *
     * @return
     */
    public ITCEnums.ApplySpeechStatus applySpeech() {
        ITCMeetingInfo meetingInfo = getMeetingInfo();
        List<ITCMember> list = listMembers();
        // FAILED when there is no meeting, no member list, or the local member is not in it.
        if (meetingInfo == null || list == null || list.isEmpty()) {
            return ITCEnums.ApplySpeechStatus.FAILED;
        }
        long id = meetingInfo.getLocal_id();
        ITCMember localMember = null;
        for (ITCMember member : list) {
            if (member.getId() == id) {
                localMember = member;
                break;
            }
        }
        if (localMember == null) {
            return ITCEnums.ApplySpeechStatus.FAILED;
        }
        // A local member whose audio is already open is reported as SPEECHING, and no floor
        // request is sent.
        if (localMember.isAudioOpen()) {
            return ITCEnums.ApplySpeechStatus.SPEECHING;
        }
        mAbsphone.requestFloor(true);
        long chairmanId = meetingInfo.getChairman_id();
        // After the floor request, the local chairman and a meeting with no chairman (-1) both
        // count as granted. Anyone else gets APPLY, meaning the chairman must still approve.
        if (id == chairmanId) {
            return ITCEnums.ApplySpeechStatus.SUCCSSS;
        } else if (chairmanId == -1) {
            return ITCEnums.ApplySpeechStatus.SUCCSSS;
        }
        return ITCEnums.ApplySpeechStatus.APPLY;
    }

    /**
     * 邀请与会成员
     *
     * @param list
     */
    public void inviteMembers(List<String> list) {
        // Sends one native invite per URI. An empty list sends nothing.
        for (String uri : list) {
            mAbsphone.inviteVCSMember(uri);
        }
    }

    /**
     * 发送白板命令
     *
     * @param whiteboard
     */
    public void sendWhiteboard(ITCWhiteboard whiteboard) {
        queues.sendWhiteboard(whiteboard);
    }

    public void listWhiteboardInfos(boolean isFront) {
        ITCJniMessage message = new ITCJniMessage();
        // Queues type 500. onQueueMessage routes it to _listWhiteboardInfos.
        message.setType(500);
        message.setbData1(isFront);
        queues.addMsgQueue(message);
    }

    public void listWhiteboardItems(int index, boolean isPrevious) {
        // Queues type 501. onQueueMessage routes it to _listWhiteboardItems.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(501);
        message.setiData1(index);
        message.setbData1(isPrevious);
        queues.addMsgQueue(message);
    }

    public void modifyWhiteboardPaging(int index) {
        // Queues type 502 with the websocket id. onQueueMessage routes it to
        // _modifyWhiteboardPaging.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(502);
        message.setiData1(index);
        message.setsData1(mWebsocketId);
        queues.addMsgQueue(message);
    }

    public boolean sendWhiteboardItem(ITCWhiteboardItem item, int index, boolean fromActivity) {
        // Nothing is sent while the floating window is shown.
        if (mIsFloatWindow) {
            return false;
        }
        JsonObject jsonObject = item.toJson();
        ITCTools.add(jsonObject, "index", index);
        ITCTools.add(jsonObject, "type", 1004);
        // Builds message 1004. mark is the ordinal of ACTIVITY or WEB written as a string, which
        // _receiveWebsocketMessage parses back in case 2016.
        ITCTools.add(jsonObject, "mark", (fromActivity ? (ITCEnums.WebsocketFrom.ACTIVITY.ordinal() + "") : ITCEnums.WebsocketFrom.WEB.ordinal() + ""));
        ITCTools.add(jsonObject, "id", mWebsocketId);
        return sendWebsocketMsg(jsonObject.toString());
    }

    public boolean sendWhiteboardRevoke(int index, boolean fromActivity) {
        if (mIsFloatWindow) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        // Message 1009 carries only the websocket id and the page index. fromActivity is not part
        // of it.
        ITCTools.add(jsonObject, "type", Integer.valueOf(1009));
        ITCTools.add(jsonObject, "id", mWebsocketId);
        ITCTools.add(jsonObject, "index", Integer.valueOf(index));
        return sendWebsocketMsg(jsonObject.toString());
    }

    public boolean removeWhiteboard(int wbIdx, boolean hasNote, boolean hasImg, boolean isLocal) {
        JSONObject param = new JSONObject();
        ITCTools.add(param, "type", 1005);
        ITCTools.add(param, "id", mWebsocketId);
        ITCTools.add(param, "index", wbIdx);
        ITCTools.add(param, "note", hasNote);
        ITCTools.add(param, "image", hasImg);
        // Message 1005 removes notes and/or images from page wbIdx.
        boolean isSuccess = sendWebsocketMsg(param.toString());
        if (isSuccess) {
            // Once the send succeeds, the same object is relabelled 2009 and fed to
            // Absphone.onWebsocketReceivedData with a local source. This device's handlers then
            // get the same remove that remote devices receive.
            ITCTools.add(param, "type", 2009);
            ITCEnums.WebsocketFrom from = isLocal ? ITCEnums.WebsocketFrom.ACTIVITY : ITCEnums.WebsocketFrom.WEB;
            Absphone.onWebsocketReceivedData(param.toString(), from.ordinal());
        }
        return isSuccess;
    }

    /**
     * 修改白板背景(图片)
     *
     * @param wbIdx     白板索引
     * @param bgImgPath 背景图文件路径
     */
    public void modifyWhiteboardBgImage(int wbIdx, File bgImgPath) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 503 with the image file and websocket id. onQueueMessage routes it to
        // _modifyWhiteboardBgImage.
        msg.setType(503);
        msg.setiData1(wbIdx);
        msg.setObj1(bgImgPath);
        msg.setsData1(mWebsocketId);
        queues.addMsgQueue(msg);
    }

    public void modifyWhiteboardBgColor(int wbIdx, String bgColor) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 504. The colour goes in sData1 and the websocket id in sData2.
        msg.setType(504);
        msg.setiData1(wbIdx);
        msg.setsData1(bgColor);
        msg.setsData2(mWebsocketId);
        queues.addMsgQueue(msg);
    }

    /**
     * 保存白板截图
     */
    public void saveWhiteboardCaptureImage(View view) {
        // Grabs the view's drawing cache as a bitmap and writes it as a quality-100 JPEG to
        // PATH_DOWNLOAD as "wb_" plus a timestamp to the second. The file is then registered with
        // the media store.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        String fileName = ITCTools.formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss") + ".jpg";
        // Names have one-second resolution, so a second save within the same second deletes and
        // replaces the first.
        File file = new File(ITCConstants.Path.PATH_DOWNLOAD + "wb_" + fileName);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            updateSystemMediaImage(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drawing cache is disabled and destroyed after the write, on both the success and the
        // failure path.
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    /**
     * 保存白板图片(默认保存在 ITCConstants.Path.PATH_DOWNLOAD 目录)
     *
     * @return 文件名称
     */
    public String saveWhiteboardCaptureImage(String imgBase64) {
        // Expects a data URL. Only the text after the first comma is Base64-decoded; the header
        // before it is ignored. Returns just the file name, not its path, and "" for empty input.
        if (ITCTools.isEmpty(imgBase64)) {
            return "";
        }
        String[] arr = imgBase64.split(",");
        byte[] bytes = Base64.decode(arr[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        String fullName = "wb_" + ITCTools.formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss") + ".jpg";
        BufferedOutputStream out = null;
        try {
            // Written to PATH_DOWNLOAD with the same "wb_" plus timestamp naming as the view
            // overload. A failure is logged, and the name is still returned.
            out = new BufferedOutputStream(new FileOutputStream(ITCConstants.Path.PATH_DOWNLOAD + fullName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fullName;
    }

    /**
     * 共享辅流白板状态修改
     */
    public boolean sendShareAuxWhiteboardStatus() {
        JSONObject param = new JSONObject();
        // Message 1006 carries only the type and the websocket id.
        ITCTools.add(param, "type", 1006);
        ITCTools.add(param, "id", mWebsocketId);
        return sendWebsocketMsg(param.toString());
    }

    /*--------------------------------存储工具-----------------------------*/

    /**
     * 添加系统可以看到的图片
     */
    public void updateSystemMediaImage(Context context, File file) {
        // A null or missing file is skipped. Otherwise the image is inserted into the media store,
        // with failures only logged, and a scanner broadcast follows.
        if (file == null || !file.exists()) {
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Uri uri;
        // From Android N on, the URI is a FileProvider URI under getAppAuthority. Older versions
        // use a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getAppAuthority(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public void listDownloadeds() {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 108. onQueueMessage routes it to _listDownloaded and fileResourcesService.
        msg.setType(108);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出下载目录下的文件
     */
    public List<ITCFile> listDownloadFiles() {
        List<ITCFile> files = new ArrayList<>();
        FileEngine.listFile(new File(ITCConstants.Path.PATH_DOWNLOAD), files, null);

        List<ITCFile> result = new ArrayList<>();
        // Partial downloads ending in "__tmp__" are hidden, and the rest is sorted by name.
        for (ITCFile file : files) { // 跳过临时文件
            if (file.getName().endsWith("__tmp__")) {
                continue;
            }
            result.add(file);
        }
        sortITCFileName(result);
        return result;
    }

    private void sortITCFileName(List<ITCFile> list){
        // Sorts in place with a US-locale Collator, as the expression loader does.
        Collator collator = Collator.getInstance(Locale.US);

        Collections.sort(list, new Comparator<ITCFile>() {
            @Override
            public int compare(ITCFile o1, ITCFile o2) {
                return collator.compare(o1.getName(), o2.getName());
            }
        });
    }

    /**
     * 校验设备是否有u盘
     */
    public boolean verifyHasUdisk(Context context) {
        String uDiskPath = ITCTools.getUdiskPath(context);
        return !ITCTools.isEmpty(uDiskPath);
    }

    /**
     * 校验文件是否存在于u盘中
     */
    public boolean verifyIsExistedInUdisk(Context context, String fileName) {
        String uDiskPath = ITCTools.getUdiskPath(context);
        if (ITCTools.isEmpty(uDiskPath)) {
            return false;
        }
        // U-disk files are looked up under "<udisk>/conference/".
        String path = uDiskPath + "/conference/" + fileName;
        File file = new File(path);
        return file.exists();
    }

    /**
     * 将下载目录下的文件复制到u盘
     */
    public boolean exchangeToUdisk(Context context, String fileName) {
        String uDiskPath = ITCTools.getUdiskPath(context);
        if (ITCTools.isEmpty(uDiskPath)) {
            return false;
        }
        String path = uDiskPath + "/conference/";
        File file = new File(path);
        // The conference folder is created when missing. A same-named file is deleted before the
        // copy.
        if (!file.exists()) {
            file.mkdir();
        }
        String targetPath = path + fileName;
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        // Returns true once the copy has been started. The result of fileCopy is not checked, so
        // false means only that no U-disk was found.
        FileEngine.fileCopy(ITCConstants.Path.PATH_DOWNLOAD + fileName, targetPath);
        return true;
    }

    /**
     * 将u盘中的文件复制到当前下载目录中
     */
    public void exchangeToDownload(ITCFile file) {
        String targetPath = ITCConstants.Path.PATH_DOWNLOAD + file.getName();
        File targetFile = new File(targetPath);
        // A same-named file in the download folder is replaced by the copy from the U-disk.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        FileEngine.fileCopy(file.getPath(), targetPath);
    }

    /**
     * 文件解压
     *
     * @param decompressFilePath 要解压的文件
     * @param decompressTo       解压后的目标路径
     */
    public boolean unzipFile(String decompressFilePath, String decompressTo, String password) {
        return FileEngine.unZipFile(decompressFilePath, decompressTo, password);
    }

    /**
     * 删除文件/文件夹
     */
    public void deleteDirectory(String dir) {
        FileEngine.deleteDirectory(dir);
    }

    public void removeDownloaded(ITCFile file) {
        String fileName = file.getPath();
        File f = new File(fileName);
        f.delete();
    }

    public void listPictures() {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 109 with the context. onQueueMessage routes it to _listPictures and
        // dataConferenceService.
        msg.setType(109);
        msg.setObj1(context);
        queues.addMsgQueue(msg);
    }

    public void listMediaOffices() {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 110. onQueueMessage routes it to _listMediaOffice.
        msg.setType(110);
        msg.setObj1(context);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出全部会议文件列表
     */
    public void listShareFiles() {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 200. onQueueMessage routes it to _listShareFiles and fileResourcesService.
        msg.setType(200);
        queues.addMsgQueue(msg);
    }

    public List<ITCFile> listShareFilesAsync() {
        // Synchronous request. Returns null when the request fails.
        ITCHttpResult result = sendHttpRequest(ITCEnums.HttpRequestType.FILE_SHARES, null);
        if (!result.isSuccess()) {
            return null;
        }
        return (List<ITCFile>) result.getObj();
    }


    /**
     * 删除会议文件
     *
     * @param fileId 文件id或index
     * @param isJni  是否jni
     */
    public void removeShareFile(int fileId, boolean isJni) {
        // The JNI path queues type 201, which onQueueMessage routes to _removeShareFile. The other
        // path sends an HTTP request whose result is discarded.
        if (isJni) {
            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(201);
            msg.setiData1(fileId);
            queues.addMsgQueue(msg);
        } else {
            sendHttpRequest(ITCEnums.HttpRequestType.FILE_SHARES_REMOVE, fileId);
        }
    }

    /**
     * 上传会议文件
     *
     * @param file         文件
     * @param isExisted    是否跳过同名文件检查
     * @param currentIndex 当前文件的索引
     */
    public ITCEnums.FileUploadStatus uploadShareFile(ITCFile file, boolean isExisted, Integer currentIndex) {
        ITCJniMessage msg = new ITCJniMessage();
        String fileName = file.getName();
        // Names longer than 100 characters are refused before any request is made.
        if (fileName.length() > 100) {
            return ITCEnums.FileUploadStatus.NAME_TOO_LONG;
        }
        // Unless isExisted is set, the server list is fetched synchronously. A failed fetch gives
        // FAILED and a same-named file gives EXISTED.
        if (!isExisted) {
            List<ITCFile> files = listShareFilesAsync();
            if (files == null) {
                return ITCEnums.FileUploadStatus.FAILED;
            }
            for (ITCFile f : files) {
                if (!fileName.equals(f.getName())) {
                    continue;
                }
                return ITCEnums.FileUploadStatus.EXISTED;
            }
        }
        // Queues type 202 with the path and index. SUCCESS here only means queued; the upload
        // result arrives through _uploadShareFile.
        msg.setType(202);
        msg.setsData1(file.getPath());
        msg.setiData1(currentIndex);
        queues.addMsgQueue(msg);
        return ITCEnums.FileUploadStatus.SUCCESS;
    }

    /**
     * 列出会议中u盘路径
     */
    public void listUdisks(String path) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 120. onQueueMessage routes it to _listUdiskFiles.
        msg.setType(120);
        msg.setsData1(path);
        msg.setObj1(context);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出u盘中的文件
     */
    public List<ITCFile> listUdiskFiles(String path) {
        List<ITCFile> list = new ArrayList<>();
        String uDiskPath = ITCTools.getUdiskPath(context);
        if (ITCTools.isEmpty(uDiskPath)) {
            return list;
        }

        // An empty path starts at the U-disk root. Any other path except the root gets a ".."
        // entry pointing to its parent, which is sorted together with the other names.
        if (ITCTools.isEmpty(path)) {
            path = uDiskPath;
        } else {
            if (!path.equals(uDiskPath)) {
                ITCFile file = new ITCFile();
                file.setPath(new File(path).getParent());
                file.setName("..");
                file.setDir(true);
                list.add(file);
            }
        }
        File temp = new File(path);
        File[] files = temp.listFiles();
        if (files == null || files.length == 0) {
            return list;
        }

        for (File f : files) {
            ITCFile model = new ITCFile();
            model.setPath(f.getAbsolutePath());
            model.setName(f.getName());
            model.setDir(f.isDirectory());
            // Only folders and files that ITCFile reports as openable are listed.
            if (model.isDir() || model.isCanOpen()) {
                model.setLength(f.length());
                list.add(model);
            }
        }
        sortITCFileName(list);
        return list;
    }

    /*--------------------------------投票-----------------------------*/

    /**
     * 发起电子投票
     */
    public void addVote(ITCVote vote) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 210. onQueueMessage routes it to _addVote and dataConferenceService.
        msg.setType(210);
        msg.setObj1(vote);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出电子投票
     */
    public void listVotes() {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 211, handled by _listVote.
        msg.setType(211);
        queues.addMsgQueue(msg);
    }

    /**
     * 获取电子投票详情
     */
    public void getVote(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 212, handled by _getVote.
        msg.setType(212);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 电子投票
     */
    public void voteVote(int itemIdx, List<Integer> imyAnswer) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 213 with the chosen answer indexes in obj1. _voteVote reports only the code.
        msg.setType(213);
        msg.setiData1(itemIdx);
        msg.setObj1(imyAnswer);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出电子投票答案详情
     */
    public void listVoteOptionDetails(int itemIdx, int option) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 214, handled by _listVoteOptionDetails.
        msg.setType(214);
        msg.setiData1(itemIdx);
        msg.setiData2(option);
        queues.addMsgQueue(msg);
    }

    /**
     * 删除电子投票
     */
    public void removeVote(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 215, handled by _removeVote.
        msg.setType(215);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 截止电子投票
     */
    public void stopVote(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 216, handled by _stopVote.
        msg.setType(216);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /*--------------------------------签到-----------------------------*/

    /**
     * 发起签到
     */
    public void addSign(ITCSign sign) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 220, handled by _addSign.
        msg.setType(220);
        msg.setObj1(sign);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出签到
     */
    public void listSigns() {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 221, handled by _listSign.
        msg.setType(221);
        queues.addMsgQueue(msg);
    }

    /**
     * 签到
     */
    public void signSign(String unique, int itemIdx, String signName, String signPhone) {
        // The user input object from mConfig is changed in place, then saved, so the entered name
        // and phone are kept in the config before the sign-in is queued.
        ITCUserInputData inputData = mConfig.getUserInputData();
        ITCConfig config = new ITCConfig();
        inputData.setSignName(signName);
        inputData.setSignPhone(signPhone);
        config.setUserInputData(inputData);
        this.setConfig(config);

        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 222. onQueueMessage routes it to _signSign, which reports to idleService.
        msg.setType(222);
        msg.setsData1(unique);
        msg.setsData2(signName);
        msg.setsData3(signPhone);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 获取签到
     */
    public void getSign(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 223, handled by _getSign.
        msg.setType(223);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 删除签到
     */
    public void removeSign(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 224, handled by _removeSign.
        msg.setType(224);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 截止签到
     */
    public void stopSign(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 225, handled by _stopSign.
        msg.setType(225);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /*--------------------------------文件下载-----------------------------*/

    /**
     * 下载文件
     *
     * @param url      文件地址
     * @param fileName 文件名称，存放在下载目录
     */
    public void downloadFile(String url, String fileName) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(400);
        // iData1 tells the consumer which form was queued: 0 is url and file name, saved in the
        // download folder; 1 adds the folder in sData3; and 2 carries an ITCFile in obj1.
        msg.setiData1(0);
        msg.setsData1(url);
        msg.setsData2(fileName);
        queues.addMsgQueue(msg);
    }

    /**
     * 下载文件
     *
     * @param url      文件地址
     * @param saveDir  文件存放地址
     * @param fileName 文件名称
     */
    public void downloadFile(String url, String saveDir, String fileName) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(400);
        msg.setiData1(1);
        msg.setsData1(url);
        msg.setsData2(fileName);
        msg.setsData3(saveDir);
        queues.addMsgQueue(msg);
    }

    public void downloadFile(ITCFile file) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(400);
        msg.setiData1(2);
        msg.setObj1(file);
        queues.addMsgQueue(msg);
    }

    public void createBgPictureSuccess(String fileName) {
        // The background change is pushed only while preview is on.
        if (mIsPreview) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.BACKGROUND_PICTURE, fileName);
        }
    }

    public boolean getPreviewStatus() {
        return mIsPreview;
    }

    public void startPreview() {
        // Sets the flag before pushing, so a listener that reads getPreviewStatus sees true.
        mIsPreview = true;
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.PREVIEW, true);
        }
    }

    public void stopPreview() {
        mIsPreview = false;
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.PREVIEW, false);
        }
    }

    /*--------------------------------诊断-----------------------------*/

    /**
     * 是否支持直播
     */
    public boolean getIsSupportLiveStatus() {
        return queues.getIsSupportLiveStatus();
    }

    /**
     * @return 获取诊断状态
     */
    public ITCEnums.DiagnosisStatus getDiagnosisStatus() {
        return DiagnosisEngine.getInstance().getDiagnosisStatus();
    }

    /**
     * 开始音频测试(发音)
     */
    public boolean startAudioPronunciationTest() {
        // Refuses to start until initAudioTestRes has supplied a resource.
        if (mAudioTestRes == -1) {
            return false;
        }
        DiagnosisEngine.getInstance().startAudioPronunciationTest(context, mAudioTestRes);
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.DIAGNOSIS, ITCEnums.DiagnosisStatus.PRONUNCIATION);
        }
        ITCTools.addThirdParams(4, ITCEnums.DiagnosisStatus.PRONUNCIATION);
        return true;
    }

    /**
     * 开始音频测试(环路)
     */
    public void startAudioLoopBackTest() {
        DiagnosisEngine.getInstance().startAudioLoopBackTest();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.DIAGNOSIS, ITCEnums.DiagnosisStatus.LOOPBACK);
        }
        ITCTools.addThirdParams(4, ITCEnums.DiagnosisStatus.LOOPBACK);
    }


    /**
     * 返回最后一次ping的地址
     */
    public String getPingAddress() {
        return mPingAddress;
    }

    /**
     * 开始ping
     *
     * @param address ping 地址
     */
    public void startPingTest(String address) {
        DiagnosisEngine.getInstance().startPing(address);
        // The address is recorded after the ping starts and is returned by getPingAddress.
        this.mPingAddress = address;
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.DIAGNOSIS, ITCEnums.DiagnosisStatus.PING);
        }
        ITCTools.addThirdParams(4, ITCEnums.DiagnosisStatus.PING);
    }

    /**
     * 停止诊断(如：音频播放、环路......)
     */
    public void stopDiagnosis() {
        // Stops any running diagnosis and reports STOPPED. _connectSuccss calls this when a call
        // connects.
        DiagnosisEngine.getInstance().stop();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.DIAGNOSIS, ITCEnums.DiagnosisStatus.STOPPED);
        }
        ITCTools.addThirdParams(4, ITCEnums.DiagnosisStatus.STOPPED);
    }

    public void showTips(int tip) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 36. onQueueMessage routes it to _showTips, which shows the tip through the
        // service of the current terminal mode.
        msg.setType(36);
        msg.setiData1(tip);
        queues.addMsgQueue(msg);
    }

    /*--------------------------------直播相关-----------------------------*/

    /**
     * 加入会议
     */
    public void joinMeeting(String meetingId, ITCServer server, boolean isLive) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 130. onQueueMessage routes it to _joinMeeting.
        msg.setType(130);
        msg.setsData1(meetingId);
        msg.setbData1(isLive);
        msg.setObj1(server);
        queues.addMsgQueue(msg);
    }

    /**
     * 通过直播通道申请回视频会议中
     */
    public void sendLiveToMeetingResult() {
        // Nothing is sent without a websocket id, which _receiveWebsocketDisconnect clears.
        if (ITCTools.isEmpty(mWebsocketId)) {
            return;
        }
        mAbsphone.sendJoinConferenceFromLiveResult(mWebsocketId,0);
    }


    /**
     * 根据直播编号和密码返回加入会议信息
     */
    public void getJoinLiveInfo(String number, String password, ITCServer server, boolean isJoinMeeting) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 131. onQueueMessage routes it to _getJoinLiveInfo.
        msg.setType(131);
        msg.setsData1(number);
        msg.setsData2(password);
        msg.setObj1(server);
        msg.setbData1(isJoinMeeting);
        queues.addMsgQueue(msg);
    }

    /**
     * 加入直播结果
     */
    public void joinLive(boolean isSuccess) {
        // Success queues type 137, which onQueueMessage routes to _joinLive. Failure drops the
        // stored live result.
        if (isSuccess) {
            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(137);
            queues.addMsgQueue(msg);
        } else {
            mMeetingLiveResult = null;
        }
    }

    /**
     * 开始直播
     */
    public void startLive(Activity activity, SurfaceView surfaceView, String publishUrl, String liveMeetingId, ITCEnums.MeetingType meetingType) {
        // An empty publish URL does nothing. Otherwise RTMP is opened, the live meeting id is
        // stored for _receiveWebsocketConnected, and live media is set up.
        if (ITCTools.isEmpty(publishUrl)) {
            return;
        }
        mAbsphone.openRTMP(publishUrl, true);
        mLiveMeetingId = liveMeetingId;
        sendWeboscketMode(ITCEnums.WebsocketMode.LIVE, liveMeetingId);
        MediaEngine.getInstance().initLive(activity,surfaceView);
    }

    /**
     * 停止直播
     */
    public void stopLive() {
        // Closes RTMP and queues type 133, which onQueueMessage routes to _stopLive to return to
        // IDLE. The live id is cleared and media is stopped.
        mAbsphone.closeRTMP();
        sendWeboscketMode(ITCEnums.WebsocketMode.IDLE, "");
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(133);
        queues.addMsgQueue(msg);
        mLiveMeetingId = "";
        MediaEngine.getInstance().stop();
    }

    /**
     * @return 返回当前服务器的直播地址
     */
    public String getServerLiveAddress() {
        ITCServer server = getServer();
        if (server == null || (mMeetingLiveResult == null)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(server.getScheme() + "://");
        sb.append(server.getDomain() + ":");
        sb.append(server.getWebSdkPort());
        sb.append("/live/index.do?");
        sb.append("mt_id=" + mMeetingLiveResult.getMeetingId());
        ITCVcsUser user = getVcsUser();
        if (user != null) {
            sb.append("&us_id=" + user.getId() );
        }
        sb.append("&t=1");
        return sb.toString();
    }

    /**
     * @return 返回当前的直播编号
     */
    public String getLiveNumber() {
        if (mMeetingLiveResult == null) {
            return "";
        }
        return mMeetingLiveResult.getMeetingNumber();
    }

    /**
     * 通过直播通道申请加入会议
     */
    public void applyJoinMeeting() {
        // Nothing is sent without a websocket id.
        if (ITCTools.isEmpty(mWebsocketId)) {
            return;
        }
        mAbsphone.requestJoinConferenceFromLive(mWebsocketId);
    }


    /*--------------------------------其他-----------------------------*/

    /**
     * websocket发送信息
     *
     * @param msg 消息
     */
    public boolean sendWebsocketMsg(String msg) {
        // When the websocket is down, a reconnect is requested, tip 1 is shown and false is
        // returned. The message is not kept for later. A non-zero native send code also shows tip
        // 1 and returns false.
        if (!mAbsphone.isWebsocketConnected()) {
            this.queues.connectWebsocket();
            showTips(1);
            return false;
        } else {
            int code = mAbsphone.websocketSendMsg(msg);
            if (code != 0) {
                showTips(1);
                return false;
            }
        }
        return true;
    }


    /**
     * 发送聊天消息
     *
     * @param msg 消息内容
     * @return 是否已发送
     */
    public boolean sendChatMessage(String msg) {
        if (ITCTools.isEmpty(mWebsocketId)) {
            return false;
        }
        // Without a connection a reconnect is requested and false is returned without a tip,
        // unlike sendWebsocketMsg.
        if (!mAbsphone.isWebsocketConnected()) {
            this.queues.connectWebsocket();
            return false;
        }
        mAbsphone.sendChatMessage(mWebsocketId, msg);
        return true;
    }


    /**
     * @return 获取所有的表情
     */
    public List<ITCExpression> listExpressions() {
        List<ITCExpression> result = new ArrayList<>();
        // Returns a new list filled under the same lock the loader in initSystem uses, so the
        // caller never iterates the shared list.
        synchronized (mExpressions) {
            if (!mExpressions.isEmpty()) {
                for (ITCExpression expression : mExpressions) {
                    result.add(expression);
                }
            }
        }
        return result;
    }

    /*--------------------------------预定会议-----------------------------*/

    /**
     * 预定会议
     */
    public void creatMeeting(ITCMeetingBooking booking, boolean isJoinMeeting, ITCGridMember member) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 132 with the booking, the join flag and a grid member. onQueueMessage routes
        // it to _createMeeting.
        msg.setType(132);
        msg.setObj1(booking);
        msg.setbData1(isJoinMeeting);
        msg.setObj2(member);
        queues.addMsgQueue(msg);
    }

    /**
     * 结束会议
     */
    public void stopMeeting(String id) {
        ITCJniMessage msg = new ITCJniMessage();
        // Queues type 134. onQueueMessage routes it to _stopMeeting.
        msg.setType(134);
        msg.setsData1(id);
        queues.addMsgQueue(msg);
    }

    public void removeMeeting(String mtId)
    {
        ITCJniMessage message = new ITCJniMessage();
        // Queues type 135. onQueueMessage routes it to _removeMeeting.
        message.setType(135);
        message.setsData1(mtId);
        queues.addMsgQueue(message);
    }

    public void liveToMeeting(String memberIds)
    {
        mAbsphone.changeLiveMemberToInteract(memberIds);
    }

    public void memberToLive(long memberId)
    {
        mAbsphone.changeMemberToLive(memberId);
    }

    public void meetingToLive()
    {
        ITCJniMessage message = new ITCJniMessage();
        // Queues type 49. onQueueMessage routes it to _receiveMeetingToLive, which reads an
        // ITCMeetingLiveResult from the result object.
        message.setType(49);
        queues.addMsgQueue(message);
    }

    public void answerLiveToMeeting(String conferenceAddress, boolean agree)
    {
        mAbsphone.answerApplyForInteract(0, conferenceAddress, agree);
    }

    public void gridApplayJoinMeeting(String conferenceAddress)
    {
        // Builds {"msgId":1011,"data":[{"user_id":...,"conference_address":...}]}. It is sent only
        // while the websocket is connected and is dropped without notice otherwise. A logged-in
        // user is required for the id.
        JSONObject param = new JSONObject();
        ITCTools.add(param, "msgId", 1011);
        JSONObject inParam = new JSONObject();
        ITCTools.add(inParam, "user_id", getVcsUser().getId());
        ITCTools.add(inParam, "conference_address", conferenceAddress);
        JSONArray data = new JSONArray();
        data.put(inParam);
        ITCTools.add(param, "data", data);
        if (mAbsphone.isWebsocketConnected())
            mAbsphone.websocketSendMsg(param.toString());
    }

    public boolean sendWeboscketName(String userName)
    {
        if (!mAbsphone.isWebsocketConnected())
        {
            queues.connectWebsocket();
            return false;
        }

        // The name message 1008 needs a websocket id. Without one false is returned and nothing is
        // sent.
        if (ITCTools.isEmpty(mWebsocketId)) return false;

        JSONObject param = new JSONObject();
        ITCTools.add(param, "type", 1008);
        ITCTools.add(param, "id", mWebsocketId);
        ITCTools.add(param, "name", userName);

        return sendWebsocketMsg(param.toString());
    }

    /**
     * 消息队列处理结果通知
     *
     * @param type      消息类型
     * @param msgResult 消息结果
     * @return 处理结果，未处理的消息类型返回null
     */
    @Override
    public ITCEnums.ResultCode onQueueMessage(int type, ITCHttpResult msgResult)
    {
        // Dispatches queue results by type to the underscore handlers. Types 17 to 19 share the
        // whiteboard handler, and any unlisted type returns null.
        ITCEnums.ResultCode result = null;
        switch (type)
        {
            case 1:
                result = _answerCallH323(msgResult);
                break;
            case 2:
                result = _answerCallVcs(msgResult);
                break;
            case 4:
                result = _updateMeeting(msgResult);
                break;
            case 6:
                result = _connectSuccss(msgResult);
                break;
            case 7:
                result = _connectCancel(msgResult);
                break;
            case 10:
                result = _openAudioCapture(msgResult);
                break;
            case 11:
                result = _closeAudioCapture(msgResult);
                break;
            case 12:
                result = _openAudioDevice(msgResult);
                break;
            case 13:
                result = _closeAudioDevice(msgResult);
                break;
            case 15:
                result = _updateMemberListSuccess(msgResult);
                break;
            case 16:
                result = _updateChairman();
                break;
            case 17:
            case 18:
            case 19:
                result = _receiveWhiteBoard(msgResult);
                break;
            case 21:
                result = _updateMeetingMode(msgResult);
                break;
            case 22:
                result = _loginVcsSuccess(msgResult);
                break;
            case 23:
                result = _acceptMeetingParams(msgResult);
                break;
            case 24:
                result = _receiveH239Start(msgResult);
                break;
            case 25:
                result = _receiveH239Stop(msgResult);
                break;
            case 26:
                result = _addCallRecord(msgResult);
                break;
            case 27:
                result = _updateMemberAudio(msgResult);
                break;
            case 28:
                result = _acceptApplySpeech(msgResult);
                break;
            case 29:
                result = _getMediaInfo(msgResult);
                break;
            case 30:
                result = _receiveChairmanSyncCmd(msgResult);
                break;
            case 31:
                result = _receiveBanner(msgResult);
                break;
            case 32:
                result = _receiveScroll(msgResult);
                break;
            case 33:
                result = _receiveTerminalEncoderBitrate(msgResult);
                break;
            case 34:
                result = _receiveSystemMessage(msgResult);
                break;
            case 36:
                result = _showTips(msgResult);
                break;
            case 38:
                result = _receiveWebsocketConnected(msgResult);
                break;
            case 39:
                result = _receiveApplyJoinMeetingResult(msgResult);
                break;
            case 40:
                result = _receiveChairmanChangeToLiveSendResult(msgResult);
                break;
            case 41:
                result = _receiveChairmanChangeToLiveChangeResult(msgResult);
                break;
            case 45:
                result = _receiveApplayLiveToMeeting(msgResult);
                break;
            case 48:
                result = _receiveRefuseLiveToMeeting(msgResult);
                break;
            case 49:
                result = _receiveMeetingToLive(msgResult);
                break;
            case 51:
                result = _receiveChatMessage(msgResult);
                break;
            case 52:
                result = _receiveWebsocketMessage(msgResult);
                break;
            case 53:
                result = _receiveWebsocketDisconnect(msgResult);
                break;
            case 54:
                result = _receiveH323MeetingParams(msgResult);
                break;
            case 108:
                result = _listDownloaded(msgResult);
                break;
            case 109:
                result = _listPictures(msgResult);
                break;
            case 110:
                result = _listMediaOffice(msgResult);
                break;
            case 111:
                result = _receivePolling(msgResult);
                break;
            case 112:
                result = _showVideoWindow(msgResult);
                break;
            case 113:
                result = _showVideoWindowName(msgResult);
                break;
            case 114:
                result = _hideVideoWindow(msgResult);
                break;
            case 115:
                result = _timePolling1000();
                break;
            case 118:
                result = _listCallRecord(msgResult);
                break;
            case 119:
                result = _stopCall(msgResult);
                break;
            case 120:
                result = _listUdiskFiles(msgResult);
                break;
            case 121:
                result = _resetLocalCamera(msgResult);
                break;
            case 122:
                result = _resetVideoDecode(msgResult);
                break;
            case 124:
                result = _setH323LayoutAsync(msgResult);
                break;
            case 125:
                result = _prepareAux(msgResult);
                break;
            case 126:
                result = _afterAux(msgResult);
                break;
            case 127:
                result = _setMemberAudio(msgResult);
                break;
            case 128:
                result = _setMemberVideo(msgResult);
                break;
            case 129:
                result = _sendPingData(msgResult);
                break;
            case 130:
                result = _joinMeeting(msgResult);
                break;
            case 131:
                result = _getJoinLiveInfo(msgResult);
                break;
            case 132:
                result = _createMeeting(msgResult);
                break;
            case 133:
                result = _stopLive(msgResult);
                break;
            case 134:
                result = _stopMeeting(msgResult);
                break;
            case 135:
                result = _removeMeeting(msgResult);
                break;
            case 136:
                result = _refreshVideoPage(msgResult);
                break;
            case 137:
                result = _joinLive(msgResult);
                break;
            case 138:
                result = _auxFullScreen(msgResult);
                break;
            case 139:
                result = _meetingToLive(msgResult);
                break;
            case 140:
                result = _createCaptureScreenJpeg(msgResult);
                break;
            case 141:
                result = _listCaptureScreenFile(msgResult);
                break;
            case 142:
                result = _showWhiteBoard(msgResult);
                break;
            case 143:
                result = _getNetwork(msgResult);
                break;
            case 144:
                result = _setNetworkResult(msgResult);
                break;
            case 145:
                result = _setLayoutMode(msgResult);
                break;
            case 146:
                result = _reopenCamera(msgResult);
                break;
            case 147:
                result = _updateRemoteAuxResolution(msgResult);
                break;
            case 148:
                result = _setAuxOutput(msgResult);
                break;
            case 200:
                result = _listShareFiles(msgResult);
                break;
            case 201:
                result = _removeShareFile(msgResult);
                break;
            case 202:
                result = _uploadShareFile(msgResult);
                break;
            case 210:
                result = _addVote(msgResult);
                break;
            case 211:
                result = _listVote(msgResult);
                break;
            case 212:
                result = _getVote(msgResult);
                break;
            case 213:
                result = _voteVote(msgResult);
                break;
            case 214:
                result = _listVoteOptionDetails(msgResult);
                break;
            case 215:
                result = _removeVote(msgResult);
                break;
            case 216:
                result = _stopVote(msgResult);
                break;
            case 220:
                result = _addSign(msgResult);
                break;
            case 221:
                result = _listSign(msgResult);
                break;
            case 222:
                result = _signSign(msgResult);
                break;
            case 223:
                result = _getSign(msgResult);
                break;
            case 224:
                result = _removeSign(msgResult);
                break;
            case 225:
                result = _stopSign(msgResult);
                break;
            case 300:
                result = _getWebsiteVersion(msgResult);
                break;
            case 301:
                result = _getServerAppVersion(msgResult);
                break;
            case 302:
                result = _loginVcs(msgResult);
                break;
            case 303:
                result = _logoutVcs(msgResult);
                break;
            case 304:
                result = _listEnterpriseMember(msgResult);
                break;
            case 305:
                result = _modifyUser(msgResult);
                break;
            case 306:
                result = _getVerifyCode(msgResult);
                break;
            case 307:
                result = _userRegister(msgResult);
                break;
            case 308:
                result = _listLives(msgResult);
                break;
            case 309:
                result = _listEnterprise(msgResult);
                break;
            case 310:
                result = _listMeetingSelectedMembers(msgResult);
                break;
            case 311:
                result = _listOptionalMembers(msgResult);
                break;
            case 312:
                result = _getLiveInfo(msgResult);
                break;
            case 400:
                result = _downloadFile(msgResult);
                break;
            case 500:
                result = _listWhiteboardInfos(msgResult);
                break;
            case 501:
                result = _listWhiteboardItems(msgResult);
                break;
            case 502:
                result = _modifyWhiteboardPaging(msgResult);
                break;
            case 503:
                result = _modifyWhiteboardBgImage(msgResult);
                break;
            case 504:
                result = _modifyWhiteboardBgColor(msgResult);
                break;
            case 600:
                result = _thirdRefreshView(msgResult);
                break;
            case 700:
                LogUtil.e("现场拍照", "-----3");
                result = _sendGridPhotoFiles(msgResult);
                break;
            case 702:
                result = _refulseGridJoinMeeting(msgResult);
                break;
            case 3051:
                result = _modifyUserSock(msgResult);
                break;
            case 3052:
                result = _onCancellationConference(msgResult);
                break;
        }

        return result;
    }

    private ITCEnums.ResultCode _loginVcsSuccess(ITCHttpResult msgResult)
    {
        // After login the nickname is sent over the websocket when a user is present. With no idle
        // service the result is SUCCESS and no VCS_STATUS push is sent.
        ITCVcsUser vcsUser = (ITCVcsUser) msgResult.getObj();
        if (vcsUser != null)
            sendWeboscketName(vcsUser.getNickname());

        if (idleService == null) return ITCEnums.ResultCode.SUCCESS;
        if (pushChangeService != null)
            pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_STATUS, null);
        return idleService.onLoginVcs(msgResult.getCode(), vcsUser, false);
    }

    private ITCEnums.ResultCode _answerCallH323(ITCHttpResult msgResult)
    {
        // An incoming H323 call is ignored while another caller address is still stored. obj holds
        // the caller id and obj1 the address. A live service takes precedence over the idle
        // service.
        if (!ITCTools.isEmpty(mCallerAddress)) return ITCEnums.ResultCode.SUCCESS;

        String mCallerID = (String) msgResult.getObj();
        String mCallerAddress = (String) msgResult.getObj1();

        this.mCallerAddress = mCallerAddress;
        this.mCallerName = mCallerID;

        if (liveService != null)
            liveService.onCallAnswer(mCallerID);
        else if (idleService != null)
            idleService.onCallAnswer(mCallerID);
        if (pushChangeService != null)
            pushChangeService.onPushChange(ITCEnums.PushChangeType.ANSWER_CALL, mCallerID);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _answerCallVcs(ITCHttpResult msgResult)
    {
        // Unlike H323, an incoming VCS call always overwrites the stored caller.
        String mCallerID = (String) msgResult.getObj();
        String mCallerAddress = (String) msgResult.getObj1();

        this.mCallerAddress = mCallerAddress;
        this.mCallerName = mCallerID;

        if (liveService != null)
            liveService.onCallAnswer(mCallerID);
        else if (idleService != null)
            idleService.onCallAnswer(mCallerID);
        if (pushChangeService != null)
            pushChangeService.onPushChange(ITCEnums.PushChangeType.ANSWER_CALL, mCallerID);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _updateMeeting(ITCHttpResult msgResult)
    {
        // Without an idle service the meeting list is not even stored in Absphone.
        if (idleService == null) return ITCEnums.ResultCode.SUCCESS;
        List meetings = (List) msgResult.getObj();
        Absphone.setMeetings(meetings);
        return idleService.onUpdateMeeting(meetings);
    }

    private ITCEnums.ResultCode _acceptMeetingParams(ITCHttpResult msgResult)
    {
        // The meeting info is read before the thread starts, so the thread records attendance for
        // this meeting. The try only covers thread creation; errors inside the thread are not
        // caught here.
        ITCMeetingInfo mtInfo = getMeetingInfo();
        if (vcsService == null) return ITCEnums.ResultCode.FAILED;
        try
        {
            Thread thread = new Thread(() ->
            {
                ITCServer server = MsgQueue.getServer();
                ITCVcsUser user = getVcsUser();
                if (server != null && user.getId() != null)
                {
                    HttpEngine httpEngine = new HttpEngine();
                    httpEngine.memberRecord(server, mtInfo.getMt_id(), mtInfo.getLocal_id(), user.getId());
                }
            });
            thread.start();
        } catch (Exception e)
        {
            // 记录参会失败不影响会议信息的处理
        }
        return vcsService.onReceiveMeetingInfo(mtInfo);
    }

    /**
     * 终端后台与中心服务器建立连接后调用，读取终端模式并通知UI层。
     *
     * @param msgResult 消息结果对象
     * @return 返回错误码
     */
    private ITCEnums.ResultCode _connectSuccss(ITCHttpResult msgResult)
    {
        // On connect, the per-call flags are reset and any running media is stopped before the new
        // session starts.
        mCallerName = "";
        mIsLive2Meeting = false;
        mIsFloatWindow = false;
        stopMedia();

        ITCSettings settings = new ITCSettings();

        // On MT03 types, echo cancellation, noise suppression and gain control are all turned on
        // or all off, following the single audio3A setting. MT06 and TELEMEDICINE turn both panel
        // outputs on.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03
                || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B)
        {
            ITCConfig config = getConfig();
            ITCAudio3A audio3A = new ITCAudio3A();
            if (config.getAudio3A())
            {
                audio3A.setAec(true);
                audio3A.setNs(true);
                audio3A.setAgc(true);
            } else
            {
                audio3A.setAec(false);
                audio3A.setNs(false);
                audio3A.setAgc(false);
            }
            settings.setAudio3A(audio3A);
            this.setSettings(settings);
        } else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE)
        {
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_STATUS, true);
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_ALAM, true);
        }

        MeetingEngine.getInstance().init();
        // Marks the start time returned by getConnectTime.
        mConnectTime = new Date();

        ITCEnums.TerminalMode terminalMode = queues.getTerminalMode();
        // The pushed pair is {terminal mode, 0}, and _connectCancel pushes {IDLE, code} in the
        // same form.
        Object[] params = new Object[]{terminalMode, 0};
        if (pushChangeService != null)
            pushChangeService.onPushChange(
                    ITCEnums.PushChangeType.TERMINA_MODE, params);

        stopDiagnosis();
        MediaEngine.getInstance().sendRequestKeyFrame(0, terminalMode);
        // A device with no camera opens the RTMP target shown here. _connectCancel closes it under
        // the same condition.
        if (MediaEngine.getInstance().getCameraNumbers() == 0)
            mAbsphone.openRTMP("rtmp://127.0.0.1:1935/live", true);
        // A live service takes precedence over the idle service, and both receive IDLE as the
        // previous mode.
        if (liveService != null)
        {
            LogUtil.e("开启活动", "1");
            return liveService.onUpdateTerminalMode(terminalMode, ITCEnums.TerminalMode.IDLE, 0);
        } else if (idleService != null)
        {
            LogUtil.e("开启活动", "2");
            return idleService.onUpdateTerminalMode(terminalMode, ITCEnums.TerminalMode.IDLE, 0);
        }
        // Reached only when neither service is set; wireless aux is then stopped and FAILED
        // returned.
        WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
        return ITCEnums.ResultCode.FAILED;
    }

    private ITCEnums.ResultCode _connectCancel(ITCHttpResult msgResult)
    {
        // When a call ends, every per-call field is reset and the member list cleared before the
        // services are told.
        sendWeboscketMode(ITCEnums.WebsocketMode.IDLE, null);
        mCallerAddress = "";
        mMeetingNumber = "";
        mCallerName = "";
        mIsLive2Meeting = false;
        mIsShowDataConference = true;
        mVideoStatus = ITCEnums.SwitchType.START;
        mIsThirdLaunch = false;
        mIsFloatWindow = false;
        mIsShareAuxWhiteboardStatus = false;

        members.clear();

        //重置辅流状态
        WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
        WirelessAuxSocketEngine.getInstance().setReceiveAux(false);
        int code = (Integer) msgResult.getObj();
        // The mode is read before being forced to IDLE, so idleService receives the previous mode
        // as its second argument.
        ITCEnums.TerminalMode terminalMode = queues.getTerminalMode();
        if (terminalMode != ITCEnums.TerminalMode.IDLE)
        {
            stopMedia();
            queues.setTerminalMode(ITCEnums.TerminalMode.IDLE);
        }

        mIsReceiveRemoteAux = false;
        // The remote-aux flag is pushed to MeetingEngine so no aux layout survives into the next
        // call.
        MeetingEngine.getInstance().setReceiveRemoteAux(mIsReceiveRemoteAux);

        // The idle service takes precedence. The H323 and VCS services show a tip for any non-zero
        // code before being told.
        if (idleService != null)
        {
            idleService.onUpdateTerminalMode(ITCEnums.TerminalMode.IDLE, terminalMode, code);
        } else if (h323Service != null)
        {
            if (code != 0)
                showTips(code);
            h323Service.onUpdateTerminalMode(code);
        } else if (vcsService != null)
        {
            if (code != 0)
                showTips(code);
            vcsService.onUpdateTerminalMode(code);
        }
        Object[] params = new Object[]{ITCEnums.TerminalMode.IDLE, code};
        if (pushChangeService != null)
            pushChangeService.onPushChange(ITCEnums.PushChangeType.TERMINA_MODE, params);

        // A live result left by _receiveMeetingToLive is passed on as type 139, which
        // onQueueMessage routes to _meetingToLive to enter live mode. The field is cleared
        // afterwards.
        if (mMeetingLiveResult != null)
        {
            ITCJniMessage jniMessage = new ITCJniMessage();
            jniMessage.setType(139);
            jniMessage.setObj1((ITCMeetingLiveResult) ITCTools.copy(mMeetingLiveResult));
            queues.addMsgQueue(jniMessage);
            mMeetingLiveResult = null;
        }
        // MT06 and TELEMEDICINE turn the status output off and the alarm output on.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE)
        {
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_STATUS, false);
            mAbsphone.setRkIODeviceStatus(ITCEnums.RkIODeviceType.PANEL_ALAM, true);
        }
        if (MediaEngine.getInstance().getCameraNumbers() == 0)
            mAbsphone.closeRTMP();
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _openAudioCapture(ITCHttpResult val) {
        // obj is an Integer array {run, sampleRate}.
        Integer[] params = (Integer[]) val.getObj();
        final int run = params[0];
        final int sampleRate = params[1];
        MediaEngine.getInstance().openAudioCapture(run, sampleRate);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _closeAudioCapture(ITCHttpResult val) {
        MediaEngine.getInstance().closeAudioCapture();
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _openAudioDevice(ITCHttpResult val) {
        Integer[] params = (Integer[]) val.getObj();
        final int run = params[0];
        final int sampleRate = params[1];
        MediaEngine.getInstance().openAudioDevice(run, sampleRate);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _closeAudioDevice(ITCHttpResult val) {
        MediaEngine.getInstance().closeAudioDevice();
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * obj holds the added members (may be null), obj1 the removed members (may be null), and obj2
     * an optional Boolean that controls automatic layout. Without a VCS service nothing is changed
     * and FAILED is returned.
     */
    private ITCEnums.ResultCode _updateMemberListSuccess(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        List<ITCMember> addList = new ArrayList<>();
        final Object obj = val.getObj();
        if (null != obj) {
            addList = (List<ITCMember>) obj;
            members.addAll(addList);
        }
        List<ITCMember> removeList = (List<ITCMember>) val.getObj1();
        if (null == removeList) {
            removeList = new ArrayList<>();
        }
        if (!removeList.isEmpty()) {
            // The iterator's remove is used so entries can be dropped during the loop. Members are
            // matched by id, not by object.
            for(Iterator<ITCMember> it=members.iterator();it.hasNext();){
                ITCMember mem = it.next();
                for (ITCMember member : removeList) {
                    if (member.getId() == mem.getId()) {
                        it.remove();
                        break;
                    }
                }
            }
        }

        _sortMember();
        final MeetingEngine meetingEngine = MeetingEngine.getInstance();
        // PHONE and MT06 page videos, and TELEMEDICINE refreshes its own layout. All other types
        // send a chairman sync when someone joined, clean up windows and polling for leavers, and
        // decide on auto layout.
        if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06){
            meetingEngine.actionVideoPage(members, removeList);
        }else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
            if(!removeList.isEmpty()) meetingEngine.refreshWindowLeavesMember(removeList);
            meetingEngine.actionTelemedicineVideo(members);
        }else{
            if (!addList.isEmpty()) meetingEngine.sendChairmanSyncCmd(null);
            if (!removeList.isEmpty()) {
                meetingEngine.refreshWindowLeavesMember(removeList);
                meetingEngine.refreshPollingMember(removeList);
            }
            // A null flag always runs auto layout. True runs it only when members joined or left,
            // and false never runs it.
            final Object isHandle = val.getObj2(); //是否处理自动布局
            if (null == isHandle) {
                meetingEngine.actionAutoLayout();
            } else {
                boolean ok = (boolean) isHandle;
                //会议中加入会议，或者会议中有人掉线
                if (ok && (!addList.isEmpty() || !removeList.isEmpty())) {
                    meetingEngine.actionAutoLayout();
                }
            }
            if (null != pushChangeService){
                pushChangeService.onPushChange(ITCEnums.PushChangeType.REFRESH_MEMBERS, null);
                pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT,getVcsLayout().ordinal());
            }
        }
        return vcsService.onUpdateMembers(members, addList, removeList);
    }

    /**
     * Rebuilds the member list as chairman first, then the local member if it is not the chairman,
     * then everyone else in their original order. For example, [A, L, C, B] with chairman C and
     * local L gives [C, L, A, B].
     */
    private void _sortMember() {
        if (members.isEmpty()) {
            return;
        }
        long chairman_id = Absphone.getChairmanID();
        List<ITCMember> tempList = new ArrayList<>();

        for (ITCMember member : members) {
            if (member.getId() == chairman_id) {
                tempList.add(member);
                break;
            }
        }

        long localId = Absphone.getLocalTerminalID();

        for (ITCMember member : members) {
            if (member.getId() != localId) {
                continue;
            }
            //如果是自己，且自己不是主会场
            if ((localId != chairman_id)) {
                // When the local member is the chairman, it was already added as the chairman.
                tempList.add(member);
            }
            break;
        }
        for (ITCMember member : members) {
            long id = member.getId();
            if (id != localId && id != chairman_id) {
                tempList.add(member);
            }
        }
        members = tempList;
    }

    private ITCEnums.ResultCode _updateChairman() {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        // The list is re-sorted before MeetingEngine sees it. If firstTimeOpenMember fails, no
        // push or service call follows.
        _sortMember();
        if(MeetingEngine.getInstance().firstTimeOpenMember(members) == ITCEnums.ResultCode.FAILED) return ITCEnums.ResultCode.FAILED;
        if (null != pushChangeService) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.MEETING_INFO, null);
            pushChangeService.onPushChange(ITCEnums.PushChangeType.CHAIRMAN, null);
        }
        return  vcsService.onUpdateMembers(members, null, null);
    }

    /**
     * Shows the mute icon on every window whose member has audio closed and hides it otherwise.
     * Windows with no matching member are left untouched.
     */
    private ITCEnums.ResultCode _updateMemberAudio(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        if (null != pushChangeService) pushChangeService.onPushChange(ITCEnums.PushChangeType.REFRESH_MEMBERS, null);
        final List<ITCWindowLayout> windowLayouts = listWindowLayout();
        if (null == windowLayouts) {
            return ITCEnums.ResultCode.FAILED;
        }
        boolean result;
        for (ITCWindowLayout windowLayout : windowLayouts) {
            for (ITCMember member : members) {
                if (windowLayout.getMember_id() == member.getId()) {
                    result = member.isAudioOpen();
                    windowLayout.getMute().setVisibility(result ? View.GONE:View.VISIBLE);
                    windowLayout.getMute().bringToFront();
                    break;
                }
            }
        }
        return vcsService.onUpdateMembers(members, null, null);
    }

    private ITCEnums.ResultCode _acceptApplySpeech(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        final ITCMember applyMember = (ITCMember) val.getObj();
        vcsService.onUpdateMembers(members, null, null);
        if (null != pushChangeService) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.REFRESH_MEMBERS, null);
            pushChangeService.onPushChange(ITCEnums.PushChangeType.APPLY_SPEECH, applyMember);
        }
        return vcsService.onMemberApplySpeech(applyMember);
    }

    private ITCEnums.ResultCode _updateMeetingMode(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        // obj is the ordinal of MeetingMode.
        final int ordinal = (int) val.getObj();
        final ITCMeetingInfo meetingInfo = getMeetingInfo();
        if (null == meetingInfo) {
            return ITCEnums.ResultCode.FAILED;
        }
        final ITCEnums.MeetingMode mode = ITCEnums.MeetingMode.values()[ordinal];
        meetingInfo.setMode(mode);
        final MeetingEngine meetingEngine = MeetingEngine.getInstance();
        // A non-chairman entering chairman broadcast follows the chairman's video. That needs a
        // known chairman, since -1 means none.
        if (!meetingInfo.isChairman() && mode == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
            final long chairman_id = meetingInfo.getChairman_id();
            if (chairman_id == -1) {
                return ITCEnums.ResultCode.FAILED;
            }
            final ITCEnums.ResultCode code = meetingEngine.receiveChairmanBroadcast(chairman_id);
            if (code == ITCEnums.ResultCode.FAILED) {
                return code;
            }
        }
        // Free and chair-controlled modes rebuild the layout automatically.
        if (mode == ITCEnums.MeetingMode.FREE || mode == ITCEnums.MeetingMode.CHAIR_CONTRL)  meetingEngine.actionAutoLayout();
        if (null != pushChangeService) pushChangeService.onPushChange(ITCEnums.PushChangeType.MEETING_MODE, mode);
        return vcsService.onUpdateMeetingMode(mode);
    }

    private ITCEnums.ResultCode _receiveWhiteBoard(ITCHttpResult val) {
        // obj is the whiteboard and obj1 tells whether it came from this device. Only whiteboards
        // from others go to the listener, as a one-item list.
        synchronized (mSyncObject){
            final ITCWhiteboard wb = (ITCWhiteboard) val.getObj();
            final boolean isMe = (boolean) val.getObj1();
            addWhiteboard(wb);
            //添加
            if (!isMe && null != whiteboardService) {
                List<ITCWhiteboard> list = new ArrayList<>();
                list.add(wb);
                whiteboardService.onReceiveWhiteBoard(list);
            }
            return ITCEnums.ResultCode.SUCCESS;
        }
    }

    /**
     * The receiving flag is set on both engines and the wireless socket before the mode-specific
     * work.
     */
    private ITCEnums.ResultCode _receiveH239Start(ITCHttpResult val) {
        MediaEngine engine = MediaEngine.getInstance();
        ITCEnums.TerminalMode mode = queues.getTerminalMode();
        mIsReceiveRemoteAux = true;
        engine.setReceiveRemoteAux(mIsReceiveRemoteAux);

        ITCEnums.AuxScreenOutput auxOutput = getConfig().getAuxScreenOutput();
        WirelessAuxSocketEngine.getInstance().setReceiveAux(mIsReceiveRemoteAux);
        if(mode == ITCEnums.TerminalMode.H323) {
            if(null == h323Service)return ITCEnums.ResultCode.FAILED;
            // In H323 mode, when wireless aux is being sent, the idle service is told, wireless
            // aux is stopped and FAILED returned without changing the layout.
            if(WirelessAuxSocketEngine.getInstance().getAuxStatus() == ITCEnums.SwitchType.START){
                idleService.onUpdateH239Status(mode); //通知h239开始
                WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
                return ITCEnums.ResultCode.FAILED;
            }
            ITCEnums.H323Layout layout;
            // LOCAL output uses LAYOUT3, or LAYOUT5 when aux auto full screen is on. Other outputs
            // use LAYOUT0 and route aux to the AUX screen.
            if(auxOutput == ITCEnums.AuxScreenOutput.LOCAL){
                layout  = ITCEnums.H323Layout.LAYOUT3;
                boolean isAuxAutoFullScreen = mConfig.getAuxAutoFullScreen();
                if(isAuxAutoFullScreen){
                    layout = ITCEnums.H323Layout.LAYOUT5;
                }
                engine.resetAuxScreenOutput(ITCEnums.AuxScreenOutput.LOCAL);
            }else{
                layout = ITCEnums.H323Layout.LAYOUT0;
                engine.resetAuxScreenOutput(ITCEnums.AuxScreenOutput.AUX);
            }
            engine.setH323Layout(layout);
            // After the layout change, a key frame is requested on channel 1 for H323.
            engine.sendRequestKeyFrame(1, ITCEnums.TerminalMode.H323);//请求关键帧
            h323Service.onUpdateLayout(layout, mIsReceiveRemoteAux, engine.getRemoteAuxResolution());
            return h323Service.onReceiveAux(ITCEnums.SwitchType.START);
        }else{
            // VCS needs a service and a member list. Types other than MT06 and TELEMEDICINE also
            // need engine windows.
            if(null == vcsService || members.isEmpty()) {
                return ITCEnums.ResultCode.FAILED;
            }
            if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.TELEMEDICINE && null == engine.getWindows()) {
                return ITCEnums.ResultCode.FAILED;
            }
            vcsService.onUpdateReceiveAux(mIsReceiveRemoteAux);
            final long long_id = (long) val.getObj();
            engine.setShareAuxMemberId(long_id);
            // The current layout is saved here, and _receiveH239Stop restores it when aux ends.
            mTmpReceiveAuxLayout = engine.getVcsLayout();
            final MeetingEngine meetingEngine = MeetingEngine.getInstance();
            meetingEngine.setFistTime(false);
            meetingEngine.setReceiveRemoteAux(mIsReceiveRemoteAux);
            if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06){
                engine.setVcsLayout(ITCEnums.VcsLayout.LAYOUT6, false);
                // Types other than PHONE and MT06 switch the engine to LAYOUT6. The value pushed
                // to listeners is the ordinal of LAYOUT5.
                if (null != pushChangeService) pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, ITCEnums.VcsLayout.LAYOUT5.ordinal());
                return ITCEnums.ResultCode.SUCCESS;
            }else{
                return meetingEngine.actionPhoneH239Aux(long_id);
            }
        }
    }

    /**
     * Clears the receiving flag on both engines and the wireless socket, then restores the layout
     * for the current mode. Modes other than H323 and VCS return FAILED.
     */
    private ITCEnums.ResultCode _receiveH239Stop(ITCHttpResult val) {
        ITCEnums.TerminalMode mode = queues.getTerminalMode();
        mIsReceiveRemoteAux = false;
        //取消接收辅流
        MediaEngine engine = MediaEngine.getInstance();
        engine.setReceiveRemoteAux(mIsReceiveRemoteAux);
        WirelessAuxSocketEngine.getInstance().setReceiveAux(mIsReceiveRemoteAux);

        ITCEnums.AuxScreenOutput auxOutput = getConfig().getAuxScreenOutput();

        if(mode == ITCEnums.TerminalMode.H323){
            if(null == h323Service) {
                return ITCEnums.ResultCode.FAILED;
            }
            // With AUTO output and wireless aux still active, aux output switches to AUX so the
            // wireless stream keeps showing there.
            if(auxOutput == ITCEnums.AuxScreenOutput.AUTO && WirelessAuxSocketEngine.getInstance().getAuxStatus() == ITCEnums.SwitchType.START){ //回复到自动投辅流，则继续投
                auxOutput = ITCEnums.AuxScreenOutput.AUX;
            }
            engine.resetAuxScreenOutput(auxOutput);
            final ITCEnums.H323Layout layout = ITCEnums.H323Layout.LAYOUT0;
            engine.setH323Layout(layout);
            h323Service.onUpdateLayout(layout, mIsReceiveRemoteAux, engine.getRemoteAuxResolution());
            return h323Service.onReceiveAux(ITCEnums.SwitchType.STOP);
        }else if(mode == ITCEnums.TerminalMode.VCS){
            final MeetingEngine meetingEngine = MeetingEngine.getInstance();
            meetingEngine.setReceiveRemoteAux(mIsReceiveRemoteAux);
            if (null == vcsService) {
                return ITCEnums.ResultCode.FAILED;
            }
            vcsService.onUpdateReceiveAux(mIsReceiveRemoteAux);
            // PHONE and MT06 hand back to MeetingEngine with -1. Other types reset the aux output
            // and restore the layout saved in _receiveH239Start.
            if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06){
                return meetingEngine.actionPhoneH239Aux(-1);
            }else{
                engine.resetAuxScreenOutput(auxOutput);
                // In AUTO_FILL mode the saved layout is restored before auto layout runs. If auto
                // layout returns false, the saved layout is set again and LAYOUT2 is pushed.
                if (meetingEngine.getVcsLayoutMode() == ITCEnums.VcsLayoutMode.AUTO_FILL)  {
                    engine.setVcsLayout(mTmpReceiveAuxLayout, false);
                }
                if (meetingEngine.actionAutoLayout()) {
                    return ITCEnums.ResultCode.SUCCESS;
                }
                engine.setVcsLayout(mTmpReceiveAuxLayout, false);
                if (null != pushChangeService) pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, ITCEnums.VcsLayout.LAYOUT2.ordinal());
                return ITCEnums.ResultCode.SUCCESS;
            }
        }else{
            return ITCEnums.ResultCode.FAILED;
        }
    }

    private ITCEnums.ResultCode _addCallRecord(ITCHttpResult val) {
        final ITCCallRecord cr = (ITCCallRecord) val.getObj();
        // obj holds the finished call's record, which is written to the database.
        db.addCallRecord(cr);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _getMediaInfo(ITCHttpResult val) {
        // SUCCESS with no work when neither service is set. When both are set, both receive the
        // main and aux media info.
        if(null == h323Service && null == vcsService) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        final ITCMediaInfo mediaInfo = (ITCMediaInfo) val.getObj();
        final ITCMediaInfo auxMediaInfo = (ITCMediaInfo) val.getObj1();

        if(null != h323Service) h323Service.onMediaInfo(mediaInfo,auxMediaInfo);
        if(null != vcsService) vcsService.onMediaInfo(mediaInfo,auxMediaInfo);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveChairmanSyncCmd(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        final ITCLayout newLayout = (ITCLayout) val.getObj();
        // While remote aux is received, the chairman's layout is not applied and SUCCESS is
        // returned.
        if(mIsReceiveRemoteAux){
            return ITCEnums.ResultCode.SUCCESS;
        }
        return MeetingEngine.getInstance().receiveChairmanSyncCmd(newLayout);
    }

    private ITCEnums.ResultCode _receiveBanner(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        final String banner = (String) val.getObj();
        return vcsService.onUpdateBanner(banner);
    }

    private ITCEnums.ResultCode _receiveScroll(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        final String scroll = (String) val.getObj();
        return vcsService.onUpdateScroll(scroll);
    }







    private ITCEnums.ResultCode _receiveTerminalEncoderBitrate(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        final ITCTerminalEncoderBitrate bitrate = (ITCTerminalEncoderBitrate) val.getObj();
        if (null != pushChangeService) pushChangeService.onPushChange(ITCEnums.PushChangeType.MAIN_AUX_BANDWIDTH, bitrate);
        return vcsService.onUpdateTerminaEncoderBitrate(bitrate);
    }

    /**
     * A system message is delivered to idleService as a server app version with code 0.
     */
    private ITCEnums.ResultCode _receiveSystemMessage(ITCHttpResult val) {
        final ITCAppVersion version = (ITCAppVersion) val.getObj();
        return idleService.onGetServerAppVersion(0,version);
    }

    private ITCEnums.ResultCode _showTips(ITCHttpResult val) {
        // obj is the tip id. It is shown through the service matching the terminal mode, and LIVE
        // mode returns SUCCESS without showing it.
        int id = (int) val.getObj();
        final ITCEnums.TerminalMode mode = getTerminalMode();
        if(mode == ITCEnums.TerminalMode.IDLE){
            if(idleService == null) return ITCEnums.ResultCode.FAILED;
            return idleService.onShowTips(id);
        }else if(mode == ITCEnums.TerminalMode.H323){
            if(h323Service == null) return ITCEnums.ResultCode.FAILED;
            return h323Service.onShowTips(id);
        }else if(mode == ITCEnums.TerminalMode.VCS){
            if (vcsService == null) return ITCEnums.ResultCode.FAILED;
            return vcsService.onShowTips(id);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }



    private ITCEnums.ResultCode _receiveWebsocketConnected(ITCHttpResult val) {
        // obj1 is this connection's websocket id, stored for chat, whiteboard and live messages.
        mWebsocketId = (String) val.getObj1();
        ITCEnums.TerminalMode mode = getTerminalMode();
        ITCEnums.WebsocketMode socketMode = ITCEnums.WebsocketMode.IDLE;
        ITCMeetingInfo meetingInfo;
        String meetingNum = "";
        // Websocket mode by terminal mode: IDLE stays IDLE; H323 gives CALL without meeting info
        // and STANDARD with the meeting id; VCS gives PRIVATE; LIVE uses the stored live meeting
        // id.
        if(mode == ITCEnums.TerminalMode.IDLE){
            socketMode = ITCEnums.WebsocketMode.IDLE;
            if (null != idleService) idleService.onWebsocketConnectSuccess();
        }else if(mode == ITCEnums.TerminalMode.H323){
            meetingInfo = getMeetingInfo();
            if(null ==  meetingInfo) socketMode = ITCEnums.WebsocketMode.CALL;
            else{
                socketMode = ITCEnums.WebsocketMode.STANDARD;
                meetingNum = meetingInfo.getMt_id();
            }
            if (null != h323Service) h323Service.onWebsocketConnectSuccess();
        }else if(mode == ITCEnums.TerminalMode.VCS){
            socketMode = ITCEnums.WebsocketMode.PRIVATE;
            meetingInfo = getMeetingInfo();
            if(null !=  meetingInfo)meetingNum = meetingInfo.getMt_id();
            if (null != vcsService) vcsService.onWebsocketConnectSuccess();
        }else if(mode == ITCEnums.TerminalMode.LIVE){
            socketMode = ITCEnums.WebsocketMode.LIVE;
            meetingNum = mLiveMeetingId;
            if (null != liveService) liveService.onWebsocketConnectSuccess();
        }
        sendWeboscketMode(socketMode, meetingNum);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveApplyJoinMeetingResult(ITCHttpResult result) {
        if (liveService == null) return ITCEnums.ResultCode.SUCCESS;
        int status = (Integer) result.getObj();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.APPLY_LIVE_TO_MEETING_SEND_RESULT, status);
        }
        return liveService.onReceiveJoinMeetingResult(status);
    }

    private ITCEnums.ResultCode _receiveChairmanChangeToLiveSendResult(ITCHttpResult result) {
        if (vcsService == null) return ITCEnums.ResultCode.SUCCESS;
        int status = (Integer) result.getObj();
        ITCMember member = (ITCMember) result.getObj1();
        return vcsService.onReceiveChairmanChangeToLiveSendResult(status, member);
    }

    private ITCEnums.ResultCode _receiveChairmanChangeToLiveChangeResult(ITCHttpResult result) {
        if (vcsService == null) return ITCEnums.ResultCode.SUCCESS;
        int roomId = (Integer) result.getObj();
        ITCMember member = (ITCMember) result.getObj1();
        return vcsService.onReceiveChairmanChangeToLiveChangeResult(roomId, member);
    }

    /**
     * obj is the applicant id, looked up in the live member list to hand its info to vcsService.
     * An unknown id reaches only the push.
     */
    private ITCEnums.ResultCode _receiveApplayLiveToMeeting(ITCHttpResult result) {
        String id = (String) result.getObj();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.APPLY_LIVE_TO_MEETING, id);
        }
        if (vcsService != null) {
            List<ITCLiveMemberInfo> members2 = listLiveMembers();
            for (ITCLiveMemberInfo info : members2) {
                if (info.getId().equals(id)) {
                    vcsService.onReceiveApplyToMeeting(info);
                    break;
                }
            }
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveRefuseLiveToMeeting(ITCHttpResult result) {
        if (liveService == null) return ITCEnums.ResultCode.FAILED;
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.REFUSE_LIVE_TO_MEETING, null);
        }
        return liveService.onReceiveRefuseLiveToMeeting();
    }

    private ITCEnums.ResultCode _receiveMeetingToLive(ITCHttpResult result) {
        //接收被转直播后的会议信息。
        mMeetingLiveResult = (ITCMeetingLiveResult) result.getObj();
        int status = mMeetingLiveResult.getCode();
        if (status == 0) {
            //转直播成功
            stopCall();
        } else {
            //转直播失败
            mMeetingLiveResult = null;
            // A failed conversion drops the result and pushes {status, null}. vcsService is told
            // only when registered.
            if (vcsService == null) return ITCEnums.ResultCode.FAILED;
            Object[] objs = new Object[]{status, null};
            if (pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.MEETING_TO_LIVE_SEND_RESULT, objs);
            }
            return vcsService.onChangeToLiveFailed(status);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveChatMessage(ITCHttpResult result) {
        ITCChatMessage data = (ITCChatMessage) result.getObj();
        // A message whose sender id equals this connection's websocket id is flagged as local.
        // vcsService takes precedence over liveService.
        data.setLocal(data.getId().equals(mWebsocketId));
        if (vcsService != null)
            return vcsService.onReceiveChatMessage(data);
        if (liveService != null)
            return liveService.onReceiveChatMessage(data);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveWebsocketMessage(ITCHttpResult result) {
        try {
            JSONObject message = (JSONObject) result.getObj();
            // Dispatches websocket messages by their "type" field. obj1 is the source. The
            // whiteboard listener mostly gets REMOTE and WEB messages, while pushChangeService
            // gets REMOTE and ACTIVITY ones, so the side that made a change is not sent its own
            // echo.
            int type = message.getInt("type");
            ITCEnums.WebsocketFrom websocketFrom = (ITCEnums.WebsocketFrom) result.getObj1();
            int index;
            boolean note;
            boolean image;
            boolean status;
            Object[] objs;
            switch (type) {
                // Page change: index is the new page.
                case 2008://回应 切换白板页
                    index = message.getInt("index");
                    if (whiteboardService != null
                            && (websocketFrom == ITCEnums.WebsocketFrom.REMOTE
                            || websocketFrom == ITCEnums.WebsocketFrom.WEB)) {
                        whiteboardService.onReceiveWhiteboardPaging(index);
                    }
                    if (pushChangeService != null
                            && (websocketFrom == ITCEnums.WebsocketFrom.REMOTE
                            || websocketFrom == ITCEnums.WebsocketFrom.ACTIVITY)) {
                        pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_MODIFY_PAGING, index);
                    }
                    break;
                // Content removal with note and image flags. removeWhiteboard injects this same
                // message locally.
                case 2009://回应 删除白板页内容
                    index = message.getInt("index");
                    note = message.getBoolean("note");
                    image = message.getBoolean("image");
                    if (whiteboardService != null
                            && (websocketFrom == ITCEnums.WebsocketFrom.REMOTE
                            || websocketFrom == ITCEnums.WebsocketFrom.WEB)) {
                        whiteboardService.onReceiveWhiteboardRemove(index, note, image);
                    }
                    if (pushChangeService != null
                            && (websocketFrom == ITCEnums.WebsocketFrom.REMOTE
                            || websocketFrom == ITCEnums.WebsocketFrom.ACTIVITY)) {
                        objs = new Object[]{index, note, image};
                        pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_REMOVE, objs);
                    }
                    break;
                case 2010://回应 添加白板项
                    //{"index":3,"id":33183,"type":"line","item":{"type":"line","color":"#000000","range":10,"coordinates":[]}}
                    index = message.getInt("index");
                    // Only REMOTE items reach the whiteboard listener. An index of -1 stops before
                    // the push.
                    ITCWhiteboardItem whiteboardItem = new ITCWhiteboardItem(message, index);
                    List<ITCWhiteboardItem> whiteboardItems = new ArrayList<>();
                    whiteboardItems.add(whiteboardItem);
                    if (whiteboardService != null) {
                        if (websocketFrom == ITCEnums.WebsocketFrom.REMOTE) {
                            whiteboardService.onReceiveWhiteboardItem(whiteboardItems);
                        }
                    }
                    if (index == -1) {//数据没有返回，主要适用于服务器给点页返回为-1
                        break;
                    }
                    if (pushChangeService != null) {
                        if (websocketFrom == ITCEnums.WebsocketFrom.REMOTE) {
                            objs = new Object[]{index, whiteboardItems};
                            pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_ADD, objs);
                        }
                    }
                    break;
                case 2011://修改白板背景色
                    index = message.getInt("index");
                    String bg_color = message.getString("bg_color");
                    String bg_image = message.getString("bg_image");
                    if (whiteboardService != null && (websocketFrom == ITCEnums.WebsocketFrom.REMOTE
                            || websocketFrom == ITCEnums.WebsocketFrom.WEB)) {
                        Drawable drawable = null;
                        // A non-empty bg_image gives the listener the Drawable from obj2 and gives
                        // the push the server URL prefixed with webSdkUrl.
                        if (!ITCTools.isEmpty(bg_image)) {
                            drawable = (Drawable) result.getObj2();
                        }
                        whiteboardService.onReceiveWhiteboardBg(index, bg_color, drawable);
                    }
                    if (pushChangeService != null && (websocketFrom == ITCEnums.WebsocketFrom.REMOTE
                            || websocketFrom == ITCEnums.WebsocketFrom.ACTIVITY)) {
                        if (!ITCTools.isEmpty(bg_image)) {
                            bg_image = getServer().getWebSdkUrl() + bg_image;
                        }
                        objs = new Object[]{index, bg_image, bg_color};
                        pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_MODIFY_BG_IMAGE, objs);
                    }
                    break;
                case 2012://修改辅流、白板状态
                    //Message: {"type":2012,"status":true}
                    if (whiteboardService != null) {
                        // The status is stored and reported to the whiteboard listener. If a VCS
                        // or H323 service is set, it is reported again, with VCS taking
                        // precedence.
                        status = message.getBoolean("status");
                        mIsShareAuxWhiteboardStatus = status;
                        ITCEnums.SwitchType switchType;
                        if (status) switchType = ITCEnums.SwitchType.START;
                        else switchType = ITCEnums.SwitchType.STOP;
                        whiteboardService.onReceiveWhiteboardCoordination(switchType);
                    }
                    if (vcsService == null && h323Service == null) return ITCEnums.ResultCode.SUCCESS;
                    status = message.getBoolean("status");
                    mIsShareAuxWhiteboardStatus = status;
                    ITCEnums.SwitchType switchType;
                    if (status) {
                        switchType = ITCEnums.SwitchType.START;
                    } else {
                        switchType = ITCEnums.SwitchType.STOP;
                    }
                    if (vcsService != null) {
                        vcsService.onReceiveWhiteboardCoordination(switchType);
                    } else {
                        if (h323Service != null) {
                            h323Service.onReceiveWhiteboardCoordination(switchType);
                        }
                    }
                    break;
                case 2013://接收强制下线命令
                    int code = message.getInt("status");
                    ITCEnums.TerminalMode terminalMode = getTerminalMode();
                    // Forced offline acts only on status 0 while in LIVE mode, by stopping the
                    // live session.
                    if (code == 0 && terminalMode == ITCEnums.TerminalMode.LIVE) {
                        stopLive();
                    }
                    break;

                case 2015://回应 撤销白板项
                    // A revoke goes to both listeners whatever its source.
                    index = message.getInt("index");
                    int id = message.getInt("id");
                    if (whiteboardService != null) {
                        whiteboardService.onReceiveWhiteboardRevoke(index, id);
                    }
                    if (pushChangeService != null) {
                        objs = new Object[]{index, id};
                        pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_REVOKE, objs);
                    }
                    break;
                case 2016://增加白板数据
                    JSONArray dataArray = message.getJSONArray("data");
                    index = message.getInt("index");
                    String mark = message.getString("mark");
                    // mark holds the source as an ordinal string, e.g. "1" selects
                    // WebsocketFrom.values()[1]. The whiteboard listener is told whether it came
                    // from WEB, the push whether it came from ACTIVITY.
                    ITCEnums.WebsocketFrom from = ITCEnums.WebsocketFrom.values()[Integer.parseInt(mark)];
                    List<ITCWhiteboardItem> items = new ArrayList<>();
                    for (int k = 0; k < dataArray.length(); k++) {
                        JSONObject jsonObject = dataArray.getJSONObject(k);
                        ITCWhiteboardItem item = new ITCWhiteboardItem(jsonObject, index);
                        items.add(item);
                    }
                    if (whiteboardService != null) {
                        whiteboardService.onReceiveWhiteboardSendResult(index, items, from == ITCEnums.WebsocketFrom.WEB);
                    }
                    if (pushChangeService != null) {
                        objs = new Object[]{index, items, from == ITCEnums.WebsocketFrom.ACTIVITY};
                        pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_ADD_RESULT, objs);
                    }
                    break;
                case 2020://推送 投票消息
                    if (dataConferenceService != null) {
                        int userId = message.getInt("us_id");
                        ITCVcsUser vcsUser = getVcsUser();
                        // Vote notices are skipped when no one is logged in or when the logged-in
                        // user started the vote. The theme arrives Base64-encoded.
                        if (vcsUser == null) break;
                        if (vcsUser.getId() == userId) break;
                        String userName = message.getString("us_name");
                        String theme = ITCTools.base64Decoder(message.getString("theme"));
                        dataConferenceService.onReceiveVoteAdd(userId, userName, theme);
                    }
                    break;
                case 2021://推送 会议签到
                    if (dataConferenceService != null) {
                        int userId = message.getInt("us_id");
                        ITCVcsUser vcsUser = getVcsUser();
                        // Sign-in notices follow the same rule: not logged in or own user id means
                        // no notice.
                        if (vcsUser == null) break;
                        if (vcsUser.getId() == userId) break;
                        String userName = message.getString("us_name");
                        dataConferenceService.onReceiveSignAdd(userId, userName);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A missing key or a bad value in any case ends up here and is only logged, and the
            // method still returns SUCCESS.
            ITCTools.writeLog("message==>" + ((JSONObject) result.getObj()).toString());
            ITCTools.writeLog("234==>" + e.getMessage());
            e.printStackTrace();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveWebsocketDisconnect(ITCHttpResult result) {
        // Clearing the id makes chat and the live-to-meeting requests do nothing until the next
        // connect sets it.
        mWebsocketId = "";
        // While the flag is false, the reconnect path runs. It then sets the flag true, so later
        // disconnects skip it until setConfigModifyServerSettings_Rd clears the flag again.
        if (!MsgQueue.SettingsVcsActivityFlag) {
            _receiveWebsocketDisconnect_RD();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    // 数据通道断开后的处理：重新连接服务器
    private void _receiveWebsocketDisconnect_RD() {
        LogUtil.e("恢复服务器重新握手", "-----------");
        // Reconnect path: _upServer gets the configured domain and one poll cycle runs straight
        // away.
        queues._upServer(mConfig.getDomain());
        _timePolling1000();
        MsgQueue.SettingsVcsActivityFlag = true;
    }

    private ITCEnums.ResultCode _receiveH323MeetingParams(ITCHttpResult result) {
        // Without an H323 service the meeting info is neither pushed nor delivered.
        if (h323Service == null) return ITCEnums.ResultCode.FAILED;
        ITCMeetingInfo info = (ITCMeetingInfo) result.getObj();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.H323_PARAMS, info);
        }
        return h323Service.onReceiveMeetingInfo(info);
    }

    private ITCEnums.ResultCode _listDownloaded(ITCHttpResult result) {
        List fileResources = (List) result.getObj();
        // The list is read before the null check, and a missing service returns FAILED.
        if (fileResourcesService == null) return ITCEnums.ResultCode.FAILED;
        return fileResourcesService.onListDownloadeds(fileResources);
    }

    private ITCEnums.ResultCode _listPictures(ITCHttpResult result) {
        List file = (List) result.getObj();
        return dataConferenceService.onListPictures(file);
    }

    private ITCEnums.ResultCode _listMediaOffice(ITCHttpResult result) {
        List file2 = (List) result.getObj();
        return dataConferenceService.onListMediaOffice(file2);
    }

    private ITCEnums.ResultCode _receivePolling(ITCHttpResult result) {
        // Each polling message advances MeetingEngine's polling by one step.
        MeetingEngine.getInstance().actionPolling();
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _showVideoWindow(ITCHttpResult result) {
        MediaEngine instance = MediaEngine.getInstance();
        List<ITCWindowLayout> windows = instance.getWindows();
        if (windows == null || windows.isEmpty()) return ITCEnums.ResultCode.SUCCESS;
        // obj is the member id and obj1 the stream type ordinal. Windows with no member (-1) show
        // the avatar, and the window matching both id and type shows video.
        int memberId = (int) result.getObj();
        int type = (int) result.getObj1();
        for (ITCWindowLayout windowLayout : windows) {
            instance.getWindows();
            long member_id = windowLayout.getMember_id();
            ImageView iv = windowLayout.getIv();
            if (member_id == -1) {
                iv.setVisibility(View.VISIBLE);//显示头像
                windowLayout.setShowVideo(false);
                SurfaceView surfaceView = windowLayout.getSurfaceView();
                if (surfaceView == null) {
                    surfaceView = windowLayout.getGlSurface();
                }
                if (surfaceView != null) {
                    // -1 for width and height is MATCH_PARENT, so the surface fills its window
                    // again.
                    surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                }
            }
            if (memberId == member_id && type == windowLayout.getType().ordinal()) {
                iv.setVisibility(View.GONE);//隐藏头像
                windowLayout.setShowVideo(true);
                SurfaceView surfaceView = windowLayout.getSurfaceView();
                if (surfaceView == null) {
                    surfaceView = windowLayout.getGlSurface();
                }
                if (surfaceView != null) {
                    surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                }
            }
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _hideVideoWindow(ITCHttpResult result) {
        MediaEngine mediaEngine = MediaEngine.getInstance();
        List<ITCWindowLayout> windows = mediaEngine.getWindows();
        if (windows == null || windows.isEmpty()) return ITCEnums.ResultCode.SUCCESS;
        for (ITCWindowLayout windowLayout : windows) {
            long member_id = windowLayout.getMember_id();
            ImageView iv = windowLayout.getIv();
            // Every empty window first gets its avatar back. Then the window in obj, if any, is
            // hidden.
            if (member_id == -1 && iv != null) {
                iv.setVisibility(View.VISIBLE);//显示头像
                iv.invalidate();
                windowLayout.setShowVideo(false);
            }
        }
        ITCWindowLayout window = (ITCWindowLayout) result.getObj();
        if (window == null) return ITCEnums.ResultCode.SUCCESS;
        ImageView iv = window.getIv();
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);//显示头像
            iv.invalidate();
        }
        SurfaceView surfaceView = window.getSurfaceView();
        if (surfaceView != null) {
            // The surfaces are shrunk to 1 by 1 rather than removed, and the GL surface is cleared
            // so no last frame stays visible.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
        }
        GLFrameSurface glFrameSurface = window.getGlSurface();
        if (glFrameSurface != null) {
            glFrameSurface.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
            glFrameSurface.clear();
        }
        window.setShowVideo(false);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _showVideoWindowName(ITCHttpResult result) {
        ITCWindowLayout windowLayout = (ITCWindowLayout) result.getObj();
        // Nothing is done for an empty window or a label that is already visible, so the label and
        // mute icon are set up only once.
        if (windowLayout.getMember_id() == -1) return ITCEnums.ResultCode.SUCCESS;
        TextView textView = windowLayout.getTextView();
        if (textView.getVisibility() != View.GONE) return ITCEnums.ResultCode.SUCCESS;
        textView.setVisibility(View.VISIBLE);
        textView.bringToFront();
        for (ITCMember member : members) {
            if (member.getId() == windowLayout.getMember_id()) {
                //记录需不需要显示静音
                ImageView ivMute = windowLayout.getMute();
                ivMute.setVisibility(member.isAudioOpen() ? View.GONE : View.VISIBLE);
                ivMute.bringToFront();
                break;
            }
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _timePolling1000() {
        ITCEnums.TerminalMode terminalMode = getTerminalMode();
        // PHONE during a call checks the proximity-based audio route and the display rotation
        // every second.
        if (terminalMode != ITCEnums.TerminalMode.IDLE
                && ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
            //1秒轮询：靠近屏幕检测
            AudioEngine.getInstance().checkAudioPlayStyle();
            refreshDisplayRotation();
        }
        if (terminalMode == ITCEnums.TerminalMode.IDLE) {
            //“待机状态”下才轮询：
            if (!mIsRefreshVcsGkStatus) return ITCEnums.ResultCode.SUCCESS;
            // No idle service means no idle tick. A missing user triggers an automatic login when
            // autoLogin is set, which the private loginVcs blocks after a user logout.
            if (idleService == null) return ITCEnums.ResultCode.SUCCESS;
            ITCVcsUser vcsUser = getVcsUser();
            if (vcsUser == null) {
                //刷新VCS登入
                if (mConfig.getAutoLogin())
                    loginVcs(mConfig, false);
            }
            idleService.onTimmerPolling1000();
        } else if (terminalMode == ITCEnums.TerminalMode.H323) {
            if (h323Service != null) {
                h323Service.onTimmerPolling1000();
            }
        } else if (terminalMode == ITCEnums.TerminalMode.VCS) {
            //视频显示检测和会中轮询
            MediaEngine mediaEngine = MediaEngine.getInstance();
            List<ITCWindowLayout> windows = mediaEngine.getWindows();
            if (windows == null || windows.isEmpty()) return ITCEnums.ResultCode.SUCCESS;
            for (ITCWindowLayout windowLayout : windows) {
                long member_id = windowLayout.getMember_id();
                // Windows without a member (-1) are left alone.
                if (member_id == -1) {//没人的画面
                } else {
                    ImageView iv = windowLayout.getIv();
                    SurfaceView surfaceView = windowLayout.getSurfaceView();
                    if (iv != null) {
                        // A window showing the avatar is marked as not showing video, and its
                        // surface visibility is cycled. On Android, hiding a SurfaceView destroys
                        // its surface and showing it again creates a new one.
                        if (iv.getVisibility() == View.VISIBLE) {//显示头像的，下次可刷新
                            windowLayout.setShowVideo(false);
                            if (surfaceView != null) {
                                surfaceView.setVisibility(View.GONE);
                                surfaceView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A window showing video whose surface is no longer valid gets the
                            // same visibility cycle to recreate it.
                            if (surfaceView != null
                                    && !surfaceView.getHolder().getSurface().isValid()) {
                                surfaceView.setVisibility(View.GONE);
                                surfaceView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            if (vcsService != null) {
                vcsService.onTimmerPolling1000();
            }
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _listCallRecord(ITCHttpResult result) {
        List info = (List) result.getObj();
        return idleService.onListCallRecord(info);
    }

    private ITCEnums.ResultCode _stopCall(ITCHttpResult result) {
        // Clears the native call and both caller fields, so the next incoming H323 call is
        // accepted.
        mAbsphone.clearCall();
        mCallerAddress = "";
        mCallerName = "";
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ResultCode _listUdiskFiles(ITCHttpResult msg) {
        List files = (List) msg.getObj();
        if (fileResourcesService == null) {
            return ResultCode.FAILED;
        }
        return fileResourcesService.onListUdiskFiles(files);
    }


    /**
     * obj holds the TextureView and obj1 the SurfaceView.
     */
    private ResultCode _resetLocalCamera(ITCHttpResult msg) {
        MediaEngine engine = MediaEngine.getInstance();
        engine.refreshCamera((TextureView) msg.getObj(), (SurfaceView) msg.getObj1());

        if (getTerminalMode() == TerminalMode.VCS) {
            ITCMeetingInfo info = getMeetingInfo();
            // A VCS participant who is not chairman during chairman broadcast goes back to
            // following the chairman and returns early. This path skips the decoder reset queued
            // below.
            if (info != null && info.isHasChairman() && !info.isChairman() && info.getMode() == MeetingMode.CHAIR_BROADCAST) {
                MeetingEngine.getInstance().receiveChairmanBroadcast(info.getChairman_id());
                return ITCEnums.ResultCode.SUCCESS;
            }
            // Other VCS cases close every window and queue type 15, which onQueueMessage routes to
            // _updateMemberListSuccess to rebuild them.
            engine.closeAllWindows();
            ITCJniMessage message = new ITCJniMessage();
            message.setType(15);
            queues.addMsgQueue(message);
        }

        ITCJniMessage message = new ITCJniMessage();
        // Queues type 122. onQueueMessage routes it to _resetVideoDecode.
        message.setType(122);
        queues.addMsgQueue(message);

        return ResultCode.SUCCESS;
    }


    private ResultCode _resetVideoDecode(ITCHttpResult msg) {
        MediaEngine.getInstance().refreshVideoDecode();
        return ResultCode.SUCCESS;
    }

    private ResultCode _setH323LayoutAsync(ITCHttpResult msg) {
        // Runs the local branch of setH323Layout on the queue's call.
        H323Layout layout = (H323Layout) msg.getObj();
        setH323Layout(layout, true);
        return ResultCode.SUCCESS;
    }

    private ResultCode _prepareAux(ITCHttpResult msg) {
        boolean isPushAux = (boolean) msg.getObj();
        MeetingEngine.getInstance().prepareAux(isPushAux);
        return ResultCode.SUCCESS;
    }

    private ResultCode _afterAux(ITCHttpResult msg) {
        boolean isPushAux = (boolean) msg.getObj();
        MeetingEngine.getInstance().afterAux(isPushAux);
        return ResultCode.SUCCESS;
    }

    private ResultCode _setMemberAudio(ITCHttpResult msg) {


        return ResultCode.SUCCESS;
    }

    private ResultCode _setMemberVideo(ITCHttpResult msg) {
        // obj is the member id, obj1 the stream type and obj2 the window index. SUCCESS is
        // returned whatever switchVideo reports.
        long id = (long) msg.getObj();
        switchVideo((ITCEnums.VideoStreamType) msg.getObj1(), id, (Integer) msg.getObj2(), true);
        return ResultCode.SUCCESS;
    }

    private ResultCode _sendPingData(ITCHttpResult msg) {
        String pingData = (String) msg.getObj();
        // A ping result with no idle service stops the diagnosis.
        if (idleService == null) {
            stopDiagnosis();
            return ResultCode.SUCCESS;
        }
        idleService.onPing(pingData);
        if (pushChangeService != null)
            pushChangeService.onPushChange(PushChangeType.PING, pingData);
        return ResultCode.SUCCESS;
    }

    private ResultCode _joinMeeting(ITCHttpResult msg) {
        ITCMeetingLiveResult obj = (ITCMeetingLiveResult) msg.getObj();
        boolean isMeeting = (boolean) msg.getObj1();

        String password = obj.getMeetingPassword();
        String address = obj.getMeetingAddress();

        // obj1 tells whether the meeting itself is joined. In that case a live service is
        // preferred, and the live-to-meeting flag is set before it is told.
        if (isMeeting) {
            if (pushChangeService != null)
                pushChangeService.onPushChange(PushChangeType.JOIN_MEETING_LIVE_RESULT, msg.getCode());

            if (liveService != null) {
                mIsLive2Meeting = true;
                return liveService.onJoinMeeting(msg.getCode(), password, obj.getMeetingNumber(), address);
            }
            if (idleService != null) {
                return idleService.onJoinMeeting(msg.getCode(), password, obj.getMeetingNumber(), address);
            }
        } else {
            // Otherwise the pushed array is {code, password, "0", address}. _getJoinLiveInfo uses
            // "1" in the same slot.
            if (pushChangeService != null) {
                String[] objs = new String[]{Integer.toString(msg.getCode()), password, "0", address};
                pushChangeService.onPushChange(PushChangeType.GET_JOIN_LIVE_MEETING_INFO, objs);
            }
        }
        return SUCCESS;
    }

    private ResultCode _createMeeting(ITCHttpResult msg) {
        if (pushChangeService != null) {
            pushChangeService.onPushChange(PushChangeType.CREATE_MEETING_RESULT, msg.getCode());
        }

        ITCMeetingLiveResult obj = (ITCMeetingLiveResult) msg.getObj();
        boolean isJoin = (boolean) msg.getObj1();
        if (idleService != null) {
            ITCGridMember gridMember = (ITCGridMember) msg.getObj2();

            String meetNumber = obj.getMeetingNumber();
            MeetingType type = obj.getMeetingType();
            String server = getServer().getAddress();

            String value;
            // The created meeting's address for the invite: public meetings send "H323:" alone,
            // others "VCS:number@server", e.g. "VCS:8001@S". The address is non-empty, so
            // inviteGridMember does not fall back to mCallerAddress.
            if (type == MeetingType.PUBLIC) {
                value = "H323:";
            } else {
                value = "VCS:" + meetNumber + "@" + server;
            }
            List<ITCGridMember> ids = new ArrayList<>();
            ids.add(gridMember);
            inviteGridMember(ids, value);

            return idleService.onCreateMeeting(msg.getCode(), obj.getMeetingId(), obj.getMeetingNumber(), isJoin);
        }
        return SUCCESS;
    }

    private ResultCode _stopLive(ITCHttpResult msg) {
        // The live service is told before the mode returns to IDLE and the live result is dropped.
        if (liveService != null) {
            liveService.onStopLive();
        }

        MsgQueue.getInstance().setTerminalMode(TerminalMode.IDLE);
        mMeetingLiveResult = null;
        Object[] obs = new Object[]{TerminalMode.IDLE, 0};
        if (pushChangeService != null) {
            pushChangeService.onPushChange(PushChangeType.TERMINA_MODE, obs);
        }
        return SUCCESS;
    }

    private ResultCode _stopMeeting(ITCHttpResult msg) {
        // Returns SUCCESS with no further action.
        return SUCCESS;
    }

    private ResultCode _removeMeeting(ITCHttpResult msg) {
        if (idleService == null) {
            return ResultCode.FAILED;
        }
        return idleService.onRemoveMeeting(msg.getCode());
    }

    private ResultCode _refreshVideoPage(ITCHttpResult msg) {
        if (vcsService == null) {
            return ResultCode.FAILED;
        }
        // obj is the page number and obj1 the page size.
        int pageNo = (Integer) msg.getObj();
        int pageSize = (Integer) msg.getObj1();
        return vcsService.onRefreshVideoPage(pageNo, pageSize);
    }

    private ResultCode _joinLive(ITCHttpResult msg) {
        if (idleService == null) {
            return SUCCESS;
        }
        // Needs a live result already stored by _getJoinLiveInfo or _meetingToLive. The connect
        // time is stamped and the mode switched to LIVE before idleService receives the live
        // details.
        mConnectTime = new Date();
        /**
         * 切换到直播模式
         */
        MsgQueue.getInstance().setTerminalMode(ITCEnums.TerminalMode.LIVE);
        Object[] obs = new Object[]{TerminalMode.LIVE, 0};
        if (pushChangeService != null) {
            pushChangeService.onPushChange(PushChangeType.TERMINA_MODE, obs);
        }

        return idleService.onJoinLive(msg.getCode(), mMeetingLiveResult.getMeetingNumber(),
                mMeetingLiveResult.getLiveAddress(), mMeetingLiveResult.getMeetingId(),
                mMeetingLiveResult.getMeetingType());
    }


    private ResultCode _auxFullScreen(ITCHttpResult msg) {
        // Runs the toggle branch of setAuxAutoFullScreen.
        setAuxAutoFullScreen(true);
        return SUCCESS;
    }

    private ResultCode _meetingToLive(ITCHttpResult msg) {
        if (idleService == null) {
            return FAILED;
        }
        // Stores the live result passed on by _connectCancel, then joins live the same way
        // _joinLive does.
        mMeetingLiveResult = (ITCMeetingLiveResult) msg.getObj();
        return _joinLive(msg);
    }

    private ResultCode _createCaptureScreenJpeg(ITCHttpResult msg) {
        Bitmap bitmap = (Bitmap) msg.getObj();
        // Except on TELEMEDICINE, the bitmap is saved to PATH_DOWNLOAD as "wb_" plus a timestamp.
        // A same-named file from the same second is replaced.
        if (APP_TYPE != AppType.TELEMEDICINE) {
            String timeString = ITCTools.formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss");
            String filePath = PATH_DOWNLOAD + "wb_" + timeString + ".jpg";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The scanner broadcast uses a plain file URI on every Android version, unlike
                // updateSystemMediaImage.
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                intent.setData(uri);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mScreenCaptureService == null) {
            return SUCCESS;
        }
        return mScreenCaptureService.onCreateCaptureScreenJpeg(bitmap);
    }

    private ResultCode _listCaptureScreenFile(ITCHttpResult msg) {
        // Without fileResourcesService the list is dropped and FAILED returned.
        List files = (List) msg.getObj();
        if (fileResourcesService == null) {
            return ResultCode.FAILED;
        }
        return fileResourcesService.onListCaptureScreenFiles(files);
    }

    private ResultCode _showWhiteBoard(ITCHttpResult msg) {
        if (whiteboardService == null) {
            return ResultCode.FAILED;
        }
        // obj is the whole whiteboard list, delivered in one call.
        List wbs = (List) msg.getObj();
        return whiteboardService.onReceiveWhiteBoard(wbs);
    }


    private ResultCode _getNetwork(ITCHttpResult msg) {
        if (idleService == null) {
            return FAILED;
        }
        ITCNetwork obd = (ITCNetwork) msg.getObj();

        // The network info is pushed to listeners before idleService receives it.
        if (pushChangeService != null)
            pushChangeService.onPushChange(PushChangeType.GET_NETWOR_INFO, obd);
        return idleService.onGetNetwork(obd);
    }

    private ResultCode _setNetworkResult(ITCHttpResult msg) {
        if (idleService == null) {
            return FAILED;
        }
        boolean obj = (Boolean) msg.getObj();
        return idleService.onSetNetworkResult(obj);
    }


    private ResultCode _setLayoutMode(ITCHttpResult msg) {
        // Rebuilds the layout for the current layout mode.
        MeetingEngine.getInstance().actionAutoLayout();
        return SUCCESS;
    }

    private ResultCode _reopenCamera(ITCHttpResult msg) {
        if (idleService == null) {
            return SUCCESS;
        }
        return idleService.onReopenCamera();
    }

    private ResultCode _updateRemoteAuxResolution(ITCHttpResult msg) {
        TerminalMode mode = getTerminalMode();
        if (mode == TerminalMode.H323) {
            // Reapplies the current layout so the UI picks up the new remote aux resolution.
            setH323Layout(getH323Layout(), true);
        } else if (mode == TerminalMode.VCS) {
            updateVcsLayout(getVcsLayout());
        }
        return SUCCESS;
    }

    private ResultCode _setAuxOutput(ITCHttpResult msg) {
        AuxScreenOutput obj = (AuxScreenOutput) msg.getObj();
        // obj is the new aux screen output, queued by setConfig.
        MediaEngine.getInstance().resetAuxScreenOutput(obj);
        return SUCCESS;
    }


    private ResultCode _getJoinLiveInfo(ITCHttpResult msg) {
        if (idleService == null) {
            return SUCCESS;
        }
        // Stored before the branches, so _joinLive can read it later. A non-zero code drops it at
        // the end.
        mMeetingLiveResult = (ITCMeetingLiveResult) msg.getObj();
        boolean isJoin = (boolean) msg.getObj1();
        int code = msg.getCode();
        if (isJoin) {
            idleService.onGetJoinLiveInfo(msg.getCode(), mMeetingLiveResult.getLivePassword(),
                    mMeetingLiveResult.getMeetingNumber(), mMeetingLiveResult.getLiveAddress(),
                    mMeetingLiveResult.getMeetingId(), mMeetingLiveResult.getMeetingType());
        } else {
            String password = mMeetingLiveResult.getLivePassword();
            // When not joining, idleService is used only for code 0 with no live password.
            // Otherwise {code, password, "1", ""} is pushed to listeners.
            if (code == 0 && ITCTools.isEmpty(password)) {
                idleService.onGetJoinLiveInfo(msg.getCode(), mMeetingLiveResult.getLivePassword(),
                        mMeetingLiveResult.getMeetingNumber(), mMeetingLiveResult.getLiveAddress(),
                        mMeetingLiveResult.getMeetingId(), mMeetingLiveResult.getMeetingType());
            } else if (pushChangeService != null) {
                String[] objs = new String[]{Integer.toString(code), password, "1", ""};
                pushChangeService.onPushChange(PushChangeType.GET_JOIN_LIVE_MEETING_INFO, objs);
            }
        }

        if (code != 0) {
            mMeetingLiveResult = null;
        }
        return SUCCESS;
    }

    /*
     * 获取官网版本信息
     */
    private ResultCode _getWebsiteVersion(ITCHttpResult msg) {
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return idleService.onGetWebsiteVersion(code, null, null);
        }
        String[] versions = (String[]) msg.getObj();
        // On success obj holds two version strings, passed in order.
        return idleService.onGetWebsiteVersion(code, versions[0], versions[1]);
    }


    /**
     * VCS登录注册的返回结果
     */
    private ResultCode _loginVcs(ITCHttpResult msg) {
        int code = msg.getCode();
        // Success returns here with no notice; the logged-in user is reported through
        // _loginVcsSuccess. A failure is pushed with its code and passed to idleService.
        if (msg.isSuccess()) {
            return SUCCESS;
        }

        if (pushChangeService != null) {
            pushChangeService.onPushChange(VCS_STATUS, code);
        }
        if (idleService == null) {
            return FAILED;
        }
        return idleService.onLoginVcs(code, null, false);
    }


    private ResultCode _logoutVcs(ITCHttpResult msg) {
        // The status is pushed through onPushChange, which checks the listener, and the native
        // conference list is cleared before idleService is told.
        onPushChange(PushChangeType.VCS_STATUS, null);
        mAbsphone.clearConferenceList();
        return idleService.onLogoutVcs(msg.getCode());
    }


    private ResultCode _listEnterpriseMember(ITCHttpResult msg) {
        int code = msg.getCode();
        TerminalMode mode = MsgQueue.getInstance().getTerminalMode();
        // In IDLE mode the result goes to idleService, otherwise to dataConferenceService. A
        // failure reports a total of -1 and no members.
        if (mode == TerminalMode.IDLE) {
            if (!msg.isSuccess()) {
                return idleService.onListEnterpriseMember(code, -1, null);
            }
            List persons = (List) msg.getObj();
            int total = (int) msg.getObj1();
            return idleService.onListEnterpriseMember(code, total, persons);
        }

        if (!msg.isSuccess()) {
            return dataConferenceService.onListEnterpriseMember(code, -1, null);
        }

        List persons = (List) msg.getObj();
        int total = (int) msg.getObj1();
        return dataConferenceService.onListEnterpriseMember(code, total, persons);
    }


    /**
     * 直接生成http请求的任务，加入到消息队列中
     *
     * @param type 消息类型
     * @param o    传递数据
     * @return 返回消息
     */
    public ITCHttpResult sendHttpRequest(HttpRequestType type, Object o) {
        // Runs synchronously through the queue and returns its result. Callers such as getLiveInfo
        // wait for it.
        return queues.sendHttpRequest(type, o);
    }


    /**
     * 修改用户信息
     *
     * @param msg 消息
     * @return 错误码
     */
    private ResultCode _modifyUser(ITCHttpResult msg) {
        if (userService == null) {
            return SUCCESS;
        }
        int code = msg.getCode();
        // On success the user held by MsgQueue is reported, not anything from the message.
        if (!msg.isSuccess()) {
            return userService.onModifyUser(code, null);
        }
        return userService.onModifyUser(code, MsgQueue.getUser());
    }

    /**
     * 修改用户信息
     *
     * @param msg 消息
     * @return 错误码
     */
    private ResultCode _modifyUserSock(ITCHttpResult msg) {
        if (userService == null) {
            return SUCCESS;
        }

        int code = msg.getCode();
        // The websocket variant reports only the code.
        return userService.onModifyUser(code, null);
    }



    /**
     * 注销账号
     */
    private ResultCode _onCancellationConference(ITCHttpResult msg) {
        if (userService == null) {
            return SUCCESS;
        }
        int code = msg.getCode();
        return userService.onCancellationUser(code);
    }

    /**
     * 获取验证码结果
     */
    private ResultCode _getVerifyCode(ITCHttpResult msg) {
        int code = msg.getCode();
        // A failure reports an id and count of 0.
        if (!msg.isSuccess()) {
            return userService.onGetVerifyCode(code, 0, 0);
        }
        Integer[] data = (Integer[]) msg.getObj();
        int cId = data[0];
        int count = data[1];
        return userService.onGetVerifyCode(code, cId, count);
    }


    /**
     * 用户注册
     */
    private ResultCode _userRegister(ITCHttpResult msg) {
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return userService.onUserRegister(code, null);
        }

        // The registered user is read from obj1, not obj.
        ITCVcsUser user = (ITCVcsUser) msg.getObj1();
        return userService.onUserRegister(code, user);
    }


    /**
     * 直播信息列表结果
     */
    private ResultCode _listLives(ITCHttpResult msg) {
        int code = msg.getCode();

        if (!msg.isSuccess()) {
            return liveService.onListLiveInfo(code, null);
        }
        ITCLiveInfo info = (ITCLiveInfo) msg.getObj();
        return liveService.onListLiveInfo(code, info);
    }


    private ResultCode _listEnterprise(ITCHttpResult msg) {
        int code = msg.getCode();
        TerminalMode mode = MsgQueue.getInstance().getTerminalMode();
        if (mode == TerminalMode.IDLE) {
            if (!msg.isSuccess()) {
                return idleService.onListEnterprises(code, null);
            }
            List list = (List) msg.getObj();
            return idleService.onListEnterprises(code, list);
        }

        if (!msg.isSuccess()) {
            return dataConferenceService.onListEnterprises(code, null);
        }
        List list = (List) msg.getObj();
        return dataConferenceService.onListEnterprises(code, list);
    }

    private ResultCode _listShareFiles(ITCHttpResult msg) {
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            // A failure reports null shares.
            return fileResourcesService.onListShareFiles(code, null);
        }
        List shares = (List) msg.getObj();
        return fileResourcesService.onListShareFiles(code, shares);
    }

    private ResultCode _removeShareFile(ITCHttpResult msg) {
        if (fileResourcesService == null) {
            return SUCCESS;
        }
        return fileResourcesService.onShareFileRemove(msg.getCode());
    }

    private ResultCode _uploadShareFile(ITCHttpResult msg) {
        int code = msg.getCode();
        String id = (String) msg.getObj();
        // {code, file id} is pushed before fileResourcesService is told.
        String[] orders = new String[]{Integer.toString(code), id};
        if (pushChangeService != null) {
            pushChangeService.onPushChange(PushChangeType.FILE_UPLOAD, orders);
        }
        if (fileResourcesService == null) {
            return SUCCESS;
        }
        return fileResourcesService.onShareFileUpload(code, id);
    }

    private ResultCode _addVote(ITCHttpResult msg) {
        return dataConferenceService.onVoteAdd(msg.getCode());
    }

    private ResultCode _listVote(ITCHttpResult msg) {
        int code = msg.getCode();
        if (!msg.isSuccess()) {
            return dataConferenceService.onVoteList(code, null);
        }
        List votes = (List) msg.getObj();
        return dataConferenceService.onVoteList(code, votes);
    }

    /**
     * 切换状态
     *
     * @param mode 切换状态
     * @param initName --
     *
     * @return --
     */
    public boolean sendWeboscketMode(ITCEnums.WebsocketMode mode, String initName) {
        return true;
    }

    private void addWhiteboard(ITCWhiteboard whiteboard) {
    }

    /**
     * 获取默认会议服务地址
     *
     * @return 默认服务地址
     */
    public String getDefaultVcsServerIp() {
        return "203.0.113.10";
    }



    public void setMediaService(ITCMediaService mediaService) {
        // Passes the media service on to the native layer.
        mAbsphone.setMediaService(mediaService);
    }

    public void setActivity(Activity activity) {
        // 初始化activity
        MediaEngine me = MediaEngine.getInstance();
        // A non-null activity is handed to MediaEngine. The context is replaced by the activity in
        // every case, and the database is opened if it was closed.
        if (activity != null) {
            me.setActivity(activity);
        }
        this.context =activity;
        startDB();

        // 录音初始化
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
            AudioEngine.getInstance().setContext(this.context);
        }
    }

    public Activity getActivity() {
        return MediaEngine.getInstance().getActivity();
    }

    /**
     * 获取当前是否是协作模式
     *
     * @return 协作状态（true:协作模式; false:非协作模式);
     */
    public boolean getIsLive2Meeting() {
        return mIsLive2Meeting;
    }

    /**
     * 设置是否启动数据会议
     *
     * @param isShowDataConference 是否显示数据会议
     */
    public void setIsShowDataConference(boolean isShowDataConference) {
        mIsShowDataConference = isShowDataConference;
    }

    /**
     * 获取当前是否显示数据会议
     *
     * @return 是否显示数据会议（未登录时为false）
     */
    public boolean getIsShowDataConference() {
        // Returns false while no one is logged in, whatever the flag says.
        if (getVcsUser() == null) {
            return false;
        }

        return mIsShowDataConference;
    }

    /**
     * 获取是否显示白板
     *
     * @return 结果
     */
    public boolean getIsShowWhiteboard() {
        // Requires the data-conference flag and a server at version 600 or higher, e.g. version
        // 599 returns false.
        if (!mIsShowDataConference) {
            return false;
        }

        ITCServer server = getServer();

        if (server == null) {
            return false;
        }

        return server.getVersion() >= 600;
    }

    /**
     * 获取是否需要接收预览辅流
     *
     * @return 是否需要接收预览辅流
     */
    public boolean getIsReceiveRemoteAux() {
        return mIsReceiveRemoteAux;
    }

    /**
     * 获取是否正在发送辅流
     *
     * @return 是否正在发送辅流
     */
    public boolean getIsSendAux() {
        // Reports the wireless socket's aux state, so only wireless aux counts as sending.
        return WirelessAuxSocketEngine.getInstance().getAuxStatus() == ITCEnums.SwitchType.START;
    }


    /**
     * 设置闲置状态服务
     *
     * @param service 闲置状态服务
     */
    public void setIdleService(ITCIdleService service) {
        idleService = service;
    }

    /**
     * 设置会议前状态服务
     *
     * @param service 会议前服务
     */
    public void setVcsService(ITCVcsService service) {
        vcsService = service;
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE) {
            return;
        }
    }

    public ITCVcsService getVcsService() {
        return vcsService;
    }

    /**
     * 设置数据会议服务
     *
     * @param service 数据会议服务
     */
    public void setDataConferenceService(ITCDataConferenceService service) {
        dataConferenceService = service;
    }

    /**
     * 设置白板服务
     *
     * @param service 设置白板服务
     */
    public void setWhiteboardService(ITCWhiteboardService service) {
        // On types other than PHONE, setting the same service again is a no-op.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && whiteboardService == service) {
            return;
        }

        whiteboardService = service;
    }

    /**
     * 设置h323服务
     *
     * @param service h323服务
     */
    public void setH323Service(ITCH323Service service) {
        h323Service = service;
        // On PHONE, clearing the H323 service also stops media.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE) {
            return;
        }
        //挂断电话会议添加
        if (h323Service == null) {
            stopMedia();
        }
    }

    /**
     * 设置文件下载的服务
     *
     * @param service 文件下载的服务
     */
    public void setFileDownloadService(ITCFileDownloadService service) {
        fileDownloadService = service;
    }

    /**
     * 设置文件知识库的服务
     *
     * @param service 文件知识库的服务
     */
    public void setFileResourcesService(ITCFileResourcesService service) {
        this.fileResourcesService = service;
    }

    /**
     * 设置用户登录的服务
     *
     * @param service 用户登录的服务
     */
    public void setUserService(ITCUserService service) {
        this.userService = service;
    }


    // region 服务设置

    /**
     * 设置推送状态的服务
     *
     * @param service 推送状态的服务
     */
    public void setPushChangeService(ITCPushChangeService service) {
        pushChangeService = service;
    }

    /**
     * 设置协作服务
     *
     * @param service 协作服务
     */
    public void setLiveService(ITCLiveService service) {
        liveService = service;
        MediaEngine me = MediaEngine.getInstance();

        // The engine's sensor manager runs only while a live service is registered.
        if (liveService == null) {
            me.stopSensorManager();
        } else {
            me.startSensorManager();
        }
    }

    public ITCLiveService getLiveService() {
        return this.liveService;
    }

    /**
     * 设置录屏的服务
     *
     * @param iscs 录屏的服务
     */
    public void setScreenCaptureService(ITCScreenCaptureService iscs) {
        mScreenCaptureService = iscs;
    }

    /**
     * 设置go服务
     *
     * @param service go服务
     */
    public void setGridService(ITCGridService service) {
        gridService = service;
    }

    /**
     * 设置投屏的回调
     *
     * @param observer 投屏的回调
     */
    public void setPhotoActivityObserver(PhotoActivityObserver observer) {
        photoActivityObserver = observer;
    }

    /**
     * 设置队列
     *
     * @param qs 队列
     */
    public void setQueues(MsgQueue qs) {
        // Replaces the queue this class posts to. The constructor's service registration was done
        // on the original instance, not on this one.
        queues = qs;
    }

    // endregion

    // region 推送
    @Override
    public void onPushChange(ITCEnums.PushChangeType type, Object obj) {
        // MsgQueue was given this object as its push service, so its pushes pass through here.
        // They are dropped while no listener is set.
        if (pushChangeService == null) {
            return;
        }

        pushChangeService.onPushChange(type, obj);
    }
    // endregion

    public boolean isFloatWindow() {
        return mIsFloatWindow;
    }

    public void setFloatWindow(boolean isFloatWindow) {
        mIsFloatWindow = isFloatWindow;
    }

    public boolean getShareAuxWhiteboardStatus(){
        return mIsShareAuxWhiteboardStatus;
    }

    public String getWebsocketId() {
        return mWebsocketId;
    }

    public void setWebsocketId(String websocketId) {
        this.mWebsocketId = websocketId;
    }

    public String getRegisterId() {
        return mRegisterId;
    }

    public void setRegisterId(String registerId) {
        this.mRegisterId = registerId;
    }

    public void setGridTowns(List<ITCGridTown> gridTowns) {
        mGridTowns = gridTowns;
    }

    public List<ITCGridTown> getGridTowns() {
        return mGridTowns;
    }

    /**
     * 断开websocket并重新连接
     */
    public void onExitAtLogin() {
        // Drops the current websocket and immediately asks the queue to connect again.
        mAbsphone.websocketDisconnect();
        queues.connectWebsocket();
    }

    public boolean isConnect() {
        return mAbsphone.isWebsocketConnected();
    }

    // region 融合代码

    private ITCEnums.ResultCode _getVote(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        if (!httpResult.isSuccess()) {
            // A failure reports a null vote.
            return dataConferenceService.onVoteGet(resultCode, null);
        }

        ITCVote vote = (ITCVote) httpResult.getObj();
        return dataConferenceService.onVoteGet(resultCode, vote);
    }

    private ITCEnums.ResultCode _voteVote(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return(dataConferenceService.onVoteVote(resultCode));
    }

    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listVoteOptionDetails(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        if (!httpResult.isSuccess()) {
            // A failure reports a null member list.
            return dataConferenceService.onVoteOptionUser(resultCode, null);
        }

        List members = (List)httpResult.getObj();
        return(dataConferenceService.onVoteOptionUser(resultCode, members));
    }

    private ITCEnums.ResultCode _removeVote(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return dataConferenceService.onVoteRemove(resultCode);
    }

    private ITCEnums.ResultCode _stopVote(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return(dataConferenceService.onVoteStop(resultCode));
    }

    private ITCEnums.ResultCode _addSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return(dataConferenceService.onSignAdd(resultCode));
    }

    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        if (!httpResult.isSuccess()) {
            return dataConferenceService.onSignList(resultCode, null);
        }

        List<ITCSign> signs = (List<ITCSign>)httpResult.getObj();
        return(dataConferenceService.onSignList(resultCode, signs));
    }

    private ITCEnums.ResultCode _signSign(ITCHttpResult httpResult) {
        // Sign results go to idleService, not dataConferenceService. Without it the result is
        // FAILED.
        if (idleService == null) {
            return ITCEnums.ResultCode.FAILED;
        }

        int resultCode = httpResult.getCode();
        return(idleService.onSignSign(resultCode));
    }

    private ITCEnums.ResultCode _getSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        if (!httpResult.isSuccess()) {
            return dataConferenceService.onSignGet(resultCode, null);
        }

        ITCSign sign = (ITCSign)httpResult.getObj();
        return(dataConferenceService.onSignGet(resultCode, sign));
    }

    private ITCEnums.ResultCode _removeSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return dataConferenceService.onSignRemove(resultCode);
    }

    private ITCEnums.ResultCode _stopSign(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        return(dataConferenceService.onSignStop(resultCode));
    }

    private ITCEnums.ResultCode _getServerAppVersion(ITCHttpResult httpResult) {
        // Without an idle service the result is FAILED. A failure reports a null version.
        if (idleService == null) {
            return ITCEnums.ResultCode.FAILED;
        }

        int resultCode = httpResult.getCode();
        if (!httpResult.isSuccess()) {
            return idleService.onGetServerAppVersion(resultCode, null);
        }

        ITCAppVersion version = (ITCAppVersion)httpResult.getObj();
        return(idleService.onGetServerAppVersion(resultCode, version));
    }

    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listMeetingSelectedMembers(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();
        // A failure reports null members.
        if (!httpResult.isSuccess()) {
            return idleService.onListMeetingSelectedMembers(resultCode, null);
        }

        List members = (List)httpResult.getObj();
        return(idleService.onListMeetingSelectedMembers(resultCode, members));

    }

    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listOptionalMembers(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        // Both services are told independently, and SUCCESS is returned in every case.
        if (dataConferenceService != null) {
            if (!httpResult.isSuccess()) {
                dataConferenceService.onListOptionalMembers(resultCode, null);
            } else {
                List members = (List) httpResult.getObj();
                dataConferenceService.onListOptionalMembers(resultCode, members);
            }
        }

        if (idleService != null) {
            if (!httpResult.isSuccess()) {
                idleService.onListOptionalMembers(resultCode, null);
            } else {
                List members = (List) httpResult.getObj();
                idleService.onListOptionalMembers(resultCode, members);
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _getLiveInfo(ITCHttpResult httpResult) {
        if (liveService == null) {
            return ITCEnums.ResultCode.FAILED;
        }

        if (!httpResult.isSuccess()) {
            // A failure reports null info to liveService.
            return liveService.onGetLiveInfo(httpResult.getCode(), null);
        }

        ITCMeetingLiveInfo info = (ITCMeetingLiveInfo)httpResult.getObj();
        return(liveService.onGetLiveInfo(httpResult.getCode(), info));
    }

    private ITCEnums.ResultCode _downloadFile(ITCHttpResult httpResult) {
        // obj1 is the download status. obj is {name, size, ...}, where size is parsed as a long.
        ITCEnums.FileDownloadStatus status = (ITCEnums.FileDownloadStatus)httpResult.getObj1();

        String[] result = (String[])httpResult.getObj();
        String name = result[0];
        long size = Long.parseLong(result[1]);
        String localPath = "";
        String remotePath;

        // 下载完成时才带有本地路径
        if (status == ITCEnums.FileDownloadStatus.FINISHED) {
            // Only FINISHED carries a local path: {name, size, local, remote}. Other states send
            // {name, size, remote}.
            localPath = result[2];
            remotePath = result[3];
        } else {
            remotePath = result[2];
        }

        // The push payload is {status ordinal, remote path}. It is sent only when no download
        // service is registered.
        String[] objs = new String[]{Integer.toString(status.ordinal()), remotePath};

        if (fileDownloadService == null) {
            if (pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.FILE_DOWNLOAD, objs);
            }

            return ITCEnums.ResultCode.SUCCESS;
        }

        return(fileDownloadService.onProgress(status, name, size, localPath, remotePath));
    }

    /**
     * 白板相关信息
     *
     * @param httpResult 信息
     */
    private ITCEnums.ResultCode _listWhiteboardInfos(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        // A failure with a listener returns at once. Without a listener the method goes on to read
        // obj and obj1.
        if (!httpResult.isSuccess() && whiteboardService != null) {
            return(whiteboardService.onListWhiteboardInfos(resultCode, null));
        }

        ITCWhiteboardInfo whiteboardInfos = (ITCWhiteboardInfo)httpResult.getObj();
        boolean isOnline = (boolean)httpResult.getObj1();

        // obj1 marks online results, which go to the whiteboard listener. Other results are
        // pushed, and only on success.
        if (isOnline) {
            if (whiteboardService != null) {
                whiteboardService.onListWhiteboardInfos(resultCode,whiteboardInfos);
            }
        } else {
            if (httpResult.isSuccess() && pushChangeService != null) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_LIST_INFOS, whiteboardInfos);
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 获取白板绘制项集合
     *
     * @param httpResult 白板绘制项集合
     */
    @SuppressWarnings("unchecked")
    private ITCEnums.ResultCode _listWhiteboardItems(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        // Same routing as the info list. The pushed array is {page index from obj2, items}.
        if (!httpResult.isSuccess() && whiteboardService != null) {
            return(whiteboardService.onListWhiteboardItems(resultCode, null));
        }

        List itemList = (List)httpResult.getObj();
        boolean isOnline = (boolean)httpResult.getObj1();

        if (isOnline) {
            if (whiteboardService != null) {
                whiteboardService.onListWhiteboardItems(resultCode, itemList);
            }
        } else {
            if (httpResult.isSuccess() && pushChangeService != null) {
                Object[] obj = new Object[] {(Integer) httpResult.getObj2(),itemList};
                pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_LIST_ITEMS, obj);
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 修改白板页码
     *
     * @param httpResult 页码信息
     */
    private ITCEnums.ResultCode _modifyWhiteboardPaging(ITCHttpResult httpResult) {
        int resultCode = httpResult.getCode();

        // A failure reports page 0 to the listener, if one is set. On success the page goes to
        // both the listener and the push.
        if (!httpResult.isSuccess()) {
            if (whiteboardService != null) {
                return(whiteboardService.onModifyWhiteboardPaging(resultCode, 0));
            } else {
                return ITCEnums.ResultCode.SUCCESS;
            }
        }

        int page = (int)httpResult.getObj();

        if (whiteboardService != null) {
            whiteboardService.onModifyWhiteboardPaging(resultCode, page);
        }

        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_MODIFY_PAGING, page);
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 修改白板底图
     *
     * @param httpResult 底图
     */
    private ITCEnums.ResultCode _modifyWhiteboardBgImage(ITCHttpResult httpResult) {
        if (whiteboardService == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        int resultCode = httpResult.getCode();
        // Reports only the result code for the background image change.
        return(whiteboardService.onModifyWhiteboardBgImage(resultCode));
    }

    private ITCEnums.ResultCode _modifyWhiteboardBgColor(ITCHttpResult httpResult) {
        if (whiteboardService == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        int resultCode = httpResult.getCode();
        String bgColor = (String)httpResult.getObj();
        // obj is the colour that was set.
        return(whiteboardService.onModifyWhiteboardBgColor(resultCode, bgColor));
    }

    /**
     * 自动转发图片得以文件
     *
     * @param httpResult 结果
     */
    private ITCEnums.ResultCode _sendGridPhotoFiles(ITCHttpResult httpResult) {
        if (gridService == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        int resultCode = httpResult.getCode();
        // Reports the result code of the queued grid photo send.
        return(gridService.onSendPhotoFiles(resultCode));
    }

    /**
     * 拒绝参加go的会议
     *
     * @param httpResult 拒绝参加go的会议
     */
    private ITCEnums.ResultCode _refulseGridJoinMeeting(ITCHttpResult httpResult) {
        if (gridService == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        return(gridService.onRefuseJoinMeeting());
    }

    /**
     * 第三方刷新viewpager
     *
     * @param httpResult -
     *
     * @return -
     */
    private ITCEnums.ResultCode _thirdRefreshView(ITCHttpResult httpResult) {
        // Type 24 is a joystick PTZ command, applied as a local command. Other types go to the
        // service of the current terminal mode, and FAILED is returned when that service is
        // missing.
        ITCEnums.TerminalMode terminalMode = MsgQueue.getInstance().getTerminalMode();
        ITCThirdParams params = (ITCThirdParams)httpResult.getObj();

        if (params.getType() == 24) {
            // 关联的摇杆 - 远中摇杆
            sendLocalPtzCmd((ITCEnums.PtzCmd)params.getObj(), true);
        } else {
            // Modes without a matching branch, such as LIVE, fall through to SUCCESS.
            if (terminalMode == ITCEnums.TerminalMode.IDLE) {
                if (idleService != null) {
                    return(idleService.onThirdRefreshView(params));
                } else {
                    return ITCEnums.ResultCode.FAILED;
                }
            } else if (terminalMode == ITCEnums.TerminalMode.H323) {
                if (h323Service != null) {
                    return(h323Service.onThirdRefreshView(params));
                } else {
                    return ITCEnums.ResultCode.FAILED;
                }
            } else if (terminalMode == ITCEnums.TerminalMode.VCS) {
                if (vcsService != null) {
                    return(vcsService.onThirdRefreshView(params));
                } else {
                    return ITCEnums.ResultCode.FAILED;
                }
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }



    // endregion
}
