package com.branevia.api.model;

public class ITCLiveMemberInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
