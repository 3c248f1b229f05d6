/*
 * Decodes one whiteboard drawing event from JSON into a type, an array of points built with the
 * frame width and height, a pen size and a color. setLine picks the case by comparing the numeric
 * id with WhiteBoardType ordinals. formatColor maps a WhiteColor ordinal to an opaque ARGB value,
 * setColor maps an ARGB value back to an ordinal, and each stores its result in the same color
 * field.
 */
package com.branevia.api.model;

import org.json.JSONObject;

public class ITCWhiteboard {

    /**
     * 类型
     */
    private ITCEnums.WhiteBoardType type;
    /**
     * 点集合
     */
    private ITCPoint[] points;
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;
    /**
     * 数据
     */
    private byte[] data;

    /**
     * 画笔粗细
     */
    private int size;
    /**
     * 画笔颜色
     */
    private int color;

    /**
     * 设置清除参数
     */
    private boolean isClearBg;

    public ITCEnums.WhiteBoardType getType() {
        return type;
    }

    public void setType(ITCEnums.WhiteBoardType type) {
        this.type = type;
    }

    /**
     * 设置线数据
     *
     * @param data
     */
    public void setLine(String data) {
        // Fields are written one by one as parsing goes. A failure part way, such as a missing
        // key, leaves earlier fields updated and later ones unchanged, and the exception is only
        // printed. An id matching none of the three types changes nothing.
        try {
            JSONObject jsonObject = new JSONObject(data);
            int id = jsonObject.getInt("id");
            //画线
            if (id == ITCEnums.WhiteBoardType.DRAW_LINE.ordinal()) {
                this.type = ITCEnums.WhiteBoardType.DRAW_LINE;
                this.width = jsonObject.getInt("width");
                this.height = jsonObject.getInt("height");
                String point = jsonObject.getString("point");
                // Points arrive as x,y pairs joined by semicolons: "10,20;30,40" yields the two
                // points (10,20) and (30,40). split drops a trailing semicolon. An empty string
                // yields one empty entry whose parseInt throws, which ends the parse.
                String[] ts = point.split(";");
                this.points = new ITCPoint[ts.length];
                for (int i = 0; i < ts.length; i++) {
                    String[] item = ts[i].split(",");
                    ITCPoint p = new ITCPoint(Integer.parseInt(item[0]), Integer.parseInt(item[1]), this.width, this.height);
                    this.points[i] = p;
                }
                // The incoming pen size is doubled before it is stored, so a size of 3 becomes 6.
                this.size = jsonObject.getInt("size") * 2;
                int c = jsonObject.getInt("color");
                // The wire color is a WhiteColor ordinal, and formatColor replaces it with an
                // opaque ARGB value. An ordinal outside the six known colors leaves color
                // unchanged.
                formatColor(c);
            } else if (id == ITCEnums.WhiteBoardType.ERASE.ordinal()) {//橡皮擦
                this.type = ITCEnums.WhiteBoardType.ERASE;
                this.width = jsonObject.getInt("width");
                this.height = jsonObject.getInt("height");
                // An erase always has exactly two points: the start at index 0 and the end at
                // index 1.
                this.points = new ITCPoint[2];
                ITCPoint p0 = new ITCPoint(jsonObject.getInt("start_x"), jsonObject.getInt("start_y"), this.width, this.height);
                points[0] = p0;
                ITCPoint p1 = new ITCPoint(jsonObject.getInt("end_x"), jsonObject.getInt("end_y"), this.width, this.height);
                points[1] = p1;
            }else if (id == ITCEnums.WhiteBoardType.CLEAR.ordinal()){//清除画布
                this.type = ITCEnums.WhiteBoardType.CLEAR;
                this.isClearBg = jsonObject.getBoolean("delete_bg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isClearBg() {
        return isClearBg;
    }

    public void setClearBg(boolean clearBg) {
        isClearBg = clearBg;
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

    public ITCPoint[] getPoints() {
        return points;
    }

    public void setPoints(ITCPoint[] points) {
        this.points = points;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    /**
     * Works in the opposite direction to formatColor: an ARGB value such as 0xffff0000 stores the
     * RED ordinal. After this call color holds an ordinal, not ARGB, and any unlisted value leaves
     * color unchanged.
     */
    public void setColor(int color) {

        if (color == 0xffffffff) {
            this.color = ITCEnums.WhiteColor.WHITE.ordinal();
        } else if (color == 0xff000000) {
            this.color = ITCEnums.WhiteColor.BLACK.ordinal();
        } else if (color == 0xffff0000) {
            this.color = ITCEnums.WhiteColor.RED.ordinal();
        } else if (color == 0xff0000ff) {
            this.color = ITCEnums.WhiteColor.BLUE.ordinal();
        } else if (color == 0xffffff00) {
            this.color = ITCEnums.WhiteColor.YELLOW.ordinal();
        } else if (color == 0xff00ff00) {
            this.color = ITCEnums.WhiteColor.GREEN.ordinal();
        }
    }

    /**
     * 格式化颜色值
     *
     * @param index
     */
    private void formatColor(int index) {
        if (index == ITCEnums.WhiteColor.WHITE.ordinal()) {
            this.color = 0xffffffff;
        } else if (index == ITCEnums.WhiteColor.BLACK.ordinal()) {
            this.color = 0xff000000;
        } else if (index == ITCEnums.WhiteColor.RED.ordinal()) {
            this.color = 0xffff0000;
        } else if (index == ITCEnums.WhiteColor.BLUE.ordinal()) {
            this.color = 0xff0000ff;
        } else if (index == ITCEnums.WhiteColor.YELLOW.ordinal()) {
            this.color = 0xffffff00;
        } else if (index == ITCEnums.WhiteColor.GREEN.ordinal()) {
            this.color = 0xff00ff00;
        }
    }

}
