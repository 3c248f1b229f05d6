/*
 * Holds a sign-in record: id, progress status, theme, validity span, creator, timestamps, flags,
 * QR link and attached records. The setters only store values, except setStatus(int), which maps
 * an ordinal to ProgressStatus. toJson exports the scalar fields as a Gson JsonObject.
 */
package com.branevia.api.model;

import com.google.gson.JsonObject;

import java.util.List;

public class ITCSign {
    private int id;
    private ITCEnums.ProgressStatus status;
    private String theme;
    private int validity_hour;
    private int validity_second;
    private String creator;
    private String create_time;
    private String expire_time;
    private boolean isSign;
    private boolean isForver;
    private String qrUrl;
    private List<ITCVoteSignRecord> records;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public ITCEnums.ProgressStatus getStatus() {
        return status;
    }

    /**
     * Indexes ProgressStatus.values() directly, so an out-of-range int throws
     * ArrayIndexOutOfBoundsException. The enum overload further down sets the constant itself and
     * accepts null.
     */
    public void setStatus(int status) {
        this.status = ITCEnums.ProgressStatus.values()[status];
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getValidity_hour() {
        return validity_hour;
    }

    public void setValidity_hour(int validity_hour) {
        this.validity_hour = validity_hour;
    }

    public int getValidity_second() {
        return validity_second;
    }

    public void setValidity_second(int validity_second) {
        this.validity_second = validity_second;
    }

    public void setStatus(ITCEnums.ProgressStatus status) {
        this.status = status;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public boolean isForver() {
        return isForver;
    }

    public void setForver(boolean forver) {
        isForver = forver;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }


    public List<ITCVoteSignRecord> getRecords() {
        return this.records;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setRecords(List<ITCVoteSignRecord> records) {
        this.records = records;
    }

    /**
     * Writes every scalar field under its own field name. status is added only when non-null, and
     * as its toString() text rather than an ordinal. records are never included. Null strings such
     * as theme become JSON null entries, because Gson's addProperty does not skip them.
     */
    public JsonObject toJson()
    {
        JsonObject jsonEntity = new JsonObject();
        jsonEntity.addProperty("id", this.id);
        if (this.status!=null)
            jsonEntity.addProperty("status", this.status.toString());

        jsonEntity.addProperty("theme", this.theme);
        jsonEntity.addProperty("validity_hour", this.validity_hour);
        jsonEntity.addProperty("validity_second", this.validity_second);
        jsonEntity.addProperty("creator", this.creator);
        jsonEntity.addProperty("create_time", this.create_time);
        jsonEntity.addProperty("expire_time", this.expire_time);
        jsonEntity.addProperty("isSign", this.isSign);
        jsonEntity.addProperty("isForver", this.isForver);
        jsonEntity.addProperty("qrUrl", this.qrUrl);

        return jsonEntity;
    }

}
