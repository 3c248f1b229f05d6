/*
 * Stand-in for the native conference engine (call signalling, media, websocket client, meeting
 * operations) that the app reaches through this class. The engine itself can't be had here, so
 * this is plain Java written from the callers: it keeps the settings and state the app reads
 * back, does the pixel conversions, counts the media it is handed, does its meeting and call
 * work through the conference server stand-in (stubs/server: its websocket and engine API), and
 * reports its events as ITCJniMessage objects posted to MsgQueue, the way the queue handlers read
 * them.
 */
package com.branevia.api.jni;

import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import com.branevia.api.engine.MsgQueue;
import com.branevia.api.model.ITCAudio3A;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCChatMessage;
import com.branevia.api.model.ITCDecoderWindow;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCLiveMemberInfo;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMeetingLiveResult;
import com.branevia.api.model.ITCMember;
import com.branevia.api.service.ITCMediaService;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    // Local media switches and channels.
    private boolean audioOn = true;
    private boolean videoMuted;
    private boolean h239Open;
    private ITCMediaService mediaService;

    // rk hardware (MT06 / TELEMEDICINE panel) state.
    private final Map<ITCEnums.RkIODeviceType, Boolean> rkIODevices = new EnumMap<>(ITCEnums.RkIODeviceType.class);
    private final List<ITCDecoderWindow> rkWindows = new ArrayList<>();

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
    }

    public void setMediaService(ITCMediaService mediaService) {
        this.mediaService = mediaService;
    }

    public void configSetString(String key, String value) {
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
     * The aux channel is part of a call, so it opens only while a call is connected (point to
     * point or in a conference).
     */
    public int openH239Channel() {
        if (callMode == null) {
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
    // Network: a websocket client to the conference server, its meeting and call operations as
    // HTTP requests to the server's engine API (POST /engine/<op>, see server.EngineApi), and the
    // engine events the server pushes on the websocket, turned into queue messages. Operations
    // whose result comes as a message run in order on one network thread. There is no media peer:
    // an H.323 call to an address without "@server" is reported connected at once (point to point).
    //==============================================================================================

    private static final int HTTP_TIMEOUT_MS = 5000;
    private static final int CONNECT_WAIT_MS = 3000;
    private static final int DEFAULT_WEB_PORT = 18080;
    /** Reasons of message 7 when the server ends the call: 10000 + the engine API's code. */
    private static final int REASON_STOPPED = CODE_FAILED + 4;
    private static final int REASON_DROPPED = CODE_FAILED + 10;

    private final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "absphone-network");
        thread.setDaemon(true);
        return thread;
    });
    private volatile WebSocketClient socket;
    private volatile String wsId;
    // The server's web side (engine API) as last used; loginInfo tells its port.
    private volatile boolean webHttps;
    private volatile String webHost;
    private volatile int webPort = DEFAULT_WEB_PORT;

    // The call in progress (callAddress null = none): dialled address, name, CallDir ordinal,
    // terminal mode once connected, meeting id and own member id when it is a server meeting.
    private String callAddress;
    private String callName;
    private int callDir;
    private long callStart;
    private long callConnected;
    private ITCEnums.TerminalMode callMode;
    private String callMtId;
    private long callMemberId = -1;
    // The ringing incoming call and the live room being watched.
    private String ringName;
    private String ringAddress;
    private boolean viewingLive;
    // A hang-up asked for while a call is still being set up (it runs after the dial).
    private volatile boolean clearing;

    /**
     * Connects in the background, as the engine does: the connection opens a moment later and the
     * server's ws id then comes as message 38.
     *
     * @return 0 when the attempt has started, or while a connection is open or being opened; any
     * other value when it can't be started
     */
    public int websocketConnect(String host, int port, String path, boolean ssl) {
        WebSocketClient current = socket;
        if (current != null && (current.isOpen() || current.getReadyState() == ReadyState.NOT_YET_CONNECTED)) {
            return CODE_OK;
        }
        webHost = host;
        WebSocketClient client;
        try {
            client = new WebSocketClient(new URI((ssl ? "wss://" : "ws://") + host + ":" + port
                    + (isEmpty(path) ? "/" : path)), new Draft_6455(), null, CONNECT_WAIT_MS) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                }

                @Override
                public void onMessage(String text) {
                    onSocketText(text);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    onSocketClosed(this, code);
                }

                @Override
                public void onError(Exception e) {
                }
            };
            socket = client;
            client.connect();
            return CODE_OK;
        } catch (URISyntaxException e) {
            return CODE_FAILED;
        }
    }

    public boolean isWebsocketConnected() {
        WebSocketClient client = socket;
        return client != null && client.isOpen();
    }

    /**
     * Closing an open connection is reported as message 53.
     */
    public void websocketDisconnect() {
        WebSocketClient client = socket;
        if (client != null) {
            client.close();
        }
    }

    /**
     * @return 0 when sent
     */
    public int websocketSendMsg(String json) {
        WebSocketClient client = socket;
        if (client == null || json == null) {
            return CODE_FAILED;
        }
        try {
            client.send(json);
            return CODE_OK;
        } catch (WebsocketNotConnectedException e) {
            return CODE_FAILED;
        }
    }

    private synchronized void onSocketClosed(WebSocketClient client, int code) {
        if (client != socket || code == CloseFrame.NEVER_CONNECTED) {
            return;
        }
        socket = null;
        wsId = null;
        viewingLive = false;
        // The server takes a closed socket out of its meeting.
        if (callMtId != null) {
            end(CODE_FAILED);
        }
        post(msg(ITCJniMessage.JNI_RECEIVE_WEBSOCKET_DISCONNECT, 0, null, null));
    }

    /**
     * Text from the server: engine events (keyed by "engine") become the queue messages the
     * handlers read; anything else is message 52.
     */
    private synchronized void onSocketText(String text) {
        JSONObject m;
        try {
            m = new JSONObject(text);
        } catch (JSONException e) {
            m = new JSONObject();
        }
        ITCJniMessage msg;
        boolean vcs = callMode == ITCEnums.TerminalMode.VCS;
        switch (m.optString("engine")) {
            case "connected":
                wsId = m.optString("ws_id");
                post(msg(ITCJniMessage.JNI_RECEIVE_WEBSOCKET_CONNECTED, 0, wsId, null));
                break;
            case "members":
                chairmanId = m.optLong("chairman_id", chairmanId);
                if (vcs) {
                    msg = msg(ITCJniMessage.JNI_UPDATE_MEMBERS_LIST_SUCCESS, 0, null, members(m.optJSONArray("added")));
                    msg.setObj2(members(m.optJSONArray("removed")));
                    msg.setObj3(Boolean.TRUE);
                    post(msg);
                }
                break;
            case "chairman":
                chairmanId = m.optLong("chairman_id", -1);
                if (vcs) {
                    msg = msg(ITCJniMessage.JNI_UPDATE_CHAIRMAN, 0, null, null);
                    msg.setlData1(chairmanId);
                    post(msg);
                }
                break;
            case "audio":
                if (vcs) {
                    post(msg(ITCJniMessage.JNI_UPDATE_MEMBER_AUDIO, 0, null, members(m.optJSONArray("members"))));
                }
                break;
            case "floor":
                if (vcs && m.optBoolean("apply")) {
                    msg = msg(ITCJniMessage.JNI_ACCEPT_APPLY_SPEECH, 0, null, null);
                    msg.setlData1(m.optLong("member_id"));
                    post(msg);
                }
                break;
            case "mode":
                if (vcs) {
                    post(msg(ITCJniMessage.JNI_UPDATE_MEETING_MODE, m.optInt("mode"), null, null));
                }
                break;
            case "disconnected":
                if (callMtId != null) {
                    end("stopped".equals(m.optString("reason")) ? REASON_STOPPED : REASON_DROPPED);
                }
                viewingLive = false;
                break;
            case "chat":
                ITCChatMessage chat = new ITCChatMessage();
                chat.setId(m.optString("id"));
                chat.setName(m.optString("name"));
                chat.setContent(m.optString("content"));
                post(msg(ITCJniMessage.JNI_RECEIVE_CHAT_MESSAGE, 0, null, chat));
                break;
            case "liveMembers":
                setLiveMembers(m.optJSONArray("members"));
                post(msg(ITCJniMessage.JNI_UPDATE_LIVE_MEMBER, 0, null, listLiveMemberInfos()));
                break;
            case "liveApply":
                post(msg(ITCJniMessage.JNI_RECEIVE_APPLY_LIVE_TO_MEETING, 0, m.optString("id"), null));
                break;
            case "liveAnswer":
                post(m.optBoolean("agree")
                        ? msg(ITCJniMessage.JNI_RECEIVE_ACCEPTY_LIVE_TO_MEETING, 0, m.optString("number"), null)
                        : msg(ITCJniMessage.JNI_RECEIVE_REFUSE_LIVE_TO_MEETING, 0, null, null));
                break;
            case "liveResult":
                post(msg(ITCJniMessage.JNI_RECEIVE_CHAIRMAN_CHANGE_TO_MEETING_CHANGE_RESULT, m.optInt("result"),
                        m.optString("id"), null));
                break;
            case "toLive":
                post(msg(ITCJniMessage.JNI_RECEIVE_MEETING_TO_LIVE, 0, null, null));
                break;
            case "ring":
                ringName = m.optString("name");
                String address = m.optString("address");
                ringAddress = isEmpty(address) ? "H323:" + ringName : address;
                msg = msg(address.startsWith("VCS:") ? ITCJniMessage.JNI_ANSWER_CALL_VCS : ITCJniMessage.JNI_ANSWER_CALL_H323,
                        0, ringName, null);
                msg.setsData2(ringAddress);
                post(msg);
                break;
            default:
                onWebsocketReceivedData(text, ITCEnums.WebsocketFrom.REMOTE.ordinal());
                break;
        }
    }

    private static ITCJniMessage msg(int type, int iData1, String sData1, Object obj1) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(type);
        msg.setiData1(iData1);
        msg.setsData1(sData1);
        msg.setObj1(obj1);
        return msg;
    }

    /**
     * Members M of the engine API as the app's members (an "audio" event carries only id and audio).
     */
    private static List<ITCMember> members(JSONArray array) {
        List<ITCMember> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ITCMember member = new ITCMember();
            member.setId(o.optLong("id"));
            member.setName(o.optString("name"));
            member.setJoin(true);
            if (o.has("platform")) {
                member.setPlatform(o.optInt("platform"));
            }
            member.setVideoOpen(o.optBoolean("video", true));
            member.setAudioOpen(o.optBoolean("audio"));
            member.setApplaySpeech(o.optBoolean("floor"));
            list.add(member);
        }
        return list;
    }

    private static synchronized void setLiveMembers(JSONArray array) {
        liveMemberInfos = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ITCLiveMemberInfo info = new ITCLiveMemberInfo();
            info.setId(array.optJSONObject(i).optString("id"));
            liveMemberInfos.add(info);
        }
    }

    /**
     * POSTs the JSON body to the engine API of the server at host:port and remembers that server.
     *
     * @return the answer, or null when the server could not be reached
     */
    private JSONObject request(boolean https, String host, int port, String op, JSONObject body) {
        webHttps = https;
        webHost = host;
        webPort = port;
        HttpURLConnection connection = null;
        try {
            URL url = new URL((https ? "https://" : "http://") + host + ":" + port + "/engine/" + op);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new JSONObject(answer.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A request to the server last used, as the caller: its socket and, in a meeting, its member.
     */
    private JSONObject request(String op, Object... keyValues) {
        JSONObject body = json(keyValues);
        try {
            body.put("ws_id", wsId);
            body.put("member_id", callMemberId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return request(webHttps, webHost, webPort, op, body);
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /**
     * The server's result; 10000 when it could not be reached.
     */
    private static int result(JSONObject answer) {
        return answer == null ? CODE_FAILED : answer.optInt("result", 2);
    }

    /**
     * 0 on success, else 10000 + the server's result (10000 alone: not reached), as the UI shows codes.
     */
    private static int code(JSONObject answer) {
        int result = result(answer);
        return result == CODE_OK || answer == null ? result : CODE_FAILED + result;
    }

    /**
     * Asks the server at "host:port" for the login details; the answer comes as message 37
     * (bData1 https, iData1 web-SDK port, sData1 app key). The engine API is on the web port, not
     * on the given (VCS) port: the one last used, 18080 at first. No answer while the server
     * can't be reached. The timeout is that of every engine request.
     */
    public void loginRelatedInfoRequest(String address, int timeout) {
        String host = address.contains(":") ? address.substring(0, address.lastIndexOf(':')) : address;
        network.execute(() -> {
            JSONObject answer = request(webHttps, host, webPort, "loginInfo", new JSONObject());
            if (result(answer) == CODE_OK) {
                ITCJniMessage msg = msg(ITCJniMessage.JNI_RECEIVE_LOGIN_RELATED_INFO, answer.optInt("web_port", webPort),
                        answer.optString("app_key"), null);
                msg.setbData1(answer.optBoolean("https"));
                post(msg);
            }
        });
    }

    /**
     * Fills out from a MEETING RESULT of the engine API (out's code = the server's result).
     *
     * @return 0 when the server answered
     */
    private int meetingRequest(boolean https, String host, int port, String op, JSONObject body,
                               ITCMeetingLiveResult out) {
        JSONObject answer = request(https, host, port, op, body);
        if (answer == null) {
            return CODE_FAILED;
        }
        out.setCode(result(answer));
        if (out.getCode() == CODE_OK) {
            out.setMeetingId(answer.optString("meeting_id"));
            out.setMeetingNumber(answer.optString("meeting_number"));
            out.setMeetingType("PUBLIC".equals(answer.optString("meeting_type")) ? 1 : 0);
            out.setMeetingAddress(answer.optString("meeting_address"));
            out.setMeetingPassword(answer.optString("meeting_password"));
            out.setLiveAddress(answer.optString("live_address"));
            out.setLivePassword(answer.optString("live_password"));
        }
        return CODE_OK;
    }

    /**
     * @return 0 when the server answered; its result is then in out.getCode()
     */
    public int getConferenceLiveAddress(boolean https, String host, int port, String meetingId, String meetingNumber,
                                        ITCMeetingLiveResult out) {
        return meetingRequest(https, host, port, "liveAddress", json("meeting_id", meetingId, "number", meetingNumber), out);
    }

    /**
     * @return 0 when the server answered; its result is then in out.getCode()
     */
    public int joinMeeting(boolean https, String host, int port, String meetingNumber, ITCMeetingLiveResult out) {
        return meetingRequest(https, host, port, "joinMeeting", json("number", meetingNumber), out);
    }

    /**
     * The caller reads only out.getCode(), so a server that can't be reached is put there as well.
     */
    public int createQuickMeeting(boolean https, String host, int port, int templateId, String number, String name,
                                  String startTime, String endTime, String meetingPassword, String chairmanPassword,
                                  String livePassword, int userId, String memberIds, ITCMeetingLiveResult out) {
        int code = meetingRequest(https, host, port, "createMeeting", json("template_id", templateId, "number", number,
                "name", name, "start", startTime, "end", endTime, "meeting_password", meetingPassword,
                "chairman_password", chairmanPassword, "live_password", livePassword, "user_id", userId,
                "member_ids", memberIds), out);
        if (code != CODE_OK) {
            out.setCode(code);
        }
        return code;
    }

    /**
     * @return 0 on success, else 10000 + the server's result; the code is handed to the UI as it is
     */
    public int stopMeeting(boolean https, String host, int port, String meetingId) {
        return code(request(https, host, port, "stopMeeting", json("meeting_id", meetingId)));
    }

    /**
     * @return 0 on success, else 10000 + the server's result; the code is handed to the UI as it is
     */
    public int removeMeeting(boolean https, String host, int port, String meetingId) {
        return code(request(https, host, port, "removeMeeting", json("meeting_id", meetingId)));
    }

    /**
     * Dials "VCS:number@host", "H323:address" or a raw address (taken as H.323). VCS addresses and
     * H.323 ones with "@host" join that server's meeting (/engine/call); the others are point to
     * point. The outcome comes as messages 6 (connected) / 7 (failed, reason 10000 + the
     * server's result) with the call record 26.
     */
    public void makeCall(String address) {
        network.execute(() -> dial(address, ITCEnums.CallDir.OUT));
    }

    private synchronized void dial(String address, ITCEnums.CallDir dir) {
        if (isEmpty(address) || callAddress != null) {
            return;
        }
        if (address.endsWith(":")) {
            // Nothing to reach after the prefix ("H323:" with no address): the call fails at once.
            end(CODE_FAILED);
            return;
        }
        ringName = null;
        ringAddress = null;
        boolean vcs = address.startsWith("VCS:");
        callAddress = vcs || address.startsWith("H323:") ? address : "H323:" + address;
        callName = callAddress.substring(callAddress.indexOf(':') + 1);
        callDir = dir.ordinal();
        callStart = System.currentTimeMillis();
        int at = callAddress.indexOf('@');
        if (!vcs && at < 0) {
            connected(ITCEnums.TerminalMode.H323);
            return;
        }
        JSONObject answer = request(webHttps, at < 0 ? webHost : callAddress.substring(at + 1), webPort, "call",
                json("ws_id", wsId, "address", callAddress, "name", terminalName));
        if (result(answer) != CODE_OK) {
            end(code(answer));
            return;
        }
        callName = answer.optString("name");
        callMtId = answer.optString("mt_id");
        callMemberId = answer.optLong("member_id", -1);
        if (clearing) {
            // Hung up while the server set the call up: the pending hang-up leaves the meeting.
            return;
        }
        localTerminalId = callMemberId;
        chairmanId = answer.optLong("chairman_id", -1);
        if ("H323".equals(answer.optString("protocol"))) {
            connected(ITCEnums.TerminalMode.H323);
            ITCJniMessage msg = msg(ITCJniMessage.JNI_RECEIVE_H323_MEETING_PARAMS, (int) callMemberId,
                    answer.optString("number"), null);
            msg.setsData2(callMtId);
            post(msg);
            return;
        }
        connected(ITCEnums.TerminalMode.VCS);
        ITCMeetingInfo info = new ITCMeetingInfo();
        info.setMt_id(callMtId);
        info.setNumber(answer.optString("number"));
        info.setAddress(answer.optString("address"));
        info.setPassword(answer.optString("password"));
        info.setChairman_password(answer.optString("chairman_password"));
        info.setLocal_id(callMemberId);
        info.setChairman_id(chairmanId);
        post(msg(ITCJniMessage.JNI_ACCEPT_MEETING_PARAMS, 0, null, info));
        ITCJniMessage msg = msg(ITCJniMessage.JNI_UPDATE_MEMBERS_LIST_SUCCESS, 0, null, members(answer.optJSONArray("members")));
        msg.setObj2(new ArrayList<ITCMember>());
        msg.setObj3(Boolean.TRUE);
        post(msg);
        // The queue sets the meeting's chairman from message 16 only.
        if (chairmanId != -1) {
            msg = msg(ITCJniMessage.JNI_UPDATE_CHAIRMAN, 0, null, null);
            msg.setlData1(chairmanId);
            post(msg);
        }
    }

    private void connected(ITCEnums.TerminalMode mode) {
        callMode = mode;
        callConnected = System.currentTimeMillis();
        post(msg(ITCJniMessage.JNI_CONNECTION_SUCCESS, mode.ordinal(), null, null));
    }

    /**
     * Ends the call as message 7 (reason, 0 = hung up here), after its record 26 if there was
     * one: the idle screen reads the records back when the call screen closes on message 7.
     */
    private void end(int reason) {
        if (callAddress == null) {
            post(msg(ITCJniMessage.JNI_CONNECTION_CANCEL, reason, null, null));
            return;
        }
        ITCCallRecord record = new ITCCallRecord();
        record.setDir(callDir);
        record.setNameAddress(isEmpty(callName) ? callAddress : callName, callAddress);
        record.setE164(callAddress.substring(0, callAddress.indexOf(':') + 1));
        record.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(callStart)));
        record.setDuration(callMode == null ? 0 : (int) ((System.currentTimeMillis() - callConnected) / 1000));
        record.setResult((callMode == null ? ITCEnums.ResultCode.FAILED : ITCEnums.ResultCode.SUCCESS).ordinal());
        post(msg(ITCJniMessage.JNI_ADD_CALL_RECORD, 0, null, record));
        post(msg(ITCJniMessage.JNI_CONNECTION_CANCEL, reason, null, null));
        callAddress = null;
        callMode = null;
        callMtId = null;
        callMemberId = -1;
        localTerminalId = -1;
        chairmanId = -1;
        setLiveMembers(null);
    }

    /**
     * Answers (or refuses) the incoming call announced by message 1 or 2 (a server's "ring"). A
     * ring from a meeting ("…@host") joins that meeting; another one connects point to point.
     */
    public void answerCall(boolean accept) {
        network.execute(() -> answer(accept));
    }

    private synchronized void answer(boolean accept) {
        String address = ringAddress;
        if (address == null || callAddress != null) {
            return;
        }
        if (accept && address.contains("@")) {
            dial(address, ITCEnums.CallDir.IN);
            return;
        }
        callAddress = address.startsWith("VCS:") || address.startsWith("H323:") ? address : "H323:" + address;
        callName = ringName;
        callDir = (accept ? ITCEnums.CallDir.IN : ITCEnums.CallDir.MISS).ordinal();
        callStart = System.currentTimeMillis();
        ringName = null;
        ringAddress = null;
        if (accept) {
            connected(ITCEnums.TerminalMode.H323);
        } else {
            end(CODE_OK);
        }
    }

    /**
     * Hangs up (leaving the server's meeting) or cancels, also a call the server is still
     * setting up (it is then not reported connected); reported as message 7 with reason 0.
     */
    public void clearCall() {
        clearing = true;
        network.execute(this::hangUp);
    }

    private synchronized void hangUp() {
        clearing = false;
        ringName = null;
        ringAddress = null;
        if (callMtId != null) {
            request("hangup");
        }
        end(CODE_OK);
    }

    /**
     * Commands the stand-in server has no operation for fail.
     */
    private int sendConferenceCommand() {
        return CODE_FAILED;
    }

    /**
     * In a server's meeting the keys go to it (/engine/dtmf); a point-to-point call has no peer.
     */
    public void sendDtmfCmd(String cmd) {
        network.execute(() -> {
            if (callMtId != null) {
                request("dtmf", "keys", cmd);
            }
        });
    }

    /**
     * @return 0, or 10000 + the server's result (10000 alone: not reached), as for the other
     * conference commands
     */
    public synchronized int dropTerminal(long memberId) {
        return code(request("drop", "target", memberId));
    }

    public synchronized int requestFloorAssign(long memberId, boolean open) {
        return code(request("floorAssign", "target", memberId, "open", open));
    }

    public void requestFloor(boolean apply) {
        network.execute(() -> request("floor", "apply", apply));
    }

    public synchronized int requestChairman(boolean apply) {
        return code(request("chairman", "apply", apply));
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

    public synchronized int startChairmanBroadcast() {
        return code(request("broadcast", "on", true));
    }

    public synchronized int stopChairmanBroadcast() {
        return code(request("broadcast", "on", false));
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

    /**
     * Starts or stops receiving a member's stream (0 main, 1 aux) in the server's meeting.
     */
    public void requestVideoSource(long memberId, int streamType, boolean open) {
        network.execute(() -> request("source", "target", memberId, "stream", streamType, "open", open));
    }

    public void requestKeyframe(int streamId) {
        sendConferenceCommand();
    }

    /**
     * Every member and viewer of the sender's meeting (the sender too) gets it as message 51.
     */
    public void sendChatMessage(String websocketId, String text) {
        network.execute(() -> request(webHttps, webHost, webPort, "chat", json("ws_id", websocketId, "text", text)));
    }

    /**
     * A live viewer asks to join the meeting; message 39 (iData1 the server's result).
     */
    public void requestJoinConferenceFromLive(String websocketId) {
        network.execute(() -> post(msg(ITCJniMessage.JNI_RECEIVE_APPLY_JOIN_MEETING_RESULT,
                result(request(webHttps, webHost, webPort, "live/apply", json("ws_id", websocketId))), null, null)));
    }

    /**
     * A viewer, now in the meeting, reports its outcome to the chairman (message 44 there).
     */
    public void sendJoinConferenceFromLiveResult(String websocketId, int result) {
        network.execute(() -> request(webHttps, webHost, webPort, "live/result",
                json("ws_id", websocketId, "result", result)));
    }

    /**
     * Invites live viewers ("id,id") into the meeting; message 43 for each (iData1 0 or 10000 +
     * the server's result, sData1 the viewer's id).
     */
    public void changeLiveMemberToInteract(String memberIds) {
        network.execute(() -> {
            JSONObject answer = request("live/invite", "ids", memberIds);
            JSONArray sent = answer == null ? null : answer.optJSONArray("ids");
            for (String id : memberIds.split("[,;\\s]+")) {
                int code = code(answer) == CODE_OK ? CODE_FAILED + 3 : code(answer);
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    if (id.equals(sent.optString(i))) {
                        code = CODE_OK;
                    }
                }
                post(msg(ITCJniMessage.JNI_RECEIVE_CHAIRMAN_CHANGE_TO_MEETING_SEND_RESULT, code, id, null));
            }
        });
    }

    /**
     * The chairman moves a member to the live stream (message 49 there); message 40 here
     * (iData1 0 or 10000 + the server's result, lData1 the member).
     */
    public void changeMemberToLive(long memberId) {
        network.execute(() -> {
            ITCJniMessage msg = msg(ITCJniMessage.JNI_RECEIVE_CHAIRMAN_CHANGE_TO_LIVE_SEND_RESULT,
                    code(request("toLive", "target", memberId)), null, null);
            msg.setlData1(memberId);
            post(msg);
        });
    }

    /**
     * Answers a live viewer's request to join. The app names the argument conferenceAddress; it
     * is the viewer's id, as message 45 gave it. Message 46 (iData1 the server's result, sData1
     * the id).
     */
    public void answerApplyForInteract(int type, String conferenceAddress, boolean agree) {
        network.execute(() -> post(msg(ITCJniMessage.JNI_RECEIVE_ANSWER_APPLY_TO_MEETING_SEND_RESULT,
                result(request("live/answer", "id", conferenceAddress, "agree", agree)), conferenceAddress, null)));
    }

    /**
     * Opening an rtmp address outside a call watches that meeting's live room if the server knows
     * the address (/engine/live/join, which tells its members); closing it leaves the room.
     */
    private synchronized void watchLive(String url) {
        if (url == null && viewingLive) {
            request("live/leave");
            viewingLive = false;
            setLiveMembers(null);
        } else if (url != null && callAddress == null && url.startsWith("rtmp://")) {
            JSONObject answer = request("live/join", "live_address", url, "name", terminalName);
            viewingLive = result(answer) == CODE_OK;
            if (viewingLive) {
                setLiveMembers(answer.optJSONArray("live_members"));
            }
        }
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
        network.execute(() -> watchLive(url));
    }

    public void closeRTMP() {
        network.execute(() -> watchLive(null));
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
