package com.branevia.api.engine;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards each message to the listener, if one is set, before the default Handler processing.
 */
public class MyHandler extends Handler {

    private OnMyHandlerListener onMyHandlerListener;

    @Override
    public void handleMessage(Message msg) {
        if (onMyHandlerListener != null) onMyHandlerListener.onMyHandler(msg);
        super.handleMessage(msg);
    }

    public void setOnMyHandlerListener(OnMyHandlerListener onMyHandlerListener) {
        this.onMyHandlerListener = onMyHandlerListener;
    }

    public interface OnMyHandlerListener {
        void onMyHandler(Message msg);
    }
}
