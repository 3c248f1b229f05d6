package com.branevia.api.service;

import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCSign;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteSignRecord;

import java.util.List;

/**
 * 无纸会议服务
 */
public interface ITCDataConferenceService {

    /**
     * 获取下级机构列表
     *
     * @param parentId    父机构id,获取顶级机构列表时，传-1
     * @param enterprises 返回机构列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListEnterprises(int parentId, List<ITCEnterprise> enterprises);

    /**
     * 获取某个机构可选的成员列表
     *
     * @param enterpriseId        机构Id
     * @param enterpriseMemberList 返回成员列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListOptionalMembers(int enterpriseId, List<ITCEnterprise> enterpriseMemberList);

    /**
     * 获取会议所有成员（分页）
     *
     * @param page
     * @param memberNumberPerPage
     * @param enterpriseMemberList
     * @return
     */
    ITCEnums.ResultCode onListEnterpriseMember(int page, int memberNumberPerPage, List<ITCEnterpriseMember> enterpriseMemberList);


    /**
     * 获取签票列表
     *
     * @param enterpriseId 机构id
     * @param signList     返回签票列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onSignList(int enterpriseId, List<ITCSign> signList);

    /**
     * 从服务器获得签票信息
     *
     * @param signId 签票Id
     * @param sign   收到签票信息存在这个对象中
     * @return
     */
    ITCEnums.ResultCode onSignGet(int signId, ITCSign sign);

    /**
     * 添加
     *
     * @param sign 签票
     * @return 返回状态码
     */
    ITCEnums.ResultCode onSignAdd(int sign);

    /**
     * 结束签票
     *
     * @param signId
     * @return
     */
    ITCEnums.ResultCode onSignStop(int signId);

    /**
     * 收到签票添加通知
     *
     * @param signId        签票id
     * @param conferenceName 会议ID
     * @return 返回状态码
     */
    ITCEnums.ResultCode onReceiveSignAdd(int signId, String conferenceName);

    /**
     * 删除签票
     *
     * @param signId 签票Id
     * @return 返回状态码
     */
    ITCEnums.ResultCode onSignRemove(int signId);

    /**
     * 获取投票列表
     *
     * @param page
     * @param voteList
     * @return
     */
    ITCEnums.ResultCode onVoteList(int page, List<ITCVote> voteList);

    /**
     * 从服务器获得指定Id投票信息
     *
     * @param voteId
     * @param vote
     * @return
     */
    ITCEnums.ResultCode onVoteGet(int voteId, ITCVote vote);

    /**
     * 添加一个投票
     *
     * @return 返回状态码
     */
    ITCEnums.ResultCode onVoteAdd(int vote);

    /**
     * 结束投票
     *
     * @param voteId
     * @return
     */
    ITCEnums.ResultCode onVoteStop(int voteId);

    /**
     * 收到投票添加通知
     *
     * @param voteId 投票id
     * @param conferenceName 会议ID
     * @param title 投票标题
     * @return 返回状态码
     */
    ITCEnums.ResultCode onReceiveVoteAdd(int voteId, String conferenceName, String title);

    /**
     * 删除投票
     *
     * @param voteId 投票ID
     * @return 返回状态码
     */
    ITCEnums.ResultCode onVoteRemove(int voteId);

    /**
     * 给投票投票
     *
     * @param voteId 投票Id
     * @return
     */
    ITCEnums.ResultCode onVoteVote(int voteId);

    /**
     * 投票选项用户信息
     *
     * @param optionId
     * @param voteOptionUserList
     * @return
     */
    ITCEnums.ResultCode onVoteOptionUser(int optionId, List<ITCVoteSignRecord> voteOptionUserList);

    /**
     * 获取会议正在直播的图片文件
     *
     * @param fileList 返回图片文件列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListPictures(List<ITCFile> fileList);

    /**
     * 获取会议正在直播的文档文件（文档直播）
     *
     * @param fileList 返回文件列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListMediaOffice(List<ITCFile> fileList);
}
