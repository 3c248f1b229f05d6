package com.branevia.api.service;

import com.branevia.api.model.ITCEnums;

/**
 * 文件下载
 */
public interface ITCFileDownloadService {


    /**
     * 文件下载开始，下载进度更新，下载成功，下载失败
     *
     * @param status
     * @param fileName
     * @param downloadedSize
     * @param targetFile
     * @param sourceUrl
     * @return
     */
    ITCEnums.ResultCode onProgress(ITCEnums.FileDownloadStatus status, String fileName, long downloadedSize, String targetFile, String sourceUrl);


}
