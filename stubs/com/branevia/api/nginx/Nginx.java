/*
 * Stand-in for the native RTMP server (nginx) that NginxService starts and stops. No RTMP server
 * is built here: this only records whether the server has been started.
 */
package com.branevia.api.nginx;

public class Nginx {

    private static Nginx instance;

    private boolean running;

    private Nginx() {
    }

    public static synchronized Nginx create() {
        if (instance == null) {
            instance = new Nginx();
        }
        return instance;
    }

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop(int code) {
        running = false;
    }
}
