/*
 * Each method is bound by its annotation to one lifecycle event, and the lifecycle library calls
 * it when the owner reaches that event. onAny runs for every event and gets the owner and the
 * event.
 */
package com.cyrania.android.teelishar.listener;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Lifecycle callbacks of the owner an implementation is added to with getLifecycle().addObserver().
 */
public interface SimpleLifecycleObserver extends LifecycleObserver {

    /**
     * None of the seven methods has a body, so an implementation defines all of them, even the
     * ones it leaves empty.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onAny(LifecycleOwner owner, Lifecycle.Event event);

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
