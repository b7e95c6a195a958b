/*
 * Gives each fragment a loading dialog and, when the subclass names a view-model type, gets that
 * view model from the fragment's own store and ties its loading events to the dialog. onCreate
 * must run before any event can show the dialog, and onCreateView then inflates the subclass
 * layout. Unlike BaseActivity, it adds no lifecycle or finish observer.
 */
package com.cyrania.android.teelishar.base.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrania.android.teelishar.base.Loading;
import com.cyrania.android.teelishar.util.ReflectionHelper;
import com.cyrania.android.teelishar.viewmodel.BaseViewModel;

/**
 * Base of the fragments: inflates getLayoutRes() and creates its own view model from the generic
 * argument (none for a raw subclass), whose loading events show the loading dialog.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment implements View.OnClickListener {
    protected VM viewModel;
    protected Loading loading;

    protected abstract int getLayoutRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate with the host activity as context, so the dialog exists before any
        // loading event can arrive.
        loading = Loading.createDialog(getActivity());
        Class<VM> vmClass = ReflectionHelper.getActualType(this);
        if (vmClass != null) {
            viewModel = ViewModelProviders.of(this).get(vmClass);
            // The fragment is the owner, so events arrive only while it is started, and the
            // observer is removed when it is destroyed.
            viewModel.loadingDelege.observe(this, show -> {
                if (Boolean.TRUE.equals(show)) {
                    showLoading();
                } else {
                    loading.dismiss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    protected void showLoading() {
        loading.show();
    }

    @Override
    public void onClick(View v) {
    }
}
