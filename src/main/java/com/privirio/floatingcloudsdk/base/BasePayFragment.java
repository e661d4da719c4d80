/*
 * Runs a recharge screen whose behaviour is completed by subclasses. onCreate reads the pay type,
 * notice text, item list, item type and guild flag from the arguments. initView binds the widgets
 * and listeners, and initData must run after it because it uses the spinner and the adapter.
 * initData groups the items by card type and shows the first group in the grid. Picking a spinner
 * entry or a grid cell sends the chosen item through refreshUI into mPayItem. Confirming creates
 * an order, and the response handler passes the returned order number to the subclass's doPay.
 */
package com.privirio.floatingcloudsdk.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.PayParAdapter;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CustomGridView;
import com.privirio.floatingcloudsdk.widget.spinner.NiceSpinner;

import commune.fragment.TeamOfServiceFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 描述:定义支付fragment基类
 */
public abstract class BasePayFragment extends HomeFragment {
    /**
     * Its trimmed text is sent with every order request.
     */
    protected EditText mEditQQ;

    /**
     * Copied from a HashSet, so the spinner order follows the set's iteration order, not the order
     * of the items.
     */
    private ArrayList<String> arrayList;
    protected NiceSpinner mNiceSpinner;
    private CustomGridView mCustomGridView;
    private PayParAdapter mAdapter;
    private Button mBtnConfirmPay;
    protected TextView mTvAmount;
    private TextView mTvVip;
    private TextView mTvJB;

    /**
     * The item last shown by refreshUI; doCreateOrder reads its amount, so refreshUI must have run
     * before the pay button is pressed.
     */
    protected PayItem mPayItem;
    private TextView mTvDesc;
    protected String mPayType;
    /**
     * Distinct non-empty card types; when it is empty, grid positions index into payNormalItems
     * instead of payItems.
     */
    private Set<String> mCardType;
    private String mPayNotice;
    /**
     * The subset of payNormalItems for the selected card type, and the list the grid shows when
     * card types exist.
     */
    private List<PayItem> payItems;
    private List<PayItem> payNormalItems;
    private TextView tv_payDescription;
    private TextView tv_payNotice;
    private TextView tv_payNotice2;
    private CheckBox cb_payNotice;
    private CheckBox cb_payNotice2;

    /**
     * Sent with the order; doCreateOrder overwrites it with 3 for a guild fund.
     */
    protected int payItemType;
    private boolean isGuildFund;

    /**
     * Argument keys; PAY_ITEM_TYPE is read as a String and PAY_ITEMS as a parcelable list.
     */
    public static final String PAY_TITLE = "pay_title";
    public static final String PAY_CARD_TYPE = "pay_card_type";
    public static final String PAY_AMOUNT = "pay_amount";
    public static final String PAY_QQ = "pay_qq";
    public static final String PAY_ITEM_TYPE = "pay_item_type";
    public static final String PAY_TYPE = "pay_type";
    public static final String PAY_NOTICE = "pay_notice";
    public static final String PAY_ITEMS = "pay_items";
    public static final String IS_GUILD_PAY = "isGuildFund";

    public static final int PAY_SUCCESS = 0;
    private int spinnerSelect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPayType = bundle.getString(PAY_TYPE, "");
        mPayNotice = bundle.getString(PAY_NOTICE, "");
        // The list must be present, because initData calls isEmpty on it.
        payNormalItems = bundle.getParcelableArrayList(PAY_ITEMS);
        // The type arrives as a String and is parsed here, so a non-numeric value throws
        // NumberFormatException.
        payItemType = Integer.parseInt(bundle.getString(PAY_ITEM_TYPE, "0"));
        isGuildFund = bundle.getBoolean(IS_GUILD_PAY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_pay;
    }

