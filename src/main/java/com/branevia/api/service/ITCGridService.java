package com.branevia.api.service;

import com.branevia.api.model.ITCEnums;

/**
 * 网格服务
 */
public interface ITCGridService {
    /**
     * 点击发送图片按钮.
     * @param fileCount 发送文件的个数
     * @return 返回状态码（失败，范围外的数）
     */
    ITCEnums.ResultCode onSendPhotoFiles(int fileCount);

    /**
     * 直播有新的付费用户申请进入会议，用户点击拒绝按钮
     * @return 返回状态码
     */
    ITCEnums.ResultCode onRefuseJoinMeeting();

}
