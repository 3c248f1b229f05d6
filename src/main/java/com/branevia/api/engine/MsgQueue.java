/*
 * Runs one background worker that drains a bounded queue of numbered messages and dispatches each
 * one by its type code to a handler. The handler passes an ITCHttpResult to an Android Handler, so
 * the registered queue service sees it; when that service answers FAILED, the message is queued
 * again. Every hundredth 100 ms pass the worker polls instead: it sends fixed websocket requests
 * and, while logged in, requests carrying the user and grid ids, or, with no socket, clears login
 * state and reconnects. Websocket replies come back as queued messages and update shared static
 * state (server, user, meeting info, terminal mode and cached list payloads) that later handlers
 * read. Public methods outside the queue read and apply native settings, gatekeeper parameters and
 * whiteboard actions, and run HTTP requests synchronously for the caller.
 */
package com.branevia.api.engine;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.db.DBManager;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCAudio3A;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCGridMember;
import com.branevia.api.model.ITCGridTown;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCLayout;
import com.branevia.api.model.ITCLayoutMember;
import com.branevia.api.model.ITCLiveMemberInfo;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeeting;
import com.branevia.api.model.ITCMeetingBooking;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMeetingLiveInfo;
import com.branevia.api.model.ITCMeetingLiveResult;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCNetwork;
import com.branevia.api.model.ITCPoint;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCSign;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCWhiteboard;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the messages of the queue.
 */
public class MsgQueue implements Runnable, MyHandler.OnMyHandlerListener {

    /**
     * Public gate on periodic polling. While false, the worker still handles queued messages but
     * skips POLLING1000, and the pass counter keeps climbing past 100, so polling runs on the very
     * next pass once the flag turns true again.
     */
    public static boolean SettingsVcsActivityFlag = true;

    /**
     * Lazily created singleton; getInstance builds it and the queue together on the first call.
     */
    private static MsgQueue msgQueue;
    private final String TAG = "MsgQueue";
    /**
     * Shared message queue of capacity 100, created in getInstance right after the constructor
     * returns. addMsgQueue removes the oldest entry when it is full, so producers do not block on
     * it.
     */
    private static ArrayBlockingQueue<ITCJniMessage> queue;
    /**
     * Carries handler results from _sendMessage to onMyHandler; which thread runs onMyHandler
     * depends on MyHandler, not on this class.
     */
    private MyHandler mMyHandler;
    /**
     * Static, though assigned through an instance setter. onMyHandler calls it for every result
     * without a null check, so it must be set before the first message is handled; its ResultCode
     * reply decides whether a message is queued again.
     */
    private static ITCQueueService queueService;
    /**
     * Receives push notifications for the meeting list, live members and live/meeting switch
     * results; it is called without a null check, so it must be set before those messages arrive.
     */
    private static ITCPushChangeService pushChangeService;
    private Absphone mAbsphone;
    /**
     * Starts as IDLE and is replaced from the ordinal carried by a connect-success message or
     * through setTerminalMode. IDLE gates the meeting-list push, update notices and the websocket
     * join requests 1012 and 1015.
     */
    private static ITCEnums.TerminalMode terminalMode = ITCEnums.TerminalMode.IDLE;
    /**
     * Server endpoint data such as address, scheme, ports, app key, version and server options. A
     * successful initServer or website-version query replaces it as a whole, and the login-info
     * and login-success handlers patch it in place.
     */
    private static ITCServer server;
    /**
     * Non-null means a websocket login has succeeded. It is cleared on disconnect, logout and
     * failed login, and whenever polling finds the websocket down; polling sends its user and grid
     * requests only while it is set.
     */
    private static volatile ITCVcsUser user;
    /**
     * Current meeting, set from meeting params (type 23) or H323 params (type 54) and cleared on
     * connection cancel; the whiteboard, vote, sign and share-file handlers read its meeting id.
     */
    private static ITCMeetingInfo meetingInfo;
    /**
     * Last network object seen in a type 143 message, captured when the message is queued rather
     * than when it is handled.
     */
    private static ITCNetwork mNetwork;
    /**
     * Chairman id from the latest chairman update, or -1 for none. It is kept apart from
     * meetingInfo, so an update that arrives before the meeting params is still applied when they
     * arrive.
     */
    private static long mChairmanId = -1;
    /**
     * Latest banner and scroll texts, kept for the static getters.
     */
    private static String bannerText, scrollText;
    /**
     * Raw JSON of the last meeting-list reply that was parsed. An identical reply is skipped, and
     * resetting this to an empty string forces the next reply to be parsed.
     */
    private static String mMeetingJson;
    /**
     * Raw JSON compared the same way against contact replies; it is reset together with
     * mMeetingJson whenever login state is cleared.
     */
    private static String mContactJson;

    /**
     * True while the worker should read the queue. addMsgQueue sets it, and the worker clears it
     * when it finds the queue empty.
     */
    private static volatile boolean isRunning = false;
    //轮询计数，达到100次时执行一次POLLING1000
    private static int mRunTimes = 0;

    private MsgQueue() {
        // The worker thread starts before the other fields are assigned. Its first action is a 100
        // ms sleep, and the queue itself is assigned only after this constructor returns.
        new Thread(this).start();
        mMyHandler = new MyHandler();
        mMyHandler.setOnMyHandlerListener(this);
        mAbsphone = Absphone.getInstance();
        // A blank server until _initServer, a login or a website-version query replaces it, so
        // polling skips the login-info request while its address is empty.
        server = new ITCServer();
    }

    /**
     * Not synchronized: the first call builds the instance and the queue, and later calls return
     * the same instance.
     */
    public static MsgQueue getInstance() {
        if (msgQueue == null) {
            msgQueue = new MsgQueue();
            queue = new ArrayBlockingQueue<>(100);
        }
        return msgQueue;
    }

    /**
     * Worker loop: one pass every 100 ms plus handling time, and at most one message per pass. The
     * counter turns every hundredth pass into a polling pass. Starting from 0 it reaches 100 after
     * 100 passes, roughly 10 seconds, and POLLING1000 then resets it.
     */
    @Override
    public void run() {
        while (true) {
            SystemClock.sleep(100);

            if (mRunTimes >= 100) {
                if (SettingsVcsActivityFlag) {
                    POLLING1000();
                    // A polling pass handles no queued message.
                    continue;
                } else {
                    LogUtil.e(TAG, "kkkkkkkkk");
                }
            }
            // Counted on every non-polling pass whether or not there is work, so the polling
            // period does not depend on queue traffic.
            mRunTimes++;

            if (!isRunning) {
                continue;
            }
            // The flag is cleared and the size is then checked again. A message that arrived
            // between the two steps is therefore not left waiting for the next addMsgQueue call.
            if (queue.size() == 0) {
                stopThread();
                if (queue.size() > 0) {
                    startThread();
                }
                continue;
            }

            // poll returns null instead of blocking if the queue was emptied in the meantime.
            ITCJniMessage msg = queue.poll();
            if (msg == null) {
                continue;
            }
            // A message whose retry count has reached 100 is dropped without being handled.
            if (msg.getTimes() < 100) {
                _handleMessage(msg);
            }
        }
    }

    /**
     * Periodic work. Resets the counter and fires a type 115 tick straight into the dispatcher.
     * Then it either sends the websocket requests or, when the socket is down, clears login state
     * and reconnects. Finally it requests login-related info, once per server.
     */
    private void POLLING1000() {

        mRunTimes = 0;

        // The tick goes through _handleMessage directly, so it reaches listeners even when the
        // queue is full or not running.
        ITCJniMessage msg0 = new ITCJniMessage();
        msg0.setType(115);
        _handleMessage(msg0);

        if (mAbsphone.isWebsocketConnected()) {
            // Sent on every connected poll, whether or not anyone is logged in.
            String str1001 = "{\"msgId\":1003,\"data\":[{}]}";
            mAbsphone.websocketSendMsg(str1001);
            // Only a logged-in user has the ids that the 1007 and 1009 requests carry. Each
            // request wraps a single object in a data array, for example
            // {"msgId":1007,"data":[{"user_id":...}]}.
            if (user != null) {
                JSONObject jsonObj1 = new JSONObject();
                ITCTools.add(jsonObj1, "msgId", 1007);
                JSONObject jsonObj1_1 = new JSONObject();
                ITCTools.add(jsonObj1_1, "user_id", user.getId());
                JSONArray jsonArray1 = new JSONArray();
                jsonArray1.put(jsonObj1_1);
                ITCTools.add(jsonObj1, "data", jsonArray1);

                mAbsphone.websocketSendMsg(jsonObj1.toString());

                JSONObject jsonObj2 = new JSONObject();
                ITCTools.add(jsonObj2, "msgId", 1009);
                JSONObject jsonObj1_2 = new JSONObject();
                ITCTools.add(jsonObj1_2, "grid_id", user.getGtId());
                JSONArray jsonArray2 = new JSONArray();
                jsonArray2.put(jsonObj1_2);
                ITCTools.add(jsonObj2, "data", jsonArray2);

                mAbsphone.websocketSendMsg(jsonObj2.toString());
            }
        } else {
            // With no socket, the login is treated as lost. The user and the cached list payloads
            // are cleared so the next replies are parsed afresh, and grid towns are emptied.
            // connectWebsocket may sleep one second on this thread.
            user = null;
            mMeetingJson = "";
            mContactJson = "";
            connectWebsocket();

            List<ITCGridTown> list = new ArrayList<>();
            ITCConference.getInstance().setGridTowns(list);

        }

        //自动获取登陆能须要的相关信息（检车服务器地址不为空并且无发送过该类型消息）
        if (server != null && !server.isHasGotLoginInfo()) {
            // Asked only until _receiveLoginRelatedInfo sets the server's flag, and only once an
            // address is known. The request goes to the server address with the VCS port from the
            // config appended after a colon.
            String serverAddress = server.getAddress();
            if (!ITCTools.isEmpty(serverAddress)) {
                ITCConfig config = ITCConference.getInstance().getConfig();
                String address = serverAddress + ":" + config.getVcsPort();
                mAbsphone.loginRelatedInfoRequest(address, 100);
            }
        }


    }

    /**
     * Sets the flag that the worker checks before reading the queue.
     */
    private static void startThread() {
        isRunning = true;
    }

    /**
     * Cleared by the worker when it finds the queue empty.
     */
    private static void stopThread() {
        isRunning = false;
    }

