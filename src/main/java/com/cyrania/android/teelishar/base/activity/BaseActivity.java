package com.cyrania.android.teelishar.base.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyrania.android.teelishar.base.Loading;
import com.cyrania.android.teelishar.util.ReflectionHelper;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.BaseViewModel;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets the layout from getLayoutRes(), binds the views (the hand-written
 * *_ViewBinding classes), styles the status bar and creates the view model named by the generic
 * argument (none for a raw subclass). The view model follows this screen's lifecycle, its loading
 * events show the loading dialog and its finish event (GlobalActivityManager.clear()) closes the
 * screen, also when it is in the back stack.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {
    protected VM viewModel;
    private Loading mLoading;
    /**
     * Added with observeForever, so a stopped screen in the back stack still finishes on clear();
     * onDestroy() removes it.
     */
    private final Observer<Boolean> mFinishObserver = finish -> {
        if (Boolean.TRUE.equals(finish)) {
            finish();
        }
    };

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Binding comes after setContentView so the views exist.
        ButterKnife.bind(this);
        setStatusBar();
        // Null for a raw subclass; then no view model, loading dialog or finish hook is wired.
        Class<VM> vmClass = ReflectionHelper.getActualType(this);
        if (vmClass != null) {
            viewModel = ViewModelProviders.of(this).get(vmClass);
            // The view model receives this screen's lifecycle events.
            getLifecycle().addObserver(viewModel);
            // Bound to this screen's lifecycle, so loading events arrive only while it is started.
            viewModel.loadingDelege.observe(this, show -> {
                if (Boolean.TRUE.equals(show)) {
                    showLoading();
                } else {
                    dismissLoading();
                }
            });
            viewModel.mFinshActivtyDelege.observeForever(mFinishObserver);
        }
    }

    /**
     * White status bar with dark icons; the content is laid out under it.
     */
    protected void setStatusBar() {
        UIHelper.setStatusTitleColor(this, false, Color.WHITE, true);
    }

    protected void showLoading() {
        // Created on first use and then reused.
        if (mLoading == null) {
            mLoading = Loading.createDialog(this);
        }
        mLoading.show();
    }

    protected void dismissLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so its window does not outlive the destroyed
        // activity.
        dismissLoading();
        if (viewModel != null) {
            viewModel.mFinshActivtyDelege.removeObserver(mFinishObserver);
        }
    }
}
