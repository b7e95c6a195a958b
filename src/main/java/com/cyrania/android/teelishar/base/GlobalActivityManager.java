package com.cyrania.android.teelishar.base;

import com.cyrania.android.teelishar.BuildConfig;
import com.cyrania.android.teelishar.delege.FinshActivtyDelege;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the finish delegate of every live screen (registered by BaseViewModel while its owner
 * exists) so that clear() can close them all.
 */
public class GlobalActivityManager {
    /**
     * The action RxManager broadcasts locally when the server reports the session kicked out.
     */
    public static final String KICK_OUT_ACTION = BuildConfig.APPLICATION_ID + "KICK_OUT";

    private static final GlobalActivityManager sInstance = new GlobalActivityManager();

    /**
     * Duplicates are kept, so a delegate added twice needs two removals.
     */
    private final List<FinshActivtyDelege> mDeleges = new ArrayList<>();

    public static GlobalActivityManager get() {
        return sInstance;
    }

    public void addDelege(FinshActivtyDelege delege) {
        mDeleges.add(delege);
    }

    /**
     * Removing a delegate that was never added does nothing.
     */
    public void removeDelege(FinshActivtyDelege delege) {
        mDeleges.remove(delege);
    }

    /**
     * Asks every screen registered now to finish; a screen started around this call registers
     * later and stays.
     */
    public static void clear() {
        // Iterates over a copy, so a delegate added or removed while the loop runs cannot break
        // the iteration.
        for (FinshActivtyDelege delege : new ArrayList<>(sInstance.mDeleges)) {
            delege.postValue(true);
        }
    }
}
