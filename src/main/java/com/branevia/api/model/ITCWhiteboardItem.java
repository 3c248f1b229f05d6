/*
 * Represents one graphic element on a whiteboard page, read from JSON by the two-argument
 * constructor and written back by toJson. The graph kind decides the geometry. CURVE and
 * FLUORESCENCE keep a list of points encoded as a semicolon-separated coordinates string, and
 * every other kind keeps a start and an end point. Graph, color and size travel as enum ordinals.
 */
package com.branevia.api.model;

import com.google.gson.JsonObject;
import com.branevia.api.common.ITCTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ITCWhiteboardItem {

    /**
     * 白板页号
     */
    private int index;

    /**
     * 图形元素ID
     */
    private int id;

    /**
     * 图形
     */
    private ITCEnums.WhiteboardGraph graph;

    /**
     * 颜色
     */
    private ITCEnums.WhiteboardColor color;

    /**
     * 尺寸
     */
    private ITCEnums.WhiteboardSize size;

    /**
     * 显示宽度
     */
    private int width;

    /**
     * 显示高度
     */
    private int height;

    /**
     * 画线
     */
    private ITCPoint start, end;

    /**
     * 折线/荧光笔坐标集合
     */
    private List<ITCPoint> points;

    public ITCWhiteboardItem() {
    }

    /**
     * The page number comes from the caller, not the JSON, and toJson does not write it back.
     * graph, width and height are required; id stays 0 when absent, color falls back to RED and
     * size to MIDDLE. A missing key or out-of-range ordinal is caught and logged along with the
     * full input, leaving the fields set so far in place and the rest unset.
     */
    public ITCWhiteboardItem(JSONObject jsonObject, int page) {
        try {
            this.index = page;
            int k1 = jsonObject.getInt("graph");
            // Ordinal lookup: graph 0 selects the first declared WhiteboardGraph constant. A value
            // outside the enum throws and ends the constructor here.
            this.graph = ITCEnums.WhiteboardGraph.values()[k1];
            this.color = ITCEnums.WhiteboardColor.RED;
            if (jsonObject.has("id")) {
                this.id = jsonObject.getInt("id");
            }

            if (jsonObject.has("color")) {
                int k2 = jsonObject.getInt("color");
                this.color = ITCEnums.WhiteboardColor.values()[k2];
            }

            this.size = ITCEnums.WhiteboardSize.MIDDLE;
            if (jsonObject.has("size")) {
                int k3 = jsonObject.getInt("size");
                this.size = ITCEnums.WhiteboardSize.values()[k3];
            }


            this.width = jsonObject.getInt("width");
            this.height = jsonObject.getInt("height");
            if (graph == ITCEnums.WhiteboardGraph.CURVE || graph == ITCEnums.WhiteboardGraph.FLUORESCENCE) {
                String point = jsonObject.getString("coordinates");
                // Coordinates look like "x1,y1;x2,y2", and each pair becomes an ITCPoint built
                // with this item's width and height. Width and height must therefore be read
                // before this loop.
                String[] cs = point.split(";");
                points = new ArrayList<>();
                for (String c : cs) {
                    String[] item = c.split(",");
                    int x = Integer.parseInt(item[0]);
                    int y = Integer.parseInt(item[1]);
                    ITCPoint p = new ITCPoint(x, y, width, height);
                    points.add(p);
                }
            } else {
                int k4 = jsonObject.getInt("start_x");
                int k5 = jsonObject.getInt("start_y");
                int k6 = jsonObject.getInt("end_x");
                int k7 = jsonObject.getInt("end_y");
                start = new ITCPoint(k4, k5, width, height);
                end = new ITCPoint(k6, k7, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ITCTools.writeLog("ererer==>" + jsonObject.toString());
            ITCTools.writeLog("eee==>" + e.getMessage());
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ITCEnums.WhiteboardGraph getGraph() {
        return graph;
    }

    public void setGraph(ITCEnums.WhiteboardGraph graph) {
        this.graph = graph;
    }

    /**
     * Uses the same ordinal lookup as the constructor. Nothing here catches the exception, so an
     * out-of-range k throws ArrayIndexOutOfBoundsException to the caller.
     */
    public void setGraph(int k) {
        this.graph = ITCEnums.WhiteboardGraph.values()[k];
    }

    public ITCEnums.WhiteboardColor getColor() {
        return color;
    }

    public void setColor(ITCEnums.WhiteboardColor color) {
        this.color = color;
    }

    public void setColor(int k) {
        this.color = ITCEnums.WhiteboardColor.values()[k];
    }

    public ITCEnums.WhiteboardSize getSize() {
        return size;
    }

    public void setSize(ITCEnums.WhiteboardSize size) {
        this.size = size;
    }

    public void setSize(int k) {
        this.size = ITCEnums.WhiteboardSize.values()[k];
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ITCPoint getStart() {
        return start;
    }

    public void setStart(ITCPoint start) {
        this.start = start;
    }

    public ITCPoint getEnd() {
        return end;
    }

    public void setEnd(ITCPoint end) {
        this.end = end;
    }

    public List<ITCPoint> getPoints() {
        return points;
    }

    public void setPoints(List<ITCPoint> points) {
        this.points = points;
    }

    /**
     * Requires graph, color and size to be non-null, which the no-argument constructor does not
     * provide. The two point-list kinds also need a non-null points list, and every other kind
     * needs start and end.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        ITCTools.add(jsonObject, "id", id);
        ITCTools.add(jsonObject, "graph", graph.ordinal());
        ITCTools.add(jsonObject, "color", color.ordinal());
        ITCTools.add(jsonObject, "size", size.ordinal());
        ITCTools.add(jsonObject, "width", width);
        ITCTools.add(jsonObject, "height", height);
        if (graph == ITCEnums.WhiteboardGraph.CURVE || graph == ITCEnums.WhiteboardGraph.FLUORESCENCE) {
            StringBuffer buffer = new StringBuffer();
            for (ITCPoint p : points) {
                buffer.append(p.toString());
                buffer.append(";");
            }
            // Removes the single trailing separator: two points give "p1;p2;", which becomes
            // "p1;p2". With no points the buffer stays empty and coordinates is written as an
            // empty string.
            StringBuffer buffer0 = buffer.length() > 0 ? buffer.deleteCharAt(buffer.length() - 1) : buffer;
            ITCTools.add(jsonObject, "coordinates", buffer0.toString());
        } else {
            ITCTools.add(jsonObject, "start_x", start.getX());
            ITCTools.add(jsonObject, "start_y", start.getY());
            ITCTools.add(jsonObject, "end_x", end.getX());
            ITCTools.add(jsonObject, "end_y", end.getY());
        }
        return jsonObject;
    }


}
