/*
 * Activity that sets the activity_cs layout and, in each lifecycle callback, calls the superclass
 * method first and then logs the callback's name through LogUtil at error level.
 */
package com.branevia.cs;

import android.app.Activity;
import android.os.Bundle;

import com.branevia.conference.phone.R;
import com.branevia.util.LogUtil;

public class CsActivity extends Activity {

    /**
     * Tag used by every lifecycle log line; it is an instance field, so each instance holds its
     * own copy.
     */
    private final String TAG = "CsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs);
        LogUtil.e(TAG, "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG,"onDestroy");
    }
}
