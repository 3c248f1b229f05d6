package com.branevia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevia.activity.ITCActivity;
import com.branevia.conference.phone.R;
import com.branevia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Starts the stand-in server, points the app at it,
 * launches the launcher activity through the manifest (MyApplication, then ITCActivity), runs the
 * main looper for a few seconds, prints the texts on the screen and saves target/app-start.png. On
 * the first start the privacy policy comes first: it is saved as target/app-start-privacy.png and
 * agreed to, as the user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w420dp-h840dp-mdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.startServer();
        AppHost.useLocalServer();
        Activity activity = Robolectric.buildActivity(ITCActivity.class).setup().get();
        AppHost.run(Long.getLong("start.seconds", 4) * 1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean firstStart = dialog != null && dialog.isShowing();
        show(activity, firstStart ? dialog : null, firstStart ? "target/app-start-privacy.png" : "target/app-start.png");
        if (firstStart) {
            // The first start asks for the privacy policy; agree as the user would and show the main screen.
            dialog.findViewById(R.id.agree_but).performClick();
            AppHost.run(2000);
            show(activity, null, "target/app-start.png");
        }
    }

    private static void show(Activity activity, Dialog dialog, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(screen);
        View dialogView = dialog != null ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("== dialog");
            printTexts(dialogView);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogView != null) {
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File out = new File(file);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
