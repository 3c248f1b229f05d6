package com.branevia.api.service;

import android.graphics.Bitmap;

import com.branevia.api.model.ITCEnums;

/**
 * 截屏服务
 */
public interface ITCScreenCaptureService {
    /**
     * 截屏按钮处理
     *
     * @param jpegData
     * @return
     */
    ITCEnums.ResultCode onCreateCaptureScreenJpeg(Bitmap jpegData);
}
