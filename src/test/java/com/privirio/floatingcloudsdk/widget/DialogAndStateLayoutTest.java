package com.privirio.floatingcloudsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.BaseApplication;
import com.privirio.floatingcloudsdk.base.stateLayout.FadeViewAnimProvider;
import com.privirio.floatingcloudsdk.base.stateLayout.StateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DialogAndStateLayoutTest {

    @Test
    public void stateLayoutRetriesOnlyFromErrorAndEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateLayout layout = new StateLayout(activity);
        View content = new View(activity);
        layout.addView(content);
        layout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        final int[] retries = {0};
        layout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        layout.showProgressView("加载中");
        View state = layout.getChildAt(1);
        assertEquals(View.GONE, content.getVisibility());
        state.performClick();
        assertEquals(0, retries[0]);
        layout.showErrorView("网络异常");
        state.performClick();
        layout.showEmptyView();
        state.performClick();
        assertEquals(2, retries[0]);
        layout.showContentView();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void commonDialogContentAndButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity, R.style.dialog_common);
        dialog.setTitle(0);
        dialog.setContentView(R.layout.sdk_state_layout, 0);
        // The inflated content is reachable through the dialog, as LuckyCatFragment expects.
        assertNotNull(dialog.findViewById(R.id.sdk_state_message));
        dialog.setNegativeButton(R.string.cancle, null);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sdk_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
