package com.branevia.api.service;

import com.branevia.api.model.ITCEnums;

/**
 * 界面自动更新服务（主动通知属性变化）
 */
public interface ITCPushChangeService {

    /**
     * pushChange类型
     * @param type 类型
     * @param value 值
     */
    void onPushChange(ITCEnums.PushChangeType type, Object value);

}
