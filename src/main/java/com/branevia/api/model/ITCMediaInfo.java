/*
 * Holds one media stream's statistics as display-ready strings, with each numeric setter turning
 * its raw value into text with a unit or digit grouping at the moment it is called. The stream
 * type is stored from an ordinal and read by setFramerate, so setType has to be called before
 * setFramerate for audio streams to show NA. Encryption starts as NO and is set from an int flag.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ITCMediaInfo {
    private ITCEnums.MediaInfoType type;
    private String codec;
    private String format;
    private String bitrate;
    private String datas;           //以字节为单位,音频、视频或发送
    private String packets;
    private String packetsLost;
    private String fractionLost;
    private String averageTime;
    private String framerate;       //视频帧率
    private String jitter;
    private String rttDelay;
    private String remoteAddr;
    private String remoteInfo;
    private ITCEnums.StatusYesOrNo encrypted;

    public ITCMediaInfo() {
        encrypted = ITCEnums.StatusYesOrNo.NO;
    }

    public ITCEnums.MediaInfoType getType() {
        return type;
    }

    public void setType(int type) {
        // Ordinal lookup: the number must lie within the MediaInfoType constants, otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        this.type = ITCEnums.MediaInfoType.values()[type];
    }

    public String getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo(String remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = formatBitrate(bitrate);
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(long datas) {
        // Divides the raw count by 8 before formatting, turning bits into bytes. Integer division
        // drops the remainder, so 1023 becomes 127.
        this.datas = ITCTools.formatSize(datas / 8);
    }

    public String getPackets() {
        return packets;
    }

    public void setPackets(int packets) {
        BigDecimal packetsInt = new BigDecimal(packets);
        // The pattern groups digits in threes using the default locale's separator. For example,
        // 1234567 becomes 1,234,567 in an English locale, and 0 stays 0.
        this.packets = new DecimalFormat(",###,##0").format(packetsInt);
    }

    public String getPacketsLost() {
        return packetsLost;
    }

    public void setPacketsLost(int packetsLost) {
        BigDecimal packetsLostInt = new BigDecimal(packetsLost);
        this.packetsLost = new DecimalFormat(",###,##0").format(packetsLostInt);
    }

    public String getFractionLost() {
        return fractionLost;
    }

    public void setFractionLost(int fractionLost) {
        this.fractionLost = fractionLost + " %";
    }

    public String getAverageTime() {
        return averageTime;
    }

    public void setAverageTime(int averageTime) {
        this.averageTime = Integer.toString(averageTime);
    }

    public String getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        // Reads type at call time, so if the type is changed to AUDIO afterwards the earlier fps
        // text stays. With no type set, type is null, and 25 gives 25 fps.
        this.framerate = this.type == ITCEnums.MediaInfoType.AUDIO ? "NA" : framerate + " fps";
    }

    public String getJitter() {
        return jitter;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter + " ms";
    }

    public String getRttDelay() {
        return rttDelay;
    }

    public void setRttDelay(int rttDelay) {
        this.rttDelay = rttDelay + " ms";
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public ITCEnums.StatusYesOrNo getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(int encrypted) {
        // Only 0 maps to NO; any other value, negative included, means YES.
        if (encrypted == 0) {
            this.encrypted = ITCEnums.StatusYesOrNo.NO;
        } else {
            this.encrypted = ITCEnums.StatusYesOrNo.YES;
        }
    }

    /**
     * Multiplies by 8 before dividing by 1024, so only the final fraction is dropped. For example,
     * 131072 gives "1024 Kbps" and 2047 gives "15 Kbps".
     */
    private String formatBitrate(int bitrate) {
        // The cast to long happens before multiplying, so large inputs do not wrap. For example,
        // Integer.MAX_VALUE gives 16777215 Kbps.
        long k = (long) bitrate * 8 / 1024;
        return k + " Kbps";
    }
}
