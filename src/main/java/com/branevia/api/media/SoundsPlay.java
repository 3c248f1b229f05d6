package com.branevia.api.media;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw sound resource in a loop until stop(), which releases the player.
 */
public class SoundsPlay {
    private MediaPlayer mPlayer;

    public void start(Context context, int rawResId) {
        stop();
        mPlayer = MediaPlayer.create(context, rawResId);
        if (mPlayer == null) {
            return;
        }
        mPlayer.setLooping(true);
        mPlayer.start();
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
