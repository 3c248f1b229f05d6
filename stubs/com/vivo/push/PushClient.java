/*
 * Stand-in for the vivo push client that MyApplication starts. No push service can be reached
 * here: turning push on always succeeds, and the registration id is generated on this machine
 * and kept for the life of the process, so only this machine knows it.
 */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

import java.security.SecureRandom;

public class PushClient {

    private static PushClient instance;

    private String regId;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    public synchronized String getRegId() {
        if (regId == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 23; i++) {
                sb.append(random.nextInt(10));
            }
            regId = sb.toString();
        }
        return regId;
    }
}
