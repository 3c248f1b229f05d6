/*
 * Decides which conference members appear in which video windows and in what layout, and blocks
 * user actions while an auxiliary stream or chairman mode owns the screen. Requests either go
 * straight to MediaEngine or are queued as ITCJniMessage items on MsgQueue or through
 * ITCTools.addThirdParams. Chairman-sync commands, phone-style paging, the remote auxiliary page,
 * polling and automatic layout all end in MediaEngine openWindow/closeWindow calls, mostly through
 * receiveChairmanSyncCmd. One shared instance holds the first-time flag, the remote-aux flag and
 * sender id, the page index and page count, the polling object with its thread, and the meeting
 * mode and layout set aside while H.239 is sent. setAuxStatus and prepareAux run before an H.239
 * send and afterAux after it, which restores whatever setAuxStatus paused.
 */
package com.branevia.api.engine;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCDecoderWindow;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCLayout;
import com.branevia.api.model.ITCLayoutMember;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCMember;
import com.branevia.api.model.ITCPolling;
import com.branevia.api.model.ITCWindowLayout;

import java.util.ArrayList;
import java.util.List;

public class MeetingEngine {

    /**
     * Indexed by VcsLayout ordinal, so every ordinal looked up must be below 8. The value counts
     * the layout's windows including window 0. sendChairmanSyncCmd and the capped branch of
     * _receiveChairmanSyncCmdDefault subtract one to get the member windows, while
     * firstTimeOpenMember uses the value as is. Example: an ordinal of 4 reads 5, and
     * sendChairmanSyncCmd then sends 4 windows.
     */
    private static final int[] mLayoutTotals = new int[]{2, 8, 3, 4, 5, 6, 4, 3};

    /**
     * 自动回显
     */
    private boolean mIsFirstTime = true;

    private MediaEngine mMediaEngine;

    private ITCConference mConference;

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static MeetingEngine engine;

    private Absphone mAbsphone;

    /**
     * vcs布局方式
     */
    private ITCEnums.VcsLayoutMode mVcsLayoutMode;

    /**
     * 接收到远端辅流的标志
     */
    private boolean mIsReceiveRemoteAux = false;

    /**
     * Id of the member whose auxiliary stream is shown on the aux page. It is set only by
     * actionPhoneH239Aux with a real id, and -1 means none.
     */
    private long mReceiveAuxMemberId = -1;

    /**
     * 轮询
     */
    private MyThread mMyThread;

    /**
     * Null when no polling is set up. stopPolling clears it, and getPolling or startPolling create
     * it.
     */
    private ITCPolling mPolling;

    /**
     * 当前页码
     */
    private int mCurPageIndex = 0;

    /**
     * 总页数
     */
    private int mTotalPage = 0;

    /**
     * 单画面布局标志
     */
    private boolean mIsSignalLayoutMode = false;

    /**
     * 发送h239时暂时关闭的主席模式,发送结束后再开启
     */
    private ITCEnums.MeetingMode mTmpMeetingMode;

    /**
     * 发送h239结束后用于恢复的布局
     */
    private ITCLayout mTmpLayout;


    /**
     * The other singletons are taken before init, because init reads the layout mode from
     * ITCConference's config. The config must therefore be available at the first getInstance
     * call.
     */
    private MeetingEngine() {
        mMediaEngine = MediaEngine.getInstance();
        mConference = ITCConference.getInstance();
        mAbsphone = Absphone.getInstance();
        init();
    }

    public static MeetingEngine getInstance() {
        if (engine == null) {
            engine = new MeetingEngine();
        }
        return engine;
    }

    /**
     * Re-reads the layout mode and clears the first-time and remote-aux state. Polling and paging
     * are reset by stop, not here.
     */
    public void init() {
        mVcsLayoutMode = mConference.getConfig().getVcsLayoutMode();
        mIsFirstTime = true;
        mIsReceiveRemoteAux = false;
        mReceiveAuxMemberId = -1;
    }

    /**
     * @param streamType 视频流类型
     * @param memberId   参会者id
     * @param targetId   windowId
     * @param isLocal    切换方式,本地或者通过jni
     */
    public ITCEnums.StatusOpeator switchVideo(ITCEnums.VideoStreamType streamType, long memberId, Integer targetId, boolean isLocal) {
        // Every action is gated by verifyOperator first, and a non-SUCCESS status is returned
        // unchanged to the caller. The local path turns MediaEngine's result code into SUCCESS or
        // FAILED.
        ITCEnums.StatusOpeator verifyOperator = verifyOperator();
        if (verifyOperator != ITCEnums.StatusOpeator.SUCCESS) {
            return verifyOperator;
        }

        if (isLocal) {
            ITCEnums.ResultCode error_code = mMediaEngine.switchVideo(streamType, memberId, targetId);
            if (error_code == ITCEnums.ResultCode.SUCCESS) {
                return ITCEnums.StatusOpeator.SUCCESS;
            } else {
                return ITCEnums.StatusOpeator.FAILED;
            }
        }

        // Non-local switch: a type 128 message carries stream type, target window and member id,
        // and SUCCESS is returned as soon as it is queued, before the switch is carried out.
        ITCJniMessage message = new ITCJniMessage();
        message.setType(128);
        message.setObj1(streamType);
        message.setObj2(targetId);
        message.setlData1(memberId);
        MsgQueue.getInstance().addMsgQueue(message);
        return ITCEnums.StatusOpeator.SUCCESS;
    }

    /**
     * 切换窗口
     *
     * @param sourceId 源窗口id
     * @param targetId 目标窗口id
     * @param isLocal  切换方式,本地或者通过jni
     */
    public ITCEnums.StatusOpeator switchWindow(int sourceId, int targetId, boolean isLocal) {
        // Same gate as switchVideo.
        ITCEnums.StatusOpeator verifyOperator = verifyOperator();
        if (verifyOperator != ITCEnums.StatusOpeator.SUCCESS) {
            return verifyOperator;
        }
        if (isLocal) {
            ITCEnums.ResultCode error_code = mMediaEngine.switchWindow(sourceId, targetId);
            if (error_code == ITCEnums.ResultCode.SUCCESS) {
                return ITCEnums.StatusOpeator.SUCCESS;
            } else {
                return ITCEnums.StatusOpeator.FAILED;
            }
        }
        // Non-local path hands the source and target window pair to ITCTools under code 20 and
        // reports SUCCESS straight away.
        ITCTools.addThirdParams(20, new int[]{sourceId, targetId});
        return ITCEnums.StatusOpeator.SUCCESS;
    }

    /**
     * 设置布局
     *
     * @param layout  布局方式
     * @param isLocal 切换方式,本地或者通过jni
     */
    public ITCEnums.StatusOpeator setVcsLayout(ITCEnums.VcsLayout layout, boolean isLocal) {
        // After the gate the result is always SUCCESS. Locally the layout goes to MediaEngine with
        // a false flag, otherwise it is passed to ITCTools under code 21.
        ITCEnums.StatusOpeator verifyOperator = verifyOperator();
        if (verifyOperator != ITCEnums.StatusOpeator.SUCCESS) {
            return verifyOperator;
        }
        if (isLocal) {
            mMediaEngine.setVcsLayout(layout, false);
        } else {
            ITCTools.addThirdParams(21, layout);
        }
        return ITCEnums.StatusOpeator.SUCCESS;
    }

    /**
     * 校验当前的操作状态
     */
    private ITCEnums.StatusOpeator verifyOperator() {
        // Checks run in a fixed order, so the first matching state wins. Receiving remote aux
        // comes first, then missing meeting info, then a local aux send, then chairman control for
        // non-chairmen.
        ITCEnums.AuxScreenOutput auxScreenOutput = mConference.getConfig().getAuxScreenOutput();
        if (mIsReceiveRemoteAux) {
            return ITCEnums.StatusOpeator.AUX_RECEIVE;
        }
        ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
        if (meetingInfo == null) {
            return ITCEnums.StatusOpeator.FAILED;
        }

        // AUX_SEND needs an open H.239 channel and a manual-H.239 meeting, plus either a running
        // screen capture or an aux send whose output is the local screen.
        if (mAbsphone.getH239ChannelOpenStatus() && meetingInfo.isManuallySendH239()
                && (mMediaEngine.getScreenCaptureStatus() == ITCEnums.SwitchType.START
                || (mConference.getIsSendAux() && auxScreenOutput == ITCEnums.AuxScreenOutput.LOCAL))) {
            return ITCEnums.StatusOpeator.AUX_SEND;
        }

        // The chairman, and meetings with no chairman, fall through to SUCCESS. In CHAIR_SYNC a
        // non-chairman is blocked only while Absphone reports the sync action as running, and
        // CHAIR_BROADCAST always blocks.
        if (meetingInfo.isHasChairman() && !meetingInfo.isChairman()) {
            ITCEnums.MeetingMode meetingMode = meetingInfo.getMode();
            if (meetingMode == ITCEnums.MeetingMode.CHAIR_SYNC) {
                boolean isExecuteAction = mAbsphone.getExecuteChairmanSyncActionStatus();
                if (!isExecuteAction) {
                    return ITCEnums.StatusOpeator.SUCCESS;
                }
                return ITCEnums.StatusOpeator.CHAIRMAN_SYNC;
            } else if (meetingMode == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
                return ITCEnums.StatusOpeator.CHAIRMAN_BROADCAST;
            }
        }
        return ITCEnums.StatusOpeator.SUCCESS;
    }

