package com.branevia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.model.ITCMeeting;
import com.branevia.conference.phone.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * UI helpers: toasts, result-code messages, full screen, opening files and sharing meetings.
 */
public class Tools {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Callbacks may arrive on worker threads, so the toast is posted to the main looper then.
     */
    private static void showToast(final Context context, final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    /**
     * Message for a result or reason code: the string remote_result_&lt;code&gt; when there is
     * one (remote_result_0 is the success text), otherwise remote_result_unknown with the code.
     */
    public static String formatRemoteResult(int code) {
        Context context = ITCConference.getInstance().getContext();
        if (context == null) {
            return String.valueOf(code);
        }
        int id = context.getResources().getIdentifier("remote_result_" + code, "string",
                context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return MessageFormat.format(context.getString(R.string.remote_result_unknown), String.valueOf(code));
    }

    /**
     * Hides the navigation and status bars (immersive full screen).
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Opens a local file in a viewer app, through the app's FileProvider.
     */
    public static void openAndroidFile(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        if (type == null) {
            type = "*/*";
        }
        Uri uri = FileProvider.getUriForFile(context, ITCConstants.Common.APP_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shares the meeting's name, number and times as text. Does nothing without a meeting.
     */
    public static void shareMeeting(Activity activity, ITCMeeting meeting) {
        if (meeting == null) {
            return;
        }
        String text = meeting.getName()
                + "\n" + MessageFormat.format(activity.getString(R.string.meeting_share_number), meeting.getNumber())
                + "\n" + MessageFormat.format(activity.getString(R.string.meeting_share_start_time), meeting.getStartTime())
                + "\n" + MessageFormat.format(activity.getString(R.string.meeting_share_end_time), meeting.getEndTime());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, meeting.getName());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, meeting.getName()));
    }
}
