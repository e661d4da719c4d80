/*
 * Lists the available recharge methods as icons and turns a tap on an icon into a payment page.
 * Each ParItem's string id picks the large and small images. The owner calls setItemList with the
 * methods, the notices and the guild-fund flag, and registers an OnStartFragmentListener. On a
 * tap, the holder reads the item at its stored position and packs the shared notices, the flag, a
 * pay type and titles into a Bundle. It then passes the new fragment to that listener.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.privirio.floatingcloudsdk.inter.OnStartFragmentListener;
import com.privirio.floatingcloudsdk.ui.pay.fragment.GameCardPayWayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.PhonePayWayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.WXPayWayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.ZFBPayWayFragment;

import java.io.Serializable;
import java.util.List;

public class RechargeCenterAdapter extends RecyclerView.Adapter<RechargeCenterAdapter.MyViewHolder> {

	/**
	 * Kept only for storage; inflation uses the parent's context instead.
	 */
	private SupportActivity context;
	/**
	 * Passed whole under pay_notice to every payment page a tap opens.
	 */
	private List<NoticeItem> notices;
	private OnStartFragmentListener onStartFragmentListener;
	private List<PayStatus.ParItem> itemList;
	private boolean isGuildFund;

	public RechargeCenterAdapter(SupportActivity context) {
		this.context = context;
	}

	public void setItemList(List<PayStatus.ParItem> itemList, List<NoticeItem> notices, boolean isGuildFund) {
		this.itemList = itemList;
		this.notices = notices;
		this.isGuildFund = isGuildFund;
		notifyDataSetChanged();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.sdk_list_charge_center_item, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// The click listener is created once per holder, so this stored position is what lets a
		// reused holder open the method of the row it currently shows.
		holder.position = position;
		// 0 means no image. An id such as "19" sets only resId, so iconId stays 0 and the small
		// icon is hidden below. An id with no case leaves both at 0.
		int resId = 0;
		int iconId = 0;
		switch (itemList.get(position).getId()) {
			case "17":
				resId = R.drawable.sdk_zhifubao_pay;
				iconId = R.drawable.icon_recharge_type_1;
				break;
			case "29":
				resId = R.drawable.sdk_wx_pay;
				iconId = R.drawable.icon_recharge_type_1;
				break;
			case "19":
				resId = R.drawable.sdk_bankcard_pay;
				break;
			case "3":
				resId = R.drawable.sdk_phonecard_pay;
				iconId = R.drawable.icon_recharge_type_2;
				break;
			case "4":
				resId = R.drawable.sdk_message_pay;
				break;
			case "5":
				resId = R.drawable.sdk_gamecard_pay;
				iconId = R.drawable.icon_recharge_type_3;
				break;
		}
		holder.ivIcon.setImageResource(resId);
		// Visibility is set in both branches because a recycled holder may still show the small
		// icon of another method.
		if (iconId == 0) {
			holder.ivIconSmall.setVisibility(View.GONE);
		} else {
			holder.ivIconSmall.setVisibility(View.VISIBLE);
			holder.ivIconSmall.setImageResource(iconId);
		}
	}

	@Override
	public int getItemCount() {
		return itemList == null ? 0 : itemList.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		private final ImageView ivIcon;
		private final ImageView ivIconSmall;
		public int position;

		public MyViewHolder(View itemView) {
			super(itemView);
			ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
			ivIconSmall = (ImageView) itemView.findViewById(R.id.iv_icon_small);
			ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getEventByCode(itemList.get(position));
				}
			});
		}

		/**
		 * Each handled code builds its own Bundle with the keys isGuildFund, pay_type, pay_title
		 * and pay_notice, and all but "17" also add a pay_tab array of tab labels. The notices
		 * list is cast to Serializable, so a non-null list given to setItemList must be a
		 * Serializable implementation such as ArrayList, or the cast throws ClassCastException.
		 */
		public void getEventByCode(PayStatus.ParItem item) {
			String code = item.getId();
			switch (code) {
				case "17":
					Bundle bundle = new Bundle();
					bundle.putBoolean("isGuildFund", isGuildFund);
					bundle.putString("pay_type", "17");
					bundle.putString("pay_title", "支付宝充值");
					bundle.putSerializable("pay_notice", (Serializable) notices);
					// With no listener registered, the tap builds the bundle and stops there.
					if (onStartFragmentListener != null) {
						onStartFragmentListener.onStartEvent(ZFBPayWayFragment.newInstance(bundle));
					}
					break;
				case "29":
					Bundle wxBundle = new Bundle();
					wxBundle.putBoolean("isGuildFund", isGuildFund);
					wxBundle.putString("pay_type", "29");
					wxBundle.putString("pay_title", "微信充值");
					wxBundle.putSerializable("pay_notice", (Serializable) notices);
					// This page gets three tab labels, while the phone card and game card pages
					// get two.
					wxBundle.putStringArray("pay_tab", new String[]{"普通充值", "月卡充值", "会员充值"});
					if (onStartFragmentListener != null) {
						onStartFragmentListener.onStartEvent(WXPayWayFragment.newInstance(wxBundle));
					}
					break;
				case "19":
					break;
				case "3":
					Bundle phoneCardBundle = new Bundle();
					phoneCardBundle.putBoolean("isGuildFund", isGuildFund);
					phoneCardBundle.putString("pay_type", "3");
					phoneCardBundle.putString("pay_title", "手机卡充值");
					phoneCardBundle.putSerializable("pay_notice", (Serializable) notices);
					phoneCardBundle.putStringArray("pay_tab", new String[]{"普通充值", "会员充值"});
					if (onStartFragmentListener != null) {
						onStartFragmentListener.onStartEvent(PhonePayWayFragment.newInstance(phoneCardBundle));
					}
					break;
				case "4":
					break;
				case "5":
					Bundle gameCardBundle = new Bundle();
					gameCardBundle.putBoolean("isGuildFund", isGuildFund);
					gameCardBundle.putString("pay_type", "5");
					gameCardBundle.putString("pay_title", "游戏点卡充值");
					gameCardBundle.putSerializable("pay_notice", (Serializable) notices);
					gameCardBundle.putStringArray("pay_tab", new String[]{"普通充值", "会员充值"});
					if (onStartFragmentListener != null) {
						onStartFragmentListener.onStartEvent(GameCardPayWayFragment.newInstance(gameCardBundle));
					}
					break;
			}
		}
	}

	/**
	 * Maps an id to the large icon only, with the same choices as resId in onBindViewHolder; an
	 * unknown id gives 0.
	 */
	private int getResIdByCode(String code) {
		int resId = 0;
		switch (code) {
			case "17":
				resId = R.drawable.sdk_zhifubao_pay;
				break;
			case "29":
				resId = R.drawable.sdk_wx_pay;
				break;
			case "19":
				resId = R.drawable.sdk_bankcard_pay;
				break;
			case "3":
				resId = R.drawable.sdk_phonecard_pay;
				break;
			case "4":
				resId = R.drawable.sdk_message_pay;
				break;
			case "5":
				resId = R.drawable.sdk_gamecard_pay;
				break;
		}
		return resId;
	}

	/**
	 * Each tap reads this field anew, so a listener set or replaced later takes effect on the next
	 * tap.
	 */
	public void setOnStartFragmentListener(OnStartFragmentListener onStartFragmentListener) {
		this.onStartFragmentListener = onStartFragmentListener;
	}
}
