/*
 * Builds the page list of a whiteboard from a JSON object. The object holds a total count and a
 * data array giving each page's index, background color, background image and image name.
 */
package com.branevia.api.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议中白板信息
 */
public class ITCWhiteboardInfo {

    /**
     * 总页码
     */
    private int total;

    /**
     * 每页信息
     */
    private List<ITCWhiteboardPage> pages;

    /**
     * Any exception is swallowed without logging. If data is missing, pages stays null; if an
     * entry is bad, pages holds only the entries before it. total is taken from the JSON as given
     * and is not checked against the number of pages.
     */
    public ITCWhiteboardInfo(JSONObject jsonObject) {
        try {
            this.total = jsonObject.getInt("total");
            JSONArray array = jsonObject.getJSONArray("data");
            this.pages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                int index = json.getInt("index");
                String k1 = json.getString("bg_color");
                String k2 = json.getString("bg_image");
                String k3 = json.getString("bg_image_name");
                ITCWhiteboardPage page = new ITCWhiteboardPage();
                page.setIndex(index);
                page.setColor(k1);
                page.setImage_url(k2);
                page.setImage_name(k3);
                this.pages.add(page);
            }
        } catch (Exception e) {
        }
    }


    public int getTotal() {
        return total;
    }


    public List<ITCWhiteboardPage> getPages() {
        return pages;
    }

}
