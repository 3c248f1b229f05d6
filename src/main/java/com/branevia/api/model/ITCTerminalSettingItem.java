package com.branevia.api.model;

import java.util.List;

/**
 * One setting of the web-config page; serialised by Gson, so the field names are the JSON keys.
 */
public class ITCTerminalSettingItem {
    private String label;
    private String key;
    private String value;
    private ITCEnums.ServerTerminalType type;
    private ITCEnums.ServerTerminalLimit limit;
    private int length;
    private List<ITCKeyValue> options;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(ITCEnums.ServerTerminalType type) {
        this.type = type;
    }

    public void setLimit(ITCEnums.ServerTerminalLimit limit) {
        this.limit = limit;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOptions(List<ITCKeyValue> options) {
        this.options = options;
    }
}
