/*
 * Highlighter tool. It builds a smoothed path like the pen but with a wide blurred stroke, and
 * keeps it local, since touchUp only clears the recorded points. remoteDraw replays a point list
 * into mPath through touchDown and touchMove, drawing as it goes.
 */
package com.branevia.api.whiteboard;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCPoint;

import java.util.ArrayList;
import java.util.List;

public class Fluorescence extends Base {

    private Path mPath;
    private List<ITCPoint> mPoints;

    private boolean mHasDrawn;

    public Fluorescence(Context context, ITCEnums.WhiteboardSize pSize, ITCEnums.WhiteboardColor pColor, int pIndex) {
        super(context, pSize, pColor, pIndex);

        mHasDrawn = false;
        mPath = new Path();

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(formatColor(pColor));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Width is ten times the pixel size from formatSize, and the blur radius matches it; for
        // MIDDLE, that is ten times the 4 dp conversion for each.
        mPaint.setStrokeWidth(formatSize(pSize) * 10);
        mPaint.setMaskFilter(new BlurMaskFilter(formatSize(pSize) * 10, BlurMaskFilter.Blur.NORMAL));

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
            // Quadratic segment with the last point as the control and the midpoint as the end,
            // which smooths the stroke.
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
        // The release point is recorded only to be cleared at once by sendDrawLine.
        ITCPoint point = new ITCPoint((int) x, (int) y, mCanvasWidth, mCanvasHeight);
        mPoints.add(point);
        sendDrawLine();
    }

    // 荧光笔只在本地绘制，不发送，仅清空记录的点
    private void sendDrawLine() {
        try {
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
        if (points == null || points.isEmpty())
            return;
        int bitmapWidth = canvas.getWidth();
        int bitmapHeight = canvas.getHeight();
        for (int index = 0; index < points.size(); index++) {
            // draw runs before each point is added, so the canvas is painted once per point with
            // the path so far, and the segment added for the final point is not painted by this
            // loop.
            draw(canvas);
            ITCPoint point = points.get(index);
            float startX = point.getX(bitmapWidth);
            float startY = point.getY(bitmapHeight);
           // The first point starts a new subpath; later points are forced in with immediately set
           // to true, so even sub-pixel steps are kept.
           if(index == 0){
                touchDown(startX, startY, bitmapWidth, bitmapHeight);
            }else{
                touchMove(startX, startY, true);
                }
        }
    }

}
