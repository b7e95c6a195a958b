package com.cyrania.android.teelishar.base.fragment;

import com.cyrania.android.teelishar.viewmodel.BaseViewModel;

/**
 * Fragment whose layout starts with the top bar (status-bar spacer R.id.window and a row holding
 * R.id.btn_back); the subclass sizes or empties it to suit its page.
 */
public abstract class BaseTopbarFragment<VM extends BaseViewModel> extends BaseFragment<VM> {
}
