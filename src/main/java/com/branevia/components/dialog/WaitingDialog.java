package com.branevia.components.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branevia.conference.phone.R;

/**
 * Waiting popup over the layout dialog_on_calling.
 * Type 0: outgoing call or joining, one button (cancel), times out after 60 s.
 * Type 1: incoming call, two buttons (cancel = refuse, OK = answer), times out after 60 s.
 * Type 2: progress only, no buttons, no timeout.
 */
public class WaitingDialog extends PopupWindow implements View.OnClickListener {
    private static final long TIMEOUT_MS = 60 * 1000;

    private final Activity mActivity;
    private final int mType;
    private final Object mExtra;
    private final TextView mTvMessage;
    private final Button mBtn0;
    private final Button mBtn1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mMessage;
    private boolean mStopped;
    private OnCallLoadingClickListener mListener;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            stop();
            if (mListener != null) {
                mListener.onCallLoadingTimeout(mType);
            }
        }
    };

    public WaitingDialog(View contentView, Activity activity, int type, Object extra) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = activity;
        mType = type;
        mExtra = extra;
        mTvMessage = (TextView) contentView.findViewById(R.id.dialog_on_calling_tv_message);
        mBtn0 = (Button) contentView.findViewById(R.id.dialog_on_calling_btn_0);
        mBtn1 = (Button) contentView.findViewById(R.id.dialog_on_calling_btn_1);
        mBtn0.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        if (type == 0) {
            mBtn0.setText(R.string.cancel);
            mBtn0.setVisibility(View.VISIBLE);
            mBtn1.setVisibility(View.GONE);
        } else if (type == 1) {
            mBtn0.setText(R.string.cancel);
            mBtn1.setText(R.string.determine);
            mBtn0.setVisibility(View.VISIBLE);
            mBtn1.setVisibility(View.VISIBLE);
        } else {
            mBtn0.setVisibility(View.GONE);
            mBtn1.setVisibility(View.GONE);
        }
    }

    /**
     * Callers may pass a view that is not in any window; the activity's window is used then.
     * Before that window is attached the popup is shown once it is.
     */
    @Override
    public void showAtLocation(View parent, final int gravity, final int x, final int y) {
        if (parent.getWindowToken() != null) {
            super.showAtLocation(parent, gravity, x, y);
            return;
        }
        final View decor = mActivity.getWindow().getDecorView();
        if (decor.getWindowToken() != null) {
            super.showAtLocation(decor, gravity, x, y);
        } else {
            decor.post(new Runnable() {
                @Override
                public void run() {
                    if (!mStopped && !mActivity.isFinishing() && decor.getWindowToken() != null) {
                        WaitingDialog.super.showAtLocation(decor, gravity, x, y);
                    }
                }
            });
        }
    }

    public void start(String message) {
        mMessage = message;
        mTvMessage.setText(message);
        mHandler.removeCallbacks(mTimeout);
        if (mType == 0 || mType == 1) {
            mHandler.postDelayed(mTimeout, TIMEOUT_MS);
        }
    }

    public void stop() {
        mStopped = true;
        mHandler.removeCallbacks(mTimeout);
        if (isShowing()) {
            dismiss();
        }
    }

    public int getType() {
        return mType;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setOnCallLoadingClickListener(OnCallLoadingClickListener listener) {
        mListener = listener;
    }

    /**
     * The (type, button) pair passed on names the action as BaseActivity.onCallLoadingClick
     * reads it: (1, 0) stops the call, (1, 1) refuses the incoming call, (0, 1) answers it.
     * So cancel in type 0 reports (1, 0); in type 1 cancel reports (1, 1) and OK reports (0, 1).
     */
    @Override
    public void onClick(View v) {
        int type;
        int button;
        if (mType == 0) {
            type = 1;
            button = 0;
        } else if (v == mBtn1) {
            type = 0;
            button = 1;
        } else {
            type = 1;
            button = 1;
        }
        stop();
        if (mListener != null) {
            mListener.onCallLoadingClick(type, button, mExtra);
        }
    }

    public interface OnCallLoadingClickListener {
        void onCallLoadingClick(int type, int button, Object extra);

        void onCallLoadingTimeout(int type);
    }
}
