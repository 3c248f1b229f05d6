/*
 * Freehand pen tool. touchDown starts mPath, and touchMove extends it with quadratic segments
 * while recording each point as an ITCPoint with the canvas size. touchUp adds the release point,
 * sends the collected points as a CURVE item through the conference, then clears the list.
 * remoteDraw replays a received point list through touchDown and touchMove into the same mPath and
 * draws it.
 */
package com.branevia.api.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCPoint;
import com.branevia.api.model.ITCWhiteboardItem;

import java.util.ArrayList;
import java.util.List;

public class Curve extends Base {

    private Path mPath;
    private List<ITCPoint> mPoints;
    /**
     * Becomes true after the first accepted move and stays true from then on, so a bare tap leaves
     * it false.
     */
    private boolean mHasDrawn;

    public Curve(Context context, ITCEnums.WhiteboardSize pSize, ITCEnums.WhiteboardColor pColor, int pIndex) {
        super(context, pSize, pColor, pIndex);

        mHasDrawn = false;
        mPath = new Path();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(formatColor(pColor));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(formatSize(pSize));
        mPoints = new ArrayList<>();
    }

    @Override
    public void cleanAll() {
        mPath.reset();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean hasDraw() {
        return mHasDrawn;
    }

    @Override
    public void touchDown(float x, float y, int width, int height) {
        mPath.moveTo(x, y);

        mStartX = x;
        mStartY = y;
        mCanvasWidth = width;
        mCanvasHeight = height;

        ITCPoint point = new ITCPoint((int) mStartX, (int) mStartY, mCanvasWidth, mCanvasHeight);
        mPoints.add(point);
    }

    @Override
    public boolean touchMove(float x, float y, boolean immediately) {
        float dx = Math.abs(x - mStartX);
        float dy = Math.abs(y - mStartY);
        if (immediately || dx >= 1 || dy >= 1) {
            // Uses the previous point as the control and the midpoint as the end, which smooths
            // the line. Example, from (0,0) moving to (10,4): the segment ends at (5,2), and
            // (10,4) becomes the next control point.
            mPath.quadTo(mStartX, mStartY, (x + mStartX) / 2, (y + mStartY) / 2);
            mHasDrawn = true;
            mStartX = x;
            mStartY = y;

            ITCPoint point = new ITCPoint((int) mStartX, (int) mStartY, mCanvasWidth, mCanvasHeight);
            mPoints.add(point);

            return true;
        }
        return false;
    }

    @Override
    public void touchUp(float x, float y, Canvas canvas) {
        ITCPoint point = new ITCPoint((int) x, (int) y, mCanvasWidth, mCanvasHeight);
        mPoints.add(point);
        sendDrawLine();
    }

    private void sendDrawLine() {
        try {
            // 曲线
            if (mPoints.size() > 2) {
                ITCWhiteboardItem item = new ITCWhiteboardItem();
                item.setGraph(ITCEnums.WhiteboardGraph.CURVE);
                item.setColor(mColor);
                item.setSize(mSize);
                item.setWidth(mCanvasWidth);
                item.setHeight(mCanvasHeight);
                item.setPoints(mPoints);
                mConference.sendWhiteboardItem(item, mIndex, true);
            }
            mPoints.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 远端绘图
     */
    @Override
    public void remoteDraw(Canvas canvas, List<ITCPoint> points) {
        // Points are scaled to this canvas's size. Replaying through touchDown also overwrites
        // mCanvasWidth and mCanvasHeight and appends to mPoints, and the path keeps earlier
        // strokes until cleanAll.
        if (points == null || points.isEmpty())
            return;
        int bitmapWidth = canvas.getWidth();
        int bitmapHeight = canvas.getHeight();
        for (int index = 0; index < points.size(); index++) {
            ITCPoint point = points.get(index);
            float startX = point.getX(bitmapWidth);
            float startY = point.getY(bitmapHeight);
            if (index == 0) {
                touchDown(startX, startY, bitmapWidth, bitmapHeight);
            } else {
                touchMove(startX, startY, true);
            }
        }
        draw(canvas);
    }

}
