/*
 * Stand-in for the vivo push client's callback interface, as MyApplication uses it.
 */
package com.vivo.push;

public interface IPushActionListener {

    /**
     * @param state 0 on success, anything else on failure
     */
    void onStateChanged(int state);
}
