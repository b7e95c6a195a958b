/*
 * Serves a caller-supplied list of fragments to a FragmentStatePagerAdapter; until setList gets a
 * non-null list, the pager reports zero pages.
 */
package com.cyrania.android.teelishar.base.vp_adatper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdatper<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> mDatas;

    public BaseFragmentPagerAdatper(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<T> mFragments) {
        // Stores the reference, not a copy, and does not notify the pager of the change.
        this.mDatas = mFragments;
    }

    @Override
    public Fragment getItem(int i) {
        return mDatas != null ? mDatas.get(i) : null;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }
}
