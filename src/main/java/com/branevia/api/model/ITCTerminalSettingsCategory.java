package com.branevia.api.model;

import java.util.List;

/**
 * One group of web-config settings; serialised by Gson, so the field names are the JSON keys.
 */
public class ITCTerminalSettingsCategory {
    private String label;
    private ITCEnums.ServerTerminalSaveMode mode;
    private List<ITCTerminalSettingItem> items;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMode(ITCEnums.ServerTerminalSaveMode mode) {
        this.mode = mode;
    }

    public void setItems(List<ITCTerminalSettingItem> items) {
        this.items = items;
    }
}
