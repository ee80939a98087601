/*
 * Starts the app under Robolectric from its launcher intent after TestSupport hands over the
 * managed configuration. It follows at most one screen change or stops at a dialog, then prints
 * the visible texts and saves the final screen as a PNG under target. The main looper is idled by
 * hand, because work posted from background threads waits there until it is idled.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrinex.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app in Robolectric, launched as a device's launcher launches it, with the
 * managed configuration of stubs/managed-config.properties handed over as the MDM hands it and
 * pointed at the print-service stand-in on a free loopback port. Run with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Print-service stand-in on " + TestSupport.service().getUrl());
        TestSupport.handConfig();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        // Polls for up to 15 seconds; the sleep sits in the update clause, so the first pass idles
        // at once. Each idle runs the callbacks that background Tasks have posted to the main
        // looper.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
                // Only one hop is followed, and the new screen is the one captured.
                break;
            }
            if (TestSupport.latestDialog() != null) {
                System.out.println("Dialog: " + TestSupport.message(TestSupport.latestDialog()));
                break;
            }
        }
        // Native graphics mode makes the draw produce real pixels; a decor view that still has
        // zero size would make createBitmap throw.
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = "target/start-" + screen.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the activity visible, so its views are
        // laid out before their texts are collected.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Opened " + type.getSimpleName() + ", showing: " + texts);
        return screen;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text prints on one line; hidden and empty TextViews
            // are skipped.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
