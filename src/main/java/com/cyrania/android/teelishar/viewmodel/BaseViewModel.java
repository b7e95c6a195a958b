/*
 * Base ViewModel that builds its repository by reflection from repositoryId(), hands the shared
 * loading delegate to it and, for network repositories, creates the HTTP data source. As a
 * lifecycle observer it registers its finish delegate with GlobalActivityManager in onCreate and
 * removes it in onDestroy, so the two must be paired. onCleared unsubscribes the repository when
 * the ViewModel is discarded.
 */
package com.cyrania.android.teelishar.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModel;

import com.cyrania.android.teelishar.base.GlobalActivityManager;
import com.cyrania.android.teelishar.delege.FinshActivtyDelege;
import com.cyrania.android.teelishar.delege.LoadingViewDelege;
import com.cyrania.android.teelishar.listener.SimpleLifecycleObserver;
import com.cyrania.android.teelishar.respository.base.BaseRepository;
import com.cyrania.android.teelishar.respository.base.NetWorkRepository;
import com.cyrania.android.teelishar.respository.base.Repository;

/**
 * 按 repositoryId() 创建并持有对应仓库的 ViewModel 基类
 *
 * @param <RepositoryCls>
 */
public abstract class BaseViewModel<RepositoryCls extends Repository> extends ViewModel implements SimpleLifecycleObserver {
    /**
     * Field initialisers run before the constructor body, so this delegate already exists when it
     * is passed to the repository.
     */
    public LoadingViewDelege loadingDelege = new LoadingViewDelege();

    protected RepositoryCls mRepository;

    public BaseViewModel() {
        // repositoryId() runs inside this constructor, before subclass fields are initialised, so
        // an implementation must return a fixed class and read no instance state.
        Class<RepositoryCls> clsClass = repositoryId();
        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the exception
            // is only printed and mRepository stays null, so each later call through it throws
            // NullPointerException.
            mRepository = clsClass.newInstance();
            if (mRepository instanceof BaseRepository) {
                ((BaseRepository) mRepository).setLoadingViewDelege(loadingDelege);
            }
            if (mRepository instanceof NetWorkRepository) {
                ((NetWorkRepository) mRepository).createHttpDataSource();
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    protected abstract Class<RepositoryCls> repositoryId();

    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }

    public FinshActivtyDelege mFinshActivtyDelege = new FinshActivtyDelege();

    @Override
    public void onCreate() {
        // Registration here must be matched by the removal in onDestroy, or the global manager
        // keeps the delegate after the screen is gone.
        GlobalActivityManager.get().addDelege(mFinshActivtyDelege);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

        GlobalActivityManager.get().removeDelege(mFinshActivtyDelege);
    }

    @Override
    protected void onCleared() {
        // Only BaseRepository subclasses get their subscriptions cancelled; any other repository
        // gets no cleanup here.
        if (mRepository instanceof BaseRepository) {
            ((BaseRepository) mRepository).unSubscribe();
        }
    }


}
