/*
 * Draws an arrow on the whiteboard. touchDown records the start point, touchMove moves the end
 * corner of mRect, and draw renders a filled arrow polygon from mRect's top-left to its
 * bottom-right. On release, a gesture that moved is sent through the conference as an ARROW item
 * carrying start and end points with the canvas size. remoteDraw scales received points to the
 * target canvas and reuses the same polygon builder.
 */
package com.branevia.api.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCPoint;
import com.branevia.api.model.ITCWhiteboardItem;

public class Arrow extends Base {

    public Arrow(Context context, ITCEnums.WhiteboardSize pSize, ITCEnums.WhiteboardColor pColor, int pIndex) {
        super(context, pSize, pColor, pIndex);

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(formatColor(pColor));
        // FILL, because drawArrow builds a closed outline; the stroke width, join and cap are set,
        // but the arrow's shape comes from drawArrow's own geometry.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(formatSize(pSize));
    }

    @Override
    public void draw(Canvas canvas) {
        drawArrow(canvas, mRect.left, mRect.top, mRect.right, mRect.bottom);
    }

    /**
     * Builds a six-point outline. The tip is pulled back by headLen along the line, the shaft
     * widens from the start to arrowWidth on each side, the barbs reach 2*arrowWidth, and the tip
     * is restored. Example, SMALL from (0,0) to (100,0): the end moves to (80,0), and the points
     * are (0,0), (80,-5), (80,-10), (100,0), (80,10), (80,5). Begin and end must differ, since a
     * zero length makes the divisions by _len non-finite.
     */
    private void drawArrow(Canvas canvas, float beginX, float beginY, float endX, float endY) {
        // 默认按小号尺寸绘制
        int headLen = 20, arrowWidth = 5;
        if (mSize == ITCEnums.WhiteboardSize.MIDDLE) {
            arrowWidth = 8;
            headLen = 30;
        } else if (mSize == ITCEnums.WhiteboardSize.LARGE) {
            arrowWidth = 11;
            headLen = 40;
        }
        float vx = endX - beginX;
        float vy = endY - beginY;
        double _len = Math.sqrt(vx * vx + vy * vy);
        float _vx = (float) (vx * headLen / _len);
        float _vy = (float) (vy * headLen / _len);
        // Shortens the line by the head length, so the perpendicular offsets below are taken at
        // the base of the head.
        endX = endX - _vx;
        endY = endY - _vy;
        vx = endX - beginX;
        vy = endY - beginY;
        _len = Math.sqrt(vx * vx + vy * vy);

        Path path = new Path();
        path.moveTo(beginX, beginY);// 起点
        path.lineTo((float) (endX + vy * arrowWidth / _len), (float) (endY - vx * arrowWidth / _len)); // C点
        path.lineTo((float) (endX + vy * arrowWidth * 2 / _len), (float) (endY - vx * arrowWidth * 2 / _len)); //B点
        path.lineTo(endX + _vx, endY + _vy);
        // 连接到D点
        path.lineTo((float) (endX - vy * arrowWidth * 2 / _len), (float) (endY + vx * arrowWidth * 2 / _len)); // A点
        path.lineTo((float) (endX - vy * arrowWidth / _len), (float) (endY + vx * arrowWidth / _len));
        path.close();
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void touchDown(float x, float y, int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;

        mRect.right += formatSize(mSize);
        mRect.bottom += formatSize(mSize);

        mStartX = x;
        mStartY = y;
        mRect.left = (int) mStartX;
        mRect.top = (int) mStartY;
        mRect.right = mRect.left;
        mRect.bottom = mRect.top;
    }

    @Override
    public boolean touchMove(float x, float y, boolean immediately) {
        float dx = Math.abs(x - mStartX);
        float dy = Math.abs(y - mStartY);
        // immediately forces the update; otherwise a move under one pixel on both axes is ignored
        // and returns false.
        if (immediately || dx >= 1 || dy >= 1) {
            // draw rect
            Rect oldRect = new Rect(mRect.left, mRect.top, mRect.right + formatSize(mSize), mRect.bottom + formatSize(mSize));
            mRect.right = (int) x;
            mRect.bottom = (int) y;
            oldRect.union(mRect.right, mRect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void touchUp(float x, float y, Canvas canvas) {
        float dx = Math.abs(x - mStartX);
        float dy = Math.abs(y - mStartY);
        // Compares truncated ints, so a release within the same pixel as the press sends nothing.
        if ((int) x != (int) mStartX || (int) y != (int) mStartY) {
            sendArrow(x, y);
        }
    }

    private void sendArrow(float x, float y) {
        ITCWhiteboardItem item = new ITCWhiteboardItem();
        item.setGraph(ITCEnums.WhiteboardGraph.ARROW);
        item.setColor(mColor);
        item.setSize(mSize);
        item.setWidth(mCanvasWidth);
        item.setHeight(mCanvasHeight);
        // Points are stored in canvas pixels together with mCanvasWidth and mCanvasHeight captured
        // at touchDown, which lets remoteDraw rescale them to another canvas size.
        ITCPoint start = new ITCPoint((int) mStartX, (int) mStartY, mCanvasWidth, mCanvasHeight);
        ITCPoint end = new ITCPoint((int) x, (int) y, mCanvasWidth, mCanvasHeight);
        item.setStart(start);
        item.setEnd(end);
        mConference.sendWhiteboardItem(item, mIndex, true);
    }

    /**
     * 远端绘图
     */
    @Override
    public void remoteDraw(Canvas canvas, ITCPoint start, ITCPoint end) {
        if (start == null || end == null)
            return;
        int bitmapWidth = canvas.getWidth();
        int bitmapHeight = canvas.getHeight();
        float startX = start.getX(bitmapWidth);
        float startY = start.getY(bitmapHeight);
        float endX = end.getX(bitmapWidth);
        float endY = end.getY(bitmapHeight);
        drawArrow(canvas, startX, startY, endX, endY);
    }

    @Override
    public boolean hasDraw() {
        return false;
    }

}
