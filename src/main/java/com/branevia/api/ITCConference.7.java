package com.branevia.api;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.AudioEngine;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MeetingEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.jni.Absphone;
import com.branevia.api.media.opengles.GLFrameSurface;
import com.branevia.api.model.ITCChatMessage;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCLiveMemberInfo;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMeetingLiveResult;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.model.ITCWhiteboardItem;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.service.ITCDataConferenceService;
import com.branevia.api.service.ITCFileResourcesService;
import com.branevia.api.service.ITCH323Service;
import com.branevia.api.service.ITCIdleService;
import com.branevia.api.service.ITCLiveService;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.api.service.ITCVcsService;
import com.branevia.api.service.ITCWhiteboardService;
import com.branevia.util.LogUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VCS接口操作类
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService {

    private final Absphone mAbsphone;
    /*VCS配置属性*/
    private ITCConfig mConfig;
    /**
     * Set from a meeting-to-live result and cleared again when that result's code is non-zero.
     */
    private ITCMeetingLiveResult mMeetingLiveResult = null;//被转成直播的会议信息

    private String mWebsocketId;//服务器链接id

    private String mCallerAddress = "";
    private String mCallerName = "";

    private List<ITCMember> members;

    private ITCLiveService liveService;
    private ITCVcsService vcsService;
    private ITCH323Service h323Service;
    private ITCIdleService idleService;

    private ITCWhiteboardService whiteboardService;
    private ITCPushChangeService pushChangeService;
    private ITCDataConferenceService dataConferenceService;
    private ITCFileResourcesService fileResourcesService;

    /*队列*/
    private MsgQueue queues;

    /**
     * While false, the IDLE-mode poll, including the auto-login retry, is skipped.
     */
    private boolean mIsRefreshVcsGkStatus = true;//是否进行待机状态下的法定轮询
    /**
     * Updated from websocket type 2012 pushes.
     */
    private boolean mIsShareAuxWhiteboardStatus = false;//是否共享辅流、白板

    private ITCEnums.ResultCode _receiveApplyJoinMeetingResult(ITCHttpResult result) {
        // Without a live service the push listener is not told either, and the result is still
        // SUCCESS.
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

    private ITCEnums.ResultCode _receiveApplayLiveToMeeting(ITCHttpResult result) {
        String id = (String) result.getObj();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.APPLY_LIVE_TO_MEETING, id);
        }
        // The live member list is fetched only when a VCS service exists. If no member has the
        // pushed id, the VCS service is not called.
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
        // Unlike the join result, a missing live service here yields FAILED, and the push listener
        // is skipped as well.
        if (liveService == null) return ITCEnums.ResultCode.FAILED;
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.REFUSE_LIVE_TO_MEETING, null);
        }
        return liveService.onReceiveRefuseLiveToMeeting();
    }

    private ITCEnums.ResultCode _receiveMeetingToLive(ITCHttpResult result) {
        //接收被转直播后的会议信息。
        mMeetingLiveResult = (ITCMeetingLiveResult) result.getObj();
        // Code 0 means the meeting was converted. The result is kept and the current call is
        // stopped. Any other code clears the result and reports the failure.
        int status = mMeetingLiveResult.getCode();
        if (status == 0) {
            //转直播成功
            stopCall();
        } else {
            //转直播失败
            mMeetingLiveResult = null;
            // Without a VCS service this returns before the push listener is notified, so neither
            // side hears of the failure.
            if (vcsService == null) return ITCEnums.ResultCode.FAILED;
            // The second slot is left null in the failure payload.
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
        // A chat message counts as local when its sender id equals this connection's websocket id.
        data.setLocal(data.getId().equals(mWebsocketId));
        // Only one listener gets the chat message, and the VCS service takes precedence over the
        // live service.
        if (vcsService != null)
            return vcsService.onReceiveChatMessage(data);
        if (liveService != null)
            return liveService.onReceiveChatMessage(data);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveWebsocketMessage(ITCHttpResult result) {
        try {
            JSONObject message = (JSONObject) result.getObj();
            int type = message.getInt("type");
            ITCEnums.WebsocketFrom websocketFrom = (ITCEnums.WebsocketFrom) result.getObj1();
            int index;
            boolean note;
            boolean image;
            boolean status;
            Object[] objs;
            switch (type) {
                case 2008://回应 切换白板页
                    index = message.getInt("index");
                    // Routing rule for 2008, 2009 and 2011: the whiteboard service takes REMOTE
                    // and WEB origins, and the push-change listener takes REMOTE and ACTIVITY. A
                    // WEB message therefore never reaches the push listener, and an ACTIVITY
                    // message never reaches the whiteboard service.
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
                    ITCWhiteboardItem whiteboardItem = new ITCWhiteboardItem(message, index);
                    List<ITCWhiteboardItem> whiteboardItems = new ArrayList<>();
                    whiteboardItems.add(whiteboardItem);
                    if (whiteboardService != null) {
                        // For 2010 both listeners accept only REMOTE-origin items, unlike the
                        // paging, remove and background cases.
                        if (websocketFrom == ITCEnums.WebsocketFrom.REMOTE) {
                            whiteboardService.onReceiveWhiteboardItem(whiteboardItems);
                        }
                    }
                    // The whiteboard service has already received the item. Only the push listener
                    // is skipped when the server reports page -1.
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
                        if (!ITCTools.isEmpty(bg_image)) {
                            // The background drawable travels in obj2 and is read only when
                            // bg_image is non-empty. Otherwise the service gets null with the
                            // colour.
                            drawable = (Drawable) result.getObj2();
                        }
                        whiteboardService.onReceiveWhiteboardBg(index, bg_color, drawable);
                    }
                    if (pushChangeService != null && (websocketFrom == ITCEnums.WebsocketFrom.REMOTE
                            || websocketFrom == ITCEnums.WebsocketFrom.ACTIVITY)) {
                        if (!ITCTools.isEmpty(bg_image)) {
                            // The push listener gets an absolute address. For example, a bg_image
                            // of "/bg/1.png" becomes getWebSdkUrl() + "/bg/1.png". An empty
                            // bg_image is passed on unchanged.
                            bg_image = getServer().getWebSdkUrl() + bg_image;
                        }
                        objs = new Object[]{index, bg_image, bg_color};
                        pushChangeService.onPushChange(ITCEnums.PushChangeType.WHITEBOARD_MODIFY_BG_IMAGE, objs);
                    }
                    break;
                case 2012://修改辅流、白板状态
                    //Message: {"type":2012,"status":true}
                    if (whiteboardService != null) {
                        status = message.getBoolean("status");
                        mIsShareAuxWhiteboardStatus = status;
                        ITCEnums.SwitchType switchType;
                        if (status) switchType = ITCEnums.SwitchType.START;
                        else switchType = ITCEnums.SwitchType.STOP;
                        whiteboardService.onReceiveWhiteboardCoordination(switchType);
                    }
                    // The whiteboard service has already been told about the state change above.
                    // When neither a VCS nor an H323 service is registered, this returns straight
                    // away, so none of the code after this point runs.
                    if (vcsService == null && h323Service == null) return ITCEnums.ResultCode.SUCCESS;
                    status = message.getBoolean("status");
                    mIsShareAuxWhiteboardStatus = status;
                    ITCEnums.SwitchType switchType;
                    if (status) {
                        switchType = ITCEnums.SwitchType.START;
                    } else {
                        switchType = ITCEnums.SwitchType.STOP;
                    }
                    // Only one conference listener is told: the VCS service wins, and the H323
                    // service hears of the change only when no VCS service is set.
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
                    // Only status 0 while in LIVE mode stops the live session. Any other
                    // combination is ignored.
                    if (code == 0 && terminalMode == ITCEnums.TerminalMode.LIVE) {
                        stopLive();
                    }
                    break;

                case 2015://回应 撤销白板项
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
                    // mark is a numeric string taken as an ordinal into WebsocketFrom.values(). A
                    // non-numeric or out-of-range mark throws, and the catch below drops the whole
                    // message.
                    ITCEnums.WebsocketFrom from = ITCEnums.WebsocketFrom.values()[Integer.parseInt(mark)];
                    List<ITCWhiteboardItem> items = new ArrayList<>();
                    for (int k = 0; k < dataArray.length(); k++) {
                        JSONObject jsonObject = dataArray.getJSONObject(k);
                        ITCWhiteboardItem item = new ITCWhiteboardItem(jsonObject, index);
                        items.add(item);
                    }
                    if (whiteboardService != null) {
                        // The flags differ on purpose: the whiteboard service gets "came from
                        // WEB", while the push listener below gets "came from ACTIVITY".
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
                        // Pushes are dropped while no VCS user is logged in and when the sender is
                        // the current user, so people are not notified of their own vote or
                        // sign-in.
                        if (vcsUser == null) break;
                        if (vcsUser.getId() == userId) break;
                        String userName = message.getString("us_name");
                        // The vote theme arrives Base64-encoded and is decoded before being handed
                        // on.
                        String theme = ITCTools.base64Decoder(message.getString("theme"));
                        dataConferenceService.onReceiveVoteAdd(userId, userName, theme);
                    }
                    break;
                case 2021://推送 会议签到
                    if (dataConferenceService != null) {
                        int userId = message.getInt("us_id");
                        ITCVcsUser vcsUser = getVcsUser();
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
            ITCTools.writeLog("message==>" + ((JSONObject) result.getObj()).toString());
            ITCTools.writeLog("234==>" + e.getMessage());
            e.printStackTrace();
        }
        // Parse errors are logged in the catch, but the result is always SUCCESS.
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveWebsocketDisconnect(ITCHttpResult result) {
        mWebsocketId = "";
        // Reconnection runs only while the flag is false. Setting it true afterwards stops later
        // disconnects from reconnecting again until something clears the flag.
        if (!MsgQueue.SettingsVcsActivityFlag) {
            _receiveWebsocketDisconnect_RD();
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    // 数据通道断开后的处理：重新连接服务器
    private void _receiveWebsocketDisconnect_RD() {
        LogUtil.e("恢复服务器重新握手", "-----------");
        queues._upServer(mConfig.getDomain());
        // Runs one polling tick at once instead of waiting for the next timer tick.
        _timePolling1000();
        MsgQueue.SettingsVcsActivityFlag = true;
    }

    private ITCEnums.ResultCode _receiveH323MeetingParams(ITCHttpResult result) {
        if (h323Service == null) return ITCEnums.ResultCode.FAILED;
        ITCMeetingInfo info = (ITCMeetingInfo) result.getObj();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.H323_PARAMS, info);
        }
        return h323Service.onReceiveMeetingInfo(info);
    }

    private ITCEnums.ResultCode _listDownloaded(ITCHttpResult result) {
        List fileResources = (List) result.getObj();
        // The list is read before the service check. With no service the result is FAILED.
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
        MeetingEngine.getInstance().actionPolling();
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _showVideoWindow(ITCHttpResult result) {
        MediaEngine instance = MediaEngine.getInstance();
        List<ITCWindowLayout> windows = instance.getWindows();
        if (windows == null || windows.isEmpty()) return ITCEnums.ResultCode.SUCCESS;
        // obj carries the member id and obj1 the ordinal of the window type. A window must match
        // both to switch to video.
        int memberId = (int) result.getObj();
        int type = (int) result.getObj1();
        for (ITCWindowLayout windowLayout : windows) {
            instance.getWindows();
            long member_id = windowLayout.getMember_id();
            ImageView iv = windowLayout.getIv();
            // Windows with no member (-1) are reset to the avatar with a full-size surface, so
            // each call leaves only the matching window showing video.
            if (member_id == -1) {
                iv.setVisibility(View.VISIBLE);//显示头像
                windowLayout.setShowVideo(false);
                SurfaceView surfaceView = windowLayout.getSurfaceView();
                if (surfaceView == null) {
                    // The GL surface is the fallback when the window has no plain SurfaceView.
                    surfaceView = windowLayout.getGlSurface();
                }
                if (surfaceView != null) {
                    // -1, -1 are MATCH_PARENT for width and height.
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
            // The surface is shrunk to 1x1 rather than set to GONE. Its visibility is untouched,
            // so the surface is not destroyed. The show path restores MATCH_PARENT.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
        }
        GLFrameSurface glFrameSurface = window.getGlSurface();
        if (glFrameSurface != null) {
            glFrameSurface.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
            // The GL surface is also cleared, so the last frame does not reappear when it is
            // enlarged again.
            glFrameSurface.clear();
        }
        window.setShowVideo(false);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _showVideoWindowName(ITCHttpResult result) {
        ITCWindowLayout windowLayout = (ITCWindowLayout) result.getObj();
        // Empty windows get no name label.
        if (windowLayout.getMember_id() == -1) return ITCEnums.ResultCode.SUCCESS;
        TextView textView = windowLayout.getTextView();
        // Acts only when the label is still GONE, so repeated calls do not re-raise it.
        if (textView.getVisibility() != View.GONE) return ITCEnums.ResultCode.SUCCESS;
        textView.setVisibility(View.VISIBLE);
        textView.bringToFront();
        for (ITCMember member : members) {
            if (member.getId() == windowLayout.getMember_id()) {
                //记录需不需要显示静音
                ImageView ivMute = windowLayout.getMute();
                // The mute icon shows when the member's audio is closed. If the member is not in
                // the list, the icon is left as it was.
                ivMute.setVisibility(member.isAudioOpen() ? View.GONE : View.VISIBLE);
                ivMute.bringToFront();
                break;
            }
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _timePolling1000() {
        ITCEnums.TerminalMode terminalMode = getTerminalMode();
        // Proximity and rotation checks run only in the phone app and only outside IDLE.
        if (terminalMode != ITCEnums.TerminalMode.IDLE
                && ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
            //1秒轮询：靠近屏幕检测
            AudioEngine.getInstance().checkAudioPlayStyle();
            refreshDisplayRotation();
        }
        if (terminalMode == ITCEnums.TerminalMode.IDLE) {
            //“待机状态”下才轮询：
            if (!mIsRefreshVcsGkStatus) return ITCEnums.ResultCode.SUCCESS;
            if (idleService == null) return ITCEnums.ResultCode.SUCCESS;
            ITCVcsUser vcsUser = getVcsUser();
            // While no VCS user is logged in and auto-login is enabled, a login is retried on
            // every idle tick.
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
            // With no windows this returns before vcsService.onTimmerPolling1000(), so the VCS
            // in-meeting poll is skipped on every tick until windows exist.
            if (windows == null || windows.isEmpty()) return ITCEnums.ResultCode.SUCCESS;
            for (ITCWindowLayout windowLayout : windows) {
                long member_id = windowLayout.getMember_id();
                if (member_id == -1) {//没人的画面
                } else {
                    ImageView iv = windowLayout.getIv();
                    SurfaceView surfaceView = windowLayout.getSurfaceView();
                    if (iv != null) {
                        // A window showing the avatar has its surface hidden and shown again,
                        // which recreates it. setShowVideo(false) lets the next show call switch
                        // it back to video.
                        if (iv.getVisibility() == View.VISIBLE) {//显示头像的，下次可刷新
                            windowLayout.setShowVideo(false);
                            if (surfaceView != null) {
                                surfaceView.setVisibility(View.GONE);
                                surfaceView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A window already showing video is recreated only when its surface is
                            // no longer valid.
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
        // Clears the call in the native layer first, then forgets the caller.
        mAbsphone.clearCall();
        mCallerAddress = "";
        mCallerName = "";
        return ITCEnums.ResultCode.SUCCESS;
    }
}
