package com.branevia.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dial pad built in code: 1-9, *, 0, #, '.', delete (long press clears), call and hide.
 * Each key's tag is its text ("1", "*", ".") or "del", "call", "hide".
 */
public class MyKeyboard extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private static final String[][] KEYS = {
            {"1", "2", "3", "del"},
            {"4", "5", "6", "."},
            {"7", "8", "9", "hide"},
            {"*", "0", "#", "call"}
    };

    private OnMyKeyNumberListener mListener;

    public MyKeyboard(Context context) {
        super(context);
        init(context);
    }

    public MyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : keys) {
                Button button = new Button(context);
                button.setId(View.generateViewId());
                button.setTag(key);
                button.setAllCaps(false);
                button.setText(label(key));
                button.setOnClickListener(this);
                if ("del".equals(key)) {
                    button.setOnLongClickListener(this);
                }
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static String label(String key) {
        switch (key) {
            case "del":
                return "Del";
            case "hide":
                return "Hide";
            case "call":
                return "Call";
            default:
                return key;
        }
    }

    public void setOnMyKeyNumberListener(OnMyKeyNumberListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        String key = (String) v.getTag();
        if ("del".equals(key)) {
            mListener.onDeleteNumber();
        } else if ("call".equals(key)) {
            mListener.onCallNumber();
        } else if ("hide".equals(key)) {
            mListener.onHideKeyboard();
        } else {
            mListener.onAddNumber(key);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.onClearNumber();
        }
        return true;
    }

    public interface OnMyKeyNumberListener {
        void onAddNumber(String number);

        void onCallNumber();

        void onDeleteNumber();

        void onHideKeyboard();

        void onClearNumber();
    }
}
