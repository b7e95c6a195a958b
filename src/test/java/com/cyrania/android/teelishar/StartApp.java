/*
 * Launches the app's launcher activity under Robolectric, then advances the main looper in 100 ms
 * slices for start.seconds seconds (default 5). After each slice it calls
 * AppRun.deliverStartedServices and swaps the current activity for any activity intent the
 * application has recorded. At the end it prints the texts of the last activity's decor view and
 * draws that view into a PNG. It then fails if the sampled pixels hold fewer than three colours.
 */
package com.cyrania.android.teelishar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as a device would (TeelisharApp, the launcher SplashActivity, then what it opens),
 * with the servers' stand-in running in-process. Not part of the normal test run; run it with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.device();
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the launcher query to the app's own package means only an activity from this
        // manifest can be chosen.
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveActivity(launch, 0);
        if (ri == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        // The intent is made explicit so buildActivity receives exactly the resolved class, and
        // the new-task flag matches a start from outside any task.
        launch.setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);

        // setup() drives the activity through create, start, post-create, resume and visible, so
        // its views exist and are attached before the clock moves.
        ActivityController<? extends Activity> current = Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("[start] launched " + launcher.getName());

        // Advance the clock like a device would, following startActivity() calls.
        long seconds = Long.getLong("start.seconds", 5);
        // Each pass is one 100 ms slice, so seconds * 10 passes give the whole span. For example,
        // 5 gives 50 passes, which is 5 s of looper time and about 1.5 s of real sleep.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30); // real time for the network threads
            AppRun.deliverStartedServices();
            // getNextStartedActivity removes the intent it returns, so each start is handled once
            // and at most one per slice. An intent without a component is consumed and skipped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The old activity pauses before the new one is set up and stops only after it, in
                // that order. The old controller is never destroyed.
                current.pause();
                ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).setup();
                current.stop();
                current = started;
                System.out.println("[start] t=" + (i + 1) * 100 + "ms started " + cls.getName());
            }
        }
        // idle() runs whatever is already due without moving the clock any further.
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = current.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] current activity: " + activity.getClass().getName());
        for (String t : AppRun.texts(decor)) {
            System.out.println("[start]   text: " + t);
        }

        int w = decor.getWidth();
        int h = decor.getHeight();
        // If the decor view has not been laid out, its width or height is zero and createBitmap
        // throws instead of drawing.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The default path is relative to the working directory, so the target folder must already
        // exist there.
        File out = new File(System.getProperty("start.png", "target/start-screenshot.png"));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        Set<Integer> colors = new HashSet<>();
        // Stepping by 2 on both axes samples a quarter of the pixels. A screen of one fill colour
        // plus a single other colour still counts as blank.
        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                colors.add(bitmap.getPixel(x, y));
            }
        }
        System.out.println("[start] screenshot " + w + "x" + h + " -> " + out.getAbsolutePath()
                + " (" + colors.size() + " distinct colours)");
        if (colors.size() < 3) {
            throw new AssertionError("screenshot looks blank: " + colors.size() + " colours");
        }
    }
}
