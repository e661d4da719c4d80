// Stand-in for BottomBar (com.roughike.bottombar), which no registry serves: told the id of the selected
// tab when it is selected again (commune/fragment/MainGroupFragment).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
