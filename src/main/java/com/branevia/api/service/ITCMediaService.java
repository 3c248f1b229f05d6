package com.branevia.api.service;

/**
 * 字节流服务
 */
public interface ITCMediaService {

    /**
     * 录屏(RTMP推流)/视频会议(H323不经过Nginx)接收视频数据
     *
     * @param nALUnitData       最小单元字节数组
     * @param nALUnitDataLength 最小单元字节数组大小
     */
    void onHardwareDecoding(int codecType, int width, int height, int nALUnitType,
                            byte[] nALUnitData, int nALUnitDataLength, boolean isSps, boolean hasPps);

    /**
     * 播放MediaPlayer(RTSP/RTMP拉流)接收视频数据
     *
     * @param type              code类型 0-h264 1-vp8
     * @param picWidth          图片宽度
     * @param picHeight         图片高度
     * @param channelId         通道Id
     * @param data              最小单元字节数组
     */
    void onSoftDecoding(int type, int picWidth, int picHeight, int channelId, byte[] data);

    /**
     * 得到RtmpPlayer的视频数据(音频aac暂不处理)
     *
     * @param playerId      RtmpPlayer的创建索引
     * @param type          0-h264 1-vp8
     * @param data          最小单元字节数组
     * @param length        字节长度
     * @param key           是否是I帧
     * @param first         是否是关键帧
     */
    void onGetRtmpPlayerVideoData(int playerId, int type,byte[] data, int length, boolean key, boolean first);

    /**
     * 官网H323获得音频数据
     * @param data
     * @param length
     */
    void onAudioFrame(byte[] data, int length);

    /**
     * VCS(RTSP/RTMP拉流)获得音频数据
     *
     * @param data       音频数据
     * @param length     数据长度
     * @param sampleRate 采样率
     * @param channels   声道数
     */
    void onAudioFrame(byte[] data, int length, int sampleRate, int channels);
}
