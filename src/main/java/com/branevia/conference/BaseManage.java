/*
 * Ties one conference screen, either a VcsActivity or an H323Activity, to the shared ITCConference
 * singleton, and acts as that singleton's data-conference and file-resource callback target. The
 * constructor caches the meeting info, config, settings and terminal mode from the singleton and
 * registers the activity and this object with it, so later conference callbacks arrive here. The
 * protected helpers forward UI actions to whichever of the two activity types was supplied. Most
 * callback defaults just return SUCCESS, while the two "receive" notices also show a long toast.
 */
package com.branevia.conference;

import android.app.Activity;

import com.branevia.activity.H323Activity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCSign;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteSignRecord;
import com.branevia.api.service.ITCDataConferenceService;
import com.branevia.api.service.ITCFileResourcesService;
import com.branevia.common.Tools;
import com.branevia.conference.phone.R;

import java.text.MessageFormat;
import java.util.List;

/**
 * 数据会议业务管理类
 */
public class BaseManage implements ITCDataConferenceService, ITCFileResourcesService {

    /**
     * Activity实例
     */
    protected Activity mActivity;

    /**
     * Set only when the constructor's activity is a VcsActivity; otherwise it stays null.
     */
    protected VcsActivity mVcsActivity;

    /**
     * Set when the activity is not a VcsActivity; the helpers consult it only after finding
     * mVcsActivity null.
     */
    protected H323Activity mH323Activity;

    /**
     * 会议实例
     */
    protected ITCConference mConference;

    /**
     * 会议信息
     */
    protected ITCMeetingInfo mMeetingInfo;

    /**
     * 会议配置
     */
    protected ITCConfig mConfig;

    /**
     * 应用配置
     */
    protected ITCSettings mSettings;

    /**
     * 终端模式
     */
    protected ITCEnums.TerminalMode mTerminalMode;

    /**
     * Precondition: the activity must be a VcsActivity or an H323Activity, since any other
     * non-null type fails the H323Activity cast with ClassCastException. A null activity passes
     * that cast and leaves both typed fields null.
     */
    public BaseManage(Activity activity) {
        mActivity = activity;
        if (activity instanceof VcsActivity) {
            mVcsActivity = (VcsActivity) activity;
        } else {
            mH323Activity = (H323Activity) activity;
        }
        // Meeting info, config and settings are read once here, so these fields keep the objects
        // the singleton returned at construction time even if it later swaps them.
        mConference = ITCConference.getInstance();
        mMeetingInfo = mConference.getMeetingInfo();
        mConfig = mConference.getConfig();
        mSettings = mConference.getSettings();
        // 注册当前Activity
        mConference.setActivity(mActivity);
        // 注册数据会议业务回调
        mConference.setDataConferenceService(this);
        // 注册文件资源业务回调
        mConference.setFileResourcesService(this);
        // Registration happens inside this constructor, so the conference already holds this
        // object before any subclass constructor body has run.
        mTerminalMode = mConference.getTerminalMode();
    }

    /**
     * 隐藏浮窗
     */
    protected void hideFloatWindow() {
        // Dispatch prefers the VcsActivity, then the H323Activity; when neither typed field is set
        // (null activity), the call does nothing.
        if (mVcsActivity != null) {
            mVcsActivity.hideFloatWindow();
        } else if (mH323Activity != null) {
            mH323Activity.hideFloatWindow();
        }
    }

    /**
     * 打开对应会议菜单
     *
     * @param menuIndex 菜单下标
     * @param msg       传递给菜单的参数
     */
    protected void openMenu(int menuIndex, Object msg) {
        // menuIndex and msg pass through unchanged, and their meaning is left to the activity's
        // own openMenu.
        if (mVcsActivity != null) {
            mVcsActivity.openMenu(menuIndex, msg);
        } else if (mH323Activity != null) {
            mH323Activity.openMenu(menuIndex, msg);
        }
    }

    /**
     * 关闭白板
     */
    protected void closeWhiteBoard() {
        // Same dispatch order as hideFloatWindow, and likewise a no-op when no typed activity was
        // set.
        if (mVcsActivity != null) {
            mVcsActivity.closeWhiteBoard();
        } else if (mH323Activity != null) {
            mH323Activity.closeWhiteBoard();
        }
    }

    /*
     * 以下为回调的默认实现，子类按需覆盖
     */
    @Override
    public ITCEnums.ResultCode onListEnterprises(int errorcode, List<ITCEnterprise> list) {
        // errorcode and list are ignored, so a failed listing still reports SUCCESS unless a
        // subclass overrides it.
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onListEnterpriseMember(int errorcode, int enterpriseId, List<ITCEnterpriseMember> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onListOptionalMembers(int errorcode, List<ITCEnterprise> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onListShareFiles(int errorcode, List<ITCFile> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onShareFileRemove(int errorcode) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onShareFileUpload(int errorcode, String fileName) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onListDownloadeds(List<ITCFile> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onListUdiskFiles(List<ITCFile> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * The vote and sign result callbacks below follow the same rule: errorcode is ignored and
     * SUCCESS is returned.
     */
    @Override
    public ITCEnums.ResultCode onVoteAdd(int errorcode) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onVoteList(int errorcode, List<ITCVote> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onVoteGet(int errorcode, ITCVote ITCVote) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onVoteVote(int errorcode) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onVoteOptionUser(int errorcode, List<ITCVoteSignRecord> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onVoteStop(int errorcode) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onVoteRemove(int errorcode) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onSignAdd(int errorcode) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onSignList(int errorcode, List<ITCSign> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onSignGet(int errorcode, ITCSign ITCSign) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onSignRemove(int errorcode) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onSignStop(int errorcode) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onListCaptureScreenFiles(List<ITCFile> list) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * actorId is unused here. The resource string is run through MessageFormat, so a single
     * apostrophe in a translation acts as a quote mark and must be doubled to appear. mActivity
     * must be non-null for the resource lookup.
     */
    @Override
    public ITCEnums.ResultCode onReceiveVoteAdd(int actorId, String actorName, String ITCVote) {
        // The same notice as vcs.BaseManage shows: {0} the member, {1} the vote's subject.
        Tools.showToastLong(mActivity, MessageFormat.format(mActivity.getResources().getString(
                R.string.vote_receive_add), actorName, ITCVote));
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Only {0} is filled: with actorName "Wang", each {0} in sign_receive_add becomes "Wang",
     * while actorId is ignored.
     */
    @Override
    public ITCEnums.ResultCode onReceiveSignAdd(int actorId, String actorName) {
        Tools.showToastLong(mActivity, MessageFormat.format(mActivity.getResources().getString(
                R.string.sign_receive_add), actorName));
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onListMediaOffice(List<ITCFile> list) {
        return null;
    }

    @Override
    public ITCEnums.ResultCode onListPictures(List<ITCFile> list) {
        return null;
    }
}
