package com.cyrania.android.teelishar.delege;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-shot events: a value set once reaches an owner's observer once, not again when
 * the owner becomes active later.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<T> observer) {
        super.observe(owner, t -> {
            // Only the first observer to see a pending value receives it; any other observers miss
            // it.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is set before dispatch so the wrapper lets this value through; postValue also
        // ends here on the main thread.
        mPending.set(true);
        super.setValue(t);
    }
}
