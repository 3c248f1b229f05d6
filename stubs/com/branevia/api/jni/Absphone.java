/*
 * Stand-in for the native conference engine (call signalling, media, websocket client, meeting
 * operations) that the app reaches through this class. The engine itself can't be had here, so
 * this is plain Java written from the callers: it keeps the settings and state the app reads
 * back, does the pixel conversions, counts the media it is handed, and reports its events as
 * ITCJniMessage objects posted to MsgQueue, the way the queue handlers read them.
 */
package com.branevia.api.jni;

import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import com.branevia.api.engine.MsgQueue;
import com.branevia.api.model.ITCAudio3A;
import com.branevia.api.model.ITCDecoderWindow;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCLiveMemberInfo;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCMeetingLiveResult;
import com.branevia.api.service.ITCMediaService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Absphone {

    /**
     * Result of an engine call that could not be carried out. The queue handlers turn a non-zero
     * return into 10000 ("native call failed"), and the UI shows codes through
     * Tools.formatRemoteResult.
     */
    private static final int CODE_FAILED = 10000;
    private static final int CODE_OK = 0;
    private static final String ENGINE_VERSION = "1.0";

    private static Absphone instance;

    // Lists and ids the callers read through the static members.
    private static List<ITCMeeting> meetings = new ArrayList<>();
    private static List<ITCLiveMemberInfo> liveMemberInfos = new ArrayList<>();
    private static long chairmanId = -1;
    private static long localTerminalId = -1;

    // Settings the app writes and reads back.
    private String terminalName;
    private int answerMode = ITCEnums.AnswerMode.MANUAL.ordinal();
    private boolean overWriteLocalUsername;
    private boolean hardwareDecoder;
    private boolean audioRtpOverTcp;
    private boolean videoRtpOverTcp;
    private boolean executeChairmanSyncAction;
    private boolean syncPolling;
    private boolean fec;
    private boolean eliminateMosaic;
    private boolean rtpSendPortDetection;
    private boolean h245Tunneling;
    private boolean autoAnswerMute;
    private boolean flowControl;
    private int rtmpLocalCacheSec = 5;
    private boolean aec;
    private boolean ns;
    private boolean agc;
    private boolean gkEnable;
    private String gkIp = "";
    private String gkE164 = "";
    private String gkName = "";
    private String gkPassword = "";
    private int ptzControlDirection = ITCEnums.PtzContrlDir.LOCAL.ordinal();
    private final Map<String, String> config = new HashMap<>();
    private boolean initialized;

    // Local media switches and channels.
    private boolean audioOn = true;
    private boolean videoMuted;
    private boolean h239Open;
    private String rtmpUrl;
    private ITCMediaService mediaService;

    // rk hardware (MT06 / TELEMEDICINE panel) state.
    private final Map<ITCEnums.RkIODeviceType, Boolean> rkIODevices = new EnumMap<>(ITCEnums.RkIODeviceType.class);
    private final List<ITCDecoderWindow> rkWindows = new ArrayList<>();
    private Surface rkRenderSurface;
    private int rkEncoderWidth;
    private int rkEncoderHeight;
    private int rkEncoderBitrate;

    // Counters of the media handed to the engine (sent) and of frames fed to its decoder.
    private final MediaStats sentMain = new MediaStats();
    private final MediaStats sentAux = new MediaStats();
    private final MediaStats sentAudio = new MediaStats();
    private final MediaStats receivedAux = new MediaStats();

    private Absphone() {
        terminalName = Build.MODEL == null ? "" : Build.MODEL;
    }

    public static synchronized Absphone getInstance() {
        if (instance == null) {
            instance = new Absphone();
        }
        return instance;
    }

    private static void post(ITCJniMessage msg) {
        MsgQueue.getInstance().addMsgQueue(msg);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    //==============================================================================================
    // Lifecycle and configuration
    //==============================================================================================

    public void init() {
        initialized = true;
    }

    public void setMediaService(ITCMediaService mediaService) {
        this.mediaService = mediaService;
    }

    public void configSetString(String key, String value) {
        synchronized (config) {
            config.put(key, value);
        }
    }

    public String getAppVersion() {
        return ENGINE_VERSION;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public int setTerminalName(String name) {
        if (isEmpty(name)) {
            return CODE_FAILED;
        }
        terminalName = name;
        return CODE_OK;
    }

    public int getAnswerMode() {
        return answerMode;
    }

    public int setAnswerMode(int mode) {
        if (mode < 0 || mode >= ITCEnums.AnswerMode.values().length) {
            return CODE_FAILED;
        }
        answerMode = mode;
        return CODE_OK;
    }

    //==============================================================================================
    // Feature flags and parameters
    //==============================================================================================

    public int enableVCSOverWriteLocalUsername(boolean enable) {
        overWriteLocalUsername = enable;
        return CODE_OK;
    }

    public boolean getVCSOverWriteLocalUsernameStatus() {
        return overWriteLocalUsername;
    }

    public int enableHardwareDecoder(boolean enable) {
        hardwareDecoder = enable;
        return CODE_OK;
    }

    public boolean isHardwareDecodeEnabled() {
        return hardwareDecoder;
    }

    public int enableAudioRTPOverTCPMode(boolean enable) {
        audioRtpOverTcp = enable;
        return CODE_OK;
    }

    public boolean getAudioRTPOverTCPStatus() {
        return audioRtpOverTcp;
    }

    public int enableVideoRTPOverTCPMode(boolean enable) {
        videoRtpOverTcp = enable;
        return CODE_OK;
    }

    public boolean getVideoRTPOverTCPStatus() {
        return videoRtpOverTcp;
    }

    public int enableExecuteChairmanSyncAction(boolean enable) {
        executeChairmanSyncAction = enable;
        return CODE_OK;
    }

    public boolean getExecuteChairmanSyncActionStatus() {
        return executeChairmanSyncAction;
    }

    public int enableSyncPolling(boolean enable) {
        syncPolling = enable;
        return CODE_OK;
    }

    public boolean getSyncPollingStatus() {
        return syncPolling;
    }

    public int enableFEC(boolean enable) {
        fec = enable;
        return CODE_OK;
    }

    public boolean isFECEnabled() {
        return fec;
    }

    public int enableEliminateMosaic(boolean enable) {
        eliminateMosaic = enable;
        return CODE_OK;
    }

    public boolean getEliminateMosaicStatus() {
        return eliminateMosaic;
    }

    public int enableRTPSendPortDetection(boolean enable) {
        rtpSendPortDetection = enable;
        return CODE_OK;
    }

    public boolean isRTPSendPortDetectionEnabled() {
        return rtpSendPortDetection;
    }

    public int enableH245Tunneling(boolean enable) {
        h245Tunneling = enable;
        return CODE_OK;
    }

    public boolean isH245TunnelingEnabled() {
        return h245Tunneling;
    }

    public int enableAutoAnswerMute(boolean enable) {
        autoAnswerMute = enable;
        return CODE_OK;
    }

    public boolean isAutoAnswerMuteEnabled() {
        return autoAnswerMute;
    }

    public int enableFlowControl(boolean enable) {
        flowControl = enable;
        return CODE_OK;
    }

    public boolean isFlowControlEnabled() {
        return flowControl;
    }

    public int setRTMPLocalCacheSec(int seconds) {
        if (seconds < 0) {
            return CODE_FAILED;
        }
        rtmpLocalCacheSec = seconds;
        return CODE_OK;
    }

    public int getRTMPLocalCacheSec() {
        return rtmpLocalCacheSec;
    }

    public int setAudioEncoderParameters(boolean aec, boolean ns, boolean agc) {
        this.aec = aec;
        this.ns = ns;
        this.agc = agc;
        return CODE_OK;
    }

    public void getAudioEncoderParameters(ITCAudio3A out) {
        out.setAec(aec);
        out.setNs(ns);
        out.setAgc(agc);
    }

    public int setGKParameters(boolean enable, String ip, String e164, String name, String password) {
        gkEnable = enable;
        gkIp = ip == null ? "" : ip;
        gkE164 = e164 == null ? "" : e164;
        gkName = name == null ? "" : name;
        gkPassword = password == null ? "" : password;
        return CODE_OK;
    }

    /**
     * Fills the out object with the stored gatekeeper parameters. Registered means enabled with
     * a gatekeeper address set.
     */
    public void getGKParameters(ITCGkParams out) {
        out.setEnable(gkEnable);
        out.setIp(gkIp);
        out.setE164(gkE164);
        out.setName(gkName);
        out.setPassword(gkPassword);
        out.setRegistered(gkEnable && !isEmpty(gkIp));
    }

    public int getPTZControlDirection() {
        return ptzControlDirection;
    }

    public int setPTZControlDirection(int direction) {
        if (direction < 0 || direction >= ITCEnums.PtzContrlDir.values().length) {
            return CODE_FAILED;
        }
        ptzControlDirection = direction;
        return CODE_OK;
    }

    //==============================================================================================
    // Local audio / video switches and the H.239 (aux) channel
    //==============================================================================================

    public boolean getAudioStatus() {
        return audioOn;
    }

    public int setAudioStatus(boolean on) {
        audioOn = on;
        return CODE_OK;
    }

    public void muteVideo(boolean mute) {
        videoMuted = mute;
    }

    /**
     * The aux channel is part of a call, so it opens only while the engine is in a conference
     * (a local terminal id is assigned).
     */
    public int openH239Channel() {
        if (localTerminalId == -1) {
            return CODE_FAILED;
        }
        h239Open = true;
        return CODE_OK;
    }

    public int closeH239Channel() {
        h239Open = false;
        return CODE_OK;
    }

    public boolean getH239ChannelOpenStatus() {
        return h239Open;
    }

    //==============================================================================================
    // Meeting list, live members, chairman and local terminal ids (static state)
    //==============================================================================================

    public static synchronized List<ITCMeeting> getMeetings() {
        return new ArrayList<>(meetings);
    }

    public static synchronized void setMeetings(List<ITCMeeting> list) {
        meetings = list == null ? new ArrayList<ITCMeeting>() : new ArrayList<>(list);
    }

    /**
     * A new conference list from the engine: it is stored and reported as message 4 (obj1 = the
     * list), as the websocket 1008 handler does.
     */
    public static void onUpdateConferenceList(List<ITCMeeting> list) {
        setMeetings(list);
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(ITCJniMessage.JNI_UPDATE_MEETING_INFO);
        msg.setObj1(getMeetings());
        post(msg);
    }

    public void clearConferenceList() {
        onUpdateConferenceList(new ArrayList<ITCMeeting>());
    }

    public static synchronized List<ITCLiveMemberInfo> listLiveMemberInfos() {
        return new ArrayList<>(liveMemberInfos);
    }

    public static long getChairmanID() {
        return chairmanId;
    }

    public static long getLocalTerminalID() {
        return localTerminalId;
    }

    /**
     * Data that arrived on (or is fed back into) the engine's websocket is reported as message 52
     * with the JSON text in sData1; iData1 carries the WebsocketFrom ordinal of its origin.
     */
    public static void onWebsocketReceivedData(String json, int from) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(ITCJniMessage.JNI_RECEIVE_WEBSOCKET_MSG);
        msg.setsData1(json);
        msg.setiData1(from);
        post(msg);
    }

    //==============================================================================================
    // Network: websocket client, conference-server operations, call signalling and conference
    // control. Nothing of this is reachable yet: the websocket never connects, server operations
    // and conference commands fail, and calls post nothing. A later step puts a real websocket
    // client and HTTP calls to a stand-in server here.
    //==============================================================================================

    private boolean websocketConnected;

    /**
     * @return 0 when the connection is being opened (the result then comes as message 38), any
     * other value when it could not be started
     */
    public int websocketConnect(String host, int port, String path, boolean ssl) {
        return CODE_FAILED;
    }

    public boolean isWebsocketConnected() {
        return websocketConnected;
    }

    /**
     * Closing an open connection is reported as message 53.
     */
    public void websocketDisconnect() {
        if (!websocketConnected) {
            return;
        }
        websocketConnected = false;
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(ITCJniMessage.JNI_RECEIVE_WEBSOCKET_DISCONNECT);
        post(msg);
    }

    /**
     * @return 0 when sent
     */
    public int websocketSendMsg(String json) {
        // There is no connection to send on.
        return CODE_FAILED;
    }

    /**
     * Asks the server at "host:port" for the login details; the answer comes as message 37
     * (bData1 https, iData1 web-SDK port, sData1 app key). No answer while the server can't be
     * reached.
     */
    public void loginRelatedInfoRequest(String address, int timeout) {
    }

    /**
     * @return 0 when the server answered; its result is then in out.getCode()
     */
    public int getConferenceLiveAddress(boolean https, String host, int port, String meetingId, String meetingNumber,
                                        ITCMeetingLiveResult out) {
        return CODE_FAILED;
    }

    /**
     * @return 0 when the server answered; its result is then in out.getCode()
     */
    public int joinMeeting(boolean https, String host, int port, String meetingNumber, ITCMeetingLiveResult out) {
        return CODE_FAILED;
    }

    /**
     * The caller reads only out.getCode(), so the failure is put there as well.
     */
    public int createQuickMeeting(boolean https, String host, int port, int templateId, String number, String name,
                                  String startTime, String endTime, String meetingPassword, String chairmanPassword,
                                  String livePassword, int userId, String memberIds, ITCMeetingLiveResult out) {
        out.setCode(CODE_FAILED);
        return CODE_FAILED;
    }

    /**
     * @return 0 on success; the code is handed to the UI as it is
     */
    public int stopMeeting(boolean https, String host, int port, String meetingId) {
        return CODE_FAILED;
    }

    /**
     * @return 0 on success; the code is handed to the UI as it is
     */
    public int removeMeeting(boolean https, String host, int port, String meetingId) {
        return CODE_FAILED;
    }

    /**
     * Dials "VCS:number@host", "H323:address" or a raw address. The outcome of a call comes as
     * messages 6 (connected) / 7 (cancelled).
     */
    public void makeCall(String address) {
    }

    /**
     * Answers (or refuses) the incoming call announced by message 1 or 2. No call can come in yet.
     */
    public void answerCall(boolean accept) {
    }

    public void clearCall() {
    }

    /**
     * Every command sent to the other side of a call or to the conference goes through here.
     * There is no call signalling yet, so each one fails.
     */
    private int sendConferenceCommand() {
        return CODE_FAILED;
    }

    public void sendDtmfCmd(String cmd) {
        sendConferenceCommand();
    }

    public int dropTerminal(long memberId) {
        return sendConferenceCommand();
    }

    public int requestFloorAssign(long memberId, boolean open) {
        return sendConferenceCommand();
    }

    public void requestFloor(boolean apply) {
        sendConferenceCommand();
    }

    public int requestChairman(boolean apply) {
        return sendConferenceCommand();
    }

    public int lockConference() {
        return sendConferenceCommand();
    }

    public int unlockConference() {
        return sendConferenceCommand();
    }

    public int startChairmanSync() {
        return sendConferenceCommand();
    }

    public int stopChairmanSync() {
        return sendConferenceCommand();
    }

    public int startChairmanBroadcast() {
        return sendConferenceCommand();
    }

    public int stopChairmanBroadcast() {
        return sendConferenceCommand();
    }

    public void sendChairmanSyncCmd(int layout, int totalWindow, String[] names, int[] memberIds, int[] types) {
        sendConferenceCommand();
    }

    public int sendBannerMessage(String text) {
        return sendConferenceCommand();
    }

    public int sendScrollingMessage(String text) {
        return sendConferenceCommand();
    }

    public int sendPTZCommand(int cmd, long terminalId) {
        return sendConferenceCommand();
    }

    public void inviteVCSMember(String uri) {
        sendConferenceCommand();
    }

    /**
     * The answer would come as message 33 (obj1 ITCTerminalEncoderBitrate).
     */
    public void getTerminalEncoderBitrate(long memberId, boolean main) {
        sendConferenceCommand();
    }

    public int setTerminalEncoderBitrate(long memberId, boolean main, int value) {
        return sendConferenceCommand();
    }

    public void requestVideoSource(long memberId, int streamType, boolean open) {
        sendConferenceCommand();
    }

    public void requestKeyframe(int streamId) {
        sendConferenceCommand();
    }

    public void sendChatMessage(String websocketId, String text) {
        sendConferenceCommand();
    }

    public void requestJoinConferenceFromLive(String websocketId) {
        sendConferenceCommand();
    }

    public void sendJoinConferenceFromLiveResult(String websocketId, int result) {
        sendConferenceCommand();
    }

    public void changeLiveMemberToInteract(String memberIds) {
        sendConferenceCommand();
    }

    public void changeMemberToLive(long memberId) {
        sendConferenceCommand();
    }

    public void answerApplyForInteract(int type, String conferenceAddress, boolean agree) {
        sendConferenceCommand();
    }

    //==============================================================================================
    // Media handed to the engine. There is no media peer: frames are counted and dropped.
    //==============================================================================================

    /**
     * @param length     bytes of data to send
     * @param streamType 1 = aux stream, otherwise main
     */
    public void sendH264VideoFrame(byte[] data, long length, int streamType) {
        if (streamType == 1) {
            sentAux.add(data, length, "H.264", null);
        } else if (!videoMuted) {
            sentMain.add(data, length, "H.264", null);
        }
    }

    public void sendYUV420VideoFrame(byte[] data, int size, int width) {
        if (videoMuted) {
            return;
        }
        String format = width > 0 ? width + "x" + (size * 2 / 3 / width) : null;
        sentMain.add(data, size, "I420", format);
    }

    public void sendPCMAudioFrame(byte[] data) {
        if (!audioOn) {
            return;
        }
        sentAudio.add(data, data == null ? 0 : data.length, "PCM", null);
    }

    public void sendWhiteboardMessage(byte[] json) {
    }

    public void sendWhiteboardBackgroundPicture(byte[] jpeg) {
    }

    public void clearWhiteboard(boolean deleteBackground) {
    }

    public void sendVoteMessage(byte[] data) {
    }

    public void openRTMP(String url, boolean publish) {
        rtmpUrl = url;
    }

    public void closeRTMP() {
        rtmpUrl = null;
    }

    /**
     * An H.264 frame for the engine's decoder (wireless aux). It is counted as received aux and
     * handed to the media service's hardware-decoding path; the frame size is not known here and
     * is passed as 0 x 0.
     */
    public static void onDecodeVideoFrame(byte[] data, int length, int timestamp, int codecId, int channel,
                                          int streamType, boolean keyFrame, boolean flag, int reserved) {
        Absphone engine = getInstance();
        engine.receivedAux.add(data, length, "H.264", null);
        ITCMediaService service = engine.mediaService;
        if (service != null) {
            service.onHardwareDecoding(streamType, channel, 0, 0, data, length, true, keyFrame);
        }
    }

    /**
     * Fills the send-side (local) and receive-side (remote) information of one media type
     * (ITCEnums.MediaInfoType ordinal) from what the engine has counted.
     */
    public void getMediaInformation(int type, ITCMediaInfo local, ITCMediaInfo remote) {
        MediaStats sent;
        MediaStats received = null;
        if (type == ITCEnums.MediaInfoType.VIDEO.ordinal()) {
            sent = sentMain;
        } else if (type == ITCEnums.MediaInfoType.AUX.ordinal()) {
            sent = sentAux;
            received = receivedAux;
        } else {
            sent = sentAudio;
        }
        sent.fill(type, local);
        (received == null ? new MediaStats() : received).fill(type, remote);
    }

    private static class MediaStats {
        private long frames;
        private long bytes;
        private long firstMs;
        private long lastMs;
        private String codec;
        private String format;

        synchronized void add(byte[] data, long length, String codec, String format) {
            long now = SystemClock.elapsedRealtime();
            if (frames == 0) {
                firstMs = now;
            }
            lastMs = now;
            frames++;
            long available = data == null ? 0 : data.length;
            bytes += Math.max(0, Math.min(length, available));
            this.codec = codec;
            if (format != null) {
                this.format = format;
            }
        }

        synchronized void fill(int type, ITCMediaInfo info) {
            long elapsed = Math.max(1, lastMs - firstMs);
            info.setType(type);
            info.setCodec(codec == null ? "" : codec);
            info.setFormat(format == null ? "" : format);
            info.setBitrate(frames > 1 ? (int) (bytes * 1000 / elapsed) : 0);
            info.setDatas(bytes * 8);
            info.setPackets((int) frames);
            info.setPacketsLost(0);
            info.setFractionLost(0);
            info.setAverageTime(0);
            info.setFramerate(frames > 1 ? (int) ((frames - 1) * 1000 / elapsed) : 0);
            info.setJitter(0);
            info.setRttDelay(0);
            info.setRemoteAddr("");
            info.setRemoteInfo("");
            info.setEncrypted(0);
        }
    }

    //==============================================================================================
    // rk hardware calls (MT06 / TELEMEDICINE panel): encoder, render surface, decoder windows, IO
    //==============================================================================================

    public void rkCreateEncoder(int width, int height, int bitrate, int streamType, boolean start) {
        rkEncoderWidth = width;
        rkEncoderHeight = height;
        rkEncoderBitrate = bitrate;
    }

    public void rkCodeOneI420Frame(byte[] data, int width, int height, int streamType, boolean keyFrame) {
        if (videoMuted) {
            return;
        }
        sentMain.add(data, (long) width * height * 3 / 2, "I420", width + "x" + height);
    }

    public void rkRequestFrameIDR(int streamType) {
    }

    public void rkSetRenderSurface(Surface surface, int width, int height) {
        rkRenderSurface = surface;
    }

    public void rkOpenWindow(int memberId, int streamType, int sort) {
        synchronized (rkWindows) {
            for (ITCDecoderWindow window : rkWindows) {
                if (window.getMemberId() == memberId && window.getStreamId() == streamType) {
                    return;
                }
            }
            ITCDecoderWindow window = new ITCDecoderWindow();
            window.setIndex(rkWindows.size());
            window.setMemberId(memberId);
            window.setStreamId(streamType);
            window.setSort(sort);
            rkWindows.add(window);
        }
    }

    public void rkCloseWindow(int memberId, int streamType) {
        synchronized (rkWindows) {
            for (int i = 0; i < rkWindows.size(); i++) {
                ITCDecoderWindow window = rkWindows.get(i);
                if (window.getMemberId() == memberId && window.getStreamId() == streamType) {
                    rkWindows.remove(i);
                    break;
                }
            }
            for (int i = 0; i < rkWindows.size(); i++) {
                rkWindows.get(i).setIndex(i);
            }
        }
    }

    public void rkCloseAllWindow() {
        synchronized (rkWindows) {
            rkWindows.clear();
        }
    }

    public List<ITCDecoderWindow> rkGetDecoderWindows() {
        synchronized (rkWindows) {
            return new ArrayList<>(rkWindows);
        }
    }

    public boolean getRkIODeviceStatus(ITCEnums.RkIODeviceType type) {
        synchronized (rkIODevices) {
            Boolean on = rkIODevices.get(type);
            return on != null && on;
        }
    }

    public boolean setRkIODeviceStatus(ITCEnums.RkIODeviceType type, boolean on) {
        synchronized (rkIODevices) {
            rkIODevices.put(type, on);
        }
        return true;
    }

    //==============================================================================================
    // Pixel conversions. I420 = Y plane, then U, then V (each chroma plane w/2 x h/2).
    //==============================================================================================

    /**
     * Scales an I420 frame (bilinear).
     */
    public void i420Scale(byte[] src, byte[] dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int srcY = srcWidth * srcHeight;
        int srcC = (srcWidth / 2) * (srcHeight / 2);
        int dstY = dstWidth * dstHeight;
        int dstC = (dstWidth / 2) * (dstHeight / 2);
        scalePlane(src, 0, srcWidth, srcHeight, dst, 0, dstWidth, dstHeight);
        scalePlane(src, srcY, srcWidth / 2, srcHeight / 2, dst, dstY, dstWidth / 2, dstHeight / 2);
        scalePlane(src, srcY + srcC, srcWidth / 2, srcHeight / 2, dst, dstY + dstC, dstWidth / 2, dstHeight / 2);
    }

    /**
     * Flips an I420 frame left to right.
     */
    public void mirrorI420(byte[] src, byte[] dst, int width, int height) {
        int sizeY = width * height;
        int sizeC = (width / 2) * (height / 2);
        mirrorPlane(src, dst, 0, width, height);
        mirrorPlane(src, dst, sizeY, width / 2, height / 2);
        mirrorPlane(src, dst, sizeY + sizeC, width / 2, height / 2);
    }

    /**
     * Rotates a frame clockwise by 0, 90, 180 or 270 degrees; at 90 and 270 the result is
     * height x width.
     *
     * @param toSemiPlanar false: I420 in, I420 out. true: the camera's planar order in (Y, V, U,
     *                     as the encoders pass it) and semi-planar NV12 out (Y, then U/V
     *                     interleaved) for a semi-planar encoder.
     */
    public void rotateI420(byte[] src, byte[] dst, int width, int height, int degrees, boolean toSemiPlanar) {
        int rotation = ((degrees % 360) + 360) % 360;
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90: " + degrees);
        }
        int sizeY = width * height;
        int cw = width / 2;
        int ch = height / 2;
        int sizeC = cw * ch;
        rotatePlane(src, 0, width, height, dst, 0, 1, rotation);
        if (toSemiPlanar) {
            rotatePlane(src, sizeY + sizeC, cw, ch, dst, sizeY, 2, rotation);
            rotatePlane(src, sizeY, cw, ch, dst, sizeY + 1, 2, rotation);
        } else {
            rotatePlane(src, sizeY, cw, ch, dst, sizeY, 1, rotation);
            rotatePlane(src, sizeY + sizeC, cw, ch, dst, sizeY + sizeC, 1, rotation);
        }
    }

    /**
     * Converts an RGBA_8888 image (4 bytes a pixel, rows of srcWidth pixels) to an I420 frame of
     * dstWidth x dstHeight, scaling by nearest sample (BT.601, video range).
     */
    public void rgbaToI420(byte[] rgba, byte[] dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int sizeY = dstWidth * dstHeight;
        int cw = dstWidth / 2;
        int ch = dstHeight / 2;
        int[] xs = new int[dstWidth];
        for (int x = 0; x < dstWidth; x++) {
            xs[x] = (int) (((2L * x + 1) * srcWidth) / (2L * dstWidth));
        }
        int last = rgba.length - 4;
        for (int y = 0; y < dstHeight; y++) {
            int sy = (int) (((2L * y + 1) * srcHeight) / (2L * dstHeight));
            int row = sy * srcWidth;
            for (int x = 0; x < dstWidth; x++) {
                int p = Math.min((row + xs[x]) * 4, last);
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                dst[y * dstWidth + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
        }
        for (int cy = 0; cy < ch; cy++) {
            int sy0 = (int) (((4L * cy + 1) * srcHeight) / (2L * dstHeight));
            int sy1 = (int) (((4L * cy + 3) * srcHeight) / (2L * dstHeight));
            for (int cx = 0; cx < cw; cx++) {
                int sx0 = xs[2 * cx];
                int sx1 = xs[2 * cx + 1];
                int r = 0;
                int g = 0;
                int b = 0;
                int[] offsets = {sy0 * srcWidth + sx0, sy0 * srcWidth + sx1, sy1 * srcWidth + sx0, sy1 * srcWidth + sx1};
                for (int o : offsets) {
                    int p = Math.min(o * 4, last);
                    r += rgba[p] & 0xff;
                    g += rgba[p + 1] & 0xff;
                    b += rgba[p + 2] & 0xff;
                }
                r >>= 2;
                g >>= 2;
                b >>= 2;
                int i = cy * cw + cx;
                dst[sizeY + i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                dst[sizeY + cw * ch + i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }

    private static void scalePlane(byte[] src, int srcOff, int sw, int sh, byte[] dst, int dstOff, int dw, int dh) {
        if (sw <= 0 || sh <= 0) {
            return;
        }
        for (int y = 0; y < dh; y++) {
            long fy = ((2L * y + 1) * sh * 65536) / (2L * dh) - 32768;
            if (fy < 0) {
                fy = 0;
            }
            int y0 = (int) (fy >> 16);
            int y1 = Math.min(y0 + 1, sh - 1);
            long wy = fy & 0xffff;
            int row0 = srcOff + y0 * sw;
            int row1 = srcOff + y1 * sw;
            for (int x = 0; x < dw; x++) {
                long fx = ((2L * x + 1) * sw * 65536) / (2L * dw) - 32768;
                if (fx < 0) {
                    fx = 0;
                }
                int x0 = (int) (fx >> 16);
                int x1 = Math.min(x0 + 1, sw - 1);
                long wx = fx & 0xffff;
                long top = (src[row0 + x0] & 0xff) * (65536 - wx) + (src[row0 + x1] & 0xff) * wx;
                long bottom = (src[row1 + x0] & 0xff) * (65536 - wx) + (src[row1 + x1] & 0xff) * wx;
                dst[dstOff + y * dw + x] = (byte) ((top * (65536 - wy) + bottom * wy + (1L << 31)) >> 32);
            }
        }
    }

    private static void mirrorPlane(byte[] src, byte[] dst, int off, int w, int h) {
        for (int y = 0; y < h; y++) {
            int row = off + y * w;
            for (int x = 0; x < w; x++) {
                dst[row + x] = src[row + w - 1 - x];
            }
        }
    }

    /**
     * Rotates one w x h plane clockwise; output sample n goes to dst[dstOff + n * step].
     */
    private static void rotatePlane(byte[] src, int srcOff, int w, int h, byte[] dst, int dstOff, int step, int rotation) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int n;
                if (rotation == 90) {
                    n = x * h + (h - 1 - y);
                } else if (rotation == 180) {
                    n = (h - 1 - y) * w + (w - 1 - x);
                } else if (rotation == 270) {
                    n = (w - 1 - x) * h + y;
                } else {
                    n = y * w + x;
                }
                dst[dstOff + n * step] = src[srcOff + y * w + x];
            }
        }
    }
}
