/*
 * Draws an ellipse stroke. touchDown fixes the start corner, touchMove drags the opposite corner
 * of mRect, and draw outlines the ellipse inside the corners that formatRect returns. A gesture
 * that moved is sent on touchUp as an OVAL item through mConference. remoteDraw paints such an
 * item on any canvas by resolving its points against that canvas's size.
 */
package com.branevia.api.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCPoint;
import com.branevia.api.model.ITCWhiteboardItem;

/**椭圆类 
 *
 */
public class Oval extends Base {
	
	/**
	 * Sets up the inherited paint as an anti-aliased outline with round joins and caps, taking its
	 * color and width from the enums.
	 */
	public Oval(Context context, ITCEnums.WhiteboardSize size, ITCEnums.WhiteboardColor color, int index) {
		super(context, size, color, index);
		mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(formatColor(color));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(formatSize(size));
	}

	@Override
	public void draw(Canvas canvas) {
		int [] point = formatRect(mRect.left, mRect.top, mRect.right, mRect.bottom);
		int width = point[2]-point[0];
		int height = point[3]-point[1];
		// Degenerate shapes are skipped: corners 10,10 to 11,11 give width and height 1 and draw
		// nothing, while 10,10 to 12,10 give width 2 and draw.
		if( (width > 1) || (height > 1) ){
			canvas.drawOval(new RectF(point[0], point[1], point[2], point[3]), mPaint);
		}
	}

	@Override
	public void touchDown(float x, float y, int w, int h) {
		mCanvasWidth = w;
		mCanvasHeight = h;
		mRect.right += formatSize(mSize);
		mRect.bottom += formatSize(mSize);
		
		// The start point stays fixed for the gesture, and mRect collapses to it until the first
		// move.
		mStartX = x;
    	mStartY = y;
    	mRect.left = (int) mStartX;
    	mRect.top = (int) mStartY;
    	mRect.right = mRect.left;
    	mRect.bottom = mRect.top;
	}

	@Override
	public boolean touchMove(float x, float y, boolean end) {
		float dx = Math.abs(x - mStartX);
        float dy = Math.abs(y - mStartY);
        // Distance is measured from the start point, not the previous event, and end forces the
        // update even without movement.
        if (end || dx >= 1 || dy >= 1) {
            Rect oldRect = new Rect(mRect.left, mRect.top, mRect.right+formatSize(mSize), mRect.bottom+formatSize(mSize));
            // Dragging up or left leaves right and bottom smaller than left and top.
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
        // A lift exactly where the finger went down sends nothing.
        if (dx == 0 && dy == 0) {
            
        } else {
            sendOval(x, y);
        }
	}
	
	private void sendOval(float x, float y){
		ITCWhiteboardItem item = new ITCWhiteboardItem();
		item.setGraph(ITCEnums.WhiteboardGraph.OVAL);
		item.setColor(mColor);
		item.setSize(mSize);
		item.setWidth(mCanvasWidth);
		item.setHeight(mCanvasHeight);
		// Corners are truncated to ints and stored with the local canvas size, so remoteDraw can
		// resolve them against another canvas.
		int[] point = formatRect(((int)mStartX), ((int)mStartY), ((int)x), ((int)y));
		item.setStart(new ITCPoint(point[0], point[1], mCanvasWidth, mCanvasHeight));
		item.setEnd(new ITCPoint(point[2], point[3], mCanvasWidth, mCanvasHeight));
		mConference.sendWhiteboardItem(item, mIndex, true);
	}

	@Override
	public boolean hasDraw() {
		return false;
	}

	@Override
	public void cleanAll() {
	}

	@Override
	public void remoteDraw(Canvas canvas, ITCPoint start, ITCPoint end) {
		// Items missing either point are ignored, and unlike draw no minimum size applies.
		if( start == null || end == null ) return;
		int cw = canvas.getWidth();
		int ch = canvas.getHeight();
		int startX = start.getX(cw);
		int startY = start.getY(ch);
		int endX = end.getX(cw);
		int endY = end.getY(ch);
		int[] point = formatRect(startX, startY, endX, endY);
		canvas.drawOval(new RectF(point[0], point[1], point[2], point[3]), mPaint);
	}

}
