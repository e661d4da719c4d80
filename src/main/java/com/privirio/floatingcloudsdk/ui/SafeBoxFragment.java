/*
 * Entry screen for the safe box, showing one of two layouts chosen by the inherited
 * screenOrientation value. When it is 2, three radio buttons switch a non-swiping view pager whose
 * pages come from SafeBoxFragmentAdapter. Otherwise three buttons open the deposit, take-out and
 * change-password screens. A single click listener serves both layouts by dispatching on the view
 * id.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.SafeBoxFragmentAdapter;
import com.privirio.floatingcloudsdk.widget.NoScrollViewPager;

/**
 * 我的保险箱
 */
public class SafeBoxFragment extends HomeFragment {

    private RadioGroup mRadioGroup;
    private NoScrollViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_safe_box;
    }

    public static SafeBoxFragment newInstance() {
        Bundle args = new Bundle();

        SafeBoxFragment fragment = new SafeBoxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Only this branch looks up the radio group and the pager and wires the rb ids, so
        // mViewPager is assigned only when screenOrientation is 2.
        if (screenOrientation == 2) {
            mRadioGroup = view.findViewById(R.id.radio_group);
            view.findViewById(R.id.rb_1).setOnClickListener(onClickListener);
            view.findViewById(R.id.rb_2).setOnClickListener(onClickListener);
            view.findViewById(R.id.rb_3).setOnClickListener(onClickListener);

            mViewPager = view.findViewById(R.id.view_pager);
            // Child fragment manager is used because the pager's pages are nested inside this
            // fragment.
            mViewPager.setAdapter(new SafeBoxFragmentAdapter(getChildFragmentManager()));
            mViewPager.setCurrentItem(0);
        } else {
            view.findViewById(R.id.btn_deposit).setOnClickListener(onClickListener);
            view.findViewById(R.id.btn_take_out).setOnClickListener(onClickListener);
            view.findViewById(R.id.btn_revise).setOnClickListener(onClickListener);
        }
    }

    /**
     * Button ids push a new fragment onto the stack. Radio ids map rb_1, rb_2 and rb_3 to pager
     * pages 0, 1 and 2.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_deposit) {
                start(DepositFragment.newInstance());//存款
            } else if (id == R.id.btn_take_out) {
                start(TakeoutFragment.newInstance());//取款
            } else if (id == R.id.btn_revise) {
                start(ModifyPasswordRootFragment.newInstance());//修改密码
            } else if (id == R.id.rb_1) {
                mViewPager.setCurrentItem(0);
            } else if (id == R.id.rb_2) {
                mViewPager.setCurrentItem(1);
            } else if (id == R.id.rb_3) {
                mViewPager.setCurrentItem(2);
            }
        }
    };

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "保险箱";
    }
}
