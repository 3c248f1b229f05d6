/*
 * Describes one vote: its id, topic, options, four rule settings and creator, plus the caller's
 * own voted flag and the total count. The int setters turn wire values into enum constants by
 * ordinal position. toJson writes a Gson object in which those enums appear by name and each
 * option is produced by its own toJson.
 */
package com.branevia.api.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class ITCVote {

    /**
     * 投票ID
     */
    private int id;

    /**
     * 进行状态
     */
    private ITCEnums.ProgressStatus status;

    /**
     * 投票主题
     */
    private String content;

    /**
     * 投票选项
     */
    List<ITCVoteOption> options;

    /**
     * 投票模式
     */
    private ITCEnums.VoteMode mode;

    /**
     * 投票有效性
     */
    private ITCEnums.VoteValidity validity;

    /**
     * 投票隐私性
     */
    private ITCEnums.VotePrivacy privacy;

    /**
     * 投票结果范围
     */
    private ITCEnums.VoteResult result;


    /**
     * 创建者ID
     */
    private int create_id;
    /**
     * 创建者昵称
     */
    private String creator;
    /**
     * 是否为创建者
     */
    private boolean isCreator ;
    /**
     * 创建时间
     */
    private String create_time ;
    /**
     * 过期时间
     */
    private String expire_time;

    /**
     * 自己是否已投票
     */
    private Boolean isVoted ;

    /**
     * 投票总数
     */
    private int total;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ITCEnums.ProgressStatus getStatus() {
        return status;
    }

    public void setStatus(ITCEnums.ProgressStatus status) {
        this.status = status;
    }

    /**
     * Maps the number by ordinal position: 0 gives the first declared ProgressStatus constant, 1
     * the second, and so on. A negative or too large value throws ArrayIndexOutOfBoundsException,
     * and reordering the enum changes what every incoming number means.
     */
    public void setStatus(int value) {
        this.status = ITCEnums.ProgressStatus.values()[value];
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ITCVoteOption> getOptions() {
        return options;
    }

    public void setOptions(List<ITCVoteOption> options) {
        this.options = options;
    }


    public ITCEnums.VoteValidity getValidity() {
        return validity;
    }

    /**
     * Validity, mode, privacy and result have only an int setter. Each indexes values() the same
     * way as setStatus(int) and fails the same way when the value is out of range.
     */
    public void setValidity(int value) {
        this.validity = ITCEnums.VoteValidity.values()[value];
    }

    public ITCEnums.VoteMode getMode() {
        return mode;
    }

    public void setMode(int value) {
        this.mode = ITCEnums.VoteMode.values()[value];
    }


    public ITCEnums.VotePrivacy getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int value) {
        this.privacy = ITCEnums.VotePrivacy.values()[value];
    }

    public ITCEnums.VoteResult getResult() {
        return result;
    }

    public void setResult(int value) {
        this.result = ITCEnums.VoteResult.values()[value];
    }

    public int getCreate_id() {
        return create_id;
    }

    public void setCreate_id(int create_id) {
        this.create_id = create_id;
    }

    public String getCreator() {
        return creator;
    }

    /**
     * Overloaded with setCreator(boolean). This one stores the nickname in creator, while the
     * boolean overload stores the flag returned by isCreator.
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public void setCreator(boolean creator) {
        isCreator = creator;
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

    /**
     * Boxed Boolean, so it stays null when the voted state was never set, and toJson then writes a
     * JSON null for isVoted.
     */
    public Boolean getIsVoted() {
        return isVoted;
    }

    public void setIsVoted(Boolean voted) {
        isVoted = voted;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Enum fields are written by their toString and left out entirely when null. content, creator
     * and the two time strings are always written, as JSON null if unset. The int fields id,
     * create_id and total are always present and are 0 when never set.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        if (status != null) {
            jsonObject.addProperty("status", status.toString());
        }
        jsonObject.addProperty("content", content);
        if (validity != null) {
            jsonObject.addProperty("validity", validity.toString());
        }
        if (mode != null) {
            jsonObject.addProperty("mode", mode.toString());
        }
        if (privacy != null) {
            jsonObject.addProperty("privacy", privacy.toString());
        }
        if (result != null) {
            jsonObject.addProperty("result", result.toString());
        }
        jsonObject.addProperty("create_id", create_id);
        jsonObject.addProperty("creator", creator);
        jsonObject.addProperty("isCreator", isCreator);
        jsonObject.addProperty("create_time", create_time);
        jsonObject.addProperty("expire_time", expire_time);
        jsonObject.addProperty("isVoted", isVoted);
        jsonObject.addProperty("total", total);
        // A null options list omits the key, while an empty list writes an empty array. Every
        // element must be non-null, since option.toJson is called on each one.
        if (options != null) {
            JsonArray jsonArray = new JsonArray();
            for (ITCVoteOption option : options) {
                jsonArray.add(option.toJson());
            }
            jsonObject.add("options", jsonArray);
        }
        return jsonObject;
    }
}
