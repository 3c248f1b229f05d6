/*
 * Runs as a started service that puts a small overlay window above other apps, holding a draggable
 * icon and a TextureView used as a local camera preview. onStartCommand fetches the ITCConference
 * singleton, adds the window on the first start only and calls ScreenRecordEngine.startSend.
 * Dragging the icon moves the window by changing its layout params. Tapping the icon stops the
 * service, or starts H323Activity or VcsActivity while the app is in the background. onDestroy
 * removes the window if it was added.
 */
package com.branevia.conference;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.branevia.activity.H323Activity;
import com.branevia.activity.VcsActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.ScreenRecordEngine;
import com.branevia.api.model.ITCEnums;
import com.branevia.conference.phone.R;

/**
 * 类说明：浮动窗口服务
 *
 * @ClassName FloatWindowService
 */
public class FloatWindowService extends Service implements View.OnClickListener, View.OnTouchListener
        , TextureView.SurfaceTextureListener {

    // 引用会议类
    private ITCConference mConference;

    /**
     * Kept as fields so drags can change x and y and push them back with updateViewLayout.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mView;
    private ImageView mIvAux;
    private TextureView mSurfaceView;

    /**
     * Last raw screen touch position, used to turn each move event into a delta.
     */
    private int x = 0;
    private int y = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mConference = ITCConference.getInstance();
        // 显示浮动窗口
        if (mIvAux == null) {
            showFloatingWindow();
        }
        // The window is added only once; every start command calls startSend.
        ScreenRecordEngine.getInstance().startSend();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @description 显示浮动窗口
     */
    private void showFloatingWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置窗口初始停靠位置
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.format = 1;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the window
        // starts there and onTouch can add drag deltas straight to them.
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;

        mView = View.inflate(this, R.layout.float_window, null);
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mView.setFocusableInTouchMode(true);
        mView.setFocusable(true);
        windowManager.addView(mView, mLayoutParams); // 显示浮动窗口

        // mIvAux is set only after addView, so onStartCommand and onDestroy take its being
        // non-null to mean the window is on screen.
        mIvAux = (ImageView) mView.findViewById(R.id.float_window_iv_aux);
        mIvAux.setVisibility(View.VISIBLE);
        mIvAux.setOnClickListener(this);
        mIvAux.setOnTouchListener(this);
        mIvAux.requestFocus();
        mSurfaceView = (TextureView) mView.findViewById(R.id.float_window_sf_local);
        mSurfaceView.setSurfaceTextureListener(this);
    }

    @Override
    public void onDestroy() {
        if (mIvAux != null) {
            windowManager.removeView(mView);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // An idle terminal or a stopped aux status ends the service. Otherwise, while the app is
        // in the background the activity for the mode is started (H323Activity for H323,
        // VcsActivity for any other mode) with NEW_TASK, which a Service needs to start an
        // activity. If the app is active, addThirdParams is called and the service stops.
        ITCEnums.TerminalMode mode = mConference.getTerminalMode();
        if (mode == ITCEnums.TerminalMode.IDLE || mConference.getAuxStatus() == ITCEnums.SwitchType.STOP) {
            stopSelf();
            return;
        }
        ITCEnums.AppStatus status = ITCTools.getAppState(this);
        if (status == ITCEnums.AppStatus.BACKGROUND) {
            Intent intent;
            if (mode == ITCEnums.TerminalMode.H323) {
                intent = new Intent(this, H323Activity.class);
            } else {
                intent = new Intent(this, VcsActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (status == ITCEnums.AppStatus.ACTIVED) {
            // 还原应用
            ITCTools.addThirdParams(25, null);
            stopSelf();
        }
    }

    // 添加触摸效果移动浮动窗口
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: press at raw (100, 200), then move to (130, 190). The deltas are +30 and -10,
        // the window shifts by that much, and (130, 190) becomes the base for the next move.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 按下时的x坐标
                x = (int) event.getRawX();
                // 按下时的y坐标
                y = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 移动到达的x坐标
                int movedX = (int) event.getRawX();
                // 移动到达的y坐标
                int movedY = (int) event.getRawY();
                // 移动的距离
                int disX = movedX - x;
                int disY = movedY - y;
                x = movedX;
                y = movedY;
                mLayoutParams.x += disX;
                mLayoutParams.y += disY;
                // 刷新
                windowManager.updateViewLayout(mView, mLayoutParams);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling, including
        // onClick, still runs.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Whenever the preview surface appears or changes size, resetCamera is called again with
        // the TextureView.
        mConference.resetCamera(mSurfaceView, null);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mConference.resetCamera(mSurfaceView, null);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the framework not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
