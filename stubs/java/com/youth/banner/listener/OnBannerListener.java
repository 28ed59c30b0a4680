// Stand-in for the Banner library 1.4 (com.youth.banner): only the members this app calls.
package com.youth.banner.listener;

/** Tap on a banner page; position indexes the list given to Banner.setImages. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
