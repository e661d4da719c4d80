/*
 * Shows phone-card recharge tiers through BasePayFragment, which owns the shared fields used here
 * (mPayType, mPayItem, mEditQQ, mNiceSpinner, payItemType). Tiers are filtered by the selected
 * card type. On confirm, the chosen tier is handed to ConfirmPayFragment instead of creating an
 * order in this class. newInstance writes the same argument keys as NormalPayFragment.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

import com.privirio.floatingcloudsdk.base.BasePayFragment;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机卡支付方式界面，直接继承BasePayFragment
 * 需要将过滤掉非电信卡的充值方件传递过去
 */

public class PhonePayFragment extends BasePayFragment {

    /**
     * Reused on every filter call; callers receive this same list instance.
     */
    private ArrayList<PayItem> dianXinVipItem = new ArrayList<>();

    /**
     * payItems is cast to ArrayList, so callers must pass an ArrayList.
     */
    public static PhonePayFragment newInstance(String ptype, String pay_notice, List<PayItem> payItems, String pay_item_type, boolean isGuildPay) {
        Bundle args = new Bundle();
        args.putString("pay_type", ptype);
        args.putString("pay_notice", pay_notice);
        args.putString("pay_item_type", pay_item_type);
        args.putParcelableArrayList("pay_items", (ArrayList<? extends Parcelable>) payItems);
        args.putBoolean("isGuildFund", isGuildPay);

        PhonePayFragment fragment = new PhonePayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public List<PayItem> getCardTypeItems(List<PayItem> mItems, String cardType) {
        // Clearing first means a list returned earlier is emptied and refilled, so a caller
        // holding it sees the new card type's tiers.
        dianXinVipItem.clear();
        for (PayItem item : mItems) {
            // Calls equals on the item's card type, so every item must have a non-null card type.
            if (item.getCardType().equals(cardType)) {//筛选出该卡类型的充值档次
                dianXinVipItem.add(item);
            }
        }
        // Returns the filtered list whether or not it is empty.
        if (!dianXinVipItem.isEmpty()) {
            return dianXinVipItem;
        } else {
            return dianXinVipItem;
        }
    }

    @Override
    public List<PayItem> selectCardTypeItem(String s) {
        return null;
    }

    @Override
    public void doCreateOrder() {
        // Packs the selected tier, QQ text, spinner text as card type, title and item type for
        // ConfirmPayFragment.
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", mPayType);
        bundle.putString("pay_amount", mPayItem.getAmount());
        bundle.putString("pay_qq",mEditQQ.getText().toString());
        bundle.putString("pay_card_type",mNiceSpinner.getText().toString());
        bundle.putString("pay_title","手机卡充值");
        bundle.putInt("pay_item_type", payItemType);

        ((BasePayWayFragment) getParentFragment()).startFragment(ConfirmPayFragment.newInstance(bundle));
    }

    @Override
    public void doPay(String orderID) {

    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "手机卡充值";
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Loads the tiers after the parent's lazy view setup.
        super.onLazyInitView(savedInstanceState);
        initData();
    }
}
