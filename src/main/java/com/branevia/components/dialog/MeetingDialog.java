/*
 * Lets the user choose between joining the meeting given to the constructor and watching its live
 * stream, and reports the choice to a listener. Either choice passes the same meeting object and
 * then dismisses.
 */
package com.branevia.components.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.branevia.api.model.ITCMeeting;
import com.branevia.conference.phone.R;

/**
 * @des 会议选择弹窗：加入会议或观看直播
 */
public class MeetingDialog extends AlertDialog implements View.OnClickListener {

    private final ITCMeeting mMeeting;

    private OnDialogMeetingListener onDialogMeetingListener;

    public MeetingDialog(Context context, final ITCMeeting meeting){
        super(context);
        mMeeting = meeting;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_meeting_select);
        ((LinearLayout)findViewById(R.id.dialog_meeting_ll_join)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.dialog_meeting_ll_live)).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // With no listener set, a click neither reports nor dismisses, so the dialog stays open.
        if (onDialogMeetingListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.dialog_meeting_ll_join) {
            onDialogMeetingListener.onDialogJoinMeeting(mMeeting);
        } else if (id == R.id.dialog_meeting_ll_live) {
            onDialogMeetingListener.onDialogJoinLive(mMeeting);
        }
        // Reached after either choice, so the dialog closes only once the listener has run.
        dismiss();
    }

    public void setOnDialogMeetingListener(OnDialogMeetingListener onDialogMeetingListener) {
        this.onDialogMeetingListener = onDialogMeetingListener;
    }

    public interface OnDialogMeetingListener {
        void onDialogJoinMeeting(ITCMeeting meeting);
        void onDialogJoinLive(ITCMeeting meeting);
    }
}
