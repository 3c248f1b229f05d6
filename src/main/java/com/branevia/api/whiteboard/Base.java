/*
 * Holds the state the whiteboard tools share and default no-op behaviour for the Draw contract.
 * Subclasses set up mPaint in their constructors and override only the gesture and drawing methods
 * they need. It also maps colour and size enums to ARGB values and pixel widths, and normalises
 * rectangle corners for the tools.
 */
package com.branevia.api.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCPoint;

import java.util.List;

public class Base implements Draw {

    protected ITCConference mConference;
    protected Context mContext;
    /**
     * Working shape of the current gesture. Subclasses use left/top as the press point and
     * right/bottom as the current point, so it may be inverted until normalised.
     */
    protected Rect mRect;
    protected Paint mPaint;
    protected ITCEnums.WhiteboardSize mSize;
    protected ITCEnums.WhiteboardColor mColor;
    protected int mIndex;
    protected float mStartX, mStartY;
    /**
     * Canvas size recorded at touchDown and sent with each point, so receivers can rescale.
     */
    protected int mCanvasWidth;
    protected int mCanvasHeight;

    public Base(Context context, ITCEnums.WhiteboardSize pSize, ITCEnums.WhiteboardColor pColor, int pIndex) {
        mContext = context;
        mSize = pSize;
        mColor = pColor;
        mIndex = pIndex;
        mPaint = new Paint();
        mRect = new Rect(0, 0, 0, 0);
        mConference = ITCConference.getInstance();
    }

    protected int formatColor(ITCEnums.WhiteboardColor color) {
        if (color == ITCEnums.WhiteboardColor.BLACK) {
            return 0xFF000000;
        } else if (color == ITCEnums.WhiteboardColor.WHITE) {
            return 0xFFFFFFFF;
        } else if (color == ITCEnums.WhiteboardColor.RED) {
            return 0xFFE02020;
        } else if (color == ITCEnums.WhiteboardColor.BLUE) {
            return 0xFF0091FF;
        } else if (color == ITCEnums.WhiteboardColor.YELLOW) {
            return 0xFFF7B500;
        } else if (color == ITCEnums.WhiteboardColor.GREEN) {
            return 0xFF6DD400;
        }
        // Unmatched values, including null, fall back to the same red as RED.
        return 0xFFE02020;
    }

    protected int formatSize(ITCEnums.WhiteboardSize size) {
        // 2 raw pixels is the fallback for null; the three named sizes are 2, 4 and 6 dp converted
        // to pixels.
        int sizeValue = 2;
        if (size == ITCEnums.WhiteboardSize.SMALL) {
            sizeValue = ITCTools.dip2px(mContext, 2);
        } else if (size == ITCEnums.WhiteboardSize.MIDDLE) {
            sizeValue = ITCTools.dip2px(mContext, 4);
        } else if (size == ITCEnums.WhiteboardSize.LARGE) {
            sizeValue = ITCTools.dip2px(mContext, 6);
        }
        return sizeValue;
    }

    /**
     * Reorders corners to left, top, right, bottom when the drag went left or up; for example,
     * (50,80,10,20) becomes (10,20,50,80). If either axis is equal, no branch matches, and the
     * input is returned as given even when the other axis is inverted.
     */
    protected int[] formatRect(int left, int top, int right, int bottom) {
        int[] rect = new int[]{left, top, right, bottom};
        // 左上
        if (right < left && bottom < top) {
            rect = new int[]{right, bottom, left, top};
        }
        // 左下
        else if (right < left && bottom > top) {
            rect = new int[]{right, top, left, bottom};
        }
        // 右上
        else if (right > left && bottom < top) {
            rect = new int[]{left, bottom, right, top};
        }
        return rect;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public boolean hasDraw() {
        return false;
    }

    @Override
    public void cleanAll() {

    }

    @Override
    public void touchDown(float x, float y, int width, int height) {

    }

    @Override
    public boolean touchMove(float x, float y, boolean immediately) {
        return false;
    }

    @Override
    public void touchUp(float x, float y, Canvas canvas) {

    }

    /**
     * 远端绘图
     */
    @Override
    public void remoteDraw(Canvas canvas, ITCPoint start, ITCPoint end) {

    }

    /**
     * 远端绘图
     */
    @Override
    public void remoteDraw(Canvas canvas, List<ITCPoint> points) {

    }

}
