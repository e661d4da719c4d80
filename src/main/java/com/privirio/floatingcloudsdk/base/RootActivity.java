/*
 * Provides FragmentActivity helpers that pair startActivity, startActivityForResult or finish with
 * fixed transition animations. Bottom variants use the push_up resources and slide variants use
 * the push_left resources. Each animation is applied right after its start or finish call.
 */
package com.privirio.floatingcloudsdk.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.privirio.floatingcloudsdk.R;

public class RootActivity extends FragmentActivity {

    public void startActivityToBottom(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, 0);
    }

    public void finishToBottom() {
        finish();
        overridePendingTransition(0, R.anim.push_up_out);
    }

    public void startActivityToSlide(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, 0);
    }

    public void finishToSlide() {
        finish();
        overridePendingTransition(0, R.anim.push_left_out);
    }

    public void startActivityForResultToBottom(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_up_in, 0);
    }

    public void startActivityForResultToSlide(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        // Unlike the other start helpers, this one also animates the current activity out.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
