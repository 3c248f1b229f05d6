/*
 * Stand-in for the vivo push client's exception, thrown by PushClient.initialize().
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
