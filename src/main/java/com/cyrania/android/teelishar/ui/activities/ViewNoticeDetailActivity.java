/*
 * Shows a notice detail screen using view_notice_detail_layout, under a toolbar titled from the
 * notice_detail_titile string; onCreate adds nothing beyond the base setup.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.os.Bundle;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;

public class ViewNoticeDetailActivity extends BaseToolBarActivity<UserInfoViewModel> {

    @Override
    protected String getAtiviTitle() {
        return getString(R.string.notice_detail_titile);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_notice_detail_layout;
    }

}
