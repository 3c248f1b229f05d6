/*
 * Holds one conference member's id, name, join flag, platform and per-member media and selection
 * flags, with plain accessors over mutable fields. The platform setter ties the member to the
 * ITCConference singleton: choosing a platform also fetches that platform's resources value, and
 * getResources fetches it again whenever the stored value is -1.
 */
package com.branevia.api.model;

import com.branevia.api.ITCConference;

public class ITCMember {
    private long id;
    private String name;
    private boolean isJoin;
    private ITCEnums.Platform platform;
    private int resources;
    private boolean isAudioOpen = false;
    private boolean isVideoOpen = false;
    private boolean isAuxOpen = false;
    private boolean isApplaySpeech = false;
    private boolean isSelected = false;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public ITCEnums.Platform getPlatform() {
        return platform;
    }

    /**
     * Uses the index as a Platform ordinal, so a value outside 0 to values().length-1 throws
     * ArrayIndexOutOfBoundsException before either field changes. The resources value is refreshed
     * right after, so it follows the platform just set.
     */
    public void setPlatform(int index) {
        this.platform = ITCEnums.Platform.values()[index];
        this.resources = ITCConference.getInstance().getMemberResources(this.platform);
    }

    public int getResources() {
        if (resources==-1) {
            resources = ITCConference.getInstance().getMemberResources(this.platform);
        }
        return resources;
    }

    public boolean isAudioOpen() {
        return isAudioOpen;
    }

    /**
     * Every call clears isApplaySpeech, whether audio is being opened or closed.
     */
    public void setAudioOpen(boolean audioOpen) {
        isAudioOpen = audioOpen;
        isApplaySpeech = false;
    }

    public boolean isVideoOpen() {
        return isVideoOpen;
    }

    public void setVideoOpen(boolean videoOpen) {
        isVideoOpen = videoOpen;
    }

    public boolean isAuxOpen() {
        return isAuxOpen;
    }

    public void setAuxOpen(boolean auxOpen) {
        isAuxOpen = auxOpen;
    }

    public boolean isApplaySpeech() {
        return isApplaySpeech;
    }

    public void setApplaySpeech(boolean applaySpeech) {
        isApplaySpeech = applaySpeech;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
