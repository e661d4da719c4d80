/*
 * Loads the pay items for one pay type and shows them as pages of a ViewPager, one page per
 * category that has items. The arguments read in onCreate supply the pay type, notices, title and
 * guild-fund flag. The orientation captured in onCreate decides whether initView wires a
 * RadioGroup (landscape) or a TabLayout (portrait) to the pager. initData requests the items, and
 * the success handler parses the XML reply and sorts items into the normal, month and member
 * lists. It then builds allItems and mTabTitle from the non-empty lists and hands them to the
 * subclass's getPayAdapter. Those lists are cleared and refilled in place on every successful
 * load, so the adapter and the radio listener keep seeing the same list objects.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayItems;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayItemParserImpl;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * if your support landscape and portrait both ,
 * you should be attention to  onCheckedChangeListener,
 * setupWithViewPager In landscape orientation , doesn't has tabLayout.
 */
public abstract class BasePayWayFragment extends HomeFragment {

    /**
     * Argument keys for the fragment's Bundle. PAY_TYPE, PAY_NOTICE and PAY_TITLE are read in
     * onCreate, and the guild-fund flag is read under the literal key "isGuildFund".
     */
    public static final String PAY_TYPE = "pay_type";
    public static final String PAY_TAB = "pay_tab";
    public static final String PAY_NOTICE = "pay_notice";
    public static final String PAY_TITLE = "pay_title";

    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mAdapter;

    private List<String> mTabTitle = new ArrayList<>();
    /**
     * Holds references to the three category lists themselves, not copies. The radio listener
     * relies on this when it finds a page with indexOf.
     */
    private List<List<PayItem>> allItems = new ArrayList<>();
    private List<PayItem> payNormalItems = new ArrayList<>();
    private List<PayItem> payMonthItems = new ArrayList<>();
    private List<PayItem> payMemberItems = new ArrayList<>();

    private List<NoticeItem> mPayNotice;
    private String mPayType;
    /**
     * Read once in onCreate, so the controls chosen in initView follow the orientation at creation
     * time.
     */
    private int orientation;//屏幕方向
    private String mPayTitle;           //从参数传入的标题
    private PayItemParserImpl payItemParser;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private boolean isGuildFund;    //为true时使用固定的游戏ID

    /**
     * Buttons map to the page holding their category: rb_1 normal, rb_2 month, any other id member.
     * Empty categories have no page, so the index is looked up. This listener exists only in
     * landscape.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_1) {
                mViewPager.setCurrentItem(allItems.indexOf(payNormalItems));
            } else if (checkedId == R.id.rb_2) {
                mViewPager.setCurrentItem(allItems.indexOf(payMonthItems));
            } else {
                mViewPager.setCurrentItem(allItems.indexOf(payMemberItems));
            }
            mRadioGroup.check(checkedId);
        }
    };

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The category lists are fields created with the instance, so they are emptied here to
        // start every creation without old items.
        payNormalItems.clear();
        payMonthItems.clear();
        payMemberItems.clear();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPayType = bundle.getString(PAY_TYPE);
            // Unchecked cast of the serialized notice list. The success handler later reads its
            // first element.
            mPayNotice = (List<NoticeItem>) bundle.getSerializable(PAY_NOTICE);
            mPayTitle = bundle.getString(PAY_TITLE);
            isGuildFund = bundle.getBoolean("isGuildFund");
        }
        orientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // At most three categories exist, so a limit of three keeps every page created while the
        // user switches between them.
        mViewPager.setOffscreenPageLimit(3);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {   //横屏
            mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            mRadioButton2 = (RadioButton) view.findViewById(R.id.rb_2);
            mRadioButton1 = (RadioButton) view.findViewById(R.id.rb_1);
            mRadioButton3 = (RadioButton) view.findViewById(R.id.rb_3);
            mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
            // This fires the listener before any adapter is set, so no page is selected yet.
            mRadioGroup.check(R.id.rb_1);       //默认选中
        } else {
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(mViewPager);
        }

        // Tapping the error or empty view reruns the whole load through initData.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Exposes the fragment stack's start so other code can push a fragment on top of this one.
     */
    public void startFragment(SupportFragment toFragment) {
        start(toFragment);
    }

    /**
     * allItems and tabTitles are parallel lists with one entry per non-empty category, in the order
     * normal, month, member. They are the same objects that dataReset clears on the next
     * successful load.
     */
    public abstract FragmentStatePagerAdapter getPayAdapter(FragmentManager fm, String payType,
                                                            List<NoticeItem> notices,
                                                            List<List<PayItem>> allItems,
                                                            List<String> tabTitles,
                                                            boolean isGuildFund);

