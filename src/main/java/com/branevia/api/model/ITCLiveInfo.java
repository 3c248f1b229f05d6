package com.branevia.api.model;

import java.util.List;

public class ITCLiveInfo {
    private String mt_id;
    private String password;
    private List<String> names;
    private List<String> rtmps;
    private List<String> hlss;

    public void setMt_id(String mt_id) {
        this.mt_id = mt_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setRtmps(List<String> rtmps) {
        this.rtmps = rtmps;
    }

    public void setHlss(List<String> hlss) {
        this.hlss = hlss;
    }
}
