/*
 * Custom View whose finished strokes live in an offscreen ARGB bitmap that mCanvas draws into.
 * onDraw copies that bitmap to the screen and then lets the current tool draw its in-progress
 * preview on top. A touch-down builds a fresh tool from the stroke settings, moves update it, and
 * the lift lets the tool send its item and commit itself into the bitmap. Remote items matching
 * mIndex are replayed into the same bitmap. Listeners receive the TYPE_ codes for taps,
 * visibility, resizes and touch-downs.
 */
package com.branevia.api.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCWhiteboard;
import com.branevia.api.model.ITCWhiteboardItem;

import java.util.List;

public class WhiteboardView extends View {

	public static final int TYPE_CLICK = 0;
	public static final int TYPE_VISIBLE = 1;
	public static final int TYPE_RESIZE = 2;
	public static final int TYPE_KEYDOWN = 3;
	
    private Context mContext;
    private ITCEnums.WhiteboardGraph mStrokeGraph = ITCEnums.WhiteboardGraph.CURVE; 
    private ITCEnums.WhiteboardColor mStrokeColor = ITCEnums.WhiteboardColor.BLACK;
    private ITCEnums.WhiteboardSize  mStrokeSize  = ITCEnums.WhiteboardSize.SMALL;
    /**
     * Set by moves and lifts; nothing in this class resets it.
     */
    private boolean mIsDirty = false;
    private boolean mIsDrawAble = true;
    private int mCanvasWidth = 0;
    private int mCanvasHeight = 0;
    /**
     * Backed by mForeBitmap once a size is known, and it is the target for committed and remote
     * strokes.
     */
    private Canvas mCanvas;
    private int mIndex = 0;
    private float mStartX;
    private float mStartY;
    private Bitmap mForeBitmap = null;
    private Paint  mBitmapPaint = null;
    /**
     * Tool of the current or last gesture, also drawn as a preview by onDraw.
     */
    private Draw mCurTool = null;
    private OnWhiteboardListener onWhiteboardListener;
    
    public WhiteboardView(Context context) {
        super(context);
        this.mContext = context;
        initialize();
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initialize();
    }

