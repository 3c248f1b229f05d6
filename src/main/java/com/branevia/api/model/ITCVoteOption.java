package com.branevia.api.model;

import com.google.gson.JsonObject;

/**
 * One option of a vote. vote is the server's "isVote" flag; selected is the UI choice.
 * total and numbers are read by the result list but nothing sets them yet.
 */
public class ITCVoteOption {
    private int id;
    private String content;
    private int quantity;
    private int max_votes;
    private boolean vote;
    private boolean selected;
    private int total;
    private String numbers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setMax_votes(int max_votes) {
        this.max_votes = max_votes;
    }

    public void setVote(boolean vote) {
        this.vote = vote;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTotal() {
        return total;
    }

    public String getNumbers() {
        return numbers;
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("quantity", quantity);
        jsonObject.addProperty("max_votes", max_votes);
        jsonObject.addProperty("isVote", vote);
        return jsonObject;
    }
}
