package com.branevia.api.model;

/**
 * One option of a web-config setting; serialised by Gson, so the field names are the JSON keys.
 */
public class ITCKeyValue {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
