package net.fw315.sdk.hycontrol.app;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the host app; keeps the application context in a static field.
 */
public class App extends Application {
    /**
     * Set in onCreate; a subclass that declares its own sContext hides this one, so callers name
     * App.sContext explicitly.
     */
    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the application context, not an activity, and is set before any activity is
        // created.
        sContext = this;
    }
}
