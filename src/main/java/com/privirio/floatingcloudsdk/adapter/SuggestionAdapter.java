/*
 * Shows each option string as a selectable cell and keeps one selected index that both styles the
 * rows and is read back by getOptionType. A click stores the tapped cell's position and rebinds
 * every row, so the old cell loses its highlight and the new one gains it.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

/**
 * Grid of feedback categories with exactly one selected (the first at the start).
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.MyViewHolder> {
    private final Context context;
    private final String[] options;
    /**
     * Index into options; starts at 0 so the first option is selected before any click.
     */
    private int selected;

    public SuggestionAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The selected category as its 1-based position in the option list, e.g. "1" for the first.
     */
    public String getOptionType() {
        return String.valueOf(selected + 1);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sdk_recycler_suggestion_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Every bind works out the look from selected, so a recycled view never keeps a previous
        // row's highlight.
        boolean isSelected = position == selected;
        holder.tvOption.setText(options[position]);
        holder.tvOption.setSelected(isSelected);
        holder.tvOption.setBackgroundResource(isSelected ? R.color.sdk_option_selected : R.color.sdk_option_normal);
        holder.tvOption.setTextColor(context.getResources().getColor(isSelected ? android.R.color.white : R.color.sdk_dialog_text));
        holder.tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the holder at click time instead of capturing position,
                // which can go stale once the view is rebound.
                selected = holder.getAdapterPosition();
                // A full refresh is needed because the previously selected row must also redraw as
                // unselected.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null option array shows an empty grid instead of throwing.
        return options == null ? 0 : options.length;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView tvOption;

        MyViewHolder(View itemView) {
            super(itemView);
            tvOption = (TextView) itemView.findViewById(R.id.sdk_tv_option);
        }
    }
}
