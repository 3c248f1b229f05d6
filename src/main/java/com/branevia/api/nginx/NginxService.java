/*
 * Android service that starts Nginx on each start request and stops it on destroy; START_STICKY
 * has the system recreate it after being killed.
 */
package com.branevia.api.nginx;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * vcs端rtmp服务端
 */
public class NginxService extends Service {


    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start request, since onCreate does nothing.
        startNginx();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopNginx();
    }


    private void startNginx() {
        Nginx.create().start();
    }

    private void stopNginx() {
        Nginx.create().stop(0);
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind.
        return null;
    }


}