    /**
     * Queues a message from any thread. When 100 messages are waiting, the oldest is removed first
     * so put does not block. With a full queue, the head is polled, the new message goes to the
     * tail and the size stays at 100. Any exception, including an interrupt during put, is
     * swallowed.
     */
    public void addMsgQueue(ITCJniMessage msg) {
        try {
            if (queue.size() >= 100) {
                queue.poll();
            }
            queue.put(msg);
            // A type 143 message updates the value returned by getNetwork as soon as it is queued,
            // before it is handled.
            if (msg.getType() == 143) {
                mNetwork = (ITCNetwork) msg.getObj1();
            }
            // Wakes the worker; the message is handled on a later pass, after any earlier
            // messages.
            startThread();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the static field, so the last service set on any instance wins; it must be set before
     * results come back through onMyHandler.
     */
    public void setQueueService(ITCQueueService queueService) {
        this.queueService = queueService;
    }

    /**
     * Shared by all callers like the queue service, and needed before meeting-list, live-member
     * and live/meeting switch messages are handled.
     */
    public void setPushChangeService(ITCPushChangeService pushChangeService) {
        this.pushChangeService = pushChangeService;
    }

    /**
     * 按消息类型分发处理，未知类型重新入队
     */
    private synchronized void _handleMessage(ITCJniMessage msg) {

        // Dispatcher, synchronized on the instance, so it also excludes the synchronized blocks in
        // the login handlers. The worker calls it for queued messages and for polling ticks. Codes
        // 200 to 226 run vote, sign and share-file requests with local set to false so their
        // results are delivered, and codes 300 to 312 and 500 to 505 run the account and
        // whiteboard requests.
        switch (msg.getType()) {
            case 1:
                _answerCallH323(msg);
                break;
            case 2:
                _answerCallVcs(msg);
                break;
            case 4:
                _updateMeeting(msg);
                break;
            case 6:
                _connectSuccss(msg);
                break;
            case 7:
                _connectCancel(msg);
                break;
            case 10:
                _openAudioCapture(msg);
                break;
            case 11:
                _closeAudioCapture(msg);
                break;
            case 12:
                _openAudioDevice(msg);
                break;
            case 13:
                _closeAudioDevice(msg);
                break;
            case 15:
                _updateMemberListSuccess(msg);
                break;
            case 16:
                _updateChairman(msg);
                break;
            case 17:
                _receiveWhiteBoardDraw(msg);
                break;
            case 18:
                _receiveWhiteBoardBg(msg);
                break;
            case 19:
                _receiveWhiteBoardClear(msg);
                break;
            case 21:
                _updateMeetingMode(msg);
                break;
            case 22:
                _loginVcsSuccess(msg);
                break;
            case 23:
                _acceptMeetingParams(msg);
                break;
            case 24:
                _receiveH239Start(msg);
                break;
            case 25:
                _receiveH239Stop(msg);
                break;
            case 26:
                _addCallRecord(msg);
                break;
            case 27:
                _updateMemberAudio(msg);
                break;
            case 28:
                _acceptApplySpeech(msg);
                break;
            case 29:
                _getMediaInfo(msg);
                break;
            case 30:
                _receiveChairmanSyncCmd(msg);
                break;
            case 31:
                _receiveBanner(msg);
                break;
            case 32:
                _receiveScroll(msg);
                break;
            case 33:
                _receiveTerminalEncoderBitrate(msg);
                break;
            case 34:
                _receiveSystemMessage(msg);
                break;
            case 35:
                _receiveKeyFrame(msg);
                break;
            case 36:
                _showTips(msg);
                break;
            case 37:
                _receiveLoginRelatedInfo(msg);
                break;
            case 38:
                _receiveWebsocketConnected(msg);
                break;
            case 39:
                _receiveApplyJoinMeetingResult(msg);
                break;
            case 40:
                _receiveChairmanChangeToLiveSendResult(msg);
                break;
            case 41:
                _receiveChairmanChangeToLiveChangeResult(msg);
                break;
            case 42:
                _updateLiveMember(msg);
                break;
            case 43:
                _receiveChairmanChangeToMeetingSendResult(msg);
                break;
            case 44:
                _receiveChairmanChangeToMeetingChangeResult(msg);
                break;
            case 45:
                _receiveApplayLiveToMeeting(msg);
                break;
            case 46:
                _receiveAnswerApplayToMeetingSendResult(msg);
                break;
            case 47:
                _receiveAcceptLiveToMeeting(msg);
                break;
            case 48:
                _receiveRefuseLiveToMeeting(msg);
                break;
            case 49:
                _receiveMeetingToLive(msg);
                break;
            case 50:
                _receiveKeyFramePhone(msg);
                break;
            case 51:
                _receiveChatMessage(msg);
                break;
            case 52:
                _receiveWebsocketMessage(msg);
                break;
            case 53:
                _receiveWebsocketDisconnect(msg);
                break;
            case 54:
                _receiveH323MeetingParams(msg);
                break;
            case 55:
                _receiveSetEncoderBitrate(msg);
                break;
            case 101:
                _initServer();
                break;
            case 108:
                _listDownloaded(msg);
                break;
            case 109:
                _listPictures(msg);
                break;
            case 110:
                _listMediaOffice(msg);
                break;
            case 111:
                _receivePolling(msg);
                break;
            case 112:
                _showVideoWindow(msg);
                break;
            case 113:
                _showVideoWindowName(msg);
                break;
            case 114:
                _hideVideoWindow(msg);
                break;
            case 115:
                _timePolling1000(msg);
                break;
            case 117:
                _makeCall(msg);
                break;
            case 118:
                _listCallRecord(msg);
                break;
            case 119:
                _stopCall(msg);
                break;
            case 120:
                _listUdiskFiles(msg);
                break;
            case 121:
                _resetLocalCamera(msg);
                break;
            case 122:
                _resetVideoDecode(msg);
                break;
            case 124:
                _setH323LayoutAsync(msg);
                break;
            case 125:
                _prepareAux(msg);
                break;
            case 126:
                _afterAux(msg);
                break;
            case 127:
                _setMemberAudio(msg);
                break;
            case 128:
                _setMemberVideo(msg);
                break;
            case 129:
                _sendPingData(msg);
                break;
            case 130:
                _joinMeeting(msg);
                break;
            case 131:
                _getJoinLiveInfo(msg);
                break;
            case 132:
                _creatMeeting(msg);
                break;
            case 133:
                _stopLive(msg);
                break;
            case 134:
                _stopMeeting(msg);
                break;
            case 135:
                _removeMeeting(msg);
                break;
            case 136:
                _refreshVideoPage(msg);
                break;
            case 137:
                _joinLive(msg);
                break;
            case 138:
                _auxFullScreen(msg);
                break;
            case 139:
                _meetingToLive(msg);
                break;
            case 140:
                _createCaptureScreenJpeg(msg);
                break;
            case 141:
                _listCaptureScreenFile(msg);
                break;
            case 142:
                _showWhiteBoard(msg);
                break;
            case 143:
                _getNetwork(msg);
                break;
            case 144:
                _setNetworkResult(msg);
                break;
            case 145:
                _setLayoutMode(msg);
                break;
            case 146:
                _reopenCamera(msg);
                break;
            case 147:
                _updateRemoteAuxResolution(msg);
                break;
            case 148:
                _setAuxOutput(msg);
                break;
            case 200:
                _listShareFiles(msg, false);
                break;
            case 201:
                _removeShareFile(msg, msg.getiData1(), false);
                break;
            case 202:
                _uploadShareFile(msg);
                break;
            case 210:
                _addVote(msg, (ITCVote) msg.getObj1(), false);
                break;
            case 211:
                _listVote(msg, false);
                break;
            case 212:
                _getVote(msg, msg.getiData1(), false);
                break;
            case 213:
                _voteVote(msg, msg.getiData1(), (List) msg.getObj1(), false);
                break;
            case 214:
                _listVoteOptionDetails(msg, msg.getiData1(), msg.getiData2(), false);
                break;
            case 215:
                _removeVote(msg, msg.getiData1(), false);
                break;
            case 216:
                _stopVote(msg, msg.getiData1(), false);
                break;
            case 220:
                _addSign(msg, (ITCSign) msg.getObj1(), false);
                break;
            case 221:
                _listSign(msg, false);
                break;
            case 222:
                _signSign(msg);
                break;
            case 223:
                _getSign(msg, msg.getiData1(), false);
                break;
            case 224:
                _removeSign(msg, msg.getiData1(), false);
                break;
            case 225:
                _stopSign(msg, msg.getiData1(), false);
                break;
            case 226:
                _remoteWriteLog(msg);
                break;
            case 300:
                _getWebsiteVersion(msg);
                break;
            case 301:
                _getServerAppVersion(msg);
                break;
            case 302:
                _loginVcs(msg);
                break;
            case 303:
                _logoutVcs(msg);
                break;
            case 304:
                _listEnterpriseMember(msg, false, msg.getiData1());
                break;
            case 305:
                _modifyUser(msg);
                break;
            case 306:
                _getVerifyCode(msg);
                break;
            case 307:
                _userRegister(msg);
                break;
            case 308:
                _listLives(msg);
                break;
            case 309:
                _listEnterprises(msg, false);
                break;
            case 310:
                _listMeetingSelectedMembers(msg);
                break;
            case 311:
                _listOptionalMembers(msg);
                break;
            case 312:
                _getLiveInfo(msg, false);
                break;
            case 400:
                _downloadFile(msg);
                break;
            case 500:
                _listWhiteboardInfos(msg);
                break;
            case 501:
                _listWhiteboardItems(msg);
                break;
            case 502:
                _modifyWhiteboardPaging(msg);
                break;
            case 503:
                _modifyWhiteboardBgImage(msg);
                break;
            case 504:
                _modifyWhiteboardBgColor(msg);
                break;
            case 505:
                _startShareAuxWhiteboard(msg);
                break;
            case 600:
                _thirdRefreshView(msg);
                break;
            case 700:
                LogUtil.e("现场拍照", "-----2");
                _sendGridPhotoFiles(msg);
                break;
            case 701:
                _inviteGridMembers(msg);
                break;
            case 702:
                _refulseGridJoinMeeting(msg);
                break;
            case 3051:
                _modifyUser2(msg);
                break;
            case 3052:
                _onCancellationOk(msg);
                break;

            // An unrecognized type goes back to the tail of the queue and is dispatched again on a
            // later pass. It keeps cycling unless its retry count reaches 100 or a full queue
            // drops it as the oldest entry.
            default:
                addMsgQueue(msg);
                break;
        }

    }


    /**
     * 登录VCS成功
     */
    private void _loginVcsSuccess(ITCJniMessage msg) {
        // Type 22, queued by the 1002 branch of the websocket handler once login succeeds. It
        // resets the cached list payloads and grid towns so the next replies rebuild them. It also
        // raises the pass counter to 1000, so the worker polls on its very next pass when polling
        // is enabled. The user is rebuilt from the reply plus the account and password in the
        // config, then completed from an HTTP profile query.
        synchronized (this) {
            ITCVcsUser vcsUser = (ITCVcsUser) msg.getObj1();
            String vcsId = vcsUser.getAccount();
            mMeetingJson = "";
            mContactJson = "";
            List<ITCGridTown> list = new ArrayList<>();
            ITCConference.getInstance().setGridTowns(list);
            //立即触发轮询
            mRunTimes = 1000;//>100 发送

            // user is replaced before the HTTP query, so it stays set with the reply's data even
            // when the query fails and that failure is reported.
            user = new ITCVcsUser();
            user.setId(vcsUser.getId());
            ITCConfig config = ITCConference.getInstance().getConfig();
            user.setAccount_phone_email_name(config.getAccount());
            user.setPassword(config.getPassword());
            user.setAccount(vcsId);
            user.setNickname(vcsUser.getNickname());
            // The avatar from the reply is passed to the profile query as well as stored on the
            // user.
            String avatar = vcsUser.getAvatar();
            user.setAvatar(vcsUser.getAvatar());

            user.setGtId(vcsUser.getGtId());
            user.setPhone_email(vcsUser.getPhone_email());
            ITCHttpResult result = new ITCHttpResult();
            result.setObj(user);

            HttpEngine httpEngine = new HttpEngine();
            // The result prepared above is discarded; from here on the HTTP result is what gets
            // reported.
            result = httpEngine.getUser(server.getWebSdkUrl(), vcsId, avatar);
            boolean isSuccess = result.isSuccess();
            if (!isSuccess) {
                _sendMessage(msg, result);
                return;
            }
            // Values from the server overwrite id, phone/email, avatar and bitmap. The merged user
            // becomes the reported object, so listeners see the same instance that getUser
            // returns.
            ITCVcsUser vcsUser2 = (ITCVcsUser) result.getObj();
            user.setId(vcsUser2.getId());
            user.setPhone_email(vcsUser2.getPhone_email());
            user.setAvatar(vcsUser2.getAvatar());
            user.setBitmap(vcsUser2.getBitmap());
            result.setObj(user);

            // Currently has no effect.
            _checkAppVersion();

            // The server's own settings: the whiteboard's page limit, live chat, web sharing.
            ITCHttpResult configResult = httpEngine.getServerConfig(server);
            // A failed config query leaves the previous whiteboard page limit, live chat and
            // sharing options in place, and login success is still reported.
            if (configResult.isSuccess()) {
                ITCServer serverConfig = (ITCServer) configResult.getObj();
                server.setWhiteboardMaxPage(serverConfig.getWhiteboardMaxPage());
                server.setLiveChat(serverConfig.isLiveChat());
                server.setWeixinWebsiteShare(serverConfig.isWeixinWebsiteShare());
            }

            _sendMessage(msg, result);
        }
    }

    /**
     * 呼叫H323自动应答
     */
    private void _answerCallH323(ITCJniMessage msg) {
        // Auto mode answers straight away through the native layer. Manual mode only reports the
        // caller number, as both obj and obj1, so a listener can decide.
        int value = mAbsphone.getAnswerMode();
        if (value == ITCEnums.AnswerMode.AUTO.ordinal()) {
            //自动应答
            mAbsphone.answerCall(true);
        } else {
            //手动应答
            String number = msg.getsData1();
            ITCHttpResult result = new ITCHttpResult();
            result.setObj(number);
            result.setObj1(number);
            _sendMessage(msg, result);
        }
    }

    /**
     * 呼叫VCS自动应答
     */
    private void _answerCallVcs(ITCJniMessage msg) {
        int answerMode = mAbsphone.getAnswerMode();
        // Numbers without a VCS or H323 prefix get "VCS:" in front: "8001@host" becomes
        // "VCS:8001@host", while "H323:8001" is kept as it is. sData2 must be non-null.
        String record = msg.getsData2();
        if (!record.startsWith("VCS") && !record.startsWith("H323")) {
            record = "VCS:" + record;
        }
        // In auto mode the terminal answers by dialling the normalized number itself, after
        // recording it as the VCS call number.
        if (answerMode == ITCEnums.AnswerMode.AUTO.ordinal()) {
            ITCConference.getInstance().setVcsCallNumber(record);
            mAbsphone.makeCall(record);
        } else if (answerMode == ITCEnums.AnswerMode.MANUAL.ordinal()) {
            // Manual mode reports the caller number and the normalized dial string; any other
            // answer mode does nothing.
            String number = msg.getsData1();
            ITCHttpResult result = new ITCHttpResult();
            result.setObj(number);
            result.setObj1(record);
            _sendMessage(msg, result);
        }
    }

    /**
     * 更新会议列表
     */
    private void _updateMeeting(ITCJniMessage msg) {
        // Listeners get the list carried by the message. The push service is notified only while
        // idle, and it gets the meeting list from Absphone instead.
        ITCHttpResult result = new ITCHttpResult();
        Object obj = msg.getObj1();
        result.setObj(obj);
        _sendMessage(msg, result);

        if (terminalMode == ITCEnums.TerminalMode.IDLE) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.MEETING_LIST, Absphone.getMeetings());
        }
    }

    /**
     * 接收会议参数
     */
    private void _acceptMeetingParams(ITCJniMessage msg) {
        // Holds the new meeting and applies any chairman id received earlier.
        meetingInfo = (ITCMeetingInfo) msg.getObj1();
        meetingInfo.setChairman_id(mChairmanId);
        // Aux sending starts here unless the meeting wants H239 sent manually.
        if (!meetingInfo.isManuallySendH239()) {
            WirelessAuxSocketEngine.getInstance().startSendingAux();
        }
        ITCHttpResult result = new ITCHttpResult();
        // The websocket switches to PRIVATE mode for this meeting id, and the listener receives an
        // empty result.
        ITCConference.getInstance().sendWeboscketMode(ITCEnums.WebsocketMode.PRIVATE, meetingInfo.getMt_id());
        _sendMessage(msg, result);
    }


    /**
     * 接收来自发送的SET_ENCODER_BITRATE消息
     */
    private void _receiveSetEncoderBitrate(ITCJniMessage msg) {
        // iData1 is the resolution type and iData2 the bitrate; both go to MediaEngine unchanged,
        // and nothing is reported.
        int resType = msg.getiData1();
        int bitRate = msg.getiData2();
        MediaEngine.getInstance().setEncoderBitrate(resType, bitRate);
    }

    /**
     * 会议中心接收H323会议参数
     */
    private void _receiveH323MeetingParams(ITCJniMessage msg) {
        // Builds a minimal meeting holding only id and number, replacing any previous one, so
        // later meeting-id lookups use this H323 meeting.
        String meetingNumber = msg.getsData1();
        String meetingId = msg.getsData2();
        meetingInfo = new ITCMeetingInfo();
        meetingInfo.setMt_id(meetingId);
        meetingInfo.setNumber(meetingNumber);

        // iData1 is passed to the member-record request as it is. The request is made only when a
        // server exists and the user has an id.
        int age = msg.getiData1();
        if (server != null && user != null && user.getId() != null) {
            HttpEngine httpEngine = new HttpEngine();
            httpEngine.memberRecord(server, meetingId, age, user.getId());
        }

        // The websocket goes to STANDARD mode with the meeting id, and the new meeting is
        // reported.
        ITCConference.getInstance().sendWeboscketMode(ITCEnums.WebsocketMode.STANDARD, meetingId);
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(meetingInfo);
        _sendMessage(msg, result);
    }

    /**
     * 打开websocket链接
     */
    public synchronized void connectWebsocket() {
        // Checks for a live socket, waits one second and checks again, so a connection that
        // finishes in the meantime is not replaced. The wait blocks the caller, which is the
        // worker thread when this is called from polling or _loginVcs.
        if (mAbsphone.isWebsocketConnected()) {
            LogUtil.e(TAG, "连接还未断开");
            return;
        }
        SystemClock.sleep(1000);
        if (mAbsphone.isWebsocketConnected()) {
            LogUtil.e(TAG, "连接还未断开2");
            return;
        }
        // Without a server, or with an empty address, nothing is attempted; the next poll tries
        // again.
        if (server == null) {
            LogUtil.e(TAG, "server为null");
            return;
        }
        String address = server.getAddress();

        if (ITCTools.isEmpty(address)) {
            LogUtil.e(TAG, "地址不存在");
            return;
        }
        connectWebsocketSuccess(address);
    }

    /**
     * @param address 服务器地址
     */
    public void connectWebsocketSuccess(String address) {
        // Connects to the given host on port 10236 at path "/". The returned code is only logged.
        LogUtil.e(TAG, "websocket重新连接地址" + address);
        int code = mAbsphone.websocketConnect(address,
                10236, "/", false);
        LogUtil.e(TAG, "websocket重新连接回调" + code);
    }

    /**
     * 接收云视会连接成功
     */
    private void _connectSuccss(ITCJniMessage msg) {
        // iData1 is an ordinal of TerminalMode; a value outside the enum throws
        // ArrayIndexOutOfBoundsException out of the dispatcher.
        int mode = msg.getiData1();
        ITCEnums.TerminalMode terminalMode = ITCEnums.TerminalMode.values()[mode];
        // The local variable shadows the static field, so the class name is needed to update the
        // shared mode.
        MsgQueue.terminalMode = terminalMode;
        // Only H323 connections switch the websocket to CALL mode, with an empty meeting id.
        if (terminalMode == ITCEnums.TerminalMode.H323) {
            ITCConference.getInstance().sendWeboscketMode(ITCEnums.WebsocketMode.CALL, "");
        }

        _sendMessage(msg, new ITCHttpResult());
    }

    /**
     * 接收连接取消
     */
    private void _connectCancel(ITCJniMessage msg) {
        // Reports the mode from iData1 and resets the meeting state.
        int mode = msg.getiData1();
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(mode);

        _checkAppVersion();

        // Clearing both keeps the next meeting from inheriting this meeting's data or chairman.
        meetingInfo = null;
        mChairmanId = -1;
        _sendMessage(msg, result);
    }

    /**
     * 打开音频采集
     */
    private void _openAudioCapture(ITCJniMessage msg) {
        // Reports a two-element Integer array: [result code, buffer size].
        int result = msg.getiData1();
        int bufferSize = msg.getiData2();
        Integer[] values = new Integer[]{result, bufferSize};
        ITCHttpResult result2 = new ITCHttpResult();
        result2.setObj(values);
        _sendMessage(msg, result2);
    }

    /**
     * 关闭音频采集
     */
    private void _closeAudioCapture(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        _sendMessage(msg, result);
    }

    /**
     * 打开音频设置
     */
    private void _openAudioDevice(ITCJniMessage msg) {
        // Reports the same [result, buffer size] pair as the capture handler.
        int result = msg.getiData1();
        int bufferSize = msg.getiData2();
        Integer[] values = new Integer[]{result, bufferSize};
        ITCHttpResult result2 = new ITCHttpResult();
        result2.setObj(values);
        _sendMessage(msg, result2);
    }

