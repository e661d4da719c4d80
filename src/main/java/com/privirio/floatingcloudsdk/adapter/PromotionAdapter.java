/*
 * Shows promotion entries as a list of radio buttons titled from each PromotionItem and keeps one
 * selected by its index in selectFlag. Tapping a row stores that row's position and hands the
 * entry's URL to the registered OnPromotionClickListener, if there is one. It then rebinds every
 * row so the selection moves. Until setItemList supplies a list, the count is zero and nothing is
 * bound.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.PromotionInfo;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.MyViewHolder> {

	private Activity context;
	private List<PromotionInfo.PromotionItem> items;
	private OnPromotionClickListener onPromotionClickListener;
	/**
	 * Index of the selected row. It starts at 0, so the first entry shows as selected before any
	 * tap.
	 */
	private int selectFlag;

	public PromotionAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public PromotionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.sdk_list_promotion_item, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		// The selected row also has its badge hidden.
		if (selectFlag == position) {
			holder.btnPromotion.setSelected(true);
			holder.ivBadger.setVisibility(View.INVISIBLE);
		} else {
			holder.btnPromotion.setSelected(false);
		}
		holder.btnPromotion.setText(items.get(position).getTitle());
		holder.btnPromotion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value captured when this row was bound. notifyDataSetChanged
				// below rebinds all rows, so each button gets a listener with its current position
				// again.
				selectFlag = position;
				if (onPromotionClickListener != null) {
					onPromotionClickListener.onClick(items.get(position).getURL());
				}
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return items == null ? 0 : items.size();
	}


	public void setItemList(List<PromotionInfo.PromotionItem> item) {
		this.items = item;
		notifyDataSetChanged();
	}

	public void setOnPromotionClickListener(OnPromotionClickListener callback) {
		this.onPromotionClickListener = callback;
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {
		RadioButton btnPromotion;
		ImageView ivBadger;

		public MyViewHolder(View itemView) {
			super(itemView);
			btnPromotion = (RadioButton) itemView.findViewById(R.id.btn_promotion);
			ivBadger = (ImageView) itemView.findViewById(R.id.iv_badger);
		}
	}

	public interface OnPromotionClickListener {
		void onClick(String url);
	}

}
