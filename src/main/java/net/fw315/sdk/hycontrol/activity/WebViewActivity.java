package net.fw315.sdk.hycontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import net.fw315.sdk.hycontrol.fragment.WebViewFragment;
import net.fw315.sdk.hycontrol.widget.slideback.SlideBack;
import net.fw315.sdk.hycontrol.widget.slideback.callback.SlideBackCallBack;

/**
 * Hosts WebViewFragment, built from the extras ShowPageBuilder and GotoPageClick send: "baseurl",
 * "baseurl2" (load mode, "1" when missing), "showNav" and "showNavRight".
 */
public class WebViewActivity extends FragmentActivity {
    /**
     * The container in front: set on create and on every resume, so the popup menu reaches the
     * page the user sees.
     */
    public static WebViewActivity mMain;

    private WebViewFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMain = this;
        // After recreation the fragment manager restores the fragment itself, so it is looked up
        // here; adding another would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String urlType = intent.getStringExtra("baseurl2");
            if (TextUtils.isEmpty(urlType)) {
                urlType = "1";
            }
            mFragment = WebViewFragment.newInstance(intent.getStringExtra("baseurl"), urlType,
                    intent.getBooleanExtra("showNav", true), intent.getBooleanExtra("showNavRight", true));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
        } else {
            mFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        // A swipe from the left edge does what the nav bar's back button does.
        SlideBack.register(this, new SlideBackCallBack() {
            @Override
            public void onSlideBack() {
                // Takes the fragment's own back handling, so the gesture and the button behave
                // alike.
                mFragment.onNavBack(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming another container moves mMain to it, and coming back here points it here again.
        mMain = this;
    }

    public void goToUrl(String url) {
        mFragment.goToUrl(url);
    }

    /**
     * Results of requests the fragment started carry its index in the upper 16 bits and reach it
     * through super; results of requests started on this activity itself are handed to it here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: 0x10005 >> 16 is 1, a request from the fragment, which super has already
        // delivered. 5 >> 16 is 0, so it is handed on here.
        if ((requestCode >> 16) == 0 && mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are split the same way as activity results.
        if ((requestCode >> 16) == 0 && mFragment != null) {
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate.
        SlideBack.unregister(this);
        // Clears mMain only if no newer container has taken it since, so that one stays reachable.
        if (mMain == this) {
            mMain = null;
        }
        super.onDestroy();
    }
}