    @Override
    public void initData() {
        // With no items the grid stays empty and mCardType is left unset.
        if (!payNormalItems.isEmpty()) {
            mCardType = new HashSet<>();
            Iterator<PayItem> iterator = payNormalItems.iterator();
            while (iterator.hasNext()) {
                PayItem next = iterator.next();
                // Items without a card type add no spinner entry.
                if (!TextUtils.isEmpty(next.getCardType())) {
                    mCardType.add(next.getCardType());
                }
            }
            // With no card types at all, the spinner is hidden and the whole list is shown
            // unfiltered.
            if (mCardType.isEmpty()) {
                mNiceSpinner.setVisibility(View.GONE);
                refreshUIByType(payNormalItems);
            } else {
                arrayList = new ArrayList<>(mCardType);
                mNiceSpinner.setVisibility(View.VISIBLE);
                mNiceSpinner.attachDataSource(arrayList);
                mNiceSpinner.setText(arrayList.get(0));
                // The first spinner entry decides the initial filter, e.g. types {"A","B"} in that
                // order show only the items for "A".
                payItems = getCardTypeItems(payNormalItems, arrayList.get(0));
                refreshUIByType(payItems);
            }
        }
    }

    public abstract List<PayItem> getCardTypeItems(List<PayItem> payItems, String cardType);

    public abstract List<PayItem> selectCardTypeItem(String cardType);

    /**
     * Preselects the last item whose amount is exactly "30", otherwise index 0; for amounts
     * ["10","30","50"] index is 1, while "30.00" would not match. The list must not be empty,
     * since get(index) is always called.
     */
    private void refreshUIByType(List<PayItem> payNItems) {
        int index = 0;
        for (int i = 0; i < payNItems.size(); i++) {
            //默认选中30元支付
            if (TextUtils.equals("30", payNItems.get(i).getAmount())) {
                index = i;
            }
        }
        mAdapter.setIndex(index);
        mAdapter.setItemList(payNItems);
        refreshUI(payNItems.get(index));
    }

