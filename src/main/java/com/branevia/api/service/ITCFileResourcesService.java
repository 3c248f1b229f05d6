package com.branevia.api.service;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCFile;

import java.util.List;

/**
 * 文件资源服务
 */
public interface ITCFileResourcesService {

    /**
     * 获取会议屏幕截屏资源列表
     *
     * @param fileList 返回图片列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListCaptureScreenFiles(List<ITCFile> fileList);

    /**
     * 获取会议共享文件列表
     *
     * @param conferenceId 会议Id
     * @param fileList     返回文件列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListShareFiles(int conferenceId, List<ITCFile> fileList);

    /**
     * 获取Udisk列表
     *
     * @param fileList 返回U盘文件列表
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListUdiskFiles(List<ITCFile> fileList);

    /**
     * 获取本地的下载列表(文件、图片混合显示)
     * 下载：网络将下载文件或文件夹保存到本地内存卡
     * @return 返回状态码
     */
    ITCEnums.ResultCode onListDownloadeds(List<ITCFile> fileList);

    /**
     * 上传共享文件(文件)
     * 完成后，在onListShareFiles中可以查询到此文件
     *
     * @param conferenceId 会议Id
     * @param localFile    本地文件（选中文件后，文件路径）
     * @return ResultCode 返回状态码
     */
    ITCEnums.ResultCode onShareFileUpload(int conferenceId, String localFile);

    /**
     * 删除共享文件(文件)
     * 完成后，在onListShareFiles中不能查询到此文件
     *
     * @param conferenceId 会议Id
     * @return ResultCode 返回状态码
     */
    ITCEnums.ResultCode onShareFileRemove(int conferenceId);
}
