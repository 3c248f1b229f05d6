/*
 * At process start, initialises the push client and turns push on; on status 0 it passes the
 * client's registration id to the shared ITCConference instance, skipping an empty id.
 */
package com.branevia.activity;

import android.app.Application;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // An initialisation failure is only logged; turnOnPush below still runs.
        try {
            PushClient.getInstance(getApplicationContext()).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        PushClient.getInstance(getApplicationContext()).turnOnPush(i -> {
            if (i == 0) {//状态码0 成功，非0 失败
                //获取regId并设置到会议实例
                String regId = PushClient.getInstance(MyApplication.this).getRegId();
                ITCTools.writeLog("regId==>" + regId);
                if (!ITCTools.isEmpty(regId)) {
                    ITCConference.getInstance().setRegisterId(regId);
                }
            }
        });
    }
}