    /**
     * 关闭音频设置
     */
    private void _closeAudioDevice(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        _sendMessage(msg, result);
    }

    /**
     * 更新成员列表成功
     */
    private void _updateMemberListSuccess(ITCJniMessage msg) {
        // Forwards three objects from the message as obj, obj1 and obj2.
        ITCHttpResult result = new ITCHttpResult();
        Object obj = msg.getObj1();
        result.setObj(obj);
        Object obj1 = msg.getObj2();
        result.setObj1(obj1);
        Object obj2 = msg.getObj3();
        result.setObj2(obj2);

        // Waits up to 20 × 100 ms = 2 s for the conference's VCS service before reporting. The
        // result is sent either way, and the worker handles nothing else while it waits.
        ITCConference conference = ITCConference.getInstance();
        if (conference.getVcsService() == null) {
            for (int i = 0; conference.getVcsService() == null && i < 20; i++) {
                SystemClock.sleep(100);
            }
        }
        _sendMessage(msg, result);
    }

    /**
     * 修改主席
     */
    private void _updateChairman(ITCJniMessage msg) {
        // The id is stored before any check, so even when this update goes no further,
        // _acceptMeetingParams applies it later.
        mChairmanId = msg.getlData1();
        if (meetingInfo == null) {
            return;
        }
        List<ITCMember> list = ITCConference.getInstance().listMembers();
        // With no members yet, the update is queued again and retried on later passes until the
        // member list fills.
        if (list.isEmpty()) {
            addMsgQueue(msg);
            return;
        }
        meetingInfo.setChairman_id(mChairmanId);
        ITCHttpResult result = new ITCHttpResult();
        _sendMessage(msg, result);
    }

    /**
     * 修改会控成员音频状态
     */
    private void _updateMemberAudio(ITCJniMessage msg) {
        // Queued again while the member list is empty or while none of its ids appear in the
        // message. Every member that matches gets the message's audio flag. For example, members
        // {3, 5} and message {5} update member 5 only, then report.
        List<ITCMember> list = ITCConference.getInstance().listMembers();
        if (list.isEmpty()) {
            addMsgQueue(msg);
            return;
        }
        List<ITCMember> mList = (List<ITCMember>) msg.getObj1();
        boolean isFound = false;
        for (ITCMember member : list) {
            for (ITCMember mMember : mList) {
                if (mMember.getId() == member.getId()) {
                    isFound = true;
                    member.setAudioOpen(mMember.isAudioOpen());
                    break;
                }
            }
        }
        if (!isFound) {
            addMsgQueue(msg);
            return;
        }
        ITCHttpResult result = new ITCHttpResult();
        _sendMessage(msg, result);
    }

    /**
     * 接受举手发言
     */
    private void _acceptApplySpeech(ITCJniMessage msg) {
        // Marks the first member whose id equals lData1 as applying to speak and reports it; an
        // unknown id produces no result.
        List<ITCMember> list = ITCConference.getInstance().listMembers();
        long mid = msg.getlData1();
        for (ITCMember member : list) {
            if (mid == member.getId()) {
                member.setApplaySpeech(true);
                ITCHttpResult result = new ITCHttpResult();
                result.setObj(member);
                _sendMessage(msg, result);
                break;
            }
        }
    }