    /**
     * 刷新窗口状态,如果有参会者离开,则需要关闭其窗口
     *
     * @param leaves 离开的参会者列表
     */
    public void refreshWindowLeavesMember(List<ITCMember> leaves) {
        // Closes each window whose occupant is in leaves, using that window's stream type. A
        // member leaving with both a main and an aux window gets both closed. Window member id -1
        // marks an empty window.
        List<ITCWindowLayout> windows = MediaEngine.getInstance().getWindows();
        if (leaves == null || leaves.isEmpty() || windows == null || windows.isEmpty()) {
            return;
        }
        for (ITCWindowLayout windowLayout : windows) {
            long memberId = windowLayout.getMember_id();
            if (memberId == -1) {
                continue;
            }
            ITCEnums.VideoStreamType type = windowLayout.getType();
            for (ITCMember member : leaves) {
                if (member.getId() == memberId) {
                    mMediaEngine.closeWindow(type, memberId, member);
                }
            }
        }
    }

    /**
     * 首次进入会议,自动打开参会者窗口
     *
     * @param members 参会者列表
     */
    public ITCEnums.ResultCode firstTimeOpenMember(List<ITCMember> members) {
        // One-shot. Once the flag is cleared, later calls return SUCCESS without touching windows.
        if (!mIsFirstTime) {
            return ITCEnums.ResultCode.SUCCESS;
        }
        // PHONE and MT06 builds only clear the flag, because their windows come from the paging
        // code.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
            mIsFirstTime = false;
            return ITCEnums.ResultCode.SUCCESS;
        }

        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {

            // Polls for the local terminal id up to 10 times with a 100 ms sleep after each read,
            // so it waits at least 100 ms and at most about 1 s. If the id stays -1, the local
            // window below stays closed unless a member has id -1.
            long terminalID = -1;
            for (int i = 0; i < 10; i++) {
                terminalID = Absphone.getLocalTerminalID();
                SystemClock.sleep(100);
                if (terminalID != -1) {
                    break;
                }
            }

            // Only the first remote TERMINAL member that is not already showing video is opened:
            // main in window 1, auxiliary in window 2.
            for (ITCMember member : members) {
                if (member.isVideoOpen()) {
                    continue;
                }
                if (member.getId() == terminalID) {
                    continue;
                }
                if (member.getPlatform() == ITCEnums.Platform.TERMINAL) {
                    mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 1);
                    mMediaEngine.openWindow(ITCEnums.VideoStreamType.AUX, member, 2);
                    break;
                }
            }

