// Stand-in for the youth Banner library's OnBannerListener (com.youth.banner): told the position
// (from 0) of the page the user tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
