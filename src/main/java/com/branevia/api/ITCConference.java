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

/**
 * 设备移动端接口实现类
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService {
    private static final Object mSyncObject = new Object();
    private static ITCConference conference;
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
    private String mMeetingNumber = "";
    private ITCScreenCaptureService mScreenCaptureService;
    /**
     * H323的Service
     */
    private ITCH323Service h323Service;
    /**
     * 呼叫后等待接听的ip地址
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
    private ITCMemberResources mMemberResources;
    /**
     * 当前房间编号
     */
    private String mLiveMeetingId;
    /**
     * 当前房间web侧创建好的上报用的id
     */
    private String mWebsocketId;
    // 是否接收到远端辅流
    private boolean mIsReceiveRemoteAux = false;
    /**
     * 接收到辅流，保存临时的主流布局样式
     */
    private ITCEnums.VcsLayout mTmpReceiveAuxLayout = ITCEnums.VcsLayout.LAYOUT2;
    /**
     * 需要刷新VCS的gk网络状态
     */
    private boolean mIsRefreshVcsGkStatus = true;

    /**
     * 接收获取会议列表结果
     */
    private ITCMeetingLiveResult mMeetingLiveResult = null;
    /**
     * 视频开关状态
     */
    private ITCEnums.SwitchType mVideoStatus = ITCEnums.SwitchType.START;
    private boolean mIsUserLogout = false;
    private boolean mIsPreview = false;
    /**
     * 需要重新直播或者会议标识
     */
    private boolean mIsLive2Meeting = false;
    /**
     * 是否正在显示批注界面
     */
    private boolean mIsShowDataConference = true;
    private boolean mIsThirdLaunch = false;
    private boolean mIsFloatWindow = false;
    private boolean mIsShareAuxWhiteboardStatus = false;
    /**
     * 音频连接状态
     */
    private int mAudioTestRes = -1;
    private String mRegisterId = "1111111111111";
    private Date mConnectTime;

    /**
     * Registers this instance as the queue's handler and push handler before anything else. The
     * lists are created once, and the final expression list is only ever cleared and refilled.
     */
    private ITCConference() {

        queues = MsgQueue.getInstance();
        queues.setQueueService(this);
        queues.setPushChangeService(this);

        mAbsphone = Absphone.getInstance();

        members = new ArrayList<>();
        mExpressions = new ArrayList<>();
        mGridTowns = new ArrayList<>();
    }

    public static ITCConference getInstance() {
        if (conference == null) {
            conference = new ITCConference();
        }
        return conference;
    }

    public boolean isThirdLaunch() {
        return mIsThirdLaunch;
    }

    public void setIsThirdLaunch(boolean mIsThirdLaunch) {
        this.mIsThirdLaunch = mIsThirdLaunch;
    }

    public void init(Context context) {

        // The context must be set before startDB, and startDB must run before getConfig, which
        // returns only the cached value while the database is closed.
        this.context = context;

        startDB();

        ITCConfig config = this.getConfig();
        // This check runs once. On a C8Z model it rewrites the shared APP_TYPE to MT03B, so every
        // later APP_TYPE test in this class sees MT03B.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03) {
            String model = ITCTools.getSystemProperties("ro.product.model", "").toUpperCase(Locale.ENGLISH);
            if ("C8Z".equals(model)) {
                ITCConstants.Common.APP_TYPE = ITCEnums.AppType.MT03B;
                if (config.getVideoMainDevice() == ITCEnums.VideoMainDevice.CAMERA) {
                    ITCTools.setSystemProperties("vhd.hdmi.in.switch", "0");
                } else {
                    ITCTools.setSystemProperties("vhd.hdmi.in.switch", "1");
                }
            }
        }

        mAbsphone.init();

        mAbsphone.enableEliminateMosaic(true);
        mAbsphone.enableVCSOverWriteLocalUsername(true);
        mAbsphone.enableHardwareDecoder(true);

        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
            mAbsphone.setAnswerMode(ITCEnums.AnswerMode.MANUAL.ordinal());
        } else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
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
        // GK parameters read from the engine are applied only when they report enabled.
        if (gk.isEnable()) {
            this.setGkParams(gk);
        }

        this.loginVcs(mConfig, false);

        // 无线辅流处理类初始化
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {

            WirelessAuxSocketEngine.getInstance();

            int volume = config.getSystemVolume();
            if (volume != -1) {
                // 读取设备音量配置
                this.setVolume(volume);
            }

            // 开启web服务
            new Thread(() -> {

                // 延时启动web服务
                SystemClock.sleep(5000);

                WebServerEngine.getInstance().restart(this.context);
            }).start();
        }

        // Queued last, after the engine, directories, GK and VCS login have been set up.
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(101);
        queues.addMsgQueue(msg);
    }

    public Context getContext() {
        return context;
    }

    private void startDB() {
        if (db == null) {
            db = new DBManager(context);
        }
    }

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
        // After this, getConfig returns the cached object directly instead of a copy.
        stopDB();
    }

    public void initAudioTestRes(int items) {
        mAudioTestRes = items;
    }

    public String getAppAuthority() {
        return ITCConstants.Common.APP_AUTHORITY;
    }

    /**
     * The temp directory is emptied and recreated on every start. Work that needs the file system
     * after this runs on a background thread.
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
            // mkdir creates only the last directory level, so these succeed only when the parent
            // already exists. The mkdirs calls also create missing parents.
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
        file = new File(ITCConstants.Path.PATH_TMP);
        if (!file.exists()) {
            file.mkdir();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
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
                    File[] tobeCopied = assetsFiles.listFiles();
                    File tmpFiles = new File(ITCConstants.Path.PATH_TMP + "resources/");
                    File[] targetFiles = tmpFiles.listFiles();
                    // A backed-up file is restored only when a file with the same name exists in
                    // the fresh resources. Backed-up files with no counterpart are lost when the
                    // temp directory is cleared below.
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
                    File fileTmp = new File(ITCConstants.Path.PATH_TMP);
                    if (!fileTmp.exists()) {
                        fileTmp.mkdir();
                    }

                    // The audio routing from the stored config is reapplied on this background
                    // thread, after the web files are in place.
                    setAudioDevice(mConfig.getAudioDevice());
                }

                // 从下载文件夹中删除__tmp__。。。
                List<ITCFile> lstAll = new ArrayList<>();
                FileEngine.listFile(
                        new File(ITCConstants.Path.PATH_DOWNLOAD),
                        lstAll, null);
                for (ITCFile item : lstAll) {
                    // Only downloaded files whose names end in "__tmp__" are removed. Other
                    // downloads are kept.
                    if (item.getName().endsWith("__tmp__")) {
                        File file = new File(item.getPath());
                        file.delete();
                    }
                }

                // 清空安装包目录
                lstAll.clear();
                FileEngine.listFile(
                        new File(ITCConstants.Path.PATH_APP),
                        lstAll, null);
                // Every file in the installer directory is deleted on each start, including
                // anything upgrade downloaded earlier.
                for (ITCFile item : lstAll) {
                    File file = new File(item.getPath());
                    file.delete();
                }

                if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
                    // 从服务器获取表情，并且存储到本地
                    SystemClock.sleep(2000);
                    ITCServer server = ITCConference.this.getServer();
                    (new HttpEngine()).getChatExpression(server, ITCConstants.Path.PATH_EXPRESSION);

                    // 从本地获取表情
                    List<ITCFile> lst = new ArrayList<>();
                    FileEngine.listFile(new File(ITCConstants.Path.PATH_EXPRESSION), lst, ".png");
                    // Cleared before the empty check, so the list ends empty when no PNG files are
                    // found.
                    mExpressions.clear();
                    if (lst.isEmpty()) {
                        return;
                    }
                    // Names are sorted with a US-locale Collator, which gives locale-aware rather
                    // than plain char-code order.
                    final Collator collator = Collator.getInstance(Locale.US);
                    Collections.sort(lst, new Comparator<ITCFile>() {
                        @Override
                        public int compare(ITCFile p1, ITCFile p2) {
                            return collator.compare(p1.getName(), p2.getName());
                        }
                    });
                    for (ITCFile item : lst) {
                        ITCExpression expression = new ITCExpression();
                        expression.setName(item.getName());
                        mExpressions.add(expression);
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

    public int[] getVolume() {
        // Index 0 holds the current voice-call volume and index 1 holds that stream's maximum.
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
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 判断是否超出最大音量
        if (volume > audioMgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)) {
            return;
        }

        audioMgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
    }

    /**
     * 恢复设备
     *
     * @param formatAll - true 全部清理
     */
    public void restore(boolean formatAll) {
        // true drops the tables, deletes the ini file and removes everything under the base path.
        // false only queues third-party parameter 5.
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
        // While the database is closed this returns the cached object itself, or null if nothing
        // was loaded. Once it is open, later calls return what ITCTools.copy gives for the cache,
        // but the first load hands back the cached instance itself.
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
        // Returns early if no configuration can be read, which is the case before init has opened
        // the database.
        ITCConfig oldConfig = getConfig();

        if (oldConfig == null) {
            return;
        }

        // 屏保终端
        if (config.getScreenSave() != null) {
            ITCTools.addThirdParams(3, null);
        }

        // web视图端口变更时需要重启web服务
        ITCWeb oldWeb = null;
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
            // Devices are compared by their toString text, so the setting is reapplied only when
            // that text differs.
            if (!config.getAudioDevice().toString().equals(oldConfig.getAudioDevice().toString())) {
                setAudioDevice(config.getAudioDevice());
            }
        }

        // 小窗模式设置
        if (config.getVcsLayoutMode() != null) {
            MeetingEngine.getInstance().setVcsLayoutMode(config.getVcsLayoutMode());
        }

        // 采集设备变更
        if (config.getVideoMainDevice() != null && oldConfig.getVideoMainDevice() != config.getVideoMainDevice()) {
            MediaEngine.getInstance().resetVideoMainDevice(config.getVideoMainDevice());
        }

        // 辅流屏输出位置设置
        if (config.getAuxScreenOutput() != null && oldConfig.getAuxScreenOutput() != config.getAuxScreenOutput()) {
            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(148);
            msg.setObj1(config.getAuxScreenOutput());
            queues.addMsgQueue(msg);
        }

        // The old server values must be read before updateConfig, because mConfig is replaced from
        // the database straight after.
        String oldDomain = mConfig.getDomain();
        Integer oldPort = mConfig.getPort();
        Integer oldVcsPort = mConfig.getVcsPort();

        db.updateConfig(config);

        mConfig = db.getConfig();

        // 无线辅流类型
        if (config.getAuxStyle() != null && oldConfig.getAuxStyle() != config.getAuxStyle()) {
            // 重置SOCKET
            WirelessAuxSocketEngine.getInstance().reset();
        }

        // 重置web
        if (reset) {
            WebServerEngine.getInstance().restart(context);
        }

        // This compares against mConfig after the update, so it sees the values as stored rather
        // than as passed in.
        if (oldConfig.getInversion().booleanValue() != mConfig.getInversion().booleanValue() ||
                oldConfig.getMirror().booleanValue() != mConfig.getMirror().booleanValue() ||
                oldConfig.getLanguage() != mConfig.getLanguage()) {
            ITCTools.addThirdParams(7, null);
        }

        // 服务器变更后，重新初始化，原来的会议，会议列表，自动退出
        if ((!ITCTools.isEmpty(oldDomain) && !oldDomain.equals(mConfig.getDomain())) ||
                (oldPort != null && oldPort.intValue() != mConfig.getPort().intValue()) ||
                (oldVcsPort != null && oldVcsPort.intValue() != mConfig.getVcsPort().intValue())) {
            LogUtil.e("如果你修改了服务器地址", "重新加载服务器地址");
            if (getVcsUser() != null) {//如果登录了服务器
                if (mAbsphone.isWebsocketConnected()) {
                    mAbsphone.websocketDisconnect();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpEngine httpEngine = new HttpEngine();
                        httpEngine.initServer(oldDomain);
                    }
                }).start();
                // Grid towns and the conference list are emptied before the polling call, so
                // nothing from the old server is shown against the new one.
                this.setGridTowns(new ArrayList<>());
                this.logoutVcs(true);
                Absphone.onUpdateConferenceList(new ArrayList<>());
                this._timePolling1000();
            }
        }
    }

    /**
     * 保存设备的主要配置数据
     */
    public void setConfigModifyServerSettings_Rd(ITCConfig config) {
        String oldDomain = mConfig.getDomain();
        Integer oldPort = mConfig.getPort();
        Integer oldVcsPort = mConfig.getVcsPort();

        db.updateConfig(config);

        mConfig = db.getConfig();

        // 服务器变更后，重新初始化，原来的会议，会议列表，自动退出
        if ((!ITCTools.isEmpty(oldDomain) && !oldDomain.equals(mConfig.getDomain())) ||
                (oldPort != null && oldPort.intValue() != mConfig.getPort().intValue()) ||
                (oldVcsPort != null && oldVcsPort.intValue() != mConfig.getVcsPort().intValue())) {
            LogUtil.e("修改了服务器地址", "重新加载服务器地址" + oldDomain + "  " + mConfig.getDomain());
            if (mAbsphone.isWebsocketConnected()) {
                // The flag is cleared before the disconnect call.
                MsgQueue.SettingsVcsActivityFlag = false;
                mAbsphone.websocketDisconnect();
            }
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
        // Does nothing unless the app type is MT03 or MT03B.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03 &&
                ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03B) {
            return;
        }

        // A selected output is written as "0" and a deselected one as "1". Each output has its own
        // mute property.
        ITCTools.setSystemProperties("vhd.hdmi1.audio.mute", audioDevice.isOut_hdmi1() ? "0" : "1");
        ITCTools.setSystemProperties("vhd.hdmi2.audio.mute", audioDevice.isOut_hdmi2() ? "0" : "1");
        ITCTools.setSystemProperties("vhd.usbout.audio.mute", audioDevice.isOut_usb() ? "0" : "1");
        ITCTools.setSystemProperties("vhd.lineout.audio.mute", audioDevice.isOut_line() ? "0" : "1");

        // MIC输入
        ITCTools.setSystemProperties("vhd.audio.micin.force", Integer.toString(audioDevice.getIn_type().ordinal()));

        // Gain levels 0 to 7 map to fixed property values, for example level 3 gives "15". Any
        // other level falls back to "5".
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

        // Line-in levels 0 to 4 map to fixed values, for example level 2 gives "18". Any other
        // level falls back to "2".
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
        // An empty key returns null without touching the database.
        if (ITCTools.isEmpty(key)) {
            return null;
        }
        return db.getValue(key);
    }

    /**
     * 存储Key-Value配置信息
     */
    public void addOrModifyConfig(String key, String value) {
        if (ITCTools.isEmpty(key)) {
            return;
        }
        db.setValue(key, value);

        // Reloaded so the cached config reflects the key just written.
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
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(300);
        queues.addMsgQueue(msg);
    }

    /**
     * 获取安装包信息(手动检测是否需要升级app)
     */
    public void getServerAppVersion() {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(301);
        // Same request type as the version check, but with the flag set for a manual check.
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

        // Nothing is downloaded unless installation is requested now. The package goes into the
        // installer directory that initSystem empties on each start.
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
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(141);
        // The context travels with the message as obj1.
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

}
