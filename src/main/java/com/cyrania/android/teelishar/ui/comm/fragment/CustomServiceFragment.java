/*
 * Builds the online customer service screen as a top-bar fragment bound to the user-info view
 * model, which only inflates the shared recycler layout.
 */
package com.cyrania.android.teelishar.ui.comm.fragment;

import android.os.Bundle;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.fragment.BaseTopbarFragment;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;

/**
 * 在线客服
 */
public class CustomServiceFragment extends BaseTopbarFragment<UserInfoViewModel> {

    /**
     * Creates the fragment with an empty argument bundle, so it receives no data at creation.
     */
    public static CustomServiceFragment newInstance() {
        Bundle args = new Bundle();
        CustomServiceFragment fragment = new CustomServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pref_recy;
    }


}
