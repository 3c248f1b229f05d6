package com.branevia.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCOsdParams;

/**
 * Scrolling caption: the text runs from the right edge to the left, as many times as the OSD
 * parameters say (0 = without end), then the view hides.
 */
public class AutoScrollTextView extends TextView {
    private static final long FRAME_MS = 16;

    private int mScreenWidth;
    private int mTimes = 1;
    private int mRunsLeft;
    private float mTextWidth;

    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX() + Math.max(1, (int) (2 * getResources().getDisplayMetrics().density));
            if (x > mTextWidth) {
                if (mTimes > 0 && --mRunsLeft <= 0) {
                    stopScroll();
                    return;
                }
                x = -startOffset();
            }
            scrollTo(x, 0);
            postDelayed(this, FRAME_MS);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(WindowManager windowManager, ITCOsdParams params) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mTimes = params.getTimes();
        setSingleLine(true);
        setHorizontallyScrolling(true);
        setTextSize(ITCTools.formatFontSize(params.getFontSize()));
        setTextColor(ITCTools.formatFontColor(params.getFontColor()));
        setBackgroundColor(ITCTools.formatBgColor(params.getBgColor()));
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            boolean top = params.getPosition() == ITCEnums.OsdPosition.LEFT_TOP;
            rlp.removeRule(top ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(rlp);
        }
    }

    public void startScroll(String content) {
        removeCallbacks(mScroll);
        setText(content);
        mTextWidth = getPaint().measureText(content);
        mRunsLeft = mTimes;
        setVisibility(VISIBLE);
        scrollTo(-startOffset(), 0);
        post(mScroll);
    }

    public void stopScroll() {
        removeCallbacks(mScroll);
        scrollTo(0, 0);
        setVisibility(GONE);
    }

    private int startOffset() {
        return getWidth() > 0 ? getWidth() : mScreenWidth;
    }
}
