/*
 * Security center screen that shows a pager of security pages, with isAuth and a starting position
 * passed in through the arguments bundle. onCreate reads both values before initView builds
 * SecurityCenterFragmentAdapter with isAuth and opens the pager at that position. A radio group
 * mirrors the pager: the starting position picks which button is checked, and later checks move
 * the pager.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.SecurityCenterFragmentAdapter;
import com.privirio.floatingcloudsdk.widget.NoScrollViewPager;

/**
 * 安全中心
 */
public class SecurityCenterFragment extends HomeFragment {

    private RadioGroup mRadioGroup;
    private NoScrollViewPager mViewPager;
    private boolean isAuth;
    private int position;

    /**
     * Stores both values under "is_auth" and "position" in the arguments, so they survive
     * re-creation and are read back in onCreate.
     */
    public static SecurityCenterFragment newInstance(boolean isAuth, int position) {
        Bundle args = new Bundle();
        args.putBoolean("is_auth", isAuth);
        args.putInt("position", position);
        SecurityCenterFragment fragment = new SecurityCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_security_center;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "安全中心";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, isAuth stays false and position stays 0.
        if (bundle != null) {
            isAuth = bundle.getBoolean("is_auth");
            position = bundle.getInt("position");
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRadioGroup = view.findViewById(R.id.radio_group);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SecurityCenterFragmentAdapter(getChildFragmentManager(), isAuth));
        mViewPager.setCurrentItem(position);
        // Position 0 checks rb_1, 1 checks rb_3 and 2 checks rb_4. Any other position leaves no
        // button checked while the pager still moves to it.
        if (position == 0) {
            mRadioGroup.check(R.id.rb_1);
        } else if (position == 1) {
            mRadioGroup.check(R.id.rb_3);
        } else if (position == 2) {
            mRadioGroup.check(R.id.rb_4);
        }
        // Attached after the initial check above, so setting the starting button does not fire it.
        // Any id other than rb_1, rb_2 and rb_3 moves the pager to page 2.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_1) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_2) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.rb_3) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(2);
                }
                mRadioGroup.check(checkedId);
            }
        });
    }
}
