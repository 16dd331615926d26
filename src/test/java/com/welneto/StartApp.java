/*
 * Runs the app from its launch activity through every screen it chains to, then prints what the
 * final screen shows and saves a picture of it. The embedded server's URL goes into the
 * api.base.url system property before any activity is built, and the finally block stops the
 * server even if a screen throws. After each screen is built, the paused main looper is advanced,
 * so posted and delayed work can run and start the next activity before its intent is read.
 */
package com.welneto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welneto.activities.ActStart;
import com.welneto.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * README's start command: launches ActStart under Robolectric against the server replacement,
 * follows the screens it opens, and shows the one it reaches (activity, texts, a PNG under target/).
 * Run with `mvn test -Dtest=StartApp`; the name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        try {
            Activity activity = Robolectric.buildActivity(ActStart.class).setup().get();
            // Three seconds of virtual time lets messages delayed during startup fire; until they
            // do, no next intent is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next;
            // getNextStartedActivity consumes the intent it returns. The loop stops at the first
            // screen that started nothing.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // The started intent only names the class, so the class is loaded by name. The
                // activity is built with that same intent, so its extras arrive.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
            System.out.println("Screen reached: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Measured and laid out at exactly 480 by 800 pixels to match the bitmap, so the drawn
            // tree fills it.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, whose target folder must
            // already exist. PNG is lossless, so the quality value 100 has no effect.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown also requires every ancestor to be visible, so text in hidden containers is
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A view with empty text and no hint is skipped. A hint is printed in brackets after
            // the text, even when the text is empty.
            if (text.length() > 0 || hint != null) {
                System.out.println("  text: " + text + (hint != null ? "  [" + hint + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
