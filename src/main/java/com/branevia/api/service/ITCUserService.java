package com.branevia.api.service;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCVcsUser;

/**
 * Every method returns ITCEnums.ResultCode; registerType is 1 for phone number and 2 for email in
 * both register and modify.
 */
public interface ITCUserService {
    /**
     * 获得验证码
     * @param registerType 注册类型1手机号2邮箱
     * @param target 目标手机号/邮箱
     * @param userId 自己的用户Id
     * @return
     */
    ITCEnums.ResultCode onGetVerifyCode(int registerType, int target, int userId);

    /**
     * 用户注销
     * @param verifyCode 验证码
     */
    ITCEnums.ResultCode onCancellationUser(int verifyCode);

    /**
     * 点击确定-用户注册
     * @param  registerType 注册类型1手机号2邮箱
     * @param  vcsUser 用户信息
     */
    ITCEnums.ResultCode onUserRegister(int registerType, ITCVcsUser vcsUser);

    /**
     * 点击注册-修改资料
     * @param  registerType 注册类型1手机号2邮箱
     * @param  vcsUser 用户信息
     */
    ITCEnums.ResultCode onModifyUser(int registerType, ITCVcsUser vcsUser);
}
