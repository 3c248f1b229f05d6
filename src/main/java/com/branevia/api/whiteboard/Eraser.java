/*
 * Area eraser. Dragging shows a dashed one-pixel rectangle, and releasing after a move sends an
 * ERASER item with the normalised corners and clears that area from the passed canvas. Sending and
 * local clearing share remoteDraw, so both scale the same stored points to the canvas they act on.
 */
package com.branevia.api.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCPoint;
import com.branevia.api.model.ITCWhiteboardItem;

public class Eraser extends Base {

    private static final int STROKE_WIDTH = 1;

    private Paint mPaintRemove;

    public Eraser(Context context, int pIndex) {
        // Size and colour are fixed to SMALL and BLACK; they reach only the sent item, as the
        // outline paint is set up below.
        super(context, ITCEnums.WhiteboardSize.SMALL, ITCEnums.WhiteboardColor.BLACK, pIndex);

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xff000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        // One-pixel dashes with one-pixel gaps, giving a dotted selection outline.
        float[] intervals = new float[]{1f, 1f, 1f, 1f};
        DashPathEffect me = new DashPathEffect(intervals, 1f);
        mPaint.setPathEffect(me);

        mPaintRemove = new Paint();
        mPaintRemove.setStyle(Paint.Style.FILL);
        // DST_OUT with a filled rect makes the covered destination pixels transparent instead of
        // painting a colour.
        mPaintRemove.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        mConference = ITCConference.getInstance();
    }

    @Override
    public void draw(Canvas canvas) {
        // Normalised first, because a drag up or left leaves right/bottom smaller than left/top.
        int[] rect = formatRect(mRect.left, mRect.top, mRect.right, mRect.bottom);
        Rect rect2 = new Rect(rect[0], rect[1], rect[2], rect[3]);
        canvas.drawRect(rect2, mPaint);
    }

    @Override
    public void touchDown(float x, float y, int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;

        mRect.right += 1;
        mRect.bottom += 1;

        mStartX = x;
        mStartY = y;
        mRect.left = (int) mStartX;
        mRect.top = (int) mStartY;
        mRect.right = mRect.left;
        mRect.bottom = mRect.top;
    }

    @Override
    public boolean touchMove(float x, float y, boolean immediately) {
        Rect oldRect = new Rect(mRect.left, mRect.top, mRect.right + 1, mRect.bottom + 1);
        mRect.right = (int) x;
        mRect.bottom = (int) y;
        oldRect.union(mRect.right, mRect.bottom);

        // Always false, even though the corner was updated.
        return false;
    }

    @Override
    public void touchUp(float x, float y, Canvas canvas) {
        float dx = Math.abs(x - mStartX);
        float dy = Math.abs(y - mStartY);
        // A release exactly at the press point sends nothing. Otherwise, the rectangle collapses
        // to the release point afterwards, so the outline no longer shows the old area.
        if (dx != 0 || dy != 0) {
            sendZoneErase(x, y, canvas);

            mRect.right += 1;
            mRect.bottom += 1;

            mStartX = x;
            mStartY = y;
            mRect.left = (int) mStartX;
            mRect.top = (int) mStartY;
            mRect.right = mRect.left;
            mRect.bottom = mRect.top;
        }
    }

    private void sendZoneErase(float x, float y, Canvas canvas) {
        ITCWhiteboardItem item = new ITCWhiteboardItem();
        item.setGraph(ITCEnums.WhiteboardGraph.ERASER);
        item.setColor(mColor);
        item.setSize(mSize);
        item.setWidth(mCanvasWidth);
        item.setHeight(mCanvasHeight);

        // Corners are sorted so start is top-left and end is bottom-right; for example, press
        // (50,80) and release (10,20) give start (10,20) and end (50,80).
        int[] rect = formatRect((int) mStartX, (int) mStartY, (int) x, (int) y);
        ITCPoint start = new ITCPoint(rect[0], rect[1], mCanvasWidth, mCanvasHeight);
        ITCPoint end = new ITCPoint(rect[2], rect[3], mCanvasWidth, mCanvasHeight);
        item.setStart(start);
        item.setEnd(end);

        mConference.sendWhiteboardItem(item, mIndex, true);

        // Clears the same area locally right after sending.
        remoteDraw(canvas, start, end);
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
        // Draws with mPaintRemove, so the rectangle is cut out of the canvas instead of painted.
        canvas.drawRect(startX, startY, endX, endY, mPaintRemove);
    }

    @Override
    public boolean hasDraw() {
        return false;
    }

}
