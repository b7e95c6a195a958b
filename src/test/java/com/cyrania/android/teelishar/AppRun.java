package com.cyrania.android.teelishar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrania.android.teelishar.service.DownloadService;
import com.cyrania.android.teelishar.stub.BackendStub;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fw315.sdk.hycontrol.provider.RuntimeContentProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device for the tests and the start: the servers' stand-in, the bound DownloadService, the clock,
 * and the screens the app starts.
 */
public final class AppRun {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Set by device(); while it is null, deliverStartedServices() drops the queued starts instead
     * of delivering them.
     */
    private static DownloadService service;
    /**
     * Never reset, so start ids keep rising across the whole run; the first delivered start gets
     * 1.
     */
    private static int startId;

    /** The servers' stand-in with fresh data; DownloadService bound the way Android binds it. */
    public static void device() {
        BackendStub.start().reset();
        // Android creates the manifest's providers at process start; hycontrol takes its context from this one.
        Robolectric.setupContentProvider(RuntimeContentProvider.class, "com.cyrania.android.teelishar.hycontrol.runtimeprovider");
        // The same created instance serves bindService and the onStartCommand calls below, so both
        // see one service state.
        service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DownloadService.class), service.onBind(null));
    }

    /** Runs the main looper until the condition holds, giving the network threads real time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time. idle() runs only tasks already due and does not move
        // the looper clock, so delayed posts never run here.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Runs after idle() so that starts requested by the tasks just run reach the service
            // before the condition is checked.
            deliverStartedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Gives the network and download threads real time between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and reports a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Android calls onStartCommand on the running DownloadService for each start the app asked for. */
    public static void deliverStartedServices() {
        Intent intent;
        // Drains the whole queue; starts naming any other component are discarded, not re-queued.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service != null && intent.getComponent() != null
                    && DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    public static void settle() {
        // The condition never holds, so this always runs the full 1.5 s and returns false.
        waitFor(() -> false, 1500);
    }

    /** Builds the activity the intent names, as Android would start it. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> ActivityController<A> start(Intent intent) {
        try {
            // The intent must name a component; a null component throws here. The unchecked cast
            // trusts the caller's A.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, built and shown; fails if none was started. */
    public static <A extends Activity> A next() {
        // Consumes the intent, so each call takes the next started activity in order.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity was started");
        }
        return AppRun.<A>start(intent).get();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collectTexts(v, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        // isShown() is false if the view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are left out, so the list holds only readable strings.
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    /**
     * A new process starts with no local receivers: drops the support library's LocalBroadcastManager singleton,
     * which would otherwise keep the receivers of earlier tests' screens (they share the sandbox) and wake them.
     */
    public static void clearLocalBroadcasts() {
        try {
            java.lang.reflect.Field f = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            // Static field: the target object is null. A renamed field throws, and the test fails
            // in the catch below.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
