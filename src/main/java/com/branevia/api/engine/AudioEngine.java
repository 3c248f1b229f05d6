/*
 * Routes audio to one output, in priority order Bluetooth SCO (when A2DP is on), wired headset,
 * then loudspeaker, and re-runs that choice whenever Bluetooth or headset-plug broadcasts arrive.
 * start() does an initial check and registers both receivers; stop() tears SCO down, resets the
 * audio mode and unregisters them. mAudioPlayStyle holds the route last applied, so repeated
 * checks only call AudioManager when the route must change. setContext must run before start or
 * checkAudioPlayStyle, because both use the context and the AudioManager it stores. A check also
 * ends an ongoing conference call or live session while the phone is off-hook.
 */
package com.branevia.api.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.branevia.api.ITCConference;
import com.branevia.api.model.ITCEnums;

public class AudioEngine {
    private Context mContext;
    /**
     * Null before the first check and after stop, which makes the next check apply a route
     * whatever it was.
     */
    private ITCEnums.AudioPlayStyle mAudioPlayStyle;
    private AudioManager mAudioManager;

    private AudioEngine() {
    }

    /**
     * Lazily created on first call and shared for the process.
     */
    public static AudioEngine getInstance() {
        if (engine == null) {
            engine = new AudioEngine();
        }
        return engine;
    }

    public void setContext(Context context) {
        mContext = context;
        // Every other method uses mContext and mAudioManager, so calling them before this throws a
        // NullPointerException.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        checkAudioPlayStyle();
        registerBluetoothReceiver();
        registerHeadsetPlugReceiver();
    }

    public void checkAudioPlayStyle() {
        //通话时切换
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // OFFHOOK means a phone call is active: H323 and VCS modes stop the call, LIVE stops the
        // live session, other modes are left alone, and routing continues either way.
        if (telManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            ITCConference mITC = ITCConference.getInstance();
            if (mITC.getTerminalMode() == ITCEnums.TerminalMode.H323 || mITC.getTerminalMode() == ITCEnums.TerminalMode.VCS) {
                mITC.stopCall();
            } else if (mITC.getTerminalMode() == ITCEnums.TerminalMode.LIVE) {
                mITC.stopLive();
            }

        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Bluetooth wins only if an adapter exists, is enabled and A2DP is reported on; otherwise
        // the headset, then the speaker, is tried.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && mAudioManager.isBluetoothA2dpOn()) {
            if (mAudioPlayStyle != ITCEnums.AudioPlayStyle.BLUETOOTH) {
                // Speaker is turned off before SCO starts, so voice goes to the Bluetooth headset
                // rather than the loudspeaker.
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.startBluetoothSco();
                mAudioManager.setBluetoothScoOn(true);
                mAudioPlayStyle = ITCEnums.AudioPlayStyle.BLUETOOTH;
            }
        } else if (mAudioManager.isWiredHeadsetOn()) {
            if (mAudioPlayStyle != ITCEnums.AudioPlayStyle.HEADSET) {
                // Leaving Bluetooth must stop SCO first, or audio can stay on the Bluetooth link.
                if (mAudioPlayStyle == ITCEnums.AudioPlayStyle.BLUETOOTH) {
                    mAudioManager.stopBluetoothSco();
                    mAudioManager.setBluetoothScoOn(false);
                }
                mAudioManager.setSpeakerphoneOn(false);
                mAudioPlayStyle = ITCEnums.AudioPlayStyle.HEADSET;
            }
        } else {
            // Also re-applies when the style is already SPEAKER but something turned the
            // speakerphone off: style SPEAKER with isSpeakerphoneOn false makes the condition true
            // and turns it back on.
            if (mAudioPlayStyle != ITCEnums.AudioPlayStyle.SPEAKER || !mAudioManager.isSpeakerphoneOn()) {
                if (mAudioPlayStyle == ITCEnums.AudioPlayStyle.BLUETOOTH) {
                    mAudioManager.stopBluetoothSco();
                    mAudioManager.setBluetoothScoOn(false);
                }
                mAudioManager.setSpeakerphoneOn(true);
                mAudioPlayStyle = ITCEnums.AudioPlayStyle.SPEAKER;
            }
        }
    }

    public void stop() {
        // Any exception silently skips the remaining steps, including unregistering receivers.
        try {
            if (mAudioPlayStyle == ITCEnums.AudioPlayStyle.BLUETOOTH) {
                mAudioManager.stopBluetoothSco();
                mAudioManager.setBluetoothScoOn(false);
            }
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            // Cleared so the next start applies its route from scratch.
            mAudioPlayStyle = null;
            unregisterBluetoothReceiver();
            unregisterHeadsetPlugReceiver();
        } catch (Exception ignored) {
        }
    }

    private static AudioEngine engine;
    private BluetoothStateBroadcastReceive mBluetoothStateBroadcastReceive;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;

    private void registerBluetoothReceiver() {
        if (mBluetoothStateBroadcastReceive == null) {
            mBluetoothStateBroadcastReceive = new BluetoothStateBroadcastReceive();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        // The two string actions are registered alongside the constants; only the constants are
        // handled in onReceive.
        mContext.registerReceiver(mBluetoothStateBroadcastReceive, intentFilter);
    }

    private void unregisterBluetoothReceiver() {
        if (mBluetoothStateBroadcastReceive == null)
            return;
        // Nulled after unregistering so a second stop returns early here instead of unregistering
        // twice.
        mContext.unregisterReceiver(mBluetoothStateBroadcastReceive);
        mBluetoothStateBroadcastReceive = null;
    }

    private void registerHeadsetPlugReceiver() {
        if (mHeadsetPlugReceiver == null) {
            mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(mHeadsetPlugReceiver, intentFilter);
    }

    private void unregisterHeadsetPlugReceiver() {
        if (mHeadsetPlugReceiver == null)
            return;
        mContext.unregisterReceiver(mHeadsetPlugReceiver);
        mHeadsetPlugReceiver = null;
    }

    private class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    checkAudioPlayStyle();
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    checkAudioPlayStyle();
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Only turning the adapter off re-checks; turning it on waits for an
                    // ACL_CONNECTED broadcast.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (state == BluetoothAdapter.STATE_OFF) {
                        checkAudioPlayStyle();
                    }
                    break;
            }
        }
    }

    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // state 0 (unplugged) and 1 (plugged) both re-check the route; intents without the
            // extra, or with other values, are ignored.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    checkAudioPlayStyle();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    checkAudioPlayStyle();
                }
            }
        }
    }
}
