package com.branevia.api;
import android.view.View;

import com.branevia.api.common.ITCConstants;
import com.branevia.api.db.DBManager;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MeetingEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.engine.WirelessAuxSocketEngine;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCLayout;
import com.branevia.api.model.ITCMediaInfo;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCTerminalEncoderBitrate;
import com.branevia.api.model.ITCWhiteboard;
import com.branevia.api.model.ITCWindowLayout;
import com.branevia.api.service.ITCH323Service;
import com.branevia.api.service.ITCIdleService;
import com.branevia.api.service.ITCLiveService;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;
import com.branevia.api.service.ITCVcsService;
import com.branevia.api.service.ITCWhiteboardService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles queued conference events and forwards them to the registered listeners. Most VCS
 * handlers return FAILED when no VCS listener is registered, and do so before any state changes.
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService {
    

    private String mWebsocketId;
    
    private List<ITCMember> members;
    private boolean mIsReceiveRemoteAux = false;
    /**
     * Layout to restore when remote aux stops. It starts as LAYOUT2 until aux has been received
     * once.
     */
    private ITCEnums.VcsLayout mTmpReceiveAuxLayout = ITCEnums.VcsLayout.LAYOUT2;
    
    private MsgQueue queues;
    private DBManager db;
    
    private static final Object mSyncObject = new Object();
    private ITCConfig mConfig;
    private String mLiveMeetingId;

    private ITCEnums.ResultCode _openAudioCapture(ITCHttpResult val) {
        // The object must be an Integer array of at least two entries, run then sample rate. A
        // null entry fails on unboxing.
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
        // Same layout as the capture parameters: run, then sample rate.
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
        // A missing remove list becomes an empty list, so the engine and listener calls below
        // never receive null for it.
        if (null == removeList) {
            removeList = new ArrayList<>();
        }
        // Removal runs after the additions, so a member that is both added and removed in the same
        // update ends up removed. Matching is by id, and every stored entry with a listed id is
        // dropped.
        if (!removeList.isEmpty()) {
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
            // A null flag always re-runs auto layout. False never does. True re-runs it only when
            // the update actually added or removed someone.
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
     * Reorders members as chairman first, then the local terminal (unless it is the chairman),
     * then everyone else in their existing order. Example: with chairman id 7 and local id 5, [3,
     * 5, 7] becomes [7, 5, 3]. If the chairman is absent, the list starts with the local terminal.
     * The field is replaced by a new list, so references taken to the old list before this call do
     * not see the new order.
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
                tempList.add(member);
            }
            break;
        }
        // Entries whose id matches the local or chairman id are skipped here, so duplicates of
        // those ids appear at most once in the result.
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
        _sortMember();
        // A failure here returns before the meeting info and chairman changes are pushed.
        if(MeetingEngine.getInstance().firstTimeOpenMember(members) == ITCEnums.ResultCode.FAILED) return ITCEnums.ResultCode.FAILED;
        if (null != pushChangeService) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.MEETING_INFO, null);
            pushChangeService.onPushChange(ITCEnums.PushChangeType.CHAIRMAN, null);
        }
        return  vcsService.onUpdateMembers(members, null, null);
    }

    private ITCEnums.ResultCode _updateMemberAudio(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        // The member refresh is pushed even when this method fails afterwards for lack of a window
        // list.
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
                    // The mute icon is shown only when the member's audio is closed. It is brought
                    // to the front so video does not cover it. Windows with no matching member
                    // keep their previous icon state.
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
        // The member list is refreshed before the speech request is reported. Only the speech
        // request result is returned.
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
        final int ordinal = (int) val.getObj();
        final ITCMeetingInfo meetingInfo = getMeetingInfo();
        if (null == meetingInfo) {
            return ITCEnums.ResultCode.FAILED;
        }
        // The ordinal indexes MeetingMode.values(). An out-of-range value throws instead of
        // returning FAILED.
        final ITCEnums.MeetingMode mode = ITCEnums.MeetingMode.values()[ordinal];
        meetingInfo.setMode(mode);
        final MeetingEngine meetingEngine = MeetingEngine.getInstance();
        // Only a non-chairman in CHAIR_BROADCAST mode follows the chairman. A chairman id of -1
        // fails here, after the mode has already been stored on the meeting info.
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
        if (mode == ITCEnums.MeetingMode.FREE || mode == ITCEnums.MeetingMode.CHAIR_CONTRL)  meetingEngine.actionAutoLayout();
        if (null != pushChangeService) pushChangeService.onPushChange(ITCEnums.PushChangeType.MEETING_MODE, mode);
        return vcsService.onUpdateMeetingMode(mode);
    }

    private ITCEnums.ResultCode _receiveWhiteBoard(ITCHttpResult val) {
        // The lock is static, so whiteboard updates are serialized across all instances of this
        // class.
        synchronized (mSyncObject){
            final ITCWhiteboard wb = (ITCWhiteboard) val.getObj();
            // A null flag fails on unboxing.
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

    private ITCEnums.ResultCode _receiveH239Start(ITCHttpResult val) {
        MediaEngine engine = MediaEngine.getInstance();
        ITCEnums.TerminalMode mode = queues.getTerminalMode();
        // The receive flags are set before any check, so they stay true even when this method
        // later returns FAILED.
        mIsReceiveRemoteAux = true;
        engine.setReceiveRemoteAux(mIsReceiveRemoteAux);

        ITCEnums.AuxScreenOutput auxOutput = getConfig().getAuxScreenOutput();
        WirelessAuxSocketEngine.getInstance().setReceiveAux(mIsReceiveRemoteAux);
        if(mode == ITCEnums.TerminalMode.H323) {
            if(null == h323Service)return ITCEnums.ResultCode.FAILED;
            // While wireless aux is being sent, incoming aux is refused. The wireless aux status
            // is switched to STOP and FAILED is returned. The idle listener is called without a
            // null check.
            if(WirelessAuxSocketEngine.getInstance().getAuxStatus() == ITCEnums.SwitchType.START){
                idleService.onUpdateH239Status(mode); //通知h239开始
                WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
                return ITCEnums.ResultCode.FAILED;
            }
            ITCEnums.H323Layout layout;
            // Local output uses LAYOUT3, or LAYOUT5 when auto full screen is configured. Any other
            // output is routed to the AUX screen with LAYOUT0.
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
            // Asks for a key frame so the decoder can begin on the new aux stream without waiting.
            engine.sendRequestKeyFrame(1, ITCEnums.TerminalMode.H323);//请求关键帧
            h323Service.onUpdateLayout(layout, mIsReceiveRemoteAux, engine.getRemoteAuxResolution());
            return h323Service.onReceiveAux(ITCEnums.SwitchType.START);
        }else{
            if(null == vcsService || members.isEmpty()) {
                return ITCEnums.ResultCode.FAILED;
            }
            if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.TELEMEDICINE && null == engine.getWindows()) {
                return ITCEnums.ResultCode.FAILED;
            }
            vcsService.onUpdateReceiveAux(mIsReceiveRemoteAux);
            final long long_id = (long) val.getObj();
            engine.setShareAuxMemberId(long_id);
            // Keeps the layout in use before aux started so that stopping aux can restore it.
            mTmpReceiveAuxLayout = engine.getVcsLayout();
            final MeetingEngine meetingEngine = MeetingEngine.getInstance();
            meetingEngine.setFistTime(false);
            meetingEngine.setReceiveRemoteAux(mIsReceiveRemoteAux);
            if(ITCConstants.Common.APP_TYPE != ITCEnums.AppType.PHONE && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06){
                engine.setVcsLayout(ITCEnums.VcsLayout.LAYOUT6, false);
                if (null != pushChangeService) pushChangeService.onPushChange(ITCEnums.PushChangeType.VCS_LAYOUT, ITCEnums.VcsLayout.LAYOUT5.ordinal());
                return ITCEnums.ResultCode.SUCCESS;
            }else{
                return meetingEngine.actionPhoneH239Aux(long_id);
            }
        }
    }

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
            // If wireless aux is still being sent when remote aux ends, AUTO output switches back
            // to the AUX screen so that projection continues.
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
            if(ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06){
                // Passes -1 in place of the sharing member id that the start path passes.
                return meetingEngine.actionPhoneH239Aux(-1);
            }else{
                engine.resetAuxScreenOutput(auxOutput);
                // In AUTO_FILL mode the saved layout is restored before auto layout runs. If auto
                // layout reports false, the saved layout is applied again.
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
        db.addCallRecord(cr);
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _getMediaInfo(ITCHttpResult val) {
        // With no listener registered, this still returns SUCCESS. When both listeners are
        // registered, both receive the info.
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
        // While remote aux is being received, the chairman layout sync is dropped but reported as
        // SUCCESS, so the aux layout is kept.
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

    private ITCWhiteboardService whiteboardService;

    private ITCVcsService vcsService;

    private ITCLiveService liveService;

    private ITCPushChangeService pushChangeService;



    private ITCEnums.ResultCode _receiveTerminalEncoderBitrate(ITCHttpResult val) {
        if (null == vcsService) {
            return ITCEnums.ResultCode.FAILED;
        }
        final ITCTerminalEncoderBitrate bitrate = (ITCTerminalEncoderBitrate) val.getObj();
        if (null != pushChangeService) pushChangeService.onPushChange(ITCEnums.PushChangeType.MAIN_AUX_BANDWIDTH, bitrate);
        return vcsService.onUpdateTerminaEncoderBitrate(bitrate);
    }

    private ITCEnums.ResultCode _receiveSystemMessage(ITCHttpResult val) {
        final ITCAppVersion version = (ITCAppVersion) val.getObj();
        // The idle listener is called without a null check.
        return idleService.onGetServerAppVersion(0,version);
    }

    private ITCEnums.ResultCode _showTips(ITCHttpResult val) {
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
        // For modes other than IDLE, H323 and VCS, the tip is not shown, yet SUCCESS is returned.
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCIdleService idleService;

    private ITCH323Service h323Service;

    private ITCEnums.ResultCode _receiveWebsocketConnected(ITCHttpResult val) {
        // The websocket id comes from the second object of the result.
        mWebsocketId = (String) val.getObj1();
        ITCEnums.TerminalMode mode = getTerminalMode();
        ITCEnums.WebsocketMode socketMode = ITCEnums.WebsocketMode.IDLE;
        ITCMeetingInfo meetingInfo;
        String meetingNum = "";
        // Maps terminal mode to websocket mode as follows. IDLE maps to IDLE. H323 maps to CALL
        // without meeting info, or STANDARD with the meeting number. VCS maps to PRIVATE, and LIVE
        // maps to LIVE with the live meeting id. Any other mode sends IDLE with an empty number.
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
        // The mode is sent even when no listener was notified.
        sendWeboscketMode(socketMode, meetingNum);
        return ITCEnums.ResultCode.SUCCESS;
    }
}
