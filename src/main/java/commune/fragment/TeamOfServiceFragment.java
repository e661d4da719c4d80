/*
 * Shows a terms text page shaped by two boolean arguments that newInstance stores and initView
 * reads back. The swipe_back flag turns swipe-back on or off. The pay flag appends the pay terms
 * string after the service terms.
 */
package commune.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.ui.HomeFragment;

/**
 * The 91y service terms, followed by the pay terms when opened from a pay page. Opened from inside
 * the SDK it swipes back; as the first page of a notification it does not.
 */
public class TeamOfServiceFragment extends HomeFragment {
    private static final String SWIPE_BACK = "swipe_back";
    private static final String PAY = "pay";

    public static TeamOfServiceFragment newInstance(boolean swipeBack, boolean pay) {
        Bundle args = new Bundle();
        args.putBoolean(SWIPE_BACK, swipeBack);
        args.putBoolean(PAY, pay);
        TeamOfServiceFragment fragment = new TeamOfServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_team_of_service;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "91y服务条款";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Depends on the fragment having been made through newInstance, which always sets both
        // flags.
        setSwipeBackEnable(getArguments().getBoolean(SWIPE_BACK));
        String terms = getString(R.string.sdk_terms_service);
        if (getArguments().getBoolean(PAY)) {
            // Two newlines leave one blank line between the service terms and the pay terms.
            terms += "\n\n" + getString(R.string.sdk_terms_pay);
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(terms);
    }
}
