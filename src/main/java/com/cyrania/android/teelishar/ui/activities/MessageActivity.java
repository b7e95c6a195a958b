/*
 * Hosts two message lists in a swipeable pager, with a tab strip kept in step both ways. Swiping
 * selects the matching tab, and picking a tab jumps to its page without animation. The "pos" extra
 * chooses the page shown first.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.base.vp_adatper.BaseFragmentPagerAdatper;
import com.cyrania.android.teelishar.ui.fragment.InvitatioMessageFragment;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseToolBarActivity<UserInfoViewModel> implements ViewPager.OnPageChangeListener,
    TabLayout.BaseOnTabSelectedListener {

  @BindView(R.id.vp)
  ViewPager mVp;
  @BindView(R.id.tab_layout)
  TabLayout mTabLayout;

  @Override
  protected int getLayoutRes() {
    return R.layout.message_layout;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // "pos" indexes the list below: 0 is MessageListFragment and 1 is InvitatioMessageFragment.
    // When the extra is absent, the value is 0.
    int position = getIntent().getIntExtra("pos", 0);
    List<Fragment> list = new ArrayList<>(2);
    list.add(new MessageListFragment());
    list.add(new InvitatioMessageFragment());
    BaseFragmentPagerAdatper<Fragment> vpAdatper = new BaseFragmentPagerAdatper<Fragment>
        (getSupportFragmentManager());
    vpAdatper.setList(list);
    // Both listeners are added before the adapter is set, so later page and tab changes are
    // mirrored from the start.
    mVp.addOnPageChangeListener(this);
    mTabLayout.addOnTabSelectedListener(this);
    mVp.setAdapter(vpAdatper);
    // With two pages the limit is 1, so both fragments stay alive and keep their state while the
    // user switches between them.
    mVp.setOffscreenPageLimit(list.size() - 1);

    // Page 0 is the pager's default, so only other positions need an explicit jump.
    if (position != 0) {
      mVp.setCurrentItem(position, false);
    }

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Tab index is taken to equal page index, so the layout's tabs must line up with the two pages
    // in the same order.
    mTabLayout.getTabAt(position).select();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    mVp.setCurrentItem(tab.getPosition(), false);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }
}
