/*
 * Turns a numeric menu id into a new fragment through one shared factory instance. Each id from 0
 * to 8 maps to a different screen.
 */
package com.privirio.floatingcloudsdk.base;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.ui.CloudMessageFragment;
import com.privirio.floatingcloudsdk.ui.GameTaskFragment;
import com.privirio.floatingcloudsdk.ui.LuckyCatFragment;
import com.privirio.floatingcloudsdk.ui.PromotionFragment;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;
import com.privirio.floatingcloudsdk.ui.SafeBoxFragment;
import com.privirio.floatingcloudsdk.ui.ServersCenterFragment;
import com.privirio.floatingcloudsdk.ui.SettingFragment;
import com.privirio.floatingcloudsdk.ui.UserCenterFragment;

public class FragmentFactory {
    /**
     * Created on the first getInstance call, with no locking.
     */
    private static FragmentFactory instance;

    public static FragmentFactory getInstance() {
        if (instance == null) {
            instance = new FragmentFactory();
        }
        return instance;
    }

    /**
     * Every call builds a new fragment. Any id outside 0 to 8 returns null, so callers must check
     * the result; for example, id 0 gives the recharge center created with false.
     */
    public SupportFragment create(int id) {
        SupportFragment fragment = null;
        if (id == 0) {
            fragment = RechargeCenterFragment.newInstance(false);
        } else if (id == 1) {
            fragment = CloudMessageFragment.newInstance();
        } else if (id == 2) {
            fragment = SafeBoxFragment.newInstance();
        } else if (id == 3) {
            fragment = GameTaskFragment.newInstance();
        } else if (id == 4) {
            fragment = UserCenterFragment.newInstance();
        } else if (id == 5) {
            fragment = PromotionFragment.newInstance();
        } else if (id == 6) {
            fragment = ServersCenterFragment.newInstance();
        } else if (id == 7) {
            fragment = SettingFragment.newInstance();
        } else if (id == 8) {
            fragment = LuckyCatFragment.newInstance();
        }
        return fragment;
    }
}