    @Override
    public void initView(View view) {
        // Swipe-back is turned off in landscape and on in portrait.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        mTvDesc = view.findViewById(R.id.tv_desc);
        TextView tvGuildDesc = view.findViewById(R.id.tv_guild_desc);
        tvGuildDesc.setVisibility(isGuildFund ? View.VISIBLE : View.GONE);
        mEditQQ = view.findViewById(R.id.edit_qq);
        mCustomGridView = view.findViewById(R.id.custom_grid_view);
        mAdapter = new PayParAdapter(getActivity());
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(onItemClickListener);
        mTvVip = view.findViewById(R.id.tv_vip);
        mTvJB = view.findViewById(R.id.tv_jb);
        mTvAmount = view.findViewById(R.id.tv_amount);

        LinearLayout llNotice = view.findViewById(R.id.ll_notice);
        TextView tvNotice = view.findViewById(R.id.tv_notice);
        // The extra notice row is hidden when the notice argument matches the global notice.
        // Otherwise it starts collapsed, and tapping the row toggles the text.
        String payNotice = AppConfig.getPayNotice();
        if (TextUtils.equals(payNotice, mPayNotice)) {
            llNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.GONE);
            llNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(Html.fromHtml(mPayNotice));
            llNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNotice.setVisibility(tvNotice.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        // The global notice is always shown, whether or not the extra row is visible.
        mTvDesc.setText(Html.fromHtml(payNotice));
        mNiceSpinner = (NiceSpinner) view.findViewById(R.id.niceSpinner);
        mNiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new spinner choice refilters the full list and resets the grid's preselection.
                spinnerSelect = position;
                payItems = getCardTypeItems(payNormalItems, mNiceSpinner.getSelectText(position));
                refreshUIByType(payItems);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mBtnConfirmPay = (Button) view.findViewById(R.id.btn_confirm_pay);
        mBtnConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both terms checkboxes start checked in initView; if either is cleared, a toast
                // asks the user to accept the service terms instead of ordering.
                if (cb_payNotice.isChecked() && cb_payNotice2.isChecked()) {
                    doCreateOrder();
                } else {
                    ToastUtils.showShortToast("必须同意91y服务条款");
                }
            }
        });
        tv_payDescription = view.findViewById(R.id.tv_payDescription);
        cb_payNotice = view.findViewById(R.id.cb_payNotice);
        cb_payNotice.setChecked(true);

        tv_payNotice = view.findViewById(R.id.tv_payNotice);
        tv_payNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the parent fragment to be a HomeFragment; otherwise it throws
                // ClassCastException.
                HomeFragment parentFragment = (HomeFragment) getParentFragment();
                parentFragment.start(TeamOfServiceFragment.newInstance(true, true));
            }
        });

        cb_payNotice2 = view.findViewById(R.id.cb_payNotice2);
        cb_payNotice2.setChecked(true);
    }

    public abstract void doPay(String orderID);

    /**
     * Only a Result of 10000 goes on to doPay with OrderNum, and any other Result shows the
     * server's Message. A null body or a failed request does nothing.
     */
    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (mjson != null) {
                JSONObject jsonObject = JSON.parseObject(mjson);
                if (jsonObject.getIntValue("Result") == 10000) {
                    String orderID = jsonObject.getString("OrderNum");
                    doPay(orderID);
                } else {
                    ToastUtils.showShortToast(jsonObject.getString("Message"));
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
        }
    });

    public void doCreateOrder() {
        // The guild flag overrides the item type from the arguments for all later orders from this
        // instance.
        if (isGuildFund) {
            payItemType = 3;
        }
        CloudNetEngine.doCreateOrder(AppContext.getInstance().getUserID(), mPayType, mPayItem.getAmount(),
                AppContext.getInstance().getGameInfo().getGameID(),
                TDevice.getVersionName(), payItemType, TDevice.getIMEI(),
                mEditQQ.getText().toString().trim(), createOrderHandler);
    }

    /**
     * Marks the tapped cell, then reads the item from the same list that refreshUIByType gave the
     * adapter.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.setCheckedFlag(position);
            if (mCardType.isEmpty()) {
                refreshUI(payNormalItems.get(position));
            } else {
                refreshUI(payItems.get(position));
            }
        }
    };

    /**
     * Stores the item for ordering, then renders the amount and what the user gains; a null item
     * changes nothing.
     */
    private void refreshUI(PayItem payItem) {
        if (payItem != null) {
            mPayItem = payItem;
            String amount = payItem.getAmount();
            // Normalises the amount for display, e.g. "30" becomes "30.00". An amount already
            // written with decimals, such as "30.00" or "0.50", is left as is.
            if (!amount.contains(".")) {
                amount += ".00";
            }
            mTvAmount.setText(amount + "元");
            // With platform value 1, only the item's pay description is shown and the coin row is
            // hidden; otherwise VIP, coin and optional match-ticket text are shown.
            if (AppConfig.getsPlatform() == 1) {
                mTvVip.setText(getGainText(payItem.getPayDescription()));
                mTvJB.setVisibility(View.GONE);
            } else {
                mTvVip.setText(getVipText(payItem.getVip() + "和"));
                mTvJB.setVisibility(View.VISIBLE);
                if (!payItem.getMatchTicket().isEmpty()) {
                    mTvJB.setText(getCoinText(payItem.getJb() + "金币以及" + payItem.getMatchTicket()));
                } else {
                    mTvJB.setText(getCoinText(payItem.getJb() + "金币"));
                }
                // Takes the integer part of the amount, e.g. "30.00" gives "30"; the ".00" added
                // above guarantees a dot exists.
                String str = amount.substring(0, amount.indexOf("."));
                tv_payDescription.setText("充值获得" + str + "个91y游币，自动兑换成以下道具");
            }
        }
    }

    /**
     * Puts the label 获得: (obtain) in front of the text and shows the text in black.
     */
    public Spanned getGainText(String str) {
        return Html.fromHtml(String.format("获得:<font color='#000000'>%s</font>", str));
    }

    /**
     * Same markup as getCoinText(); both only wrap the text in black.
     */
    public Spanned getVipText(String str) {
        return Html.fromHtml(String.format("<font color='#000000'>%s</font>", str));
    }


    public Spanned getCoinText(String str) {
        return Html.fromHtml(String.format("<font color='#000000'>%s</font>", str));
    }
}
