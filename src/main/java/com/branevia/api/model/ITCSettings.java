/*
 * Carries terminal settings grouped as basic, call, about and other options, held in nullable
 * fields with plain accessors. The Booleans are boxed and no field is initialised, so every getter
 * returns null until its setter runs. Unboxing such a null into a boolean throws
 * NullPointerException. Only two setters do more than store: setAnswerMode filters its index and
 * setVersion decorates its input.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;

public class ITCSettings {
    private String   version;
    private Boolean  isHardware;
    private Boolean  audioRetransfer;
    private Boolean  videoRetransfer;
    private ITCEnums.AnswerMode  answerMode;
    private String   terminalName;
    private Boolean  overWriteLocalTerminalName;
    private Boolean  chairmanSyncCmd;
    private Boolean  chairmanSyncPolling;

    private Boolean  fec;
    private Boolean  mosaic;
    private Boolean  autoPortCheck;
    private Boolean  h245Tunnel;
    private Boolean  autoMute;
    private Boolean  flowControl;
    private ITCAudio3A audio3A;
    private ITCEnums.LiveMode liveMode;

    //<editor-fold desc='基本设置'>
    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public Boolean getOverWriteLocalTerminalName() {
        return overWriteLocalTerminalName;
    }

    public void setOverWriteLocalTerminalName(Boolean overWriteLocalTerminalName) {
        this.overWriteLocalTerminalName = overWriteLocalTerminalName;
    }


    public Boolean getIsHardware() {
        return isHardware;
    }

    /**
     * Takes a boxed value, so null is accepted and stored as it is.
     */
    public void setIsHardware(Boolean hardware) {
        isHardware = hardware;
    }

    //</editor-fold>

    //<editor-fold desc="呼叫设置">
    public ITCEnums.AnswerMode getAnswerMode() {
        return answerMode;
    }

    /**
     * Accepts only indices from 0 through the ordinal of WAITANSWER. Any other value is ignored
     * without error and the previous mode stays, which is null on a fresh object. For example, if
     * WAITANSWER had ordinal 2, an index of 3 or -1 would change nothing.
     */
    public void setAnswerMode(int index) {
        if (index>=0 && index<=ITCEnums.AnswerMode.WAITANSWER.ordinal()) {
            this.answerMode =ITCEnums.AnswerMode.values()[index];
        }
    }

    public Boolean getAudioRetransfer() {
        return audioRetransfer;
    }

    public void setAudioRetransfer(Boolean audioRetransfer) {
        this.audioRetransfer = audioRetransfer;
    }

    public Boolean getVideoRetransfer() {
        return videoRetransfer;
    }

    public void setVideoRetransfer(Boolean videoRetransfer) {
        this.videoRetransfer = videoRetransfer;
    }
    //</editor-fold>


    //<editor-fold desc="关于">
    public String getVersion() {
        return version;
    }

    /**
     * Appends the local version from ITCTools in parentheses, so "5.0" with a local version "1.2"
     * is stored as "5.0(1.2)". getVersion returns that combined text, so passing it back into this
     * setter would append the local version a second time.
     */
    public void setVersion(String version) {
        this.version = version + "(" + ITCTools.getLocalVersion() + ")";
    }
    //</editor-fold>

    //<editor-fold desc="其他设置">
    public Boolean getChairmanSyncCmd() {
        return chairmanSyncCmd;
    }

    public void setChairmanSyncCmd(Boolean chairmanSyncCmd) {
        this.chairmanSyncCmd = chairmanSyncCmd;
    }

    public Boolean getChairmanSyncPolling() {
        return chairmanSyncPolling;
    }

    public void setChairmanSyncPolling(Boolean chairmanSyncPolling) {
        this.chairmanSyncPolling = chairmanSyncPolling;
    }

    public Boolean getFec() {
        return this.fec;
    }
    public void setFec(Boolean fec) {
        this.fec = fec;
    }

    public Boolean getMosaic() {
        return this.mosaic;
    }
    public void setMosaic(Boolean mosaic) {
        this.mosaic = mosaic;
    }

    public Boolean getAutoPortCheck() {
        return this.autoPortCheck;
    }
    public void setAutoPortCheck(Boolean autoPortCheck) {
        this.autoPortCheck = autoPortCheck;
    }


    public Boolean getH245Tunnel() {
        return h245Tunnel;
    }

    public void setH245Tunnel(Boolean h245Tunnel) {
        this.h245Tunnel = h245Tunnel;
    }

    public ITCAudio3A getAudio3A() {
        return audio3A;
    }

    /**
     * Stores the reference given, so the settings object and the caller share one ITCAudio3A
     * instance.
     */
    public void setAudio3A(ITCAudio3A audio3A) {
        this.audio3A = audio3A;
    }

    public ITCEnums.LiveMode getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(ITCEnums.LiveMode liveMode) {
        this.liveMode = liveMode;
    }

    public Boolean getAutoMute() {
        return autoMute;
    }

    public void setAutoMute(Boolean autoMute) {
        this.autoMute = autoMute;
    }

    public Boolean getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(Boolean flowControl) {
        this.flowControl = flowControl;
    }

    //</editor-fold>



}
