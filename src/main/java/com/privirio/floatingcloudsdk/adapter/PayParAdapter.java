/*
 * Fills a grid of pay-amount buttons from a list of PayItem, one button per item, and marks at
 * most one as selected by comparing each row's position with checkedFlag. The owner sets the list
 * and the flag. setItemList and setCheckedFlag redraw the grid at once, while setIndex only stores
 * the flag, so the change shows on the next redraw.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.PayItem;

import java.util.List;

public class PayParAdapter extends BaseAdapter {

    private Context mContext;
    private List<PayItem> mPayItems;
    /**
     * Position of the selected button. The start value -1 matches no row, so nothing is selected
     * until a flag is set.
     */
    private int checkedFlag = -1;

    public PayParAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemList(List<PayItem> payItems) {
        this.mPayItems = payItems;
        notifyDataSetChanged();
    }


    /**
     * Unlike setCheckedFlag, this skips notifyDataSetChanged, so visible buttons keep their old
     * selection until something else redraws the grid.
     */
    public void setIndex(int checkedFlag) {
        this.checkedFlag = checkedFlag;
    }
    public void setCheckedFlag(int flag) {
        this.checkedFlag = flag;
        notifyDataSetChanged();
    }

    public int getCheckedFlag() {
        return this.checkedFlag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows before setItemList
        // supplies them.
        return mPayItems == null ? 0 : mPayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled view carries its ViewHolder in its tag, so findViewById runs only when a new
        // row is inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.sdk_grid_view_pay_item, null);
            viewHolder = new ViewHolder();
            viewHolder.btnAmount = (Button) convertView.findViewById(R.id.btn_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The amount is shown with the currency character appended, e.g. an amount of 50 reads
        // "50元".
        viewHolder.btnAmount.setText(mPayItems.get(position).getAmount() + "元");
        // Selection is set in both branches because a recycled button may still be selected from
        // the row it showed before.
        if (checkedFlag == position) {
            viewHolder.btnAmount.setSelected(true);
        } else {
            viewHolder.btnAmount.setSelected(false);
        }

        return convertView;
    }

    static class ViewHolder {
        Button btnAmount;
    }
}
