package com.branevia.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.SurfaceView;
import android.view.TextureView;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.db.DBManager;
import com.branevia.api.engine.EthernetEngine;
import com.branevia.api.engine.FileEngine;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MeetingEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.engine.WirelessAuxSocketEngine;
import com.branevia.api.jni.Absphone;
import com.branevia.api.media.opengles.GLFrameSurface;
import com.branevia.api.model.ITCAddress;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCCameraParams;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCGridFile;
import com.branevia.api.model.ITCGridMember;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCNetwork;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.model.ITCWidthHeight;
import com.branevia.api.service.ITCH323Service;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.observer.PhotoActivityObserver;
import com.branevia.util.LogUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 会议类
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService {
    /** 呼叫的地址 */
    private String mCallerAddress = "";
    /** 主叫人的名字 */
    private String mCallerName = "";
    /** 会议号 */
    private String mMeetingNumber = "";
    /** 配置文件 */
    private ITCConfig mConfig;
    /** 是否接收到远端辅流 */
    private boolean mIsReceiveRemoteAux = false;
    /** 是否开启刷新VCS GK状态 */
    private boolean mIsRefreshVcsGkStatus = true;
    /** 视频状态 */
    private ITCEnums.SwitchType mVideoStatus = ITCEnums.SwitchType.START;
    /** 是否用户注销 */
    private boolean mIsUserLogout = false;
    /** 是否在直播会议中 */
    private boolean mIsLive2Meeting = false;
    /** 上下文 */
    private Context context;
    /** JNI核心 */
    private final Absphone mAbsphone;
    /** 队列服务 */
    private MsgQueue queues;
    /** 推送改变监听 */
    private ITCPushChangeService pushChangeService;
    /** 数据库操作类 */
    private DBManager db;
    /** H323服务 */
    private ITCH323Service h323Service;
    /** 连接时间 */
    private Date mConnectTime;
    /**
     * 现场拍照页面的观察者
     */
    private PhotoActivityObserver photoActivityObserver;

    /**
     * 列出文件夹下的现场文件（文本、图片、音频、视频）
     */
    public List<ITCGridFile> listGridFiles(String filePath) {
        List<ITCGridFile> gridFiles = new ArrayList<>();
        File folder = new File(filePath);
        //获取指定文件夹下所有文件名
        List<ITCFile> fileList = new ArrayList<>();
        FileEngine.listFile(folder, fileList, null);
        // The index counts only the files that are kept. For [a.jpg, b.doc, c.mp3], a.jpg gets
        // index 0 and c.mp3 gets index 1, and b.doc is dropped.
        int index = 0;
        for (ITCFile file : fileList) {
            String suffix = file.getSuffix();
            int type;
            // The suffix match is exact and case-sensitive, so "JPG" or "Mp4" falls through to -1
            // and is left out. The codes are jpg 0, txt 1, mp3 2 and mp4 3.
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
                // BitmapFactory.decodeFile returns null for a file it cannot decode. Text, audio
                // and video entries therefore usually carry a null image.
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
        List<ITCFile> iTCFiles = new ArrayList<>();
        File folder = new File(ITCConstants.Path.PATH_GRID);
        String[] fileNames = folder.list();
        // folder.list() returns null when the folder is missing or is not a directory. The caller
        // then gets an empty list rather than null.
        if (fileNames == null) {
            return iTCFiles;
        }
        // Walks File.list() from the end, so the result is in the reverse of that array's order;
        // the platform does not specify that order. The "tmp" entry is skipped.
        for (int i = fileNames.length - 1; i >= 0; i--) {
            String fileName = fileNames[i];
            if ("tmp".equals(fileName)) {
                continue;
            }
            ITCFile iTCFile = new ITCFile();
            String date = ITCTools.stampToDate(fileName);
            iTCFile.setName(date);
            // The path is built by plain concatenation, so PATH_GRID must end with a separator.
            // The display name comes from reading the file name as a stamp.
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
        // A missing temp folder and an empty one are both reported through the optional observer.
        // In either case nothing is queued.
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
        // Only the message type is queued here. No file names are attached to the message.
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
        // When mt_ids is empty, the last address stored by a call or incoming call is used
        // instead. That may be "" if there has been none.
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
        // A null type sends the address exactly as given. H323 adds "H323:" and every other type
        // adds "VCS:", and an existing prefix is never doubled. For example, "1001" with VCS
        // becomes "VCS:1001".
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
        message.setType(117);
        message.setsData1(address);
        // The prefixed address is kept so that acceptCall and inviteGridMember can reuse it later.
        mCallerAddress = address;
        queues.addMsgQueue(message);
        // Slot 2 of the third-party parameters holds the display name and the call source for this
        // call.
        ITCTools.addThirdParams(2, new Object[] {name, from});
        mIsLive2Meeting = false;
    }

    /**
     * 本地地址呼叫
     * @param address
     */
    public void call(ITCAddress address) {
        if (null == address) {
            return;
        }
        ITCEnums.CallType callType = address.getType();
        ITCGkParams gkParams = getGkParams();
        String addressStr = "";
        if (callType == ITCEnums.CallType.H323) {
            // With H323, the E164 number is used while the gatekeeper is registered. Otherwise the
            // plain IP is used.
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
        call(ITCEnums.CallType.VCS, member.getAccount(), member.getNickname(), ITCEnums.CallFrom.ADDRESS_ENTERPRISE);
    }

    /**
     * 最近会议呼叫
     * @param record
     */
    public void call(ITCCallRecord record) {
        // 呼叫发起方
        ITCJniMessage message = new ITCJniMessage();
        // The stored record address is sent as is, with no prefixing. mCallerAddress and the live
        // flag are left unchanged.
        message.setType(117);
        message.setsData1(record.getAddress());
        queues.addMsgQueue(message);
        ITCTools.addThirdParams(2, new Object[] {record.getName(), ITCEnums.CallFrom.RECORD});
    }

    /**
     * 接听VCS呼叫或H323呼叫
     */
    public void acceptCall() {
        // A prefixed caller address means this side dials out. The meeting number is parsed first
        // and then the call is placed. Any other address answers the pending incoming call.
        if (mCallerAddress.startsWith("VCS:") || mCallerAddress.startsWith("H323:")) {
            setVcsCallNumber(mCallerAddress);
            mAbsphone.makeCall(mCallerAddress);
        } else {
            mAbsphone.answerCall(true);
        }
    }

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
        // The stored caller data is cleared after refusing, so a later acceptCall does not reuse
        // it.
        mAbsphone.answerCall(false);
        mCallerAddress = "";
        mCallerName = "";
    }

    /**
     * 中断呼叫或者挂断MCU
     */
    public void stopCall() {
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
        // Public meetings are dialled over H323. Every other meeting type is dialled over VCS.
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
        MediaEngine.getInstance().stop();
    }

    /**
     * 登录VCS
     * @param domain
     * @param account
     * @param password
     */
    public void loginVcs(boolean autoLogin, String domain, String account, String password, int port) {
        ITCConfig config = new ITCConfig();
        config.setAutoLogin(autoLogin);
        config.setDomain(domain);
        config.setAccount(account);
        config.setPassword(password);
        config.setPort(port);
        // The config is stored here and stored again inside the private overload before it is
        // queued.
        setConfig(config);
        loginVcs(config, true);
    }

    /**
     * 登录VCS
     * @param config 配置文件
     * @param isUserClick 是否是用户点击
     */
    private void loginVcs(ITCConfig config, boolean isUserClick) {
        // A user-initiated login clears the logout flag. Automatic logins are dropped while that
        // flag is set, so a user logout holds until the user logs in again.
        if (isUserClick) {
            mIsUserLogout = false;
        } else if (mIsUserLogout) {
            LogUtil.e("进入到这里", "为什么");
            return;
        }
        ITCJniMessage message = new ITCJniMessage();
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
        // Grid towns are emptied before logout is queued. The flag records whether logout came
        // from the user, and it blocks later automatic logins.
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
        ITCCallRecord callRecord = db.getCallRecord(id);
        if (null == callRecord) {
            return null;
        }
        List<ITCMeeting> meetings = Absphone.getMeetings();
        // The stored address must contain a colon, since "VCS:1001" yields "1001". Without a
        // colon, index 1 throws.
        String address = callRecord.getAddress().split(":")[1];
        String password = "";
        for (ITCMeeting meeting : meetings) {
            if (meeting.getAddress().equals(address)) {
                callRecord.setName(meeting.getName());
                password = meeting.getPassword();
                break;
            }
        }
        // The password stays "" when no current meeting has a matching address. The record name is
        // kept in that case.
        callRecord.setPassword(password);
        return callRecord;
    }

    /**
     * 删除本地会议记录
     */
    public void removeCallRecord(ITCEnums.CallType type, String id) {
        // A type takes precedence and removes every record of that type, by ordinal. The id is
        // used only when the type is null. With neither, nothing is removed.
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
        ITCJniMessage message = new ITCJniMessage();
        message.setType(118);
        // The database handle travels with the message, so the queue consumer reads the records
        // itself.
        message.setObj1(db);
        queues.addMsgQueue(message);
    }

    /**
     * 获取通话记录列表
     */
    public List<ITCCallRecord> listRecords() {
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
        ITCJniMessage message = new ITCJniMessage();
        message.setType(309);
        queues.addMsgQueue(message);
    }

    /**
     * 获取企业成员数据
     */
    public void listEnterpriseMembers(Integer organizationId) {
        if (null == organizationId) {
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
        ITCServer server = getServer();
        if (null == server) {
            return false;
        }
        // The method returns false without queuing when no server is known or the server version
        // is below 500. True means only that the request was queued.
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
        // A random file name means each call writes a new image into the temp folder. The server
        // must already be known here, because getWebSdkUrl is called on it.
        String codeFileName = UUID.randomUUID().toString() + ".png";
        String url = server.getWebSdkUrl() + "/file/" + id + "/meeting_qr_code.png";
        downloadFile(url, path, codeFileName);
    }

    /**
     * 获取用户信息
     */
    public ITCVcsUser getVcsUser() {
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
        // Only MT06 and TELEMEDICINE builds reach the native call. All others report false.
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
        // Other builds return false without touching the native layer.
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
        // Any direction other than BACK switches to BACK. The new direction is saved to the config
        // before the engine switches, and it is stored as an ordinal.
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
        ITCJniMessage message = new ITCJniMessage();
        message.setType(121);
        // MT03/MT03B 画面倒置时不传入自采集画面
        if ((ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) &&
                mConfig.getInversion()) {
            surface = null;
        }
        message.setObj1(tv);
        message.setObj2(surface);
        queues.addMsgQueue(message);
    }

    public void refreshDisplayRotation() {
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
            // A local layout change needs the H323 service. Without it, the engine layout is not
            // changed either.
            if (null == h323Service) {
                return;
            }
            MediaEngine engine = MediaEngine.getInstance();
            engine.setH323Layout(layout);
            // The layout is read back from the engine rather than echoing the argument.
            h323Service.onUpdateLayout(
                    engine.getH323Layout(), mIsReceiveRemoteAux, engine.getRemoteAuxResolution());
        } else {
            // A remote layout change goes through the queue as type 124.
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
        // Video is muted natively only for STOP. The field is updated first so that the push
        // listener reports the new value.
        mAbsphone.muteVideo(videoStatus == ITCEnums.SwitchType.STOP);
        if (null != pushChangeService) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.VIDEO_STATUS, this.mVideoStatus);
        }
        MediaEngine.getInstance().setVideoStatus(videoStatus);
        // Slot 11 of the third-party parameters records the video status.
        ITCTools.addThirdParams(11, videoStatus);
    }

    /**
     * 获取辅流状态
     * @return 辅流状态
     */
    public ITCEnums.SwitchType getAuxStatus() {
        // In VCS mode with no meeting info, the status is STOP. When H239 is not sent manually,
        // the screen-capture status is the source. Every other case reads the H239 channel state.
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
        ITCEnums.StatusOpeator operate = MeetingEngine.getInstance().setAuxStatus(auxStatus, isCallH323ToSendH235, isControl);
        // Receiving wireless auxiliary streams is turned off whatever the operation returns.
        WirelessAuxSocketEngine.getInstance().setReceiveAux(false);
        if (ITCEnums.StatusOpeator.SUCCESS == operate) {
            // The status is re-read after the change rather than taken from the argument. A
            // successful request can therefore still report a different state.
            ITCEnums.SwitchType status = getAuxStatus();
            if (null != pushChangeService) {
                pushChangeService.onPushChange(ITCEnums.PushChangeType.SET_AUX, status);
            }
            // 在会议中时通知辅流状态改变
            ITCMeetingInfo meetingInfo = getMeetingInfo();
            // The status is recorded in slot 12 and message 505 is sent only while a meeting is
            // active.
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
}