    public WhiteboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initialize();
    }

    public void clear() {
    	// Switching to an Eraser keeps onDraw from re-drawing the previous shape's preview over
    	// the cleared board.
    	mCurTool = new Eraser(mContext, mIndex);
    	Paint paint = new Paint();
    	// CLEAR mode wipes every bitmap pixel to transparent rather than painting a color.
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    	mCanvas.drawPaint(paint);
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        invalidate();
    }
    
    @Override
    public boolean isDirty(){
    	return mIsDirty;
    }

    /**
     * A new bitmap replaces the old one, so earlier strokes are discarded on resize.
     */
    protected void createStrokeBitmap(int width, int height) {
    	mCanvasWidth = width;
        mCanvasHeight = height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (null != bitmap) {
            mForeBitmap = bitmap;
            mCanvas.setBitmap(bitmap);
        }
    }
    
    protected void setCanvasSize(int width, int height){
    	// Zero sizes and unchanged sizes are ignored, so a repeated 1080 by 720 report keeps the
    	// existing bitmap and its strokes.
    	if( (width != 0) && (height != 0) ){
    		if( (mCanvasWidth != width) || (mCanvasHeight != height) ){
    			mCanvasWidth = width;
        		mCanvasHeight = height;
        		createStrokeBitmap(width, height);
    		}
    	}
    }

    private void initialize() {
    	mCanvas = new Canvas();
    	mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Runs on every touch-down, so changes made through setStroke apply from the next gesture.
     */
    public void setStrokeType(){
    	
    	if( mStrokeGraph == ITCEnums.WhiteboardGraph.ERASER ){
    		mCurTool = new Eraser(mContext, mIndex);
    		
    	} else if( mStrokeGraph == ITCEnums.WhiteboardGraph.CURVE ){
    		mCurTool = new Curve(mContext, mStrokeSize, mStrokeColor, mIndex);
    		
    	} else if( mStrokeGraph == ITCEnums.WhiteboardGraph.FLUORESCENCE ){
    		// Fluorescence uses the same Curve tool as a plain curve.
    		mCurTool = new Curve(mContext, mStrokeSize, mStrokeColor, mIndex);
    		
    	} else if( mStrokeGraph == ITCEnums.WhiteboardGraph.LINE ){
    		// lines have no tool; the previous one is kept
    		
    	} else if( mStrokeGraph == ITCEnums.WhiteboardGraph.ARROW ){
    		mCurTool = new Arrow(mContext, mStrokeSize, mStrokeColor, mIndex);
    		
    	} else if( mStrokeGraph == ITCEnums.WhiteboardGraph.RECTANGLE ){
    		mCurTool = new Rectangle(mContext, mStrokeSize, mStrokeColor, mIndex);
    		
    	} else if( mStrokeGraph == ITCEnums.WhiteboardGraph.OVAL ){
    		mCurTool = new Oval(mContext, mStrokeSize, mStrokeColor, mIndex);
    	}
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stored bitmap goes first so the live preview appears above the committed strokes.
		if(null != mForeBitmap)
			canvas.drawBitmap(mForeBitmap, 0, 0, mBitmapPaint);
		if(mCurTool == null){
			return;
		}
		mCurTool.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener hears about every resize, even when setCanvasSize kept the bitmap.
		setCanvasSize(w, h);
		mCanvasWidth = w;
		mCanvasHeight = h;
		if(onWhiteboardListener != null){
			onWhiteboardListener.onWhiteboard(TYPE_RESIZE);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Visibility is reported only after a size is known.
		if( visibility == View.VISIBLE && mCanvasWidth != 0 && mCanvasHeight != 0 ){
			if(onWhiteboardListener != null){
				onWhiteboardListener.onWhiteboard(TYPE_VISIBLE);
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here lets touches pass to other views while drawing is disabled.
		if( !mIsDrawAble ) return false;
		float x = event.getX();
    	float y = event.getY();
    	switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	mStartX = x;
            	mStartY = y;
            	if( mIsDrawAble ){
                	// Each gesture gets a new tool instance built from the current graph, size and
                	// color.
                	setStrokeType();
                	mCurTool.touchDown(x, y, mCanvasWidth, mCanvasHeight);
                	invalidate();
                	if(onWhiteboardListener != null){
            			onWhiteboardListener.onWhiteboard(TYPE_KEYDOWN);
            		}
            	}
                break;
            case MotionEvent.ACTION_MOVE:
                if( mIsDrawAble ){
                	mCurTool.touchMove(x, y, false);
                	mIsDirty = true;
                	invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            	if( mIsDrawAble ){
                	// touchUp runs before the commit so the tool can send its item first; draw
                	// then copies the shape, as of the last move, into the bitmap.
                	mCurTool.touchUp(x, y, mCanvas);
                	mCurTool.draw(mCanvas);
                	mIsDirty = true;
                	invalidate();
            	}
            	// Tap detection runs after the stroke is handled.
            	clickEvent(event);
                break;
        }
        // Consuming the down event is what makes the view receive the rest of the gesture.
        return true;
	}
	
	public void onRemoteDraw(ITCWhiteboard whiteboard){
		
	}
	
	public void onRemoteDraw(List<ITCWhiteboardItem> items, boolean isFirst){
		// Items are replayed in list order into the bitmap, so later items paint over earlier
		// ones.
		for (ITCWhiteboardItem item : items) {
			int index = item.getIndex();
			// Items for another board index are skipped.
			if( index != mIndex ){
				continue;
			}
			ITCEnums.WhiteboardGraph graph = item.getGraph();
			ITCEnums.WhiteboardSize size = item.getSize();
			ITCEnums.WhiteboardColor color = item.getColor();
			if(graph == ITCEnums.WhiteboardGraph.ERASER){
				mCurTool = new Eraser(mContext, index);
				mCurTool.remoteDraw(mCanvas, item.getStart(), item.getEnd());
				
			} else if( graph == ITCEnums.WhiteboardGraph.CURVE || graph == ITCEnums.WhiteboardGraph.FLUORESCENCE ){
				mCurTool = new Curve(mContext, size, color, index);
				mCurTool.remoteDraw(mCanvas, item.getPoints());
				
			} else if( graph == ITCEnums.WhiteboardGraph.LINE ){
				
			} else if( graph == ITCEnums.WhiteboardGraph.ARROW ){
				mCurTool = new Arrow(mContext, size, color, index);
				mCurTool.remoteDraw(mCanvas, item.getStart(), item.getEnd());
				
			} else if( graph == ITCEnums.WhiteboardGraph.RECTANGLE ){
				mCurTool = new Rectangle(mContext, size, color, index);
				mCurTool.remoteDraw(mCanvas, item.getStart(), item.getEnd());
				
			} else if( graph == ITCEnums.WhiteboardGraph.OVAL ){
				mCurTool = new Oval(mContext, size, color, index);
				mCurTool.remoteDraw(mCanvas, item.getStart(), item.getEnd());
			}
		}
		// A single invalidate covers the whole batch.
		invalidate();
	}
	
	/**
	 * Only a lift at exactly the down coordinates counts as a tap; a 0.5 pixel drift does not.
	 */
	private void clickEvent(MotionEvent event){
		float upX = event.getX();
        float upY = event.getY();
        float dx = Math.abs(upX - mStartX);
        float dy = Math.abs(upY - mStartY);
        if (dx == 0 && dy == 0) {
        	if(onWhiteboardListener != null){
    			onWhiteboardListener.onWhiteboard(TYPE_CLICK);
    		}
        }
	}
	
	/**
	 * A null argument keeps the current value, so one setting can change without touching the
	 * others.
	 */
	public void setStroke(ITCEnums.WhiteboardGraph graph, ITCEnums.WhiteboardSize size, ITCEnums.WhiteboardColor color){
		if(graph != null){
			mStrokeGraph = graph;
		}
		if(size != null){
			mStrokeSize = size;
		}
		if(color != null){
			mStrokeColor = color;
		}
	}
	
	public ITCEnums.WhiteboardGraph getStrokeGraph(){
		return mStrokeGraph;
	}
	
	public ITCEnums.WhiteboardSize getStrokeSize(){
		return mStrokeSize;
	}
	
	public ITCEnums.WhiteboardColor getStrokeColor(){
		return mStrokeColor;
	}
	
	/**
	 * Selects which remote items are replayed and which index new tools carry.
	 */
	public void setIndex(int index){
		mIndex = index;
	}
	
	/**
	 * When false, onTouchEvent stops drawing and tap reporting.
	 */
	public void setDrableStatus(boolean drawAble){
		mIsDrawAble = drawAble;
	}
	
	public void setOnWhiteboardListener(OnWhiteboardListener event){
		this.onWhiteboardListener = event;
	}
	
	/**
	 * Receives one of the TYPE_ constants.
	 */
	public static interface OnWhiteboardListener{
		public void onWhiteboard(int type);
	}
}