            // The local terminal's main stream goes to window 3.
            for (ITCMember member : members) {
                if (terminalID == member.getId()) {
                    mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 3);
                    break;
                }
            }
            mIsFirstTime = false;
            return ITCEnums.ResultCode.SUCCESS;
        }

        // These FAILED returns leave mIsFirstTime true, so a later call retries once windows,
        // meeting info and mode are available.
        List<ITCWindowLayout> windows = MediaEngine.getInstance().getWindows();
        if (windows == null || windows.isEmpty()) {
            return ITCEnums.ResultCode.FAILED;
        }

        ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
        if (meetingInfo == null) {
            return ITCEnums.ResultCode.FAILED;
        }

        ITCEnums.MeetingMode meetingMode = meetingInfo.getMode();
        if (meetingMode == null) {
            return ITCEnums.ResultCode.FAILED;
        }

        // Cleared here, before the chairman checks, so meetings under chairman control do not
        // retry the automatic open later.
        mIsFirstTime = false;

        // Whatever this terminal's role, windows are left to chairman commands in broadcast mode,
        // or in sync mode while the sync action runs.
        if (meetingMode == ITCEnums.MeetingMode.CHAIR_SYNC) {
            boolean isExecuteChairmanSyncActionStatus = mAbsphone.getExecuteChairmanSyncActionStatus();
            if (isExecuteChairmanSyncActionStatus) {
                return ITCEnums.ResultCode.SUCCESS;
            }
        } else if (meetingMode == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        /**
         * 如果是先进入会议,而没有选择布局,则需要根据参会者的人数,自动选择合适的布局
         */
        if (mVcsLayoutMode != ITCEnums.VcsLayoutMode.MANUAL) {
            actionAutoLayout();
            return ITCEnums.ResultCode.SUCCESS;
        }

        ITCEnums.VcsLayout curLayout = mMediaEngine.getVcsLayout();

        int totalSize = members.size();

        //单流机型,只需要找到一个本地和他人即可
        if (curLayout == ITCEnums.VcsLayout.LAYOUT2) {
            long local_id = meetingInfo.getLocal_id();
            for (ITCMember member : members) {
                if (local_id == member.getId()) {
                    mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 1);
                    break;
                }
            }
            if (totalSize > 0) {
                for (ITCMember member : members) {
                    if (local_id == member.getId()) {
                        continue;
                    }
                    mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 2);
                    break;
                }
            }
            return ITCEnums.ResultCode.SUCCESS;
        }

        // Example: if the current layout reads 4 from the table and there are 6 members, the local
        // member is skipped and the first 4 others in list order are opened. With 4 or fewer
        // members everyone is opened, local included. A null target lets MediaEngine choose the
        // window.
        int curLayoutTotal = mLayoutTotals[curLayout.ordinal()];

        //参会者多于布局窗口数,则跳过本地,只打开布局窗口数个参会者
        if (totalSize > curLayoutTotal) {
            int tmpIndex = 0;
            long local_id = meetingInfo.getLocal_id();
            for (int i = 0; i < totalSize; i++) {
                ITCMember member = members.get(i);
                if (member.getId() == local_id) {
                    continue;
                }
                mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, null);
                if (++tmpIndex == curLayoutTotal) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < totalSize; i++) {
                ITCMember member = members.get(i);
                mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, null);
            }
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 发送主席模式同步命令,由主席发送
     */
    public void sendChairmanSyncCmd(Boolean isChairmanSync) {
        // Nothing is sent while screen capture is running.
        if (MediaEngine.getInstance().getScreenCaptureStatus() == ITCEnums.SwitchType.START) {
            return;
        }
        ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
        // A null argument sends only if this terminal is the chairman and the mode is CHAIR_SYNC.
        // Any non-null value skips that check.
        if (isChairmanSync == null && (meetingInfo == null || !meetingInfo.isChairman()
                || meetingInfo.getMode() != ITCEnums.MeetingMode.CHAIR_SYNC)) {
            return;
        }
        ITCEnums.VcsLayout curVcsLayout = mMediaEngine.getVcsLayout();
        // Window 0 is left out, so windows 1..N fill array slots 0..N-1. Example: a table value of
        // 4 gives N = 3, sending windows 1, 2 and 3. The window list must hold at least N+1
        // entries.
        int totalWindow = mLayoutTotals[curVcsLayout.ordinal()] - 1;
        String[] windowName = new String[totalWindow];
        int[] windowMemberId = new int[totalWindow];
        int[] windowType = new int[totalWindow];
        List<ITCWindowLayout> windows = MediaEngine.getInstance().getWindows();
        for (int i = 1; i < totalWindow + 1; i++) {
            ITCWindowLayout windowLayout = windows.get(i);
            String name = windowLayout.getName();
            // Null names go out as empty strings. Member ids are narrowed to int and stream types
            // sent as ordinals.
            windowName[i - 1] = name == null ? "" : name;
            windowMemberId[i - 1] = (int) windowLayout.getMember_id();
            windowType[i - 1] = windowLayout.getType().ordinal();
        }
        mAbsphone.sendChairmanSyncCmd(curVcsLayout.ordinal(), totalWindow, windowName, windowMemberId, windowType);
    }


    /**
     * 收到主席模式命令,客户端收到之后,修改本地窗口等相关布局
     *
     * @param layout 布局
     */
    public ITCEnums.ResultCode receiveChairmanSyncCmd(ITCLayout layout) {
        // A running poll is stopped first. stopPolling also runs actionAutoLayout before the new
        // layout is applied.
        if (mPolling != null && mPolling.isStart()) {
            stopPolling(true);
        }
        // Set to true on every chairman layout.
        if (!mIsFirstTime) {
            mIsFirstTime = true;
        }
        List<ITCMember> members = mConference.listMembers();
        if (members == null || members.isEmpty()) {
            return ITCEnums.ResultCode.FAILED;
        }
        // MT06 and telemedicine use the decoder-window path, all other app types the
        // window-matching path. The helper's result code is dropped, so SUCCESS is returned once
        // members exist.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
            _receiveChairmanSyncCmdRk(layout);
        } else {
            _receiveChairmanSyncCmdDefault(layout);
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * MT06/远程医疗机型主席模式处理
     *
     * @param layout
     * @return
     */
    private ITCEnums.ResultCode _receiveChairmanSyncCmdRk(ITCLayout layout) {
        // Every failure inside, including a member id from the decoder with no matching member, is
        // logged, and FAILED is returned. The layout may be left partly applied.
        try {
            // Name labels are hidden first, and only windows that a decoder reports later get
            // their label back.
            for (ITCWindowLayout windowLayout : mMediaEngine.getWindows()) {
                windowLayout.getTextView().setVisibility(View.GONE);
                windowLayout.getTextView().invalidate();
            }

            List<ITCMember> allMembers = mConference.listMembers();//所有参会者
            List<ITCLayoutMember> openLayoutMembers = layout.getMembers();//最终需要打开的窗口参会者

            //从列表中关掉不需要的窗口
            for (ITCMember member : allMembers) {
                if (!member.isVideoOpen() && !member.isAuxOpen()) {
                    continue;
                }

                long memberId = member.getId();
                if (member.isVideoOpen()) {
                    boolean isNeedResetWins = true;
                    for (ITCLayoutMember openLayoutMember : openLayoutMembers) {
                        long openLayoutMemberId = openLayoutMember.getMemberId();
                        //不需要开启最小化窗口
                        if (openLayoutMemberId == -1) {
                            continue;
                        }
                        if (openLayoutMemberId == memberId && openLayoutMember.getType() == ITCEnums.VideoStreamType.MAIN) {
                            isNeedResetWins = false;
                            break;
                        }
                    }
                    if (isNeedResetWins) {
                        mMediaEngine.closeWindow(ITCEnums.VideoStreamType.MAIN, memberId, member);
                    }
                }

                if (member.isAuxOpen()) {
                    boolean isNeedResetWins = true;
                    for (ITCLayoutMember openLayoutMember : openLayoutMembers) {
                        long openLayoutMemberId = openLayoutMember.getMemberId();
                        //不需要开启最小化窗口
                        if (openLayoutMemberId == -1) {
                            continue;
                        }
                        if (openLayoutMemberId == memberId && openLayoutMember.getType() == ITCEnums.VideoStreamType.AUX) {
                            isNeedResetWins = false;
                            break;
                        }
                    }
                    if (isNeedResetWins) {
                        mMediaEngine.closeWindow(ITCEnums.VideoStreamType.AUX, memberId, member);
                    }
                }
            }

            //开启
            for (ITCLayoutMember openLayoutMember : openLayoutMembers) {
                boolean isFound = false;
                long openLayoutMemberId = openLayoutMember.getMemberId();
                //不需要开启最小化窗口
                if (openLayoutMemberId == -1) {
                    continue;
                }

                if (openLayoutMember.getType() == ITCEnums.VideoStreamType.MAIN) {
                    for (ITCMember member : allMembers) {
                        long memberId = member.getId();
                        if (openLayoutMemberId == memberId && member.isVideoOpen()) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        for (ITCMember member : allMembers) {
                            if (member.getId() == openLayoutMemberId) {
                                mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, null);
                                break;
                            }
                        }
                    }
                }

                if (openLayoutMember.getType() == ITCEnums.VideoStreamType.AUX) {
                    for (ITCMember member : allMembers) {
                        long memberId = member.getId();
                        if (openLayoutMemberId == memberId && member.isAuxOpen()) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        for (ITCMember member : allMembers) {
                            if (member.getId() == openLayoutMemberId) {
                                mMediaEngine.openWindow(ITCEnums.VideoStreamType.AUX, member, null);
                                break;
                            }
                        }
                    }
                }
            }

            //更新窗口布局的名称等
            List<ITCDecoderWindow> windowInfoList = mAbsphone.rkGetDecoderWindows();
            int windowSize = windowInfoList.size();
            ITCEnums.VcsLayout newLayout = ITCEnums.VcsLayout.LAYOUT0;

            List<ITCWindowLayout> realWindowLayout = mMediaEngine.getWindows();
            mConference.listMembers();

            if (windowSize == 1) {
                newLayout = ITCEnums.VcsLayout.LAYOUT0;
            } else if (windowSize == 2) {
                newLayout = ITCEnums.VcsLayout.LAYOUT2;
            } else if (windowSize == 3) {
                newLayout = ITCEnums.VcsLayout.LAYOUT3;
            } else if (windowSize == 4) {
                newLayout = ITCEnums.VcsLayout.LAYOUT4;
            }

            mMediaEngine.setVcsLayout(newLayout);
            // Decoder window i labels MediaEngine window i with the member's name, adds "[2]" for
            // a non-main stream, records the member id, and shows the mute icon when audio is
            // closed.
            for (int i = 0; i < windowSize; i++) {
                ITCDecoderWindow decoderWindow = windowInfoList.get(i);
                long memberId = decoderWindow.getMemberId();
                ITCMember member = getMember(decoderWindow.getMemberId());
                ITCWindowLayout realWindowInfo = realWindowLayout.get(i);
                String name = member.getName();
                TextView textView = realWindowInfo.getTextView();
                if (decoderWindow.getStreamId() != ITCEnums.VideoStreamType.MAIN.ordinal()) {
                    name += "[2]";
                }
                textView.setText(name);
                textView.setVisibility(View.VISIBLE);
                realWindowInfo.setMember_id(memberId);
                boolean audioOpen = member.isAudioOpen();
                realWindowInfo.getMute().setVisibility(audioOpen ? View.GONE : View.VISIBLE);
                realWindowInfo.getMute().bringToFront();
            }
            // ITCConference learns the new layout only after all labels are set.
            mConference.updateVcsLayout(newLayout);
        } catch (Exception e) {
            ITCTools.writeLog("_receiveChairmanSyncCmdRk,,e==>" + e.getMessage());
            return ITCEnums.ResultCode.FAILED;
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    private ITCEnums.ResultCode _receiveChairmanSyncCmdDefault(ITCLayout layout) {
        List<ITCWindowLayout> windows = mMediaEngine.getWindows();
        if (windows == null || windows.isEmpty()) {
            return ITCEnums.ResultCode.FAILED;
        }
        // Holds a VcsLayout ordinal, not a window count. LAYOUT1 is treated as LAYOUT2.
        int totalWindows = layout.getLayoutId();
        if (totalWindows == ITCEnums.VcsLayout.LAYOUT1.ordinal()) {
            totalWindows = ITCEnums.VcsLayout.LAYOUT2.ordinal();
        }
        // MT03 and MT03B cap the layout at LAYOUT5, other types at LAYOUT4. When capped, real
        // entries keep their order, the first -1 entry is kept as filler, and the list is padded
        // with that filler or cut to the table value minus one.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            if (totalWindows > ITCEnums.VcsLayout.LAYOUT5.ordinal()) {
                if (mMediaEngine.getVcsLayout() != ITCEnums.VcsLayout.LAYOUT5) {
                    mMediaEngine.setVcsLayout(ITCEnums.VcsLayout.LAYOUT5, false);
                }
                totalWindows = ITCEnums.VcsLayout.LAYOUT5.ordinal();
                mMediaEngine.getWindows();
                List<ITCLayoutMember> layoutMembers = layout.getMembers();
                List<ITCLayoutMember> targetLayoutMembers = new ArrayList<>();
                ITCLayoutMember tmpLayoutMember = null;
                for (ITCLayoutMember layoutMember : layoutMembers) {
                    if (layoutMember.getMemberId() == -1) {
                        if (tmpLayoutMember == null) {
                            tmpLayoutMember = layoutMember;
                        }
                        continue;
                    }
                    targetLayoutMembers.add(layoutMember);
                }
                int tmpLayoutTotal = targetLayoutMembers.size();
                int totalWindow = mLayoutTotals[totalWindows] - 1;
                // Example: with a table value of 5, two real entries get two filler copies
                // appended and six are cut to the first four. With no -1 entry the padding adds
                // nulls, which the loops below skip.
                if (tmpLayoutTotal < totalWindow) {
                    for (int i = 0; i < totalWindow - tmpLayoutTotal; i++) {
                        targetLayoutMembers.add(tmpLayoutMember);
                    }
                    layout.setMembers(targetLayoutMembers);
                } else if (tmpLayoutTotal > totalWindow) {
                    List<ITCLayoutMember> members = new ArrayList<>();
                    for (int i = 0; i < totalWindow; i++) {
                        members.add(targetLayoutMembers.get(i));
                    }
                    layout.setMembers(members);
                } else {
                    layout.setMembers(targetLayoutMembers);
                }
            }
        } else {
            // Same compaction as the MT03 branch, with LAYOUT4 as the cap.
            if (totalWindows > ITCEnums.VcsLayout.LAYOUT4.ordinal()) {

                if (mMediaEngine.getVcsLayout() != ITCEnums.VcsLayout.LAYOUT4) {
                    mMediaEngine.setVcsLayout(ITCEnums.VcsLayout.LAYOUT4, false);
                }
                totalWindows = ITCEnums.VcsLayout.LAYOUT4.ordinal();
                mMediaEngine.getWindows();
                List<ITCLayoutMember> layoutMembers = layout.getMembers();
                List<ITCLayoutMember> targetLayoutMembers = new ArrayList<>();
                ITCLayoutMember tmpLayoutMember = null;
                for (ITCLayoutMember layoutMember : layoutMembers) {
                    if (layoutMember.getMemberId() == -1) {
                        if (tmpLayoutMember == null) {
                            tmpLayoutMember = layoutMember;
                        }
                        continue;
                    }
                    targetLayoutMembers.add(layoutMember);
                }
                int tmpLayoutTotal = targetLayoutMembers.size();
                int totalWindow = mLayoutTotals[totalWindows] - 1;
                if (tmpLayoutTotal < totalWindow) {
                    for (int i = 0; i < totalWindow - tmpLayoutTotal; i++) {
                        targetLayoutMembers.add(tmpLayoutMember);
                    }
                    layout.setMembers(targetLayoutMembers);
                } else if (tmpLayoutTotal > totalWindow) {
                    List<ITCLayoutMember> members = new ArrayList<>();
                    for (int i = 0; i < totalWindow; i++) {
                        members.add(targetLayoutMembers.get(i));
                    }
                    layout.setMembers(members);
                } else {
                    layout.setMembers(targetLayoutMembers);
                }
            }
        }

        //通用
        if (totalWindows != mMediaEngine.getVcsLayout().ordinal()) {
            ITCEnums.VcsLayout vcsLayout = ITCEnums.VcsLayout.values()[totalWindows];
            mMediaEngine.setVcsLayout(vcsLayout, false);
        }

        List<ITCMember> allMembers = mConference.listMembers();//所有参会者
        mMediaEngine.getWindows();
        List<ITCLayoutMember> layoutMembers = layout.getMembers();//所有设置的窗口参会者

        int size = layoutMembers.size();
        if (totalWindows == ITCEnums.VcsLayout.LAYOUT1.ordinal()) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        // Slot i of layoutMembers maps to window i+1. Three passes follow: swap in windows already
        // holding the wanted stream, then close and reopen slots still wrong, then close
        // everything and reopen if any slot still differs.
        boolean needCloseAllWindow = false;
        for (int i = 0; i < size; i++) {
            // The window list is fetched again on each pass, because the opens, closes and
            // switches before it can change window contents.
            List<ITCWindowLayout> windows2 = mMediaEngine.getWindows();
            ITCLayoutMember layoutMember = layoutMembers.get(i);
            if (layoutMember == null) {
                continue;
            }
            ITCWindowLayout windowLayout = windows2.get(i + 1);
            long curMemberId = windowLayout.getMember_id();
            long nextMemberId = layoutMember.getMemberId();
            ITCEnums.VideoStreamType curWindowStreamType = windowLayout.getType();
            ITCEnums.VideoStreamType nextWindowStreamType = layoutMember.getType();
            if (curMemberId == -1 && nextMemberId == -1) {
                continue;
            }
            if (curMemberId == nextMemberId && curWindowStreamType == nextWindowStreamType) {
                continue;
            }

            // getWindowLayout finds a window with the wanted member and type whose image view is
            // GONE. If that is window 0 the stream is opened into this slot, otherwise the two
            // windows are swapped.
            ITCWindowLayout searchIndex = getWindowLayout(nextMemberId, nextWindowStreamType);
            if (searchIndex != null) {
                if (searchIndex.getWin_id() == 0) {
                    ITCMember member = getMember(nextMemberId);
                    mMediaEngine.openWindow(nextWindowStreamType, member, windowLayout.getWin_id());
                } else {
                    mMediaEngine.switchWindow(windowLayout.getWin_id(), searchIndex.getWin_id());
                }
            }
        }

        // Second pass: for each slot still wrong, the current occupant is closed, the wanted
        // stream is closed wherever getWindowLayout finds it, and it is reopened in window i+1.
        for (int i = 0; i < size; i++) {
            List<ITCWindowLayout> windows2 = mMediaEngine.getWindows();
            ITCLayoutMember layoutMember = layoutMembers.get(i);
            if (layoutMember == null) {
                continue;
            }
            ITCWindowLayout windowLayout = windows2.get(i + 1);
            long curMemberId = windowLayout.getMember_id();
            long nextMemberId = layoutMember.getMemberId();
            ITCEnums.VideoStreamType curWindowStreamType = windowLayout.getType();
            ITCEnums.VideoStreamType nextWindowStreamType = layoutMember.getType();
            if (curMemberId == -1 && nextMemberId == -1) {
                continue;
            }

            if (curMemberId == nextMemberId && curWindowStreamType == nextWindowStreamType) {
                continue;
            }
            if (curMemberId != -1) {
                ITCMember searchMember = getMember(curMemberId);
                mMediaEngine.closeWindow(curWindowStreamType, curMemberId, searchMember);
            }

            if (nextMemberId != -1) {
                ITCWindowLayout searchIndex = getWindowLayout(nextMemberId, nextWindowStreamType);
                if (searchIndex != null) {
                    ITCMember searchMember = getMember(nextMemberId);
                    mMediaEngine.closeWindow(nextWindowStreamType, nextMemberId, searchMember);
                }
                mMediaEngine.openWindow(nextWindowStreamType, getMember(nextMemberId), i + 1);
            }
        }

        //仍有窗口与设置的布局不一致时,才需要全部关闭后重新打开
        List<ITCWindowLayout> windows2 = mMediaEngine.getWindows();
        for (int i = 0; i < size; i++) {
            ITCLayoutMember layoutMember = layoutMembers.get(i);
            if (layoutMember == null) {
                continue;
            }
            ITCWindowLayout windowLayout = windows2.get(i + 1);
            long curMemberId = windowLayout.getMember_id();
            long nextMemberId = layoutMember.getMemberId();
            ITCEnums.VideoStreamType curWindowStreamType = windowLayout.getType();
            ITCEnums.VideoStreamType nextWindowStreamType = layoutMember.getType();
            if (curMemberId == -1 && nextMemberId == -1) {
                continue;
            }

            if (curMemberId == nextMemberId && curWindowStreamType == nextWindowStreamType) {
                continue;
            }
            needCloseAllWindow = true;
            break;
        }


        if (!needCloseAllWindow) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        // Reopening uses the member list read before the passes, and entries with a null or -1 id
        // stay empty.
        mMediaEngine.closeAllWindows();
        //再重新打开指定窗口
        for (int i = 0; i < layoutMembers.size(); i++) {
            ITCLayoutMember layoutMember = layoutMembers.get(i);
            if (layoutMember == null) {
                continue;
            }
            long nextMemberId = layoutMember.getMemberId();
            if (nextMemberId == -1) {
                continue;
            }
            for (ITCMember member : allMembers) {
                if (member.getId() == nextMemberId) {
                    mMediaEngine.openWindow(layoutMember.getType(), member, i + 1);
                    break;
                }
            }
        }
        return ITCEnums.ResultCode.SUCCESS;
    }


    /**
     * 返回参会者
     *
     * @param memberId 参会者id
     * @return
     */
    private ITCMember getMember(long memberId) {
        // Searches a fresh member list each call. Returns null for -1 or an id not found.
        if (memberId == -1) {
            return null;
        }
        List<ITCMember> members = mConference.listMembers();
        for (ITCMember member : members) {
            long id = member.getId();
            if (id == memberId) {
                return member;
            }
        }
        return null;
    }

    /**
     * Returns the first window holding this member and stream type whose image view is GONE, and
     * null for id -1.
     */
    private ITCWindowLayout getWindowLayout(long memberId, ITCEnums.VideoStreamType type) {
        if (memberId == -1) {
            return null;
        }
        List<ITCWindowLayout> windows = MediaEngine.getInstance().getWindows();
        for (int i = 0; i < windows.size(); i++) {
            ITCWindowLayout windowLayout = windows.get(i);
            if (windowLayout.getMember_id() != memberId) {
                continue;
            }
            if (windowLayout.getType() != type) {
                continue;
            }
            if (windowLayout.getIv().getVisibility() != View.GONE) {
                continue;
            }
            return windowLayout;
        }
        return null;
    }

    /**
     * 设置会议全员静音,除了主席
     */
    public void muteAllMembers() {
        // The chairman is given the floor and everyone else loses it. A request is sent only for
        // members whose audio flag differs, and the local flag is updated right away without
        // waiting for a reply.
        List<ITCMember> members = mConference.listMembers();

        long chairmanId = MsgQueue.getMeetingInfo().getChairman_id();

        for (ITCMember member : members) {
            long id = member.getId();
            if (id == chairmanId) {//主席开启
                if (!member.isAudioOpen()) {
                    mAbsphone.requestFloorAssign(id, true);
                    member.setAudioOpen(true);
                }
            } else {
                if (member.isAudioOpen()) {
                    mAbsphone.requestFloorAssign(id, false);
                    member.setAudioOpen(false);
                }
            }
        }
    }

    /**
     * 所有参会者说话,取消全员静音
     */
    public void speakAllMember() {
        // Sends a floor request only for members whose audio is closed, and marks them open at
        // once.
        List<ITCMember> members = mConference.listMembers();
        for (ITCMember member : members) {
            if (!member.isAudioOpen()) {
                mAbsphone.requestFloorAssign(member.getId(), true);
                member.setAudioOpen(true);
            }
        }
    }

    /**
     * 接收主席广播
     */
    public synchronized ITCEnums.ResultCode receiveChairmanBroadcast(long channelId) {
        // Synchronized on this instance, the same monitor actionVideoPage uses for its page work.
        // A running poll is stopped and the first-time flag set again.
        if (mPolling != null && mPolling.isStart()) {
            stopPolling(true);
        }
        if (!mIsFirstTime) {
            mIsFirstTime = true;
        }
        List<ITCMember> members = mConference.listMembers();
        List<ITCWindowLayout> windows = MediaEngine.getInstance().getWindows();
        if (members == null || members.isEmpty() || windows == null || windows.isEmpty()) {
            return ITCEnums.ResultCode.FAILED;
        }
        // Already in LAYOUT0 with the channel in window 1: nothing changes.
        if (mConference.getVcsLayout() == ITCEnums.VcsLayout.LAYOUT0 && windows.get(1).getMember_id() == channelId) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        // The layout changes and all windows close before the -1 check, so channel -1 leaves a
        // blank single window and returns FAILED. An id not in the member list also leaves it
        // blank but returns SUCCESS.
        mMediaEngine.setVcsLayout(ITCEnums.VcsLayout.LAYOUT0, false);
        mMediaEngine.closeAllWindows();
        if (channelId == -1) {
            return ITCEnums.ResultCode.FAILED;
        }
        for (ITCMember member : members) {
            if (channelId != member.getId()) {
                continue;
            }
            mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 1);
            // On MT06 and telemedicine the label and mute icon are set by hand on window 0.
            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
                ITCWindowLayout windowLayout = mMediaEngine.getWindows().get(0);
                String name = member.getName();
                TextView textView = windowLayout.getTextView();
                textView.setText(name);
                textView.setVisibility(View.VISIBLE);
                windowLayout.setMember_id(channelId);
                boolean audioOpen = member.isAudioOpen();
                windowLayout.getMute().setVisibility(audioOpen ? View.GONE : View.VISIBLE);
                windowLayout.getMute().bringToFront();
            }
            break;
        }
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 返回配置好的轮询对象
     *
     * @return polling
     */
    public ITCPolling getPolling() {

        // Created lazily. Each call stamps the current layout ordinal on the shared object.
        if (mPolling == null) {
            mPolling = new ITCPolling();
        }
        mPolling.setLayoutId(mMediaEngine.getVcsLayout().ordinal());
        return mPolling;
    }

    /**
     * 刷新轮询数据
     *
     * @param leaves 离开参会者列表
     */
    public void refreshPollingMember(List<ITCMember> leaves) {
        // Removes departed members from the polled ids and keeps the order. Example: ids [5, 7, 9]
        // with 7 leaving become [5, 9]. If none remain, polling is stopped.
        if (mPolling == null || leaves == null) {
            return;
        }
        List<Long> pollingIds = mPolling.getMemberIds();
        if (pollingIds == null || pollingIds.isEmpty()) {
            return;
        }

        List<Long> tmpLists = new ArrayList<>();
        int leavesSize = leaves.size();
        for (Long id : pollingIds) {
            int i1 = 0;
            while (i1 < leavesSize) {
                ITCMember member = leaves.get(i1);
                if (id == member.getId()) {
                    break;
                }
                i1++;
            }
            if (i1 == leavesSize) {
                tmpLists.add(id);
            }
        }

        if (tmpLists.isEmpty()) {
            stopPolling(true);
        } else {
            mPolling.setMemberIds(tmpLists);
        }
    }

    /**
     * 设置完轮询参数后,开始轮询
     *
     * @param polling 对象
     */
    public ITCEnums.StatusOpeator startPolling(ITCPolling polling) {
        // A meeting whose mode is null cannot poll. After that the usual verifyOperator gate
        // applies.
        ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
        if (meetingInfo.getMode() == null) {
            return ITCEnums.StatusOpeator.FAILED;
        }
        ITCEnums.StatusOpeator verifyOperator = verifyOperator();
        if (verifyOperator != ITCEnums.StatusOpeator.SUCCESS) {
            return verifyOperator;
        }

        // An existing polling object, such as one from getPolling, takes precedence over the
        // argument. The argument is used only when none exists.
        if (mPolling == null) {
            mPolling = polling != null ? polling : new ITCPolling();
        }
        // Already started: returns SUCCESS without starting a second thread.
        if (mPolling.isStart()) {
            return ITCEnums.StatusOpeator.SUCCESS;
        }
        mPolling.setStart(true);
        mMyThread = new MyThread();
        mMyThread.start();
        return ITCEnums.StatusOpeator.SUCCESS;
    }

    /**
     * 停止轮询
     */
    public void stopPolling(boolean z) {
        // Acts only when both a polling object and a thread exist. Nulling mPolling ends the
        // thread's loop, and the interrupt cuts its sleep short.
        if (mPolling != null && mMyThread != null) {
            mPolling.setStart(false);
            mMyThread.interrupt();
            mPolling = null;
            // After polling ends, windows are refilled by the automatic layout.
            actionAutoLayout();
        }
    }

    /**
     * 执行一次轮询循环
     */
    public void actionPolling() {
        // One polling step. Skipped while screen capture runs, and polling stops when no ids
        // remain.
        MediaEngine mediaEngine = MediaEngine.getInstance();
        if (mediaEngine.getScreenCaptureStatus() == ITCEnums.SwitchType.START) {
            return;
        }
        if (mPolling == null || mPolling.getMemberIds() == null || mPolling.getMemberIds().isEmpty()) {
            stopPolling(true);
            return;
        }
        List<ITCMember> members = mConference.listMembers();
        long currentId = mPolling.getMemberId();
        // The target is the polling window id plus one, and in LAYOUT1 it is shifted by max
        // windows minus one. Example: window id 0 gives 1, or 5 in LAYOUT1 with 5 max windows.
        int windowId = mPolling.getWindowId() + 1;
        if (mediaEngine.getVcsLayout() == ITCEnums.VcsLayout.LAYOUT1) {
            windowId += mediaEngine.getMaxWindowsSize() - 1;
        }
        List<ITCWindowLayout> windows = mediaEngine.getWindows();
        ITCWindowLayout windowLayout = windows.get(windowId);
        long curMemberId = windowLayout.getMember_id();
        ITCMember curMember = null;
        List<Long> memberIds = mPolling.getMemberIds();
        boolean needCloseWin = false;
        // needCloseWin is true when the target window shows the main stream of a polled member.
        // That occupant is closed only once a replacement is found, while a non-polled occupant is
        // closed right away.
        if (windowLayout.getType() == ITCEnums.VideoStreamType.MAIN) {
            for (Long id : memberIds) {
                if (id == curMemberId) {
                    needCloseWin = true;
                    break;
                }
            }
        }
        for (ITCMember member : members) {
            if (member.getId() == curMemberId) {
                curMember = member;
                break;
            }
        }
        if (!needCloseWin && curMember != null) {
            mediaEngine.closeWindow(windowLayout.getType(), curMember.getId(), curMember);
        }

        // Moves forward from the current id to the next polled member in list order whose video is
        // not open, opens it in the target window and records it. Example: ids [3, 5, 8] with
        // current 5 try 8 first.
        for (int i = 0; i < memberIds.size(); i++) {
            if (memberIds.get(i) != currentId) {
                continue;
            }
            for (int i1 = i + 1; i1 < memberIds.size(); i1++) {
                long next = memberIds.get(i1);
                for (ITCMember member : members) {
                    if (next == member.getId()) {
                        if (!member.isVideoOpen()) {
                            this.mPolling.setMemberId(next);
                            if (needCloseWin) {
                                mediaEngine.closeWindow(windowLayout.getType(), curMember.getId(), curMember);
                            }
                            mediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, windowId);
                            return;
                        }
                    }
                }
            }
            break;
        }

        // Wrap-around from the start of the list. With no current id, a first match already
        // showing video is only recorded. A match already in the target window is only recorded.
        // Otherwise the first match whose video is closed replaces the occupant.
        for (int i = 0; i < memberIds.size(); i++) {
            long memberId = memberIds.get(i);
            for (ITCMember member : members) {
                if (memberId == member.getId()) {
                    if (currentId == -1 && member.isVideoOpen()) {
                        this.mPolling.setMemberId(memberId);
                        return;
                    }

                    if (curMemberId == memberId) {
                        this.mPolling.setMemberId(memberId);
                        return;
                    }

                    if (!member.isVideoOpen()) {
                        if (needCloseWin) {
                            mediaEngine.closeWindow(windowLayout.getType(), curMember.getId(), curMember);
                        }
                        this.mPolling.setMemberId(memberId);
                        mediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, windowId);
                        return;
                    }
                }
            }
        }
    }


    /**
     * 设置自动回显
     *
     * @param isFistTime
     */
    public void setFistTime(boolean isFistTime) {
        this.mIsFirstTime = isFistTime;
    }

    /**
     * 标明接收远端的辅流
     *
     * @param isReceiveRemoteAux 是否接收了远端的辅流
     */
    public void setReceiveRemoteAux(boolean isReceiveRemoteAux) {
        // Only sets the flag. The page display is refreshed by later paging calls.
        this.mIsReceiveRemoteAux = isReceiveRemoteAux;
    }

    /**
     * Stops polling, which also runs the automatic layout, and resets the paging state.
     */
    public void stop() {
        stopPolling(true);
        mCurPageIndex = 0;
        mTotalPage = 0;
        mIsSignalLayoutMode = false;
    }

    /**
     * 自动切换布局
     *
     * @return
     */
    public boolean actionAutoLayout() {
        // PHONE and MT06 always repaginate all members and report true.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
            actionVideoPage(mConference.listMembers(), null);
            return true;
        }
        // Other app types leave the layout alone and return false for manual mode, screen capture,
        // local aux send, active polling, remote aux, missing data, or a non-chairman in a
        // chairman mode.
        if (mVcsLayoutMode == ITCEnums.VcsLayoutMode.MANUAL || mMediaEngine.getScreenCaptureStatus() == ITCEnums.SwitchType.START) {
            return false;
        }

        if (mConference.getIsSendAux() && mConference.getConfig().getAuxScreenOutput() == ITCEnums.AuxScreenOutput.LOCAL) {
            return false;
        }

        //正在轮询不需要自动切换布局
        if (mPolling != null && mPolling.isStart()) {
            return false;
        }

        //远端辅流不需要自动处理
        if (mIsReceiveRemoteAux) {
            return false;
        }

        MediaEngine mediaEngine = MediaEngine.getInstance();
        List<ITCMember> members = mConference.listMembers();
        List<ITCWindowLayout> windows = mediaEngine.getWindows();
        ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();

        if (members == null || windows == null || meetingInfo == null) {
            return false;
        }

        ITCEnums.MeetingMode type = meetingInfo.getMode();
        if (type != null && !meetingInfo.isChairman() && (type == ITCEnums.MeetingMode.CHAIR_SYNC || type == ITCEnums.MeetingMode.CHAIR_BROADCAST)) {
            return false;
        }
        // Member count picks the layout: 1 gives LAYOUT0, 2 to 4 give LAYOUT2 to LAYOUT4, and
        // anything else, 0 included, gives LAYOUT5.
        if (mVcsLayoutMode == ITCEnums.VcsLayoutMode.AUTO_SPLIT_SCREEN) {
            int size = members.size();
            ITCEnums.VcsLayout newVcsLayout;
            if (size == 1) {
                newVcsLayout = ITCEnums.VcsLayout.LAYOUT0;
            } else if (size == 2) {
                newVcsLayout = ITCEnums.VcsLayout.LAYOUT2;
            } else if (size == 3) {
                newVcsLayout = ITCEnums.VcsLayout.LAYOUT3;
            } else if (size == 4) {
                newVcsLayout = ITCEnums.VcsLayout.LAYOUT4;
            } else {
                newVcsLayout = ITCEnums.VcsLayout.LAYOUT5;
            }
            ITCEnums.VcsLayout vcsLayout = mediaEngine.getVcsLayout();
            if (newVcsLayout != vcsLayout) {
                mediaEngine.setVcsLayout(newVcsLayout, false);
            }
            // Upper bound is the engine's maximum window count, not the new layout's count.
            int totalWindow = mediaEngine.getMaxWindowsSize();
            // For each window past the layout's count that still holds a member, the member shown
            // in that window is closed.
            for (int i = mediaEngine.getTotalWindow(); i < totalWindow; i++) {
                ITCWindowLayout windowLayout = windows.get(i);
                //超出当前布局的窗口有画面时,关闭该窗口中的参会者
                if (windowLayout.getMember_id() == -1) {
                    continue;
                }
                List<ITCMember> allMember = mConference.listMembers();
                for (ITCMember member : allMember) {
                    if (member.getId() == windowLayout.getMember_id()) {
                        mediaEngine.closeWindow(windowLayout.getType(), member.getId(), member);
                        break;
                    }
                }
            }
            mConference.listMembers();
            // Windows are read again after the closes. Each empty window from 1 up to the maximum
            // gets the first member whose video is not yet open, as main stream.
            List<ITCWindowLayout> windowLayouts = mediaEngine.getWindows();
            for (int i = 1; i < totalWindow; i++) {
                ITCWindowLayout layout = windowLayouts.get(i);
                if (layout.getMember_id() == -1) {
                    List<ITCMember> allMember = mConference.listMembers();
                    for (ITCMember member : allMember) {
                        if (member.isVideoOpen()) {
                            continue;
                        }
                        mediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, i);
                        break;
                    }
                }
            }
        } else {
            //自动补齐布局,保持原有布局不变
            mMediaEngine.vcsLayoutAutoFill(null);
        }
        return true;
    }

    /**
     * Reads mPolling on every loop, so stopPolling's null ends it. The loop queues a type 111
     * message, then sleeps the polling time in seconds, for example 10 giving 10000 ms. An
     * interrupt only ends the sleep, and the loop condition is checked again.
     */
    private class MyThread extends Thread implements Runnable {
        @Override
        public void run() {
            ITCPolling polling;
            while ((polling = mPolling) != null && polling.isStart()) {
                MsgQueue instance = MsgQueue.getInstance();
                ITCJniMessage message = new ITCJniMessage();
                message.setType(111);
                instance.addMsgQueue(message);
                try {
                    Thread.sleep(polling.getTime() * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * VCS terminals in meetings without manual H.239 only change screen capture, where a null
     * status toggles it, or the wireless aux socket, then return SUCCESS.
     */
    public ITCEnums.StatusOpeator setAuxStatus(ITCEnums.SwitchType status, boolean isScreenCapture, boolean synchronise) {
        ITCEnums.TerminalMode terminalMode = MsgQueue.getInstance().getTerminalMode();
        MediaEngine mediaEngine = MediaEngine.getInstance();
        if (terminalMode == ITCEnums.TerminalMode.VCS) {
            ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
            if (meetingInfo == null) {
                return ITCEnums.StatusOpeator.FAILED;
            }
            if (!meetingInfo.isManuallySendH239()) {
                if (isScreenCapture) {
                    if (status == null) {
                        status = mediaEngine.getScreenCaptureStatus() == ITCEnums.SwitchType.START ? ITCEnums.SwitchType.STOP : ITCEnums.SwitchType.START;
                    }
                    mediaEngine.setScreenCaptureStatus(status);
                } else {
                    WirelessAuxSocketEngine socketEngine = WirelessAuxSocketEngine.getInstance();
                    socketEngine.setAuxStatus(status);
                }
                return ITCEnums.StatusOpeator.SUCCESS;
            }
        }
        // A null status toggles the H.239 channel. Asking to start an already open channel is
        // FAILED.
        if (status == null) {
            status = mAbsphone.getH239ChannelOpenStatus() ? ITCEnums.SwitchType.STOP : ITCEnums.SwitchType.START;
        }
        if (mAbsphone.getH239ChannelOpenStatus() && status == ITCEnums.SwitchType.START) {
            return ITCEnums.StatusOpeator.FAILED;
        }
        // H.323: the socket is started before the channel opens. The channel is opened or closed
        // only when its state differs, and a non-zero error stops the socket and returns FAILED.
        if (terminalMode == ITCEnums.TerminalMode.H323) {

            //首先要保证先开启socket
            if (status == ITCEnums.SwitchType.START) {
                WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.START);
            }

            int errorCode = 0;
            if (status == ITCEnums.SwitchType.START && !mAbsphone.getH239ChannelOpenStatus()) {
                errorCode = mAbsphone.openH239Channel();
            } else if (status == ITCEnums.SwitchType.STOP && mAbsphone.getH239ChannelOpenStatus()) {
                errorCode = mAbsphone.closeH239Channel();
            }
            if (errorCode != 0) {
                WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
                return ITCEnums.StatusOpeator.FAILED;
            }

            // Outside screen capture, local output picks H.323 LAYOUT6 or LAYOUT4 by the
            // auto-full-screen setting, other output picks LAYOUT0. The H.323 decoder is stopped
            // afterwards in every case.
            if (!isScreenCapture) {
                //设置辅流输出屏幕
                ITCConfig itcConfig = mConference.getConfig();
                ITCEnums.AuxScreenOutput auxScreenOutput = itcConfig.getAuxScreenOutput();
                if (status == ITCEnums.SwitchType.START) {
                    ITCEnums.AuxScreenOutput localPort = auxScreenOutput;
                    if (localPort == ITCEnums.AuxScreenOutput.LOCAL) {
                        if (itcConfig.getAuxAutoSendFullScreen()) {
                            mConference.setH323Layout(ITCEnums.H323Layout.LAYOUT6, synchronise);
                        } else {
                            mConference.setH323Layout(ITCEnums.H323Layout.LAYOUT4, synchronise);
                        }
                        mediaEngine.resetAuxScreenOutput(ITCEnums.AuxScreenOutput.LOCAL);
                    } else {
                        mConference.setH323Layout(ITCEnums.H323Layout.LAYOUT0, synchronise);
                        mediaEngine.resetAuxScreenOutput(ITCEnums.AuxScreenOutput.AUX);
                    }
                } else {
                    mConference.setH323Layout(ITCEnums.H323Layout.LAYOUT0, synchronise);
                    WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
                    mediaEngine.resetAuxScreenOutput(auxScreenOutput);
                }
                mMediaEngine.stopH323Decoder();
            }

        } else {
            // Other terminal modes: START passes verifyOperator first. A local chairman in a
            // manual-H.239 meeting pauses its sync or broadcast and records it in mTmpMeetingMode.
            if (status == ITCEnums.SwitchType.START) {
                ITCEnums.StatusOpeator verifyOperator = verifyOperator();
                if (verifyOperator != ITCEnums.StatusOpeator.SUCCESS) {
                    return verifyOperator;
                }
                //关闭自动主席
                ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
                if (meetingInfo != null && meetingInfo.isManuallySendH239() && meetingInfo.isHasChairman() && meetingInfo.isChairman()) {
                    ITCEnums.MeetingMode type = meetingInfo.getMode();
                    if (type == ITCEnums.MeetingMode.CHAIR_SYNC) {
                        mConference.setChairmanSync(ITCEnums.SwitchType.STOP);
                        mTmpMeetingMode = ITCEnums.MeetingMode.CHAIR_SYNC;
                    } else if (type == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
                        mConference.setChairmanBroadcast(ITCEnums.SwitchType.STOP, synchronise);
                        mTmpMeetingMode = ITCEnums.MeetingMode.CHAIR_BROADCAST;
                    }
                }

                //需要先开启socket
                WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.START);
                // Message 125 is queued before the channel open is attempted. A failed open stops
                // the socket, turns the paused chairman mode back on, and returns FAILED.
                ITCJniMessage message = new ITCJniMessage();
                message.setType(125);
                message.setbData1(isScreenCapture);
                MsgQueue.getInstance().addMsgQueue(message);
                if (mAbsphone.openH239Channel() != 0) {
                    WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
                    if (mTmpMeetingMode == ITCEnums.MeetingMode.CHAIR_SYNC) {
                        mConference.setChairmanSync(ITCEnums.SwitchType.START);
                    } else if (mTmpMeetingMode == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
                        mConference.setChairmanBroadcast(ITCEnums.SwitchType.START, synchronise);
                    }
                    mTmpMeetingMode = null;
                    return ITCEnums.StatusOpeator.FAILED;
                }
            } else if (status == ITCEnums.SwitchType.STOP) {
                // STOP closes the channel and socket and queues message 126. Chairman mode is
                // restored later by afterAux.
                mAbsphone.closeH239Channel();
                WirelessAuxSocketEngine.getInstance().setAuxStatus(ITCEnums.SwitchType.STOP);
                ITCJniMessage message = new ITCJniMessage();
                message.setType(126);
                message.setbData1(isScreenCapture);
                MsgQueue.getInstance().addMsgQueue(message);
            }
        }
        if (isScreenCapture) {
            // Capture status is set to match the channel state after the call, not the requested
            // status.
            mediaEngine.setScreenCaptureStatus(mAbsphone.getH239ChannelOpenStatus() ? ITCEnums.SwitchType.START : ITCEnums.SwitchType.STOP);
        }
        return ITCEnums.StatusOpeator.SUCCESS;
    }

    /**
     * H239相关操作前的准备工作
     */
    public void prepareAux(boolean isAux) {
        // VCS only. Local aux output clears all windows first.
        if (MsgQueue.getInstance().getTerminalMode() != ITCEnums.TerminalMode.VCS) {
            return;
        }
        MediaEngine mediaEngine = MediaEngine.getInstance();
        ITCConfig config = mConference.getConfig();
        ITCEnums.AuxScreenOutput auxScreenOutput = config.getAuxScreenOutput();
        if (auxScreenOutput == ITCEnums.AuxScreenOutput.LOCAL) {
            mMediaEngine.closeAllWindows();
        }
        // When sending aux, only the local member's main stream is reopened. Otherwise local
        // output switches to LAYOUT7 with a true flag.
        if (isAux) {
            ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
            long local_id = meetingInfo.getLocal_id();
            List<ITCMember> members = mConference.listMembers();
            for (ITCMember member : members) {
                if (member.getId() != local_id) {
                    continue;
                }
                //只打开本地画面
                mediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, null);
                return;
            }
        } else {
            if (auxScreenOutput == ITCEnums.AuxScreenOutput.LOCAL) {
                mMediaEngine.setVcsLayout(ITCEnums.VcsLayout.LAYOUT7, true);
                mediaEngine.resetAuxScreenOutput(ITCEnums.AuxScreenOutput.LOCAL);
            } else {
                mediaEngine.resetAuxScreenOutput(ITCEnums.AuxScreenOutput.AUX);
            }
        }
    }


    /**
     * H239相关操作后的准备工作
     *
     * @param isReceiveRemoteAux 是否是远端辅流
     */
    public void afterAux(boolean isReceiveRemoteAux) {
        // VCS only. A saved layout is replayed, otherwise local output is cleared and auto-laid
        // out. The output is then reset, and a paused chairman mode resumes, with broadcast
        // restored synchronised.
        if (MsgQueue.getInstance().getTerminalMode() != ITCEnums.TerminalMode.VCS) {
            return;
        }
        ITCConfig config = mConference.getConfig();
        ITCEnums.AuxScreenOutput auxScreenOutput = config.getAuxScreenOutput();
        if (mTmpLayout == null) {
            if (auxScreenOutput == ITCEnums.AuxScreenOutput.LOCAL) {
                mMediaEngine.closeAllWindows();
                actionAutoLayout();
            }
        } else {
            receiveChairmanSyncCmd(mTmpLayout);
        }
        mMediaEngine.resetAuxScreenOutput(auxScreenOutput);

        if (mTmpMeetingMode != null) {
            if (mTmpMeetingMode == ITCEnums.MeetingMode.CHAIR_SYNC) {
                mConference.setChairmanSync(ITCEnums.SwitchType.START);
            } else {
                mConference.setChairmanBroadcast(ITCEnums.SwitchType.START, true);
            }
        }
        mTmpMeetingMode = null;
        mTmpLayout = null;
    }

    /**
     * 切换当前视频页码
     *
     * @param dir 上一页或者下一页
     */
    public ITCEnums.StatusOpeator switchVideoPage(ITCEnums.VideoPageDir dir) {
        // Non-chairmen are blocked in broadcast, and in sync while the sync action runs.
        ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
        if (meetingInfo == null) {
            return ITCEnums.StatusOpeator.FAILED;
        }
        if (meetingInfo.isHasChairman() && !meetingInfo.isChairman()) {
            ITCEnums.MeetingMode type = meetingInfo.getMode();
            if (type == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
                return ITCEnums.StatusOpeator.CHAIRMAN_BROADCAST;
            }
            if (type == ITCEnums.MeetingMode.CHAIR_SYNC) {
                boolean isExecuteAction = mAbsphone.getExecuteChairmanSyncActionStatus();
                if (isExecuteAction) {
                    return ITCEnums.StatusOpeator.CHAIRMAN_SYNC;
                }
            }
        }
        // Paging wraps. Stepping past either end goes to the aux page (-1) while remote aux is
        // received, otherwise it wraps. Example: 3 pages at index 2, NEXT gives 0 or -1. From -1,
        // NEXT gives 0 and PREVIOUS gives the last page.
        if (dir == ITCEnums.VideoPageDir.PREVIOUS) {
            if (mCurPageIndex == -1) {
                mCurPageIndex = mTotalPage - 1;
            } else if (mCurPageIndex == 0) {
                if (mIsReceiveRemoteAux) {
                    //接收远端辅流时,翻到辅流页
                    actionPhoneH239Aux(-1);
                    mCurPageIndex = -1;
                    return ITCEnums.StatusOpeator.SUCCESS;
                }
                mCurPageIndex = mTotalPage - 1;
            } else {
                --mCurPageIndex;
            }
        } else {
            if (mCurPageIndex >= mTotalPage - 1) {
                if (mIsReceiveRemoteAux) {
                    //接收远端辅流时,翻到辅流页
                    actionPhoneH239Aux(-1);
                    mCurPageIndex = -1;
                    return ITCEnums.StatusOpeator.SUCCESS;
                }
                mCurPageIndex = 0;
            } else {
                ++mCurPageIndex;
            }
        }

        // With one page and no aux page the index is updated but the windows are not redrawn.
        if (mTotalPage == 1 && !mIsReceiveRemoteAux) {
            return ITCEnums.StatusOpeator.SUCCESS;
        }
        mMediaEngine.closeAllWindows();
        return actionVideoPage(mConference.listMembers(), null);
    }


    /**
     * 切换平板布局,主要是刷新平板窗口页面的方式,由1分切换到4分屏,或者4分屏切换到1分屏
     *
     * @param memberId 点击的参会者id
     */
    public ITCEnums.StatusOpeator refreshLayoutMode(long memberId, String name, ITCEnums.VideoStreamType type) {
        // Aux-stream clicks return at once, so the rest handles main streams only.
        if (type == ITCEnums.VideoStreamType.AUX) {
            return ITCEnums.StatusOpeator.SUCCESS;
        }
        ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
        if (meetingInfo == null) {
            return ITCEnums.StatusOpeator.FAILED;
        }
        if (meetingInfo.isHasChairman() && !meetingInfo.isChairman()) {
            ITCEnums.MeetingMode aChairmanModeType = meetingInfo.getMode();
            if (aChairmanModeType == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
                return ITCEnums.StatusOpeator.CHAIRMAN_BROADCAST;
            }
            if (aChairmanModeType == ITCEnums.MeetingMode.CHAIR_SYNC) {
                boolean isExecuteAction = mAbsphone.getExecuteChairmanSyncActionStatus();
                if (isExecuteAction) {
                    return ITCEnums.StatusOpeator.CHAIRMAN_SYNC;
                }
            }
        }
        // Toggles between 1 and 4 per page, moves to the page holding the clicked member, and
        // redraws.
        mMediaEngine.closeAllWindows();
        mIsSignalLayoutMode = !mIsSignalLayoutMode;
        if (type == ITCEnums.VideoStreamType.AUX) {
            mCurPageIndex = -1;
            return ITCEnums.StatusOpeator.SUCCESS;
        }
        refreshPhoneCurPageIndex(memberId);
        return actionVideoPage(mConference.listMembers(), null);
    }

    /**
     * 刷新当前页码,主要是点击全屏,或者还原布局之后
     * 但当前终端已经不处于当前页码位置,为了恢复原来的状态,
     * 需要重新刷新之前已有的页码位置
     *
     * @param memberId 点击的memberId
     */
    private void refreshPhoneCurPageIndex(long memberId) {
        // Turns the member's 1-based position into a page. Example with 4 per page: position 5
        // gives remainder 1 and page 1, position 4 gives remainder 0 and page 0. A missing id
        // gives size+1, which actionVideoPage clamps to the last page.
        if (memberId == -1) {
            return;
        }
        int per_page_total;
        if (mIsSignalLayoutMode) {
            per_page_total = 1;
        } else {
            per_page_total = 4;
        }
        int index = 0;
        List<ITCMember> members = mConference.listMembers();
        for (; index < members.size(); index++) {
            if (members.get(index).getId() == memberId) {
                break;
            }
        }
        ++index;
        int yu = index % per_page_total;
        index /= per_page_total;
        if (yu == 0) {
            mCurPageIndex = index - 1;
        } else {
            mCurPageIndex = index;
        }
    }

    /**
     * 获取分页的参会者,即当前页码需要显示的参会者
     *
     * @param allMembers 所有参会者列表
     */
    public ITCEnums.StatusOpeator actionVideoPage(List<ITCMember> allMembers, List<ITCMember> oldMembers) {
        ITCMeetingInfo meetingInfo = MsgQueue.getMeetingInfo();
        if (meetingInfo == null) {
            return ITCEnums.StatusOpeator.FAILED;
        }
        // A non-chairman in broadcast is refused only when oldMembers is non-empty and does not
        // contain the chairman.
        if (meetingInfo.isHasChairman() && !meetingInfo.isChairman() && meetingInfo.getMode() == ITCEnums.MeetingMode.CHAIR_BROADCAST) {
            if (oldMembers != null && !oldMembers.isEmpty()) {
                long chairmanId = meetingInfo.getChairman_id();
                boolean found = false;
                for (ITCMember member : oldMembers) {
                    long memberId = member.getId();
                    if (memberId == chairmanId) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return ITCEnums.StatusOpeator.CHAIRMAN_BROADCAST;
                }
            }

        }

        // In single mode, if no window holds any of oldMembers, the page moves to the first member
        // whose video is open.
        if (mIsSignalLayoutMode) {
            if (oldMembers != null && !oldMembers.isEmpty()) {
                List<ITCWindowLayout> windowLayouts = MediaEngine.getInstance().getWindows();
                if (windowLayouts != null) {
                    boolean open = false;
                    for (ITCWindowLayout windowLayout : windowLayouts) {
                        for (ITCMember member : oldMembers) {
                            if (windowLayout.getMember_id() == member.getId()) {
                                open = true;
                                break;
                            }
                        }
                    }
                    if (!open) {
                        for (ITCMember member : mConference.listMembers()) {
                            if (member.isVideoOpen()) {
                                refreshPhoneCurPageIndex(member.getId());
                                break;
                            }
                        }
                    }
                }
            }
        }


        // Shares this instance's monitor with receiveChairmanBroadcast.
        synchronized (MeetingEngine.this) {
            // Page -1 redraws the aux sender and returns FAILED, so no member page is built. If
            // the sender has left or aux has ended, it falls back to page 0.
            if (mCurPageIndex == -1) {
                if (mIsReceiveRemoteAux) {
                    boolean contains = false;
                    for (ITCMember allMember : allMembers) {
                        long allMemberId = allMember.getId();
                        if (allMemberId == mReceiveAuxMemberId) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        actionPhoneH239Aux(mReceiveAuxMemberId);
                        return ITCEnums.StatusOpeator.FAILED;
                    } else {
                        mCurPageIndex = 0;
                    }
                } else {
                    mCurPageIndex = 0;
                }
            }

            int per_page_total;
            if (mIsSignalLayoutMode) {
                per_page_total = 1;
            } else {
                per_page_total = 4;
            }
            int totalMember = allMembers.size();
            if (totalMember == 0) {
                return ITCEnums.StatusOpeator.FAILED;
            }
            // Ceiling division. Example: 9 members at 4 per page make 3 pages, and page 2 starts
            // at 8 and holds one member. An index past the end is clamped to the last page.
            if (totalMember % per_page_total == 0) {
                mTotalPage = totalMember / per_page_total;
            } else {
                mTotalPage = totalMember / per_page_total + 1;
            }
            if (mCurPageIndex > mTotalPage - 1) {
                mCurPageIndex = mTotalPage - 1;
            }
            List<ITCMember> tmpMembers = new ArrayList<>();
            ITCLayout tmpLayout = new ITCLayout();
            List<ITCLayoutMember> tmpLayoutMembers = new ArrayList<>();
            int start = mCurPageIndex * per_page_total;
            if (mCurPageIndex == mTotalPage - 1) {//最后一页
                for (int i = start; i < totalMember; i++) {
                    tmpMembers.add(allMembers.get(i));
                }
            } else {
                for (int i = start; i < start + per_page_total; i++) {
                    tmpMembers.add(allMembers.get(i));
                }
            }

            int tmpMemberSize = tmpMembers.size();
            for (int i = 0; i < tmpMemberSize; i++) {
                ITCMember audioMember = tmpMembers.get(i);
                ITCLayoutMember member = new ITCLayoutMember();
                // Member ids are narrowed to int. All entries request the main stream.
                member.setMemberId((int) audioMember.getId());
                member.setName(audioMember.getName());
                member.setType(ITCEnums.VideoStreamType.MAIN.ordinal());
                tmpLayoutMembers.add(member);
            }
            ITCEnums.VcsLayout layout1 = ITCEnums.VcsLayout.LAYOUT0;
            // Page size picks the layout: 1 gives LAYOUT0, 2 and 3 give LAYOUT2 and LAYOUT3, and
            // anything else gives LAYOUT4.
            layout1 = tmpMemberSize == 1 ? layout1 : tmpMemberSize == 2 ? ITCEnums.VcsLayout.LAYOUT2 : tmpMemberSize == 3 ? ITCEnums.VcsLayout.LAYOUT3 : ITCEnums.VcsLayout.LAYOUT4;
            tmpLayout.setLayoutId(layout1.ordinal());
            tmpLayout.setTotalWindow(tmpMemberSize);
            tmpLayout.setMembers(tmpLayoutMembers);

            // On MT06 and telemedicine the previous members' main and aux decoder windows are
            // closed through Absphone first.
            if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
                if (oldMembers != null && !oldMembers.isEmpty()) {
                    for (ITCMember oldMember : oldMembers) {
                        mAbsphone.rkCloseWindow((int) oldMember.getId(), ITCEnums.VideoStreamType.MAIN.ordinal());
                        mAbsphone.rkCloseWindow((int) oldMember.getId(), ITCEnums.VideoStreamType.AUX.ordinal());
                    }
                }
            }

            // Applies the page like a chairman layout, which also stops polling and sets the
            // first-time flag.
            receiveChairmanSyncCmd(tmpLayout);

            // With an aux page the reported numbers shift by one, so the aux page is first.
            // Example: page 0 of 2 goes out as 1 of 3.
            int currentPage = mCurPageIndex;
            int totalPage = mTotalPage;
            if (mIsReceiveRemoteAux) {
                currentPage++;
                totalPage++;
            }

            ITCJniMessage message = new ITCJniMessage();
            message.setType(136);
            message.setiData1(currentPage);
            message.setiData2(totalPage);
            message.setbData1(mIsReceiveRemoteAux);
            MsgQueue.getInstance().addMsgQueue(message);
            return ITCEnums.StatusOpeator.SUCCESS;
        }
    }

    /**
     * 显示接收到的远端辅流页面
     *
     * @param memberId 发送辅流的参会者id,-1时使用已记录的id
     */
    public ITCEnums.ResultCode actionPhoneH239Aux(long memberId) {
        // Not receiving remote aux: returns to page 0 and redraws.
        if (!mIsReceiveRemoteAux) {
            mCurPageIndex = 0;
            actionVideoPage(mConference.listMembers(), null);
            return ITCEnums.ResultCode.SUCCESS;
        }
        // -1 reuses the stored sender, and any other id replaces it. An unknown member leaves the
        // screen unchanged and still returns SUCCESS.
        if (memberId == -1) {
            memberId = mReceiveAuxMemberId;
        } else {
            mReceiveAuxMemberId = memberId;//记录标识
        }
        ITCMember aMember = getMember(memberId);
        if (aMember == null) {
            return ITCEnums.ResultCode.SUCCESS;
        }

        MediaEngine mediaEngine = MediaEngine.getInstance();
        if (mediaEngine.getVcsLayout() != ITCEnums.VcsLayout.LAYOUT0) {
            mMediaEngine.closeAllWindows();
        }
        // A single-window layout holds only the sender's auxiliary stream.
        ITCLayout tmpLayout = new ITCLayout();
        List<ITCLayoutMember> tmpLayoutMembers = new ArrayList<>();
        ITCLayoutMember member = new ITCLayoutMember();
        member.setMemberId((int) aMember.getId());
        member.setName(aMember.getName());
        member.setType(ITCEnums.VideoStreamType.AUX.ordinal());
        tmpLayoutMembers.add(member);
        tmpLayout.setLayoutId(ITCEnums.VcsLayout.LAYOUT0.ordinal());
        tmpLayout.setTotalWindow(1);
        tmpLayout.setMembers(tmpLayoutMembers);

        receiveChairmanSyncCmd(tmpLayout);
        mCurPageIndex = -1;
        ITCJniMessage message = new ITCJniMessage();
        message.setType(136);
        // Page -1 is reported as 0 of total plus one.
        message.setiData1(mCurPageIndex + 1);
        message.setiData2(mTotalPage + 1);
        message.setbData1(mIsReceiveRemoteAux);
        MsgQueue.getInstance().addMsgQueue(message);
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Refills telemedicine windows only where empty. Window 1 takes the first remote terminal's
     * main stream and window 2 its aux, window 3 the local terminal. The list needs at least 4
     * entries.
     */
    public ITCEnums.StatusOpeator actionTelemedicineVideo(List<ITCMember> allMembers) {
        List<ITCWindowLayout> windows = MediaEngine.getInstance().getWindows();
        if (windows == null) {
            return ITCEnums.StatusOpeator.FAILED;
        }

        if (windows.get(1).getMember_id() == -1) {
            for (ITCMember member : allMembers) {
                if (member.isVideoOpen()) {
                    continue;
                }
                if (member.getId() == Absphone.getLocalTerminalID()) {
                    continue;
                }
                if (member.getPlatform() == ITCEnums.Platform.TERMINAL) {
                    mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 1);
                    mMediaEngine.openWindow(ITCEnums.VideoStreamType.AUX, member, 2);
                    break;
                }
            }
        }

        if (windows.get(3).getMember_id() == -1) {
            for (ITCMember member : allMembers) {
                if (Absphone.getLocalTerminalID() == member.getId()) {
                    mMediaEngine.openWindow(ITCEnums.VideoStreamType.MAIN, member, 3);
                    break;
                }
            }
        }
        return ITCEnums.StatusOpeator.SUCCESS;
    }

    public ITCEnums.VcsLayoutMode getVcsLayoutMode() {
        return mVcsLayoutMode;
    }

    /**
     * Changes only the in-memory mode, which the next init overwrites from config. A type 145
     * message is queued.
     */
    public void setVcsLayoutMode(ITCEnums.VcsLayoutMode vcsLayoutMode) {
        mVcsLayoutMode = vcsLayoutMode;
        ITCJniMessage message = new ITCJniMessage();
        message.setType(145);
        MsgQueue.getInstance().addMsgQueue(message);
    }
}
