// Stand-in for BottomBar (com.roughike.bottombar), which no registry serves: told the id of the tab that
// becomes selected (commune/fragment/MainGroupFragment).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
