// Stand-in for Banner 1.4.x (youth, not served by Maven Central): click listener for the current banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
