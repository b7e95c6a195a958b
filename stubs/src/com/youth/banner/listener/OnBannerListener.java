// Stand-in for Banner 1.4.x OnBannerListener (not served): only the members this project calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
