package com.branevia.api.model;

/**
 * A chat message; id is the sender's websocket id.
 */
public class ITCChatMessage {
    private String id;
    private String name;
    private String content;
    private boolean local;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