    /**
     * 修改会议模式
     */
    private void _updateMeetingMode(ITCJniMessage msg) {
        // Telemedicine builds ignore mode changes; other builds report the mode from iData1.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {//远程医疗不处理
        } else {
            int mode = msg.getiData1();
            ITCHttpResult result = new ITCHttpResult();
            result.setObj(mode);
            _sendMessage(msg, result);
        }
    }

    /**
     * 接收白板绘制
     */
    private void _receiveWhiteBoardDraw(ITCJniMessage msg) {
        // Wraps the line data in a whiteboard object. bData1 is true for strokes echoed by
        // sendWhiteboard and is reported as obj1.
        String line = msg.getsData1();
        ITCWhiteboard board = new ITCWhiteboard();
        board.setLine(line);
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(board);
        boolean flag = msg.isbData1();
        result.setObj1(flag);
        _sendMessage(msg, result);
    }

    /**
     * 接收白板背景
     */
    private void _receiveWhiteBoardBg(ITCJniMessage msg) {
        // Background picture bytes from obj1 are reported as a PICTURE board, with the same bData1
        // flag in obj1.
        byte[] data = (byte[]) msg.getObj1();
        ITCWhiteboard board = new ITCWhiteboard();
        board.setType(ITCEnums.WhiteBoardType.PICTURE);
        board.setData(data);
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(board);
        boolean flag = msg.isbData1();
        result.setObj1(flag);
        _sendMessage(msg, result);
    }

    /**
     * 接收白板清屏
     */
    private void _receiveWhiteBoardClear(ITCJniMessage msg) {
        // bData1 says whether the background is cleared too. obj1 is true only when iData1 is 1,
        // which sendWhiteboard sets for local clears.
        boolean deleteBg = msg.isbData1();
        ITCWhiteboard board = new ITCWhiteboard();
        board.setType(ITCEnums.WhiteBoardType.CLEAR);
        board.setClearBg(deleteBg);
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(board);
        boolean flag = (msg.getiData1() == 1);
        result.setObj1(flag);
        _sendMessage(msg, result);
    }

    /**
     * 接受H239开始
     */
    private void _receiveH239Start(ITCJniMessage msg) {
        // Telemedicine builds ignore H239 start; other builds report the remote id from lData1.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {//远程医疗不处理
        } else {
            long remoteId = msg.getlData1();
            ITCHttpResult result = new ITCHttpResult();
            result.setObj(remoteId);
            _sendMessage(msg, result);
        }
    }

    /**
     * 接收H239结束
     */
    private void _receiveH239Stop(ITCJniMessage msg) {
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {//远程医疗不处理
        } else {
            ITCHttpResult result = new ITCHttpResult();
            _sendMessage(msg, result);
        }
    }

    /**
     * 添加通话记录
     */
    private void _addCallRecord(ITCJniMessage msg) {
        // The call record in obj1 is reported unchanged.
        ITCCallRecord record = (ITCCallRecord) msg.getObj1();
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(record);
        _sendMessage(msg, result);
    }

    /**
     * 查询媒体信息
     */
    private void _getMediaInfo(ITCJniMessage msg) {
        // obj1 must be a MediaInfoType. Its ordinal selects what the native call fills into the
        // local and remote info objects, which are reported as obj and obj1.
        ITCEnums.MediaInfoType type = (ITCEnums.MediaInfoType) msg.getObj1();
        ITCMediaInfo localInfo = new ITCMediaInfo();
        ITCMediaInfo remoteInfo = new ITCMediaInfo();
        mAbsphone.getMediaInformation(type.ordinal(), localInfo, remoteInfo);
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(localInfo);
        result.setObj1(remoteInfo);
        _sendMessage(msg, result);
    }

    /**
     * 接收主席同步命令
     */
    private void _receiveChairmanSyncCmd(ITCJniMessage msg) {

        //流控开启时按本地画面所在布局位置调整编码码率
        ITCLayout layout = (ITCLayout) msg.getObj1();
        // With flow control on, the local member's slot in the new layout decides the bitrate
        // passed to encoder 0. The layout is reported whether or not flow control is on.
        if (mAbsphone.isFlowControlEnabled()) {
            List<ITCLayoutMember> layoutMembers = layout.getMembers();
            // Read from ITCConference here, not from the static meetingInfo; without a meeting, no
            // bitrate change is made.
            ITCMeetingInfo meetingInfo = ITCConference.getInstance().getMeetingInfo();
            if (meetingInfo != null) {
                long localId = meetingInfo.getLocal_id();
                // Placeholder only. Every branch below sets a value once the local member is
                // found, and nothing changes when the local member is not in the layout.
                int resolution = 1536;
                int currentType = layout.getLayoutId();
                find:
                for (ITCLayoutMember member : layoutMembers) {
                    // Position is the member's slot in the layout. For example, layout 1 gives
                    // 2048 at position 0 and 512 elsewhere.
                    if (member.getMemberId() == localId) {
                        int in = member.getPosition();

                        if (currentType == ITCEnums.VcsLayout.LAYOUT0.ordinal()) {
                            resolution = 2048;
                        } else if (currentType == ITCEnums.VcsLayout.LAYOUT1.ordinal()) {
                            if (in == 0) {
                                resolution = 2048;//主画面
                            } else {
                                resolution = 512;
                            }
                        } else if (currentType == ITCEnums.VcsLayout.LAYOUT2.ordinal()) {
                            resolution = 1536;
                        } else if (currentType == ITCEnums.VcsLayout.LAYOUT3.ordinal() || currentType == ITCEnums.VcsLayout.LAYOUT4.ordinal()) {
                            resolution = 1024;
                        } else if (currentType == ITCEnums.VcsLayout.LAYOUT5.ordinal()) {
                            if (in == 0) {
                                resolution = 2048;//主画面
                            } else {
                                resolution = 512;
                            }
                        } else if (currentType == 6) {
                            if (in == 0) {
                                resolution = 2048;//主画面
                            } else {
                                resolution = 512;
                            }
                        } else if (currentType == 7) {
                            if (in == 0) {
                                resolution = 2048;//主画面
                            } else {
                                resolution = 384;
                            }
                        } else if (currentType == 8) {
                            // Layout 8 gives 1024 to positions 0 to 3: position 2 gets 1024,
                            // position 4 gets 384.
                            if (in >= 0 && in <= 3) {
                                resolution = 1024;
                            } else {
                                resolution = 384;
                            }
                        } else if (currentType == 10) {
                            // Layout 10 gives 1536 to positions 4 and 5; every other position gets
                            // 384.
                            if (in == 4 || in == 5) {
                                resolution = 1536;
                            } else {
                                resolution = 384;
                            }
                        } else if (currentType == 11) {
                            if (in == 0) {
                                resolution = 2048;//主画面
                            } else {
                                resolution = 384;
                            }
                        } else if (currentType == 12) {
                            if (in == 5) {
                                resolution = 2048;//第5画面
                            } else {
                                resolution = 384;
                            }
                        } else if (currentType == 14) {
                            if (in == 0) {
                                resolution = 1024;//主画面
                            } else {
                                resolution = 384;
                            }
                        } else {
                            // Any layout id not listed above gets 384.
                            resolution = 384;
                        }
                        // The bitrate is applied once, and the labelled break stops the search at
                        // the first match.
                        MediaEngine.getInstance().setEncoderBitrate(0, resolution);
                        break find;
                    }
                }
            }
        }

        ITCHttpResult result = new ITCHttpResult();
        result.setObj(layout);
        _sendMessage(msg, result);
    }

    /**
     * 接收公告
     */
    private void _receiveBanner(ITCJniMessage msg) {
        // Cached so getBannerText returns the latest value, then reported.
        bannerText = msg.getsData1();
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(bannerText);
        _sendMessage(msg, result);
    }

    /**
     * 接收滚动文字
     */
    private void _receiveScroll(ITCJniMessage msg) {
        // Cached for getScrollText, then reported.
        scrollText = msg.getsData1();
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(scrollText);
        _sendMessage(msg, result);
    }

    /**
     * 接收终端编码比特率
     */
    private void _receiveTerminalEncoderBitrate(ITCJniMessage msg) {
        // Bitrate data in obj1 is reported as it is.
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    /**
     * 接收系统消息
     */
    private void _receiveSystemMessage(ITCJniMessage msg) {
        // Acts only while idle and only in MT03 or MT03B builds; in every other case the message
        // is dropped without a result.
        if (terminalMode == ITCEnums.TerminalMode.IDLE && (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B)) {
            String data = msg.getsData1();
            try {
                JSONObject obj = new JSONObject(data);
                JSONObject dataObj = obj.getJSONObject("data");
                // Only type 0 notices are handled; anything else returns without a result.
                int type = dataObj.getInt("type");
                if (type != 0) {
                    return;
                }
                int versionCode = dataObj.getInt("version_code");
                ITCAppVersion appVersion = new ITCAppVersion();
                appVersion.setVersion_info(dataObj.getString("version_info"));
                int localVersion = ITCTools.getLocalVersion();
                // A notice is reported only if it is newer than the installed build. version_code
                // 120 against a local 118 is reported; 118 or lower is dropped.
                if (versionCode <= localVersion) {
                    return;
                }
                appVersion.setVersion_code(versionCode);
                // Download and description links get the server's web SDK URL put in front. A
                // missing field or malformed JSON is printed and swallowed.
                String sdkUrl = server.getWebSdkUrl();
                appVersion.setApp_url(sdkUrl + dataObj.getString("app_url"));//下载地址
                appVersion.setApp_size(dataObj.getLong("app_size"));//apk文件大小
                appVersion.setDescribe_url(sdkUrl + dataObj.getString("describe_url"));
                ITCHttpResult result = new ITCHttpResult();
                result.setObj(appVersion);
                _sendMessage(msg, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收关键帧
     */
    private void _receiveKeyFrame(ITCJniMessage msg) {
        // Passes the requesting ip and layout id to MediaEngine; nothing is reported.
        String ip = msg.getsData1();
        int layoutId = msg.getiData1();
        MediaEngine engine = MediaEngine.getInstance();
        engine.receiveRequestKeyFrame(ip, layoutId);
    }

    /**
     * 显示提示信息
     */
    private void _showTips(ITCJniMessage msg) {
        // Reports the tip code from iData1.
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getiData1());
        _sendMessage(msg, result);
    }

    /**
     * 接收登录相关信息
     */
    private void _receiveLoginRelatedInfo(ITCJniMessage msg) {
        // Applies the login-related reply: https flag, web SDK port and app key. Setting the
        // has-got flag stops POLLING1000 from asking again for this server.
        boolean isHttps = msg.isbData1();
        int port = msg.getiData1();
        String appKey = msg.getsData1();
        if (server == null) {
            return;
        }

        ITCConference conference = ITCConference.getInstance();
        //httpPort改变则即时修改保存在本地的值
        ITCConfig config1 = conference.getConfig();
        // The stored HTTP port is replaced only when one exists and differs, for example stored
        // 8080 and reported 443. A fresh config holding just the port is passed to setConfig.
        Integer oldPort = config1.getHttpPort();
        if (oldPort != null && port != oldPort) {
            ITCConfig config2 = new ITCConfig();
            config2.setHttpPort(port);
            conference.setConfig(config2);
        }
        server.setScheme(isHttps ? "https" : "http");
        server.setWebSdkPort(port);
        server.setAppKey(appKey);
        // Nothing is reported to listeners for this message.
        server.setHasGotLoginInfo(true);
    }

    /**
     * websocket连接状态
     */
    private void _receiveWebsocketConnected(ITCJniMessage msg) {
        // A non-zero native code is shifted by 10000, so 3 becomes 10003; the join, live and
        // meeting-creation handlers shift the same way. The address is reported as obj1.
        int result = msg.getiData1();
        if (result != 0) {
            result += 10000;
        }
        String address = msg.getsData1();
        ITCHttpResult result2 = new ITCHttpResult();
        result2.setObj(result);
        result2.setObj1(address);
        _sendMessage(msg, result2);
    }

    /**
     * Reports the join result: 0, or the native code plus 10000.
     */
    private void _receiveApplyJoinMeetingResult(ITCJniMessage msg) {
        int result = msg.getiData1();
        if (result != 0) {
            result += 10000;
        }
        ITCHttpResult result2 = new ITCHttpResult();
        result2.setObj(result);
        _sendMessage(msg, result2);
    }

    /**
     * Reports the send result unshifted, with the matching member, to the listener and to the push
     * service as [result, member]. An id not in the member list produces nothing.
     */
    private void _receiveChairmanChangeToLiveSendResult(ITCJniMessage msg) {
        int result = msg.getiData1();
        long id = msg.getlData1();
        List<ITCMember> list = ITCConference.getInstance().listMembers();
        for (ITCMember member : list) {
            if (id == member.getId()) {
                ITCHttpResult result2 = new ITCHttpResult();
                result2.setObj(result);
                result2.setObj1(member);
                _sendMessage(msg, result2);

                Object[] result3 = new Object[]{result, member};
                pushChangeService.onPushChange(ITCEnums.PushChangeType.MEETING_TO_LIVE_SEND_RESULT, result3);
                break;
            }
        }
    }

    private void _receiveChairmanChangeToLiveChangeResult(ITCJniMessage msg) {
        long id = msg.getlData1();
        // Unlike the send result, this code is shifted by 10000 when non-zero, before both
        // deliveries.
        int result = msg.getiData1();
        if (result != 0) {
            result += 10000;
        }
        List<ITCMember> list = ITCConference.getInstance().listMembers();
        for (ITCMember member : list) {
            if (id == member.getId()) {
                ITCHttpResult result2 = new ITCHttpResult();
                result2.setObj(result);
                result2.setObj1(member);
                _sendMessage(msg, result2);

                Object[] result3 = new Object[]{result, member};
                pushChangeService.onPushChange(ITCEnums.PushChangeType.MEETING_TO_LIVE_CHANGE_RESULT, result3);
                break;
            }
        }
    }

    private void _updateLiveMember(ITCJniMessage msg) {
        // The live member list goes straight to the push service; listeners get nothing.
        List<ITCLiveMemberInfo> list = (List<ITCLiveMemberInfo>) msg.getObj1();
        pushChangeService.onPushChange(ITCEnums.PushChangeType.REFRESH_LIVE_MEMBERS, list);
    }

    private void _receiveChairmanChangeToMeetingSendResult(ITCJniMessage msg) {
        // Both chairman live-to-meeting results match by string id against the native live member
        // list and go only to the push service, as [result, member].
        List<ITCLiveMemberInfo> list = Absphone.listLiveMemberInfos();
        int result = msg.getiData1();
        String id = msg.getsData1();
        for (ITCLiveMemberInfo member : list) {
            if (member.getId().equals(id)) {
                Object[] result3 = new Object[]{result, member};
                pushChangeService.onPushChange(ITCEnums.PushChangeType.CHAIRMAN_LIVE_TO_MEETING_SEND_RESULT, result3);
                break;
            }
        }
    }

    private void _receiveChairmanChangeToMeetingChangeResult(ITCJniMessage msg) {
        List<ITCLiveMemberInfo> list = Absphone.listLiveMemberInfos();
        int result = msg.getiData1();
        String id = msg.getsData1();
        for (ITCLiveMemberInfo member : list) {
            if (member.getId().equals(id)) {
                Object[] result3 = new Object[]{result, member};
                pushChangeService.onPushChange(ITCEnums.PushChangeType.CHAIRMAN_LIVE_TO_MEETING_CHANGE_RESULT, result3);
                break;
            }
        }
    }

    private void _receiveApplayLiveToMeeting(ITCJniMessage msg) {
        // Reports the applicant text from sData1.
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getsData1());
        _sendMessage(msg, result);
    }

    private void _receiveAnswerApplayToMeetingSendResult(ITCJniMessage msg) {
        List<ITCLiveMemberInfo> list = Absphone.listLiveMemberInfos();
        int result = msg.getiData1();
        String id = msg.getsData1();
        // Shifted by 10000 when non-zero, then pushed with the matching live member.
        if (result != 0) {
            result += 10000;
        }
        for (ITCLiveMemberInfo member : list) {
            if (member.getId().equals(id)) {
                Object[] result3 = new Object[]{result, member};
                pushChangeService.onPushChange(ITCEnums.PushChangeType.CHAIRMAN_ANSWER_LIVE_TO_MEETING_SEND_RESULT, result3);
                break;
            }
        }
    }

    private void _receiveAcceptLiveToMeeting(ITCJniMessage msg) {
        // Acceptance joins the meeting by number directly; nothing is reported.
        String meetingNumber = msg.getsData1();
        ITCConference conference = ITCConference.getInstance();
        conference.joinMeeting(meetingNumber, null, true);
    }

    private void _receiveRefuseLiveToMeeting(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    private void _receiveMeetingToLive(ITCJniMessage msg) {
        ITCConference conference = ITCConference.getInstance();
        // Needs the conference's current meeting; without one, nothing happens.
        ITCMeetingInfo meetingInfo = conference.getMeetingInfo();
        if (meetingInfo == null) {
            return;
        }
        String meetingId = meetingInfo.getMt_id();
        ITCMeetingLiveResult result1 = new ITCMeetingLiveResult();
        // The native call fills result1 for this meeting id, and the outcome is read from
        // result1's code.
        mAbsphone.getConferenceLiveAddress(server.isHttps(),
                server.getAddress(), server.getWebSdkPort(),
                meetingId, "", result1);
        ITCHttpResult result = new ITCHttpResult();
        int code = result1.getCode();
        // A non-zero code is stored back shifted by 10000, so 2 becomes 10002, before the live
        // result is reported.
        if (code != 0) {
            code += 10000;
            result1.setCode(code);
        }
        result.setObj(result1);
        _sendMessage(msg, result);
    }

    /**
     * 接收关键帧手机端的
     */
    private void _receiveKeyFramePhone(ITCJniMessage msg) {
        int layoutId = msg.getiData1();
        MediaEngine engine = MediaEngine.getInstance();
        // Phone terminals pass "0" in place of an ip.
        engine.receiveRequestKeyFrame("0", layoutId);
    }

    /**
     * 接收聊天消息
     */
    private void _receiveChatMessage(ITCJniMessage msg) {
        // The chat payload in obj1 is reported unchanged.
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    /**
     * websocket 1002 登录返回
     */
    private void _receiveWebsocketMessage1002(ITCHttpResult result, ITCJniMessage msg, JSONObject obj) throws JSONException {
        // Handles the websocket login reply. Code 0 builds the user and queues a type 22 message,
        // so _loginVcsSuccess completes the login on a later pass. Codes 5 to 8 clear login state
        // and report a failed login. Any other code is ignored.
        int code = obj.getInt("result");
        LogUtil.e(TAG, "result:" + code);
        if (code == 0) {//正常
            JSONArray dataArr = obj.getJSONArray("data");
            // Only the first element of the data array is read.
            JSONObject data0 = dataArr.getJSONObject(0);

            // user is set at once, so polling can send user and grid requests even before the
            // queued login message is handled; the avatar starts empty.
            user = new ITCVcsUser();
            ITCJniMessage tempMsg = new ITCJniMessage();
            String account = ITCConference.getInstance().getConfig().getAccount();
            user.setAccount(account);
            String name = data0.getString("name");
            // The name from the server also becomes the native terminal name.
            mAbsphone.setTerminalName(name);
            user.setId(data0.getInt("user_id"));
            user.setNickname(name);
            user.setAvatar("");
            user.setGtId(data0.getInt("grid_id"));//网格ID
            user.setPhone_email(data0.getString("phone_number"));

            // Type 22 is dispatched to _loginVcsSuccess.
            tempMsg.setType(22);
            tempMsg.setObj1(user);
            MsgQueue.getInstance().addMsgQueue(tempMsg);

            // A 1009 request with the new grid id goes out straight away instead of waiting for
            // the next poll.
            JSONObject jsonObj2 = new JSONObject();
            ITCTools.add(jsonObj2, "msgId", 1009);

            JSONObject jsonData2 = new JSONObject();
            ITCTools.add(jsonData2, "grid_id", user.getGtId());
            JSONArray jsonArray2 = new JSONArray();
            jsonArray2.put(jsonData2);
            ITCTools.add(jsonObj2, "data", jsonArray2);

            mAbsphone.websocketSendMsg(jsonObj2.toString());

        } else if (code == 5 || code == 6 || code == 7 || code == 8) {
            // A failed login clears state the same way a logout does.
            user = null;
            mMeetingJson = "";
            mContactJson = "";
            List<ITCGridTown> list = new ArrayList<>();
            ITCConference.getInstance().setGridTowns(list);

            // Server codes map to local ones: 5 or 6 gives 21, 7 gives 19, 8 gives 23.
            if (code == 5 || code == 6) {
                code = 21;
            } else if (code == 7) {
                code = 19;
            } else if (code == 8) {
                code = 23;
            }
            result.setSuccess(false);
            result.setCode(code);

            // Reported as a type 302 result through a new message that holds the config and true
            // in the slots _loginVcs reads. If the service answers FAILED, onMyHandler queues it,
            // and _loginVcs then runs it as an explicit login.
            ITCJniMessage msg2 = new ITCJniMessage();
            msg2.setType(302);
            msg2.setObj1(ITCConference.getInstance().getConfig());
            msg2.setObj2(true);
            _sendMessage(msg2, result);
        }
    }

    //得到会议列表1008
    private void _receiveWebsocketMessage1008(ITCHttpResult result, ITCJniMessage msg, JSONObject obj, String jsonObject) throws JSONException {
        // Meeting list reply. An unchanged payload is skipped; a changed one is parsed into
        // meetings and queued as a type 4 message, which _updateMeeting reports.
        int code = obj.getInt("result");
        if (code == 0) {//正常
            String json = jsonObject;//得到字符串
            boolean isSame = false;
            // The comparison uses the whole raw message text, so any change, even in online
            // counts, triggers a rebuild.
            if (!ITCTools.isEmpty(mMeetingJson) && json.equals(mMeetingJson)) {
                isSame = true;
            }
            if (!isSame) {
                JSONArray dataArr = obj.getJSONArray("data");
                JSONObject data0 = dataArr.getJSONObject(0);
                JSONArray listArr = data0.getJSONArray("conference_list");
                List<ITCMeeting> list = new ArrayList<>();
                for (int i = 0; i < listArr.length(); i++) {
                    JSONObject jo = listArr.getJSONObject(i);
                    String id = jo.getString("conference_id");
                    String name = jo.getString("conference_name");
                    String number = jo.getString("conference_number");
                    int meetingType = jo.getInt("conference_type");
                    int online = jo.getInt("online_members");
                    int capacity = jo.getInt("max_members");

                    ITCMeeting meeting = new ITCMeeting();
                    meeting.setMt_id(id);
                    // Every meeting in the list is marked WORKING.
                    meeting.setStatus(ITCEnums.MeetingStatus.WORKING.ordinal());
                    meeting.setName(name);
                    meeting.setNumber(number);
                    meeting.setMeetingType(meetingType);
                    meeting.setOnline(online);
                    meeting.setCapacity(capacity);

                    // PUBLIC meetings are dialled over H323 and all others over VCS, with the
                    // current server address. Number 8001 on server S gives "H323:8001@S" or
                    // "VCS:8001@S".
                    String address;
                    if (meetingType == ITCEnums.MeetingType.PUBLIC.ordinal()) {
                        address = "H323:" + number + "@" + server.getAddress();
                    } else {
                        address = "VCS:" + number + "@" + server.getAddress();
                    }
                    meeting.setAddress(address);
                    list.add(meeting);
                }
                // The cache is updated only after every entry has parsed. A JSON error leaves the
                // old cache, so the same reply is parsed again the next time it arrives.
                mMeetingJson = json;
                ITCJniMessage msg2 = new ITCJniMessage();
                msg2.setType(4);
                msg2.setObj1(list);
                MsgQueue.getInstance().addMsgQueue(msg2);
            }
        } else {//1008失败
            // A failed reply clears the cache and queues an empty list, so listeners drop their
            // meetings.
            mMeetingJson = "";
            List<ITCMeeting> list = new ArrayList<>();
            ITCJniMessage msg3 = new ITCJniMessage();
            msg3.setType(4);
            msg3.setObj1(list);
            MsgQueue.getInstance().addMsgQueue(msg3);
        }
    }

    //网格建立的1010
    private void _receiveWebsocketMessage1010(ITCJniMessage msg, JSONObject obj, String jsonObject2) throws JSONException {
        // Contact reply: towns and their members are parsed into ITCGridTown objects and handed to
        // ITCConference. A failed reply clears both the cache and the towns.
        int code = obj.getInt("result");
        if (code == 0) {//正常
            String json = jsonObject2;
            boolean isSame = false;
            // An empty cache always leads to a parse.
            if (!ITCTools.isEmpty(mContactJson) && json.equals(mContactJson)) {
                isSame = true;
            }
            if (!isSame) {

                JSONArray dataArr = obj.getJSONArray("data");
                JSONObject data0 = dataArr.getJSONObject(0);
                JSONArray listArr = data0.getJSONArray("contact_list");
                List<ITCGridTown> list = new ArrayList<>();
                // setGridTowns is given the list after each town is appended, and the last call
                // carries every town.
                for (int i = 0; i < listArr.length(); i++) {
                    JSONObject jo0 = listArr.getJSONObject(i);
                    int gridId = jo0.getInt("grid_id");
                    int parentId = jo0.getInt("parent_id");
                    String gridName = jo0.getString("grid_name");
                    int hierarchyIdx = jo0.getInt("hierarchy_idx");
                    String hierarchy = jo0.getString("hierarchy");
                    ITCGridTown gridTown = new ITCGridTown();
                    gridTown.setId(gridId);
                    gridTown.setParent(parentId);
                    gridTown.setName(gridName);
                    gridTown.setIndex(hierarchyIdx);
                    gridTown.setHierarchy(hierarchy);

                    // Each member keeps its user id, name, platform and phone number.
                    List<ITCGridMember> members1 = new ArrayList<>();
                    JSONArray memArr = jo0.getJSONArray("members");
                    for (int i1 = 0; i1 < memArr.length(); i1++) {
                        JSONObject jo1 = memArr.getJSONObject(i1);
                        int userId = jo1.getInt("user_id");
                        String name1 = jo1.getString("name");
                        int platform = jo1.getInt("platform");
                        String phoneNumber = jo1.getString("phone_number");

                        ITCGridMember gridMember = new ITCGridMember();
                        gridMember.setId(userId);
                        gridMember.setName(name1);
                        gridMember.setPlatform(platform);
                        gridMember.setPhone(phoneNumber);
                        members1.add(gridMember);
                    }
                    gridTown.setMembers(members1);
                    list.add(gridTown);
                    //设置网格列表
                    ITCConference.getInstance().setGridTowns(list);//改变网格列表

                }
            }
        } else {//1010失败
            mContactJson = "";
            List<ITCGridTown> list = new ArrayList<>();
            ITCConference.getInstance().setGridTowns(list);//清空网格列表
        }
    }

    //1012 设置进入会议 当前不在会议中
    private void _receiveWebsocketMessage1012(ITCJniMessage msg, JSONObject obj) throws JSONException {
        // Join request pushed by the server, acted on only while idle. A grant looks up a known
        // meeting by its full address and calls it; an unknown address is ignored. A refusal
        // queues type 702, which reports it.
        if (terminalMode == ITCEnums.TerminalMode.IDLE) {//不在会议中才能进入会议

            JSONArray dataArr = obj.getJSONArray("data");
            JSONObject data0 = dataArr.getJSONObject(0);
            String conferenceAddress = data0.getString("conference_address");
            boolean isGrant = data0.getBoolean("grant");
            if (isGrant) {
                //接受
                ITCMeeting meeting = null;
                // The match needs the exact address form built for the meeting list, such as
                // "VCS:8001@S".
                List<ITCMeeting> list1 = ITCConference.getInstance().listMeetings();
                for (ITCMeeting itcMeeting : list1) {
                    if (conferenceAddress.equals(itcMeeting.getAddress())) {
                        meeting = itcMeeting;
                        break;
                    }
                }
                if (meeting == null) {
                    return;
                }
                ITCConference.getInstance().call(meeting);
            } else {
                //不接受
                ITCJniMessage msg2 = new ITCJniMessage();
                msg2.setType(702);
                MsgQueue.getInstance().addMsgQueue(msg2);
            }

        }
    }

    //1015 空闲时呼叫指定会议地址
    private void _receiveWebsocketMessage1015(JSONObject obj) throws JSONException {
        // Call request pushed by the server. It is logged and, while idle, the address is dialled
        // with no call type.
        ITCTools.writeLog("1015==>" + obj.toString());
        LogUtil.e(TAG, terminalMode + "");
        if (terminalMode == ITCEnums.TerminalMode.IDLE) {
            JSONArray dataArr = obj.getJSONArray("data");
            JSONObject data0 = dataArr.getJSONObject(0);
            String address = data0.getString("conference_address");

            ITCConference.getInstance().call((ITCEnums.CallType) null, address);

        }
    }

    //1024 修改用户信息
    private void _receiveWebsocketMessage1024(ITCHttpResult result, ITCJniMessage msg, JSONObject obj) throws JSONException {

        // Nickname update reply. The nickname changes locally only when the code is 0 and a user
        // is logged in.
        int code = obj.getInt("result");
        //字段缺失时抛出异常
        obj.getString("result_str");
        JSONArray dataArr = obj.getJSONArray("data");
        JSONObject data0 = dataArr.getJSONObject(0);
        data0.getString("user_id");
        String nick_name = data0.getString("name");
        data0.getString("password");

        if (code == 0 && user != null) {
            user.setNickname(nick_name);
        }

        // The result is marked successful whatever the code, so listeners must read the code. It
        // is delivered under type 3051, the same code that queues the outgoing request in
        // _modifyUser2.
        result.setSuccess(true);
        result.setCode(code);
        ITCJniMessage msg2 = new ITCJniMessage();
        msg2.setType(3051);
        _sendMessage(msg2, result);
    }

    //1026 注销账号
    private void _receiveWebsocketMessage1026(ITCHttpResult result, ITCJniMessage msg, JSONObject obj) throws JSONException {

        LogUtil.e(TAG, obj.toString());
        // Account cancellation reply, delivered as a successful result under type 3052 with the
        // server code. 3052 is also the type that queues the outgoing request.
        int code = obj.getInt("result");
        //字段缺失时抛出异常
        obj.getString("result_str");

        result.setSuccess(true);
        result.setCode(code);
        ITCJniMessage msg2 = new ITCJniMessage();
        msg2.setType(3052);
        _sendMessage(msg2, result);
    }

    /**
     * 接收websocket消息
     */
    private void _receiveWebsocketMessage(ITCJniMessage msg) {


        // Parses sData1 as JSON and routes it by msgId; a payload without msgId is reported
        // together with its origin.
        ITCHttpResult result = new ITCHttpResult();
        try {
            String jsonObject = msg.getsData1();
            JSONObject obj = new JSONObject(jsonObject);
            // Messages keyed by "type" (whiteboard, vote, sign-in) go on to ITCConference with
            // their origin (iData1, a WebsocketFrom ordinal).
            if (!obj.has("msgId")) {
                result.setObj(obj);
                // iData1 must be a valid WebsocketFrom ordinal.
                result.setObj1(ITCEnums.WebsocketFrom.values()[msg.getiData1()]);
                _sendMessage(msg, result);
                return;
            }
            int msgId = obj.getInt("msgId");

            // 1006 and unknown ids are ignored. A JSON error from a routed handler is logged
            // below, and nothing is reported for it.
            if (msgId == 1002) {
                _receiveWebsocketMessage1002(result, msg, obj);
            } else if (msgId == 1006) {//退出登录
            } else if (msgId == 1008) {
                _receiveWebsocketMessage1008(result, msg, obj, jsonObject);
            } else if (msgId == 1010) {
                _receiveWebsocketMessage1010(msg, obj, jsonObject);
            } else if (msgId == 1012) {
                //点击进入会议
                _receiveWebsocketMessage1012(msg, obj);
            } else if (msgId == 1015) {
                _receiveWebsocketMessage1015(obj);
            } else if (msgId == 1024) { //修改账号信息回调
                LogUtil.e(TAG, "WebSock_msgId:" + msgId);
                _receiveWebsocketMessage1024(result, msg, obj);

            } else if (msgId == 1026) { //注销账号回调
                LogUtil.e(TAG, "WebSock_msgId:" + msgId);
                _receiveWebsocketMessage1026(result, msg, obj);

            }
        } catch (Exception e) {
            LogUtil.e(TAG, "websocket message handling error: " + e);
        }
    }

    /**
     * 接收websocket断开通知
     */
    private void _receiveWebsocketDisconnect(ITCJniMessage msg) {
        // Disconnect clears the login state; polling then tries to reconnect.
        user = null;
        mMeetingJson = "";
        mContactJson = "";
        List<ITCGridTown> list = new ArrayList<>();
        ITCConference.getInstance().setGridTowns(list);
        _sendMessage(msg, new ITCHttpResult());
    }

    /**
     * 发送注销账号请求
     */
    private void _onCancellationOk(ITCJniMessage msg) {
        // Type 3052 request: sData1 already holds the complete JSON and is sent unchanged over the
        // websocket.
        LogUtil.e(TAG, "注销账号");
        String str = msg.getsData1();
        mAbsphone.websocketSendMsg(str);
    }


    /**
     * Points the existing server at a new host and reconnects at once, without the connected check
     * that connectWebsocket makes. With no server yet, it rebuilds one from the config instead and
     * does not connect.
     */
    public void _upServer(String newIp) {
        if (server != null) {
            LogUtil.e(TAG, "修改时服务器IP--" + newIp);
            server.setDomain(newIp);
            server.setAddress(newIp);
            connectWebsocketSuccess(newIp);//重连
        } else {
            LogUtil.e(TAG, "修改时发现服务器类为null");
            _initServerDefault();
        }

    }

    /**
     * 设置或者修改服务器参数采用默认参数
     */
    private void _initServerDefault() {
        // Resolves server data over HTTP from the config's domain; server takes the object carried
        // by the result.
        ITCConfig config = ITCConference.getInstance().getConfig();
        String name = config.getDomain();
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.initServer(name);

        server = (ITCServer) result.getObj();
    }


    private void _initServer() {
        // Type 101: resolves the server again, drops any open socket and connects again, so the
        // socket follows the new server.
        LogUtil.e(TAG, "服务器参数第一次初始化");
        _initServerDefault();
        if (mAbsphone.isWebsocketConnected()) {
            mAbsphone.websocketDisconnect();
        }
        connectWebsocket();
    }

    //VCS 发送修改账号请求
    private void _modifyUser2(ITCJniMessage msg) {
        // Type 3051 request: sData1 is sent as it is.
        LogUtil.e(TAG, "修改账号请求");
        String str = msg.getsData1();
        mAbsphone.websocketSendMsg(str);
    }

    /**
     * 获取已下载的文件列表
     */
    private void _listDownloaded(ITCJniMessage msg) {
        // Lists the download directory without partial files, whose names end in __tmp__ as
        // written by downloadFromUrl, sorted by name.
        List<ITCFile> list = new ArrayList<>();
        FileEngine.listFile(new File(ITCConstants.Path.PATH_DOWNLOAD), list, null);
        List<ITCFile> files = new ArrayList<>();
        for (ITCFile file : list) {
            String number = file.getName();
            if (number.endsWith("__tmp__")) {
                continue;
            }
            files.add(file);
        }
        sortITCFileName(files);
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(files);
        _sendMessage(msg, result);
    }

    /**
     * 获取本地相册的图片列表（包括本地相册）
     */
    private void _listPictures(ITCJniMessage msg) {
        // obj1 must be a Context. Images are read newest first from the external media store.
        Context context = (Context) msg.getObj1();
        List<ITCFile> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
        // An empty cursor yields an empty list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                //只选择相机、截图和下载目录的文件
                if (!ITCTools.isEmpty(displayName) && (filePath.contains("/Camera/") || filePath.contains("/Screenshots/") || filePath.contains(ITCConstants.Path.PATH_DOWNLOAD))) {
                    // An image is kept only if it has a display name and its path contains a
                    // Camera or Screenshots folder or the download directory.
                    ITCFile data = new ITCFile();
                    // The id is converted through its decimal string, so a media id above
                    // Integer.MAX_VALUE throws NumberFormatException.
                    data.setId(Integer.parseInt(Long.toString(fileId)));
                    data.setPath(filePath);
                    data.setName(displayName);
                    data.setLength(fileSize);
                    // A thumbnail is loaded for each kept image, on the worker thread.
                    data.setBitmap(getBitmap(context, fileId));
                    list.add(data);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        ITCHttpResult result = new ITCHttpResult();
        result.setObj(list);
        _sendMessage(msg, result);
    }

    /**
     * 获取本地媒体文件列表（包括相册，内存）
     */
    private void _listMediaOffice(ITCJniMessage msg) {
        // Combines three sources without removing duplicates. It walks external storage for avi,
        // mp4, mov, mp3 and ape files, then adds every audio and every video entry from the media
        // store, so a file found both ways is listed twice.
        List<ITCFile> list = new ArrayList<>();
        Context context = (Context) msg.getObj1();
        String path = Environment.getExternalStorageDirectory().toString() + File.separator;
        String extension = "avi;mp4;mov;mp3;ape";
        FileEngine.listFile(new File(path), list, extension);
        String[] projection = {MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DATA};
        // Audio is ordered by title key and video by title; no thumbnails are loaded here.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.AudioColumns.TITLE_KEY);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE));
                ITCFile data = new ITCFile();
                data.setId(Integer.parseInt(Long.toString(fileId)));
                data.setPath(filePath);
                data.setName(displayName);
                data.setLength(fileSize);
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();

        String[] projection2 = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATA};
        Cursor cursor2 = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection2, null, null, MediaStore.Video.VideoColumns.TITLE);
        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {
                long fileId = cursor2.getLong(cursor2.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String filePath = cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                String displayName = cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                long fileSize = cursor2.getLong(cursor2.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                ITCFile data = new ITCFile();
                data.setId(Integer.parseInt(Long.toString(fileId)));
                data.setPath(filePath);
                data.setName(displayName);
                data.setLength(fileSize);
                list.add(data);
            } while (cursor2.moveToNext());
        }
        cursor2.close();

        ITCHttpResult result = new ITCHttpResult();
        result.setObj(list);
        _sendMessage(msg, result);
    }

    /**
     * 获取文件缩略图
     */
    private Bitmap getBitmap(Context context, long fileId) {
        // Mini thumbnail from the media store, decoded as ARGB_8888; the result can be null when
        // none exists.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), fileId, MediaStore.Images.Thumbnails.MINI_KIND, options);
        return bitmap;
    }

    /**
     * 根据文件名称对文件List进行排序
     */
    private void sortITCFileName(List list) {
        // Sorts in place with a US collator, so the order follows collation rules rather than raw
        // character codes.
        final Collator collator = Collator.getInstance(Locale.US);
        Collections.sort(list, new Comparator<ITCFile>() {
            @Override
            public int compare(ITCFile itcFile, ITCFile t1) {
                return collator.compare(itcFile.getName(), t1.getName());
            }
        });
    }

    private void _receivePolling(ITCJniMessage msg) {
        // Reports an empty result.
        _sendMessage(msg, new ITCHttpResult());
    }

    /**
     * 显示视频窗口
     */
    private void _showVideoWindow(ITCJniMessage msg) {
        // Waits 100 ms before reporting the window id and value from iData1 and iData2.
        SystemClock.sleep(100);
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getiData1());
        result.setObj1(msg.getiData2());
        _sendMessage(msg, result);
    }

    private void _showVideoWindowName(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    private void _hideVideoWindow(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    private void _timePolling1000(ITCJniMessage msg) {
        // Type 115 tick from polling, reported as an empty result.
        _sendMessage(msg, new ITCHttpResult());
    }

    /**
     * 发起呼叫
     */
    private void _makeCall(ITCJniMessage msg) {
        // The number is recorded as the VCS call number before the native dial.
        String number = msg.getsData1();
        ITCConference.getInstance().setVcsCallNumber(number);
        mAbsphone.makeCall(number);
    }

    /**
     * 获取通话记录，并补全会议名称和密码
     */
    private void _listCallRecord(ITCJniMessage msg) {
        // Completes each stored call record with the name and password of a matching meeting. The
        // text after the first colon of the record address is compared with each meeting address;
        // "VCS:8001@S" gives "8001@S". The first equal meeting supplies both values, and records
        // with no match get an empty password.
        DBManager dbManager = (DBManager) msg.getObj1();
        ITCHttpResult result = new ITCHttpResult();
        try {
            List<ITCCallRecord> list = dbManager.listCallRecords();
            List<ITCMeeting> meetings = Absphone.getMeetings();
            for (ITCCallRecord record : list) {
                String password = "";
                String address = record.getAddress();
                String number = address.substring(address.indexOf(":") + 1, address.length());
                for (ITCMeeting meeting : meetings) {
                    if (meeting.getAddress().equals(number)) {
                        record.setName(meeting.getName());
                        password = meeting.getPassword();
                        break;
                    }
                }
                record.setPassword(password);
            }
            result.setObj(list);
            _sendMessage(msg, result);
        } catch (Exception e) {
            //记录异常时清空H323和VCS记录
            dbManager.removeRecordByType(ITCEnums.CallType.H323.ordinal());
            dbManager.removeRecordByType(ITCEnums.CallType.VCS.ordinal());
            // After the records are cleared, an empty list is still reported.
            result.setObj(new ArrayList<>());
            _sendMessage(msg, result);
        }
    }

    private void _stopCall(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    /**
     * 获取U盘文件列表
     */
    private void _listUdiskFiles(ITCJniMessage msg) {
        // Lists one folder of the USB disk. obj1 must be a Context and sData1 the folder, where an
        // empty folder value means the disk root.
        List<ITCFile> list = new ArrayList<>();
        Context context = (Context) msg.getObj1();
        String path = msg.getsData1();
        ITCHttpResult result = new ITCHttpResult();
        String udiskPath = ITCTools.getUdiskPath(context);
        // With no disk found, an empty list is reported.
        if (ITCTools.isEmpty(udiskPath)) {
            result.setObj(list);
            _sendMessage(msg, result);
            return;
        }
        if (ITCTools.isEmpty(path)) {
            path = udiskPath;
        } else if (!path.equals(udiskPath)) {
            //返回上一级
            ITCFile parent = new ITCFile();
            // Below the root, a ".." directory entry pointing to the parent is added so the caller
            // can go up; it is sorted together with the rest.
            parent.setPath(new File(path).getParent());
            parent.setName("..");
            parent.setDir(true);
            list.add(parent);
        }
        // listFiles returns null for an unreadable path, and then only the ".." entry, if any, is
        // reported.
        File[] files = new File(path).listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                ITCFile data = new ITCFile();
                data.setPath(file.getAbsolutePath());
                data.setName(file.getName());
                data.setLength(file.length());
                data.setDir(file.isDirectory());
                list.add(data);
            }
            sortITCFileName(list);
            result.setObj(list);
            _sendMessage(msg, result);
            return;
        }
        result.setObj(list);
        _sendMessage(msg, result);
    }

    /**
     * 重置本地摄像头
     */
    private void _resetLocalCamera(ITCJniMessage msg) {
        // Forwards obj1 and obj2 and asks MediaEngine for a key frame for the current terminal
        // mode.
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        result.setObj1(msg.getObj2());
        MediaEngine.getInstance().sendRequestKeyFrame(0, terminalMode);
        _sendMessage(msg, result);
    }

    private void _resetVideoDecode(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    private void _setH323LayoutAsync(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    private void _prepareAux(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.isbData1());
        _sendMessage(msg, result);
    }

    private void _afterAux(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.isbData1());
        _sendMessage(msg, result);
    }

    private void _setMemberVideo(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getlData1());
        result.setObj1(msg.getObj1());
        result.setObj2(msg.getObj2());
        _sendMessage(msg, result);
    }

    private void _setMemberAudio(ITCJniMessage msg) {
    }

    /**
     * Reports the ping text from sData1.
     */
    private void _sendPingData(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getsData1());
        _sendMessage(msg, result);
    }

    /**
     * 加入会议
     */
    private void _joinMeeting(ITCJniMessage msg) {
        // Joins by number through the native layer. It uses obj1's server with its domain resolved
        // to an address, or the shared server when obj1 is null.
        String meetingNumber = msg.getsData1();
        ITCServer itcServer = (ITCServer) msg.getObj1();
        if (itcServer == null) {
            itcServer = server;
        } else {
            itcServer.setAddress(ITCTools.getAddressFromDomain(itcServer.getAddress()));
        }
        ITCMeetingLiveResult liveResult = new ITCMeetingLiveResult();
        liveResult.setMeetingNumber(meetingNumber);
        ITCHttpResult result = new ITCHttpResult();
        // Three outcomes: a native return of 0 with code 0 is success; a non-zero code such as 4
        // becomes 10004; a non-zero native return gives 10000.
        if (mAbsphone.joinMeeting(itcServer.isHttps(), itcServer.getAddress(), itcServer.getWebSdkPort(), meetingNumber, liveResult) == 0) {
            int code = liveResult.getCode();
            if (code == 0) {
                result.setSuccess(true);
                result.setCode(code);
            } else {
                result.setSuccess(false);
                result.setCode(code + 10000);
            }
        } else {
            result.setSuccess(false);
            result.setCode(10000);
        }
        result.setObj(liveResult);
        // bData1 is passed back unchanged as obj1.
        result.setObj1(msg.isbData1());
        _sendMessage(msg, result);
    }

    /**
     * 获取加入直播的信息
     */
    private void _getJoinLiveInfo(ITCJniMessage msg) {
        // Works like _joinMeeting but fetches the live address. Both id and number go to the
        // native call, and the result records the number when present, otherwise the id.
        String meetingNumber = msg.getsData1();
        String meetingId = msg.getsData2();
        boolean flag = msg.isbData1();
        ITCServer itcServer = (ITCServer) msg.getObj1();
        if (itcServer == null) {
            itcServer = server;
        } else {
            itcServer.setAddress(ITCTools.getAddressFromDomain(itcServer.getAddress()));
        }
        ITCMeetingLiveResult liveResult = new ITCMeetingLiveResult();
        if (!ITCTools.isEmpty(meetingNumber)) {
            liveResult.setMeetingNumber(meetingNumber);
        } else if (!ITCTools.isEmpty(meetingId)) {
            liveResult.setMeetingId(meetingId);
        }
        ITCHttpResult result = new ITCHttpResult();
        if (mAbsphone.getConferenceLiveAddress(itcServer.isHttps(), itcServer.getAddress(), itcServer.getWebSdkPort(), meetingId, meetingNumber, liveResult) == 0) {
            int code = liveResult.getCode();
            if (code == 0) {
                result.setSuccess(true);
                result.setCode(code);
            } else {
                result.setSuccess(false);
                result.setCode(code + 10000);
            }
        } else {
            result.setSuccess(false);
            result.setCode(10000);
        }
        result.setObj(liveResult);
        result.setObj1(flag);
        _sendMessage(msg, result);
    }

    /**
     * 创建快速会议
     */
    private void _creatMeeting(ITCJniMessage msg) {
        boolean flag = msg.isbData1();
        ITCMeetingBooking booking = (ITCMeetingBooking) msg.getObj1();
        ITCMeetingLiveResult liveResult = new ITCMeetingLiveResult();
        ITCHttpResult result = new ITCHttpResult();
        result.setObj1(flag);
        // Needs a logged-in user whose id is not -1; otherwise code 13000 is reported without
        // calling the server.
        if (user != null && user.getId().intValue() != -1) {
            mAbsphone.createQuickMeeting(server.isHttps(), server.getAddress(), server.getWebSdkPort(),
                    booking.getTemplateId(), booking.getNumber(), booking.getName(), booking.getStartTime(), booking.getEndTime(),
                    booking.getMeetingPassword(), booking.getChairmanPassword(), booking.getLivePassword(), user.getId(),
                    booking.getMemberIds(), liveResult);
            int code = liveResult.getCode();
            result.setSuccess(code == 0);
            // Non-zero native codes are shifted by 10000, and obj2 from the message is passed back
            // only on this path.
            result.setCode(code == 0 ? 0 : code + 10000);
            result.setObj(liveResult);
            result.setObj2(msg.getObj2());
            _sendMessage(msg, result);
            return;
        }
        //未登录
        result.setSuccess(false);
        result.setCode(13000);
        result.setObj(liveResult);
        _sendMessage(msg, result);
    }

    private void _stopLive(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    /**
     * 结束会议
     */
    private void _stopMeeting(ITCJniMessage msg) {
        String meetingId = msg.getsData1();
        // The native code is reported unshifted, unlike the join and create results.
        int code = mAbsphone.stopMeeting(server.isHttps(), server.getAddress(), server.getWebSdkPort(), meetingId);
        ITCHttpResult result = new ITCHttpResult();
        result.setCode(code);
        _sendMessage(msg, result);
    }

    /**
     * 删除会议
     */
    private void _removeMeeting(ITCJniMessage msg) {
        String meetingId = msg.getsData1();
        // Reported unshifted, like _stopMeeting.
        int code = mAbsphone.removeMeeting(server.isHttps(), server.getAddress(), server.getWebSdkPort(), meetingId);
        ITCHttpResult result = new ITCHttpResult();
        result.setCode(code);
        _sendMessage(msg, result);
    }

    /**
     * Reports iData1, iData2 and bData1 as obj, obj1 and obj2.
     */
    private void _refreshVideoPage(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        int value1 = msg.getiData1();
        int value2 = msg.getiData2();
        boolean flag = msg.isbData1();
        result.setObj(value1);
        result.setObj1(value2);
        result.setObj2(flag);
        _sendMessage(msg, result);
    }

    private void _joinLive(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    private void _auxFullScreen(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    private void _meetingToLive(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    /**
     * Reports obj1 unchanged, like the other pass-through handlers.
     */
    private void _createCaptureScreenJpeg(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    /**
     * 获取截图文件列表
     */
    private void _listCaptureScreenFile(ITCJniMessage msg) {
        // Lists only images in the capture directory, each with a 100 by 80 thumbnail built on the
        // worker thread.
        List<ITCFile> list = new ArrayList<>();
        FileEngine.listFile(new File(ITCConstants.Path.PATH_CAPTURE), list, null);
        List<ITCFile> files = new ArrayList<>();
        if (!list.isEmpty()) {
            for (ITCFile file : list) {
                if (file.getType() != ITCEnums.FileType.IMAGE) {
                    continue;
                }
                file.setBitmap(ITCTools.getImageThumbnail(file.getPath(), 100, 80));
                files.add(file);
            }
        }
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(files);
        _sendMessage(msg, result);
    }

    private void _showWhiteBoard(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    private void _getNetwork(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    private void _setNetworkResult(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    private void _setLayoutMode(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    private void _reopenCamera(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    private void _updateRemoteAuxResolution(ITCJniMessage msg) {
        _sendMessage(msg, new ITCHttpResult());
    }

    public void _setAuxOutput(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    /**
     * 获取网站版本
     */
    private void _getWebsiteVersion(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.getWebsiteVersion("203.0.113.10");
        // On success the returned object replaces the shared server; the result is reported either
        // way.
        if (result.isSuccess()) {
            server = (ITCServer) result.getObj();
        }
        _sendMessage(msg, result);
    }

    /**
     * 登录VCS
     */
    private void _loginVcs(ITCJniMessage msg) {
        // Login request. obj1 is the config, and obj2 is true when the user asked to log in and
        // false for an automatic attempt. The server is resolved again from the domain, then a
        // 1001 message with the account and the MD5 of the password is sent; the 1002 branch
        // handles the reply.
        synchronized (this) {
            HttpEngine engine = new HttpEngine();
            ITCConfig config = (ITCConfig) msg.getObj1();
            boolean isLogin = (Boolean) msg.getObj2();
            String domain = config.getDomain();
            config.getPort().intValue();
            // An automatic attempt with auto-login off only records the domain and clears login
            // state, without a result.
            if (!isLogin && !config.getAutoLogin()) {
                LogUtil.e("如果不是登录且，不是自动登录", "-----------");
                server.setDomain(domain);
                user = null;
                mMeetingJson = "";
                mContactJson = "";
                ITCConference.getInstance().setGridTowns(new ArrayList<>());
                return;
            }
            // A failed server lookup clears state and is reported, even for automatic attempts.
            ITCHttpResult result = engine.initServer(domain);
            if (!result.isSuccess()) {
                LogUtil.e("更新服务器数据失败", "-----------");
                server.setDomain(domain);
                user = null;
                mMeetingJson = "";
                mContactJson = "";
                ITCConference.getInstance().setGridTowns(new ArrayList<>());
                _sendMessage(msg, result);
                return;
            }
            server = (ITCServer) result.getObj();
            String account = config.getAccount();
            String password = config.getPassword();
            // An automatic attempt that lacks the account or the password clears state without a
            // result.
            if (!isLogin && (ITCTools.isEmpty(account) || ITCTools.isEmpty(password))) {
                LogUtil.e("如果不是登录且，账号或密码为null", "-----------");
                user = null;
                mMeetingJson = "";
                mContactJson = "";
                ITCConference.getInstance().setGridTowns(new ArrayList<>());
                return;
            }
            JSONObject obj = new JSONObject();
            ITCTools.add(obj, "msgId", 1001);
            JSONObject objData = new JSONObject();
            ITCTools.add(objData, "account", account);
            // Only the MD5 of the password is sent; platform goes as 1, along with the register id
            // from ITCConference.
            ITCTools.add(objData, "password", ITCTools.md5(password));
            ITCTools.add(objData, "platform", 1);
            ITCTools.add(objData, "register_id", ITCConference.getInstance().getRegisterId());
            JSONArray array = new JSONArray();
            array.put(objData);
            ITCTools.add(obj, "data", array);
            if (mAbsphone.isWebsocketConnected()) {
                LogUtil.e(TAG, "登陆时web已连接");
                mAbsphone.websocketSendMsg(obj.toString());
            } else {
                LogUtil.e(TAG, "登陆时web未连接");
                // When not connected, it connects (possibly waiting a second), clears state, and
                // sends if the socket is now up. If the socket is still down, only an explicit
                // login reports failure, with code 15.
                connectWebsocket();
                user = null;
                mMeetingJson = "";
                mContactJson = "";
                ITCConference.getInstance().setGridTowns(new ArrayList<>());
                if (mAbsphone.isWebsocketConnected()) {
                    LogUtil.e(TAG, "重复连接后，发消息");
                    mAbsphone.websocketSendMsg(obj.toString());
                } else if (isLogin) {
                    result.setSuccess(false);
                    result.setCode(15);
                    _sendMessage(msg, result);
                }
            }
        }
    }

    /**
     * 退出登录VCS
     */
    private void _logoutVcs(ITCJniMessage msg) {
        synchronized (this) {
            // Logout is local: no websocket message is sent, state is cleared and success is
            // reported.
            ITCHttpResult result = new ITCHttpResult();
            result.setSuccess(true);
            result.setCode(0);
            user = null;
            mMeetingJson = "";
            mContactJson = "";
            ITCConference.getInstance().setGridTowns(new ArrayList<>());
            _sendMessage(msg, result);
        }
    }

    /**
     * 下载文件
     */
    private void _downloadFile(ITCJniMessage msg) {
        // iData1 picks the source. 0 downloads sData1 into the download directory as sData2. 1
        // downloads sData1 into directory sData3 as sData2. Any other value downloads obj1's
        // ITCFile URL under its name. Progress is always reported.
        int flag = msg.getiData1();
        if (flag == 0) {
            String dir = ITCConstants.Path.PATH_DOWNLOAD;
            String url = msg.getsData1();
            String name = msg.getsData2();
            downloadFromUrl(msg, url, dir, name, true);
        } else if (flag == 1) {
            String path = msg.getsData1();
            String name = msg.getsData2();
            downloadFromUrl(msg, path, msg.getsData3(), name, true);
        } else {
            ITCFile file = (ITCFile) msg.getObj1();
            String dir = ITCConstants.Path.PATH_DOWNLOAD;
            downloadFromUrl(msg, file.getUrl(), dir, file.getName(), true);
        }
    }

    /**
     * 列出所有白板的信息
     */
    private void _listWhiteboardInfos(ITCJniMessage msg) {
        // Without a current meeting nothing is reported; bData1 is passed back as obj1.
        if (meetingInfo == null) {
            return;
        }
        HttpEngine engine = new HttpEngine();
        boolean isLocal = msg.isbData1();
        ITCHttpResult result = engine.listWhiteboardInfo(server, meetingInfo.getMt_id());
        result.setObj1(isLocal);
        _sendMessage(msg, result);
    }

    /**
     * 获取白板内容
     */
    private void _listWhiteboardItems(ITCJniMessage msg) {
        if (meetingInfo == null) {
            return;
        }
        HttpEngine engine = new HttpEngine();
        int giw_id = msg.getiData1();
        boolean isLocal = msg.isbData1();
        // Works like the info list, and also passes the whiteboard id back as obj2.
        ITCHttpResult result = engine.listWhiteboardItem(server, meetingInfo.getMt_id(), giw_id);
        result.setObj1(isLocal);
        result.setObj2(giw_id);
        _sendMessage(msg, result);
    }

    /**
     * 翻页
     */
    private void _modifyWhiteboardPaging(ITCJniMessage msg) {
        // sData1 is the page and iData1 the whiteboard id. This handler and the two below need a
        // current meeting.
        HttpEngine engine = new HttpEngine();
        int giw_id = msg.getiData1();
        String page = msg.getsData1();
        ITCHttpResult result = engine.modifyWhiteboardPaging(server, meetingInfo.getMt_id(), page, giw_id);
        _sendMessage(msg, result);
    }

    /**
     * 修改虚拟白板里的背景图片
     */
    private void _modifyWhiteboardBgImage(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        int giw_id = msg.getiData1();
        String title = "";
        // obj1 must be the File to upload; the title is sent empty.
        File file = (File) msg.getObj1();
        ITCHttpResult result = engine.modifyWhiteboardBgImage(server, meetingInfo.getMt_id(), title, giw_id, file);
        _sendMessage(msg, result);
    }

    /**
     * 修改虚拟白板的背景颜色
     */
    private void _modifyWhiteboardBgColor(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        int giw_id = msg.getiData1();
        String color = msg.getsData1();
        String title = "";
        ITCHttpResult result = engine.modifyWhiteboardBgColor(server, meetingInfo.getMt_id(), title, giw_id, color);
        // The requested color is reported as obj whatever the server answered.
        result.setObj(color);
        _sendMessage(msg, result);
    }

    /**
     * 开始共享辅流白板
     */
    private void _startShareAuxWhiteboard(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        String title = msg.getsData1();
        // The result of starting the share is not reported.
        engine.startShareAuxWhiteboard(server, title);
    }

    /**
     * 打包现场图片并上传
     */
    private void _sendGridPhotoFiles(ITCJniMessage msg) {
        // Bundles the photos in the temporary grid folder. It copies them into a new folder named
        // with the current time, zips that folder, uploads the zip with the user id, and deletes
        // the originals only on success.
        msg.getsData1();
        // The timestamp gives each send its own folder; the folder and its copies remain after the
        // send.
        String directory = ITCConstants.Path.PATH_GRID + System.currentTimeMillis();
        File directoryFile = new File(directory);
        directoryFile.mkdirs();//文件夹
        LogUtil.e("网格发送", "创建文件夹" + directory);
        File directoryFile2 = new File(ITCConstants.Path.PATH_GRID_TMP);
        List<ITCFile> list = new ArrayList<>();
        FileEngine.listFile(directoryFile2, list, null);
        LogUtil.e("网格发送", "临时的文件夹");
        for (ITCFile itcFile : list) {
            String oldFilePath = itcFile.getPath();
            String newFilePath = directory + "/" + itcFile.getName();
            FileEngine.fileCopy(oldFilePath, newFilePath);
        }
        // The zip gets a random UUID name inside the same folder and is deleted after the upload,
        // whatever the outcome.
        String zipPath = directory + "/" + UUID.randomUUID().toString() + ".zip";
        FileEngine.zipFile(directory, zipPath, "");
        LogUtil.e("网格发送", "文件复制");
        HttpEngine engine = new HttpEngine();
        // Needs a server and a logged-in user.
        ITCHttpResult result = engine.sendGridPhotoFiles(server.getWebSdkUrl(), zipPath, user.getId());
        LogUtil.e(TAG, "是否成功" + result.isSuccess());
        if (result.isSuccess()) {
            for (ITCFile itcFile : list) {
                File f = new File(itcFile.getPath());
                f.delete();
            }
        }

        new File(zipPath).delete();//删除zip文件

        _sendMessage(msg, result);
    }

    //网格现场拍照邀请网格内成员进行会议
    private void _inviteGridMembers(ITCJniMessage msg) {
        // Sends a 1013 invitation with the conference address from sData1 and the selected member
        // ids. An empty list, or a null entry anywhere in it, sends nothing.
        List<ITCGridMember> list = (List<ITCGridMember>) msg.getObj1();
        if (list == null || list.isEmpty()) {
            return;
        }
        String addressCall = msg.getsData1();
        List<Integer> idsList = new ArrayList<>();
        for (ITCGridMember itcGridMember : list) {
            if (itcGridMember == null) {
                return;
            }
            idsList.add(itcGridMember.getId());
        }
        if (idsList.isEmpty()) {
            return;
        }
        JSONObject obj = new JSONObject();
        ITCTools.add(obj, "msgId", 1013);
        JSONObject objData = new JSONObject();
        ITCTools.add(objData, "conference_address", addressCall);
        JSONArray array = new JSONArray();

        for (Integer integer : idsList) {
            array.put(integer);
        }
        // The ids go as a JSON array under user_array inside a one-element data array, and the
        // request is also written to the log.
        ITCTools.add(objData, "user_array", array);
        JSONArray arrayData = new JSONArray();
        arrayData.put(objData);
        ITCTools.add(obj, "data", arrayData);
        ITCTools.writeLog("1013==>" + obj.toString());
        mAbsphone.websocketSendMsg(obj.toString());
    }

    //网格拒绝服务呼叫进入会议
    private void _refulseGridJoinMeeting(ITCJniMessage msg) {
        // Reports the refusal queued by the 1012 branch.
        _sendMessage(msg, new ITCHttpResult());
    }

    /**
     * 刷新第三方视图
     */
    private void _thirdRefreshView(ITCJniMessage msg) {
        ITCHttpResult result = new ITCHttpResult();
        result.setObj(msg.getObj1());
        _sendMessage(msg, result);
    }

    /**
     * When logged out, the result has code 13000. Grid id -1 gives a default empty result; any
     * other id gives the server list for that grid, with the id in obj1. With local true the
     * result is only returned; sendHttpRequest uses that path with a null message.
     */
    private ITCHttpResult _listEnterpriseMember(ITCJniMessage msg, boolean local, int gridId) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = new ITCHttpResult();
        if (user == null) {
            result.setSuccess(false);
            result.setCode(13000);
        } else if (gridId != -1) {
            result = engine.listEnterpriseMember(server.getWebSdkUrl(), gridId);
            result.setObj1(gridId);
        }
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    /**
     * Returns null and reports nothing without a server or a user. On success the returned user
     * replaces the shared one, so getUser reflects the change.
     */
    private ITCHttpResult _modifyUser(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        ITCVcsUser user2 = (ITCVcsUser) msg.getObj1();
        if (server == null || user == null) {
            return null;
        }
        ITCHttpResult result = engine.modifyUser(server.getWebSdkUrl(), user, user2);
        if (result.isSuccess() || user == null) {
            user = (ITCVcsUser) result.getObj();
        }
        _sendMessage(msg, result);
        return result;
    }

    private void _getVerifyCode(ITCJniMessage msg) {
        int countryId = msg.getiData1();
        int type = msg.getiData2();
        String phoneEmail = msg.getsData1();
        HttpEngine engine = new HttpEngine();
        // Requests a verification code for a country id, a type and a phone number or email.
        ITCHttpResult result = engine.getVerifyCode(server.getWebSdkUrl(), countryId, type, phoneEmail);
        _sendMessage(msg, result);
    }

    private void _userRegister(ITCJniMessage msg) {
        ITCVcsUser vcsUser = (ITCVcsUser) msg.getObj1();
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.userRegister(server.getWebSdkUrl(), vcsUser);
        _sendMessage(msg, result);
    }

    private void _listLives(ITCJniMessage msg) {
        String meetingId = msg.getsData1();
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.listLives(server.getWebSdkUrl(), meetingId);
        _sendMessage(msg, result);
    }

    private ITCHttpResult _listEnterprises(ITCJniMessage msg, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = new ITCHttpResult();
        return result;
    }

    /**
     * Returns null without a current meeting. local suppresses the report, as in the other request
     * helpers.
     */
    private ITCHttpResult _listShareFiles(ITCJniMessage msg, boolean local) {
        if (meetingInfo == null) {
            return null;
        }
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.listShareFiles(server.getWebSdkUrl(), meetingInfo.getMt_id());
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _removeShareFile(ITCJniMessage msg, int fileId, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.removeShareFile(server.getWebSdkUrl(), fileId);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    /**
     * 上传文件“分享文件”
     */
    private ITCHttpResult _uploadShareFile(ITCJniMessage msg) {
        String path = msg.getsData1();
        HttpEngine engine = new HttpEngine();
        int fileId = msg.getiData1();
        // A positive file id is deleted first so the upload replaces it; the delete's result is
        // ignored.
        if (fileId > 0) {
            engine.removeShareFile(server.getWebSdkUrl(), fileId);
        }
        ITCHttpResult result = engine.uploadShareFile(server.getWebSdkUrl(),
                meetingInfo.getMt_id(), path, user.getId());
        _sendMessage(msg, result);
        return result;
    }

    private ITCHttpResult _addVote(ITCJniMessage msg, ITCVote vote, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.addVote(server, meetingInfo.getMt_id(), vote, user.getId());
        if (!local) {
            _sendMessage(msg, result);
        }
        // After adding, a one-byte vote notice goes out through the native layer, whatever the
        // server answered and whether or not the call is local.
        mAbsphone.sendVoteMessage(new byte[]{1});
        return result;
    }

    private ITCHttpResult _listVote(ITCJniMessage msg, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.listVote(server.getWebSdkUrl(),
                meetingInfo.getMt_id(), user.getId());
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _getVote(ITCJniMessage msg, int voteId, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.getVote(server.getWebSdkUrl(), voteId, user.getId());
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _voteVote(ITCJniMessage msg, int voteId, List<Integer> options, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.voteVote(server.getWebSdkUrl(), voteId, options, user.getId());
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _listVoteOptionDetails(ITCJniMessage msg, int gvr_id, int gvo_id, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.listVoteOptionUsers(server.getWebSdkUrl(), gvr_id, gvo_id);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _removeVote(ITCJniMessage msg, int voteId, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.removeVote(server.getWebSdkUrl(), voteId);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _stopVote(ITCJniMessage msg, int gvr_id, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.stopVote(server, gvr_id);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _addSign(ITCJniMessage msg, ITCSign sign, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.addSign(server, meetingInfo.getMt_id(), user.getId(), sign);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _listSign(ITCJniMessage msg, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.listSign(server.getWebSdkUrl(), meetingInfo.getMt_id(), user.getId());
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _signSign(ITCJniMessage msg) {
        String recordId = msg.getsData1();
        String map = msg.getsData2();
        String type = msg.getsData3();
        int layoutId = msg.getiData1();
        HttpEngine engine = new HttpEngine();
        // Sends record id, map and type strings and a layout id taken from the message.
        ITCHttpResult result = engine.signSign(recordId, map, type, layoutId);
        _sendMessage(msg, result);
        return result;
    }

    private ITCHttpResult _getSign(ITCJniMessage msg, int gsr_id, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.getSign(server, gsr_id, user.getId());
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _removeSign(ITCJniMessage msg, int gsr_id, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.removeSign(server.getWebSdkUrl(), gsr_id);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _stopSign(ITCJniMessage msg, int gsr_id, boolean local) {
        HttpEngine engine = new HttpEngine();
        ITCHttpResult result = engine.stopSign(server.getWebSdkUrl(), gsr_id);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _remoteWriteLog(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        String string = msg.getsData1();
        String ip = ITCConference.getInstance().getLocalIp();
        // Puts the local IP and ":::" before the text. The result is returned but never reported,
        // so nothing reaches listeners.
        return  engine.remoteWriteLog(server, ip + ":::" + string);
    }

    private void _checkAppVersion() {
    }

    private void _getServerAppVersion(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        boolean isBackground = msg.isbData1();
        ITCHttpResult result = engine.getAppVersion(server.getWebSdkUrl());
        // Background checks report every result; foreground checks report only a successful answer
        // whose version code is above the installed one.
        if (isBackground) {
            _sendMessage(msg, result);
        } else if (result.isSuccess()) {
            ITCAppVersion appVersion = (ITCAppVersion) result.getObj();
            if (appVersion == null) {
                return;
            }
            if (appVersion.getVersion_code() <= ITCTools.getLocalVersion()) {
                return;
            }
            _sendMessage(msg, result);
        }
    }

    private void _listMeetingSelectedMembers(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        String meetingId = msg.getsData1();
        ITCHttpResult result = engine.listMeetingSelectedMembers(server.getWebSdkUrl(), meetingId);
        _sendMessage(msg, result);
    }

    private void _listOptionalMembers(ITCJniMessage msg) {
        HttpEngine engine = new HttpEngine();
        String meetingId = msg.getsData1();
        ITCHttpResult result = engine.listOptionalMembers(server.getWebSdkUrl(), user.getId(), meetingId);
        _sendMessage(msg, result);
    }

    private ITCHttpResult _getLiveInfo(ITCJniMessage msg, boolean local) {
        HttpEngine engine = new HttpEngine();
        // Local calls use the current meeting; queued calls use sData1.
        String meetingId = local ? meetingInfo.getMt_id() : msg.getsData1();
        ITCHttpResult result = engine.getLiveInfo(server.getWebSdkUrl(), meetingId);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    private ITCHttpResult _setLiveInfo(ITCJniMessage msg, ITCMeetingLiveInfo info, boolean local) {
        HttpEngine engine = new HttpEngine();
        // Stamps the current meeting id into the info before sending, so it needs a current
        // meeting.
        info.setMt_id(meetingInfo.getMt_id());
        ITCHttpResult result = engine.setLiveInfo(server.getWebSdkUrl(), info);
        if (!local) {
            _sendMessage(msg, result);
        }
        return result;
    }

    /**
     * 根据网页链接下载资源
     */
    private void downloadFromUrl(ITCJniMessage msg, String urlStr, String dir, String name, boolean hasSendMsg) {
        // Downloads to dir + name through a temporary file. When hasSendMsg is set it reports
        // START, PROGRESS, FINISHED or EXCEPTION, and every caller here passes true. dir must end
        // with a separator, because the two are joined directly.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        HttpURLConnection httpConn = null;
        // A name that resolves outside dir, such as "../x", is refused with an EXCEPTION status
        // before anything touches the disk.
        if (!isInsideDir(dir, name)) {
            if (hasSendMsg) {
                ITCHttpResult exception = new ITCHttpResult();
                exception.setObj(new String[]{urlStr, "0", name});
                exception.setObj1(ITCEnums.FileDownloadStatus.EXCEPTION);
                _sendMessage(msg, exception);
            }
            return;
        }
        // Any existing file of that name is removed first, so a failed download leaves no old copy
        // behind.
        File file = new File(dir + name);
        if (file.exists()) {
            file.delete();
        }
        // Data goes to name + "__tmp__" until complete, which keeps partial files out of
        // _listDownloaded.
        File tmpFile = new File(dir + name + "__tmp__");
        try {
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }
            URL _url = new URL(urlStr);
            httpConn = (HttpURLConnection) _url.openConnection();
            // Only the connect phase gets a 3 second timeout here; no read timeout is set.
            httpConn.setConnectTimeout(3 * 1000);
            httpConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            inputStream = httpConn.getInputStream();
            outputStream = new FileOutputStream(tmpFile);

            // Status payloads are String arrays: [url, bytes so far, name], and on finish [url,
            // "0", full path, name].
            if (hasSendMsg) {
                ITCHttpResult start = new ITCHttpResult();
                start.setObj(new String[]{urlStr, "0", name});
                start.setObj1(ITCEnums.FileDownloadStatus.START);
                _sendMessage(msg, start);
            }

            // Reads up to 64 KiB at a time and reports after every chunk. A 200 KiB file gives at
            // least four progress reports, at 64, 128, 192 and 200 KiB if each read fills the
            // buffer.
            byte[] buffer = new byte[1024 * 64];
            int len;
            long total = 0;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
                total += len;

                if (hasSendMsg) {
                    ITCHttpResult progress = new ITCHttpResult();
                    progress.setObj(new String[]{urlStr, Long.toString(total), name});
                    progress.setObj1(ITCEnums.FileDownloadStatus.PROGRESS);
                    _sendMessage(msg, progress);
                }
            }

            // The temporary file is renamed to the final name once the stream ends, before the
            // streams are closed.
            tmpFile.renameTo(new File(dir + name));

            outputStream.flush();
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }

            if (hasSendMsg) {
                ITCHttpResult finished = new ITCHttpResult();
                finished.setObj(new String[]{urlStr, "0", dir + name, name});
                finished.setObj1(ITCEnums.FileDownloadStatus.FINISHED);
                _sendMessage(msg, finished);
            }
        } catch (Exception e) {
            // On any failure the temporary file is deleted when reporting is on, and EXCEPTION is
            // sent; the finally block closes both streams quietly and disconnects.
            e.printStackTrace();
            if (hasSendMsg) {
                ITCHttpResult exception = new ITCHttpResult();
                exception.setObj(new String[]{urlStr, "0", name});
                exception.setObj1(ITCEnums.FileDownloadStatus.EXCEPTION);
                if (tmpFile != null && tmpFile.exists()) {
                    tmpFile.delete();
                }
                _sendMessage(msg, exception);
            }
        } finally {
            FileEngine.closeQuietly(outputStream);
            FileEngine.closeQuietly(inputStream);
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * 判断下载目标文件是否位于下载目录内
     */
    private boolean isInsideDir(String dir, String name) {
        // Canonicalizes both paths and checks that the target lies under dir. Appending "_" and
        // taking the parent yields dir itself when dir ends with a separator. With dir "/d/", base
        // is "/d"; name "f.txt" gives "/d/f.txt" and passes, while "../f.txt" gives "/f.txt" and
        // fails. Canonical paths also resolve symbolic links.
        try {
            File base = new File(dir + "_").getCanonicalFile().getParentFile();
            File target = new File(dir + name).getCanonicalFile();
            if (base == null) {
                return false;
            }
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // The separator added to the base keeps a sibling such as "/dx/f" from matching base
            // "/d".
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            // Any I/O error counts as outside.
            return false;
        }
    }

    /**
     * 发送MESSAGE
     */
    private void _sendMessage(ITCJniMessage msg, ITCHttpResult result) {
        // Local request helpers pass a null message, so nothing is posted for them.
        if (msg == null) {
            return;
        }
        Message handlerMsg = new Message();
        handlerMsg.what = msg.getType();
        // what carries the type code, and obj the pair [original message, result] that onMyHandler
        // unpacks.
        handlerMsg.obj = new Object[]{msg, result};
        mMyHandler.sendMessage(handlerMsg);
    }

    /**
     * 消息返回处理，失败时重新入队
     */
    @Override
    public void onMyHandler(Message msg) {
        // Passes each result to the queue service by type. A FAILED answer queues the original
        // message again for another attempt; messages built in place, such as polling ticks, are
        // queued the same way.
        Object[] objs = (Object[]) msg.obj;
        ITCJniMessage jniMsg = (ITCJniMessage) objs[0];
        ITCHttpResult httpResult = (ITCHttpResult) objs[1];
        ITCEnums.ResultCode resultCode = queueService.onQueueMessage(msg.what, httpResult);
        if (resultCode == ITCEnums.ResultCode.FAILED) {//失败
            addMsgQueue(jniMsg);
        }
    }

    public ITCEnums.TerminalMode getTerminalMode() {
        return terminalMode;
    }

    public void setTerminalMode(ITCEnums.TerminalMode terminalMode) {
        MsgQueue.terminalMode = terminalMode;
    }

    public static ITCServer getServer() {
        return server;
    }

    public static ITCMeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    /**
     * Null whenever no websocket login is active.
     */
    public static ITCVcsUser getUser() {
        return user;
    }

    public static void setUser(ITCVcsUser user) {
        MsgQueue.user = user;
    }

    public static String getBannerText() {
        return bannerText;
    }

    public static String getScrollText() {
        return scrollText;
    }

    public ITCSettings getSettings() {
        // Collects the current native settings. The live cache seconds map to a mode: 1 gives
        // REALTIME, 3 gives MIDDLE, anything else gives FLUENT, and setSettings writes back 1, 3
        // or 5.
        ITCSettings settings = new ITCSettings();
        settings.setTerminalName(mAbsphone.getTerminalName());
        settings.setOverWriteLocalTerminalName(mAbsphone.getVCSOverWriteLocalUsernameStatus());
        settings.setIsHardware(mAbsphone.isHardwareDecodeEnabled());
        settings.setAnswerMode(mAbsphone.getAnswerMode());
        settings.setAudioRetransfer(mAbsphone.getAudioRTPOverTCPStatus());
        settings.setVideoRetransfer(mAbsphone.getVideoRTPOverTCPStatus());
        settings.setVersion(mAbsphone.getAppVersion());
        settings.setChairmanSyncCmd(mAbsphone.getExecuteChairmanSyncActionStatus());
        settings.setChairmanSyncPolling(mAbsphone.getSyncPollingStatus());
        settings.setFec(mAbsphone.isFECEnabled());
        settings.setMosaic(mAbsphone.getEliminateMosaicStatus());
        ITCAudio3A audio3A = new ITCAudio3A();
        mAbsphone.getAudioEncoderParameters(audio3A);
        settings.setAudio3A(audio3A);
        settings.setAutoPortCheck(mAbsphone.isRTPSendPortDetectionEnabled());
        settings.setH245Tunnel(mAbsphone.isH245TunnelingEnabled());
        settings.setAutoMute(mAbsphone.isAutoAnswerMuteEnabled());
        settings.setFlowControl(mAbsphone.isFlowControlEnabled());
        int second = mAbsphone.getRTMPLocalCacheSec();
        ITCEnums.LiveMode mode = ITCEnums.LiveMode.FLUENT;
        if (second == 1) {
            mode = ITCEnums.LiveMode.REALTIME;
        } else if (second == 3) {
            mode = ITCEnums.LiveMode.MIDDLE;
        }
        settings.setLiveMode(mode);
        return settings;
    }

    /**
     * 应用设置，返回最后一个失败的返回码，全部成功返回0
     */
    public int setSettings(ITCSettings settings) {
        // Applies each non-null setting to the native layer in turn and returns the last non-zero
        // code, or 0 if all succeeded. A failure does not stop the later settings: FEC failing
        // with -5 and flow control with -7 returns -7.
        int result = 0;
        int code;

        //name
        String name = settings.getTerminalName();
        String localName = mAbsphone.getTerminalName();
        // The name is set only when it is non-empty and differs from the current one; its code is
        // assigned directly because it is the first step.
        if (!ITCTools.isEmpty(name) && !localName.equals(name)) {
            result = mAbsphone.setTerminalName(name);
            if (result == 0) {
                result = 0;
                // On success, a type 305 message queues the nickname change on the server, and the
                // name is also sent over the websocket.
                ITCJniMessage msg = new ITCJniMessage();
                msg.setType(305);
                ITCVcsUser user = new ITCVcsUser();
                user.setNickname(name);
                msg.setObj1(user);
                MsgQueue.getInstance().addMsgQueue(msg);
                ITCConference.getInstance().sendWeboscketName(name);
            }
        }

        //VCS over write
        Boolean isOverWriteLocalName = settings.getOverWriteLocalTerminalName();
        if (isOverWriteLocalName != null) {
            code = mAbsphone.enableVCSOverWriteLocalUsername(isOverWriteLocalName);
            if (code != 0) {
                result = code;
            }
        }

        //hardware
        Boolean isHardware = settings.getIsHardware();
        if (isHardware != null) {
            code = mAbsphone.enableHardwareDecoder(isHardware);
            if (code != 0) {
                result = code;
            }
        }

        //h323auto answer
        ITCEnums.AnswerMode mode = settings.getAnswerMode();
        if (mode != null) {
            code = mAbsphone.setAnswerMode(mode.ordinal());
            if (code != 0) {
                result = code;
            }
        }

        //audio retransfer
        Boolean isAudioRetransfer = settings.getAudioRetransfer();
        if (isAudioRetransfer != null) {
            code = mAbsphone.enableAudioRTPOverTCPMode(isAudioRetransfer);
            if (code != 0) {
                result = code;
            }
        }

        //video retransfer
        Boolean isVideoRetransfer = settings.getVideoRetransfer();
        if (isVideoRetransfer != null) {
            code = mAbsphone.enableVideoRTPOverTCPMode(isVideoRetransfer);
            if (code != 0) {
                result = code;
            }
        }

        //Chairman sync cmd
        Boolean chairmanSyncCmd = settings.getChairmanSyncCmd();
        if (chairmanSyncCmd != null) {
            code = mAbsphone.enableExecuteChairmanSyncAction(chairmanSyncCmd);
            if (code != 0) {
                result = code;
            }
        }

        //sync polling
        Boolean chairmanSyncPolling = settings.getChairmanSyncPolling();
        if (chairmanSyncPolling != null) {
            code = mAbsphone.enableSyncPolling(chairmanSyncPolling);
            if (code != 0) {
                result = code;
            }
        }

        //fec
        Boolean fec = settings.getFec();
        if (fec != null) {
            code = mAbsphone.enableFEC(fec);
            if (code != 0) {
                result = code;
            }
        }

        //Eliminate mosaic
        Boolean mosaic = settings.getMosaic();
        if (mosaic != null) {
            code = mAbsphone.enableEliminateMosaic(mosaic);
            if (code != 0) {
                result = code;
            }
        }

        //Audio 3A
        ITCAudio3A audio3A = settings.getAudio3A();
        if (audio3A != null) {
            code = mAbsphone.setAudioEncoderParameters(audio3A.isAec(), audio3A.isNs(), audio3A.isAgc());
            if (code != 0) {
                result = code;
            }
        }

        //autoPortCheck
        Boolean isAutoPortCheck = settings.getAutoPortCheck();
        if (isAutoPortCheck != null) {
            code = mAbsphone.enableRTPSendPortDetection(isAutoPortCheck);
            if (code != 0) {
                result = code;
            }
        }

        //h245tunnel
        Boolean isH245Tunnel = settings.getH245Tunnel();
        if (isH245Tunnel != null) {
            code = mAbsphone.enableH245Tunneling(isH245Tunnel);
            if (code != 0) {
                result = code;
            }
        }

        //live caching
        ITCEnums.LiveMode liveMode = settings.getLiveMode();
        if (liveMode != null) {
            // REALTIME gives 1 s of local cache, MIDDLE 3 s, any other mode 5 s.
            int second = 5;
            if (liveMode == ITCEnums.LiveMode.REALTIME) {
                second = 1;
            } else if (liveMode == ITCEnums.LiveMode.MIDDLE) {
                second = 3;
            }
            code = mAbsphone.setRTMPLocalCacheSec(second);
            if (code != 0) {
                result = code;
            }
        }

        //auto Mute
        Boolean isAutoMute = settings.getAutoMute();
        if (isAutoMute != null) {
            code = mAbsphone.enableAutoAnswerMute(isAutoMute);
            if (code != 0) {
                result = code;
            }
        }

        //flowControl
        Boolean isFlowControl = settings.getFlowControl();
        if (isFlowControl != null) {
            code = mAbsphone.enableFlowControl(isFlowControl);
            if (code != 0) {
                result = code;
            }
        }

        return result;
    }

    public int setGkParams(ITCGkParams params) {
        int result = 0;

        boolean enable = params.isEnable();
        String ip = params.getIp();
        String e164 = params.getE164();
        String name = params.getName();
        String password = params.getPassword();
        // Returns the native code; the third-party parameter hook is called with 1 only on
        // success.
        result = mAbsphone.setGKParameters(enable, ip, e164, name, password);

        if (result == 0) {
            ITCTools.addThirdParams(1, null);
        }

        return result;
    }

    public ITCGkParams getGkParams() {
        // The native call fills a fresh params object.
        ITCGkParams params = new ITCGkParams();
        mAbsphone.getGKParameters(params);
        return params;
    }

    /**
     * 发送白板数据,用于第三方发送触屏白板到底层接口进行数据的传输
     *
     * @param board 白板信息实体对象
     */
    public void sendWhiteboard(ITCWhiteboard board) {
        // Sends a local whiteboard action to the native layer and also queues an echo (type 17, 18
        // or 19 with the local flag set), so local listeners draw it the same way as remote
        // actions. Types other than the four handled are ignored.
        ITCEnums.WhiteBoardType type = board.getType();
        if (type == ITCEnums.WhiteBoardType.DRAW_LINE) {
            // A line with no points sends nothing.
            if (board.getPoints().length == 0) {
                return;
            }
            JSONObject obj = new JSONObject();
            ITCTools.add(obj, "id", ITCEnums.WhiteBoardType.DRAW_LINE.ordinal());
            ITCTools.add(obj, "width", board.getWidth());
            ITCTools.add(obj, "height", board.getHeight());
            // Points are joined with ";" in their toString form, with no trailing separator: three
            // points give "p1;p2;p3".
            StringBuffer point = new StringBuffer();
            ITCPoint[] points = board.getPoints();
            for (ITCPoint temp : points) {
                point.append(temp.toString() + ";");
            }
            if (point.length() > 0) {
                point.deleteCharAt(point.length() - 1);
            }
            ITCTools.add(obj, "point", point.toString());
            // The size sent is half the board size, so 6 becomes 3.
            ITCTools.add(obj, "size", board.getSize() / 2);
            ITCTools.add(obj, "color", board.getColor());

            mAbsphone.sendWhiteboardMessage(obj.toString().getBytes());

            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(17);
            msg.setbData1(true);
            msg.setsData1(obj.toString());
            MsgQueue.getInstance().addMsgQueue(msg);
        } else if (type == ITCEnums.WhiteBoardType.PICTURE) {
            // A picture without data sends nothing.
            byte[] data = board.getData();
            if (data == null) {
                return;
            }
            mAbsphone.sendWhiteboardBackgroundPicture(data);

            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(18);
            msg.setbData1(true);
            msg.setObj1(data);
            MsgQueue.getInstance().addMsgQueue(msg);
        } else if (type == ITCEnums.WhiteBoardType.ERASE) {
            // Erase needs at least two points; the first and second become the start and end
            // coordinates.
            JSONObject obj = new JSONObject();
            ITCTools.add(obj, "id", ITCEnums.WhiteBoardType.ERASE.ordinal());
            ITCTools.add(obj, "width", board.getWidth());
            ITCTools.add(obj, "height", board.getHeight());
            ITCPoint[] points = board.getPoints();
            ITCPoint start = points[0];
            // Coordinates are rounded with Math.rint, which rounds halves to even: 12.5 becomes
            // 12.0 and 13.5 becomes 14.0.
            ITCTools.add(obj, "start_x", Math.rint(start.getX()));
            ITCTools.add(obj, "start_y", Math.rint(start.getY()));
            ITCPoint end = points[1];
            ITCTools.add(obj, "end_x", Math.rint(end.getX()));
            ITCTools.add(obj, "end_y", Math.rint(end.getY()));

            mAbsphone.sendWhiteboardMessage(obj.toString().getBytes());

            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(17);
            msg.setbData1(true);
            msg.setsData1(obj.toString());
            MsgQueue.getInstance().addMsgQueue(msg);
        } else if (type == ITCEnums.WhiteBoardType.CLEAR) {
            boolean deleteBg = board.isClearBg();
            JSONObject wbObj = new JSONObject();
            ITCTools.add(wbObj, "id", ITCEnums.WhiteBoardType.CLEAR.ordinal());
            ITCTools.add(wbObj, "delete_bg", deleteBg);

            mAbsphone.sendWhiteboardMessage(wbObj.toString().getBytes());

            // The echo carries iData1 = 1, so the clear handler marks it local, and bData1 says
            // whether the background is cleared too.
            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(19);
            msg.setiData1(1);
            msg.setbData1(deleteBg);
            MsgQueue.getInstance().addMsgQueue(msg);

            // The native board is cleared after the echo is queued.
            mAbsphone.clearWhiteboard(deleteBg);
        }

    }

    public ITCHttpResult sendHttpRequest(ITCEnums.HttpRequestType type, Object parameter) {
        // Runs a request synchronously on the caller's thread with local set, so nothing goes
        // through the handler. The parameter depends on the type: an Integer id for most, an
        // ITCVote or ITCSign to add, Object[]{Integer, List} to vote, int[]{record id, option id}
        // for option details, and ITCMeetingLiveInfo to set live info. Unknown types return an
        // empty result.
        ITCHttpResult result = new ITCHttpResult();
        if (type == ITCEnums.HttpRequestType.ENTERPRISE_MEMBERS_LIST) {
            result = _listEnterpriseMember(null, true, (Integer) parameter);
        } else if (type == ITCEnums.HttpRequestType.VOTE_ADD) {
            result = _addVote(null, (ITCVote) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.VOTE_LIST) {
            result = _listVote(null, true);
        } else if (type == ITCEnums.HttpRequestType.VOTE_GET) {
            result = _getVote(null, (Integer) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.VOTE_VOTE) {
            Object[] objs = (Object[]) parameter;
            int id = (Integer) objs[0];
            List ls = (List) objs[1];
            result = _voteVote(null, id, ls, true);
        } else if (type == ITCEnums.HttpRequestType.VOTE_OPTION_DETAILS) {
            int[] ids = (int[]) parameter;
            result = _listVoteOptionDetails(null, ids[0], ids[1], true);
        } else if (type == ITCEnums.HttpRequestType.VOTE_REMOVE) {
            result = _removeVote(null, (Integer) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.VOTE_STOP) {
            result = _stopVote(null, (Integer) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.SIGN_ADD) {
            result = _addSign(null, (ITCSign) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.SIGN_LIST) {
            result = _listSign(null, true);
        } else if (type == ITCEnums.HttpRequestType.SIGN_SIGN) {
            result = _signSign(null);
        } else if (type == ITCEnums.HttpRequestType.SIGN_GET_RECORD) {
            result = _getSign(null, (Integer) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.SIGN_REMOVE) {
            result = _removeSign(null, (Integer) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.SIGN_STOP) {
            result = _stopSign(null, (Integer) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.FILE_SHARES) {
            result = _listShareFiles(null, true);
        } else if (type == ITCEnums.HttpRequestType.FILE_SHARES_REMOVE) {
            result = _removeShareFile(null, (Integer) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.LIVE_INFO_GET) {
            result = _getLiveInfo(null, true);
        } else if (type == ITCEnums.HttpRequestType.LIVE_INFO_SET) {
            result = _setLiveInfo(null, (ITCMeetingLiveInfo) parameter, true);
        } else if (type == ITCEnums.HttpRequestType.LIST_ENTERPRISES) {
            result = _listEnterprises(null, true);
        }
        return result;
    }

    /**
     * 是否支持在线课堂功能
     *
     * @return true支持
     */
    public boolean getIsSupportLiveStatus() {
        boolean isSupport;
        // Live features need server version 400 or above, and server must already be set here.
        if (server.getVersion() >= 400) {
            isSupport = true;
        } else {
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * 获取服务器版本号
     *
     * @return 当前所登录服务器版本号
     */
    public int getServerSdkVersion() {
        // Returns 0 while no server has been resolved.
        if (server == null) {
            return 0;
        }
        return server.getVersion();
    }

    /**
     * Last value captured by addMsgQueue from a type 143 message; null until one has been queued.
     */
    public ITCNetwork getNetwork() {
        return mNetwork;
    }
}
