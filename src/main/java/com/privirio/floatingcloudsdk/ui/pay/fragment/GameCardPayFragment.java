/*
 * Game-card recharge page built on the shared base pay page. It narrows the pay items to one card
 * type. Instead of creating an order itself, it passes the chosen amount, QQ, card type and item
 * id to a ConfirmPayFragment, which runs the order and the payment. doPay and the animation hook
 * do nothing here, and data loading starts in onLazyInitView.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.privirio.floatingcloudsdk.base.BasePayFragment;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.ArrayList;
import java.util.List;

public class GameCardPayFragment extends BasePayFragment {

    /**
     * Reused by every call of getCardTypeItems, so a list returned earlier changes on the next
     * call.
     */
    private List<PayItem> junWangKaItems = new ArrayList();

    public static GameCardPayFragment newInstance(String payType, String payNotice, List<PayItem> payNormalItems,
                                                  String payItemType, boolean isGuildFund) {
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        bundle.putString("pay_notice", payNotice);
        bundle.putString("pay_item_type", payItemType);
        // payNormalItems must be an ArrayList; the cast fails for other List types.
        bundle.putParcelableArrayList("pay_items", (ArrayList) payNormalItems);
        bundle.putBoolean("isGuildFund", isGuildFund);

        GameCardPayFragment fragment = new GameCardPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public List<PayItem> getCardTypeItems(List<PayItem> payNormalItems, String key) {
        junWangKaItems.clear();

        for (PayItem payNormalItem : payNormalItems) {
            // Exact, case-sensitive match: key "A" keeps only items whose card type is "A", and no
            // match returns the empty list, not null.
            if (payNormalItem.getCardType().equals(key)) {
                junWangKaItems.add(payNormalItem);
            }
        }

        if (!junWangKaItems.isEmpty()) {
            return junWangKaItems;
        }

        return junWangKaItems;
    }

    @Override
    public List<PayItem> selectCardTypeItem(String key) {
        return null;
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
    public void doCreateOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", mPayType);
        bundle.putString("pay_amount", mPayItem.getAmount());
        bundle.putString("pay_qq", mEditQQ.getText().toString());
        // Passes the spinner's visible text; ConfirmPayFragment keeps only its last three
        // characters.
        bundle.putString("pay_card_type", mNiceSpinner.getText().toString());
        bundle.putString("pay_title", "游戏卡充值");
        // 充值项目id
        bundle.putInt("pay_item_type", payItemType);
        ((BasePayWayFragment) getParentFragment()).startFragment(ConfirmPayFragment.newInstance(bundle));
    }

    @Override
    public void doPay(String orderID) {
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Called after super.onLazyInitView so the base class has finished its lazy setup first.
        initData();
    }
}