    @Override
    public void initData() {
        super.initData();

        // The game ID comes from the shared app context unless the guild-fund flag replaces it
        // with the fixed "10000".
        String gameID = AppContext.getInstance().getGameInfo().getGameID();
        if(isGuildFund){
            gameID = "10000";
        }

        // The reply is handled on the callback below, which takes either the parse path or the
        // network-failure path.
        CloudNetEngine.doGetPayParDetail(mPayType, gameID, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String mjson) {
                try {
                    // A null body shows the empty view and leaves the current pages untouched.
                    if (mjson != null) {
                        // The parser is created lazily and reused for every later reload.
                        if (payItemParser == null) {
                            payItemParser = new PayItemParserImpl();
                        }
                        PayItems payItems = payItemParser.parse(mjson);
                        // Only result "10000" rebuilds the pages. Any other result shows the
                        // server's message in the error view.
                        if (TextUtils.equals(payItems.getResult().getResult(), "10000")) {
                            // Clearing first stops a retry from appending the same items twice.
                            // Clearing in place, not replacing the lists, keeps the references
                            // held by the old adapter and the listener valid.
                            dataReset();

                            List<PayItem> items = payItems.getItems();      //get data

                            //分类存放数据
                            for (PayItem item : items) {
                                // Item type "0" goes to normal, "1" or "3" to month, and "2" to
                                // member. Any other type is dropped and appears on no page.
                                if (TextUtils.equals(item.getItemType(), "0")) {
                                    payNormalItems.add(item);
                                } else if (TextUtils.equals(item.getItemType(), "1") || TextUtils.equals(item.getItemType(), "3")) {
                                    payMonthItems.add(item);
                                } else if (TextUtils.equals(item.getItemType(), "2")) {
                                    payMemberItems.add(item);
                                }
                            }

                            //没数据就不显示该tab
                            if (!payNormalItems.isEmpty()) {
                                // Titles and pages are appended in the same order, so index i of
                                // mTabTitle names page i. For example, items of types "0" and "3"
                                // only give titles [normal, month] and pages [payNormalItems,
                                // payMonthItems], and rb_2 then selects page 1.
                                mTabTitle.add("普通充值-0");
                                allItems.add(payNormalItems);
                            }
                            if (!payMonthItems.isEmpty()) {
                                mTabTitle.add("月卡充值-1");
                                allItems.add(payMonthItems);
                            }
                            if (!payMemberItems.isEmpty()) {
                                mTabTitle.add("会员充值-2");
                                allItems.add(payMemberItems);
                            }

                            // mRadioGroup is set only in landscape. There, buttons for categories
                            // without a page are hidden, so every visible button maps to an
                            // existing page.
                            if (mRadioGroup != null) {
                                mRadioButton1.setVisibility(payNormalItems.isEmpty() ? View.GONE : View.VISIBLE);
                                mRadioButton2.setVisibility(payMonthItems.isEmpty() ? View.GONE : View.VISIBLE);
                                mRadioButton3.setVisibility(payMemberItems.isEmpty() ? View.GONE : View.VISIBLE);
                            }

                            //set notice
                            AppConfig.setPayNotice(mPayNotice.get(0).getContent());

                            // A fresh adapter is built on every successful load from the child
                            // fragment manager, using the lists filled above.
                            mAdapter = getPayAdapter(getChildFragmentManager(), mPayType, mPayNotice, allItems, mTabTitle, isGuildFund);
                            mViewPager.setAdapter(mAdapter);

                            mStateLayout.showContentView();

                        } else {
                            // The parser's result object carries both the code checked above and
                            // the message shown here.
                            mStateLayout.showErrorView(payItems.getResult().getMessage());
                        }
                    } else {
                        mStateLayout.showEmptyView();
                    }
                } catch (XmlPullParserException e) {
                    // Parse and other errors are logged and show the error view, whose tap retries.
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                } catch (IOException e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                } catch (Exception e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                // HTTP failures show a fixed network-error text. Its retry action is the one set
                // in initView.
                mStateLayout.showErrorView("网络异常，请重试！");
            }
        }));
    }

    /**
     * Empties the shared lists in place. It must run before refilling, and the list objects
     * themselves are never replaced.
     */
    public void dataReset() {
        allItems.clear();
        payMemberItems.clear();
        payMonthItems.clear();
        payNormalItems.clear();
        mTabTitle.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_zfb_pay;
    }

    @Override
    protected View setRightView() {
        // Title-bar icon on the right that opens the recharge record page on top of this fragment.
        ImageView imageView = new ImageView(_mActivity);
        imageView.setImageResource(R.drawable.sdk_charge_center_search);
        //go 充值记录
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(RechargeRecordFragment.newInstance());
            }
        });
        return imageView;
    }

    @Override
    protected CharSequence setTitleText() {
        // The title comes only from the PAY_TITLE argument, so it is null when no arguments were
        // given.
        return mPayTitle;
    }

}
