package com.branevia.api.service;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCHttpResult;

/**
 * 消息队列接口
 */
public interface ITCQueueService {

    /**
     * Http链接成功后给Activity回调
     * @param httpAction httpAction
     * @param httpResult httpResult
     * @return
     */
    ITCEnums.ResultCode onQueueMessage(int httpAction, ITCHttpResult httpResult);

}
