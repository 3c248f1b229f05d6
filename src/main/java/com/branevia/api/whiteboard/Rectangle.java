/*
 * Draws a rectangle stroke. The first touch anchors one corner of mRect, later moves set the other
 * corner, and draw outlines the rectangle given by formatRect's four values. When the finger lifts
 * away from where it went down, the shape is sent as a RECTANGLE item with the canvas size, and
 * remoteDraw paints received items scaled to the target canvas.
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

/**矩形类 
 *
 */
public class Rectangle extends Base {

	/**
	 * Paint becomes an anti-aliased, rounded outline whose color and width are derived from the
	 * chosen enums.
	 */
	public Rectangle(Context context, ITCEnums.WhiteboardSize size, ITCEnums.WhiteboardColor color, int index) {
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
		int[] point = formatRect(mRect.left, mRect.top, mRect.right, mRect.bottom);
		int width = point[2]-point[0];
		int height = point[3]-point[1];
		// Width or height must exceed 1 pixel, so a 1 by 1 result is not drawn, but a 5 by 0
		// result is drawn as a line.
		if( (width > 1) || (height > 1) ){
			canvas.drawRect(new Rect(point[0], point[1], point[2], point[3]), mPaint);
		}
	}

	@Override
	public void touchDown(float x, float y, int w, int h) {
		mCanvasWidth = w;
		mCanvasHeight = h;
		mRect.right += formatSize(mSize);
		mRect.bottom += formatSize(mSize);
		
		// Only right and bottom change during the gesture; left and top keep this start point.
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
        // An update needs at least one pixel of travel from the start on either axis, unless end
        // is set.
        if (end || dx >= 1 || dy >= 1) {
            Rect oldRect = new Rect(mRect.left, mRect.top, mRect.right+formatSize(mSize), mRect.bottom+formatSize(mSize));
            // Corner coordinates are truncated toward zero, so 12.9 becomes 12.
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
        // Zero travel on both axes means a tap, and no item is produced.
        if (dx == 0 && dy == 0) {
            
        } else {
            sendRectangle(x, y);
        }
	}

	@Override
	public boolean hasDraw() {
		return false;
	}
	
	private void sendRectangle(float x, float y){
		ITCWhiteboardItem item = new ITCWhiteboardItem();
		item.setGraph(ITCEnums.WhiteboardGraph.RECTANGLE);
		item.setColor(mColor);
		item.setSize(mSize);
		item.setWidth(mCanvasWidth);
		item.setHeight(mCanvasHeight);
		// The end corner comes from the lift position, not from mRect.
		int[] point = formatRect(((int)mStartX), ((int)mStartY), ((int)x), ((int)y));
		item.setStart(new ITCPoint(point[0], point[1], mCanvasWidth, mCanvasHeight));
		item.setEnd(new ITCPoint(point[2], point[3], mCanvasWidth, mCanvasHeight));
		mConference.sendWhiteboardItem(item, mIndex, true);
	}
	

	@Override
	public void remoteDraw(Canvas canvas, ITCPoint start, ITCPoint end) {
		// Each normalized point is converted with this canvas's width and height before drawing.
		if( start == null || end == null ) return;
		int cw = canvas.getWidth();
		int ch = canvas.getHeight();
		int startX = start.getX(cw);
		int startY = start.getY(ch);
		int endX = end.getX(cw);
		int endY = end.getY(ch);
		int[] point = formatRect(startX, startY, endX, endY);
		canvas.drawRect(new RectF(point[0], point[1], point[2], point[3]), mPaint);
	}

	@Override
	public void cleanAll() {
	}

}
