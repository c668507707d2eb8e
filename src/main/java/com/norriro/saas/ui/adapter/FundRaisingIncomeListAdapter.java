/*
 * Lists income entries as a title and an amount. The superclass supplies `items`, `context` and
 * the header. createContentViewHolder inflates row_fund_raising_income, and bindContentViewHolder
 * fills it from the Income at that position.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.entities.db.Income;

/**
 * 收益
 */
public class FundRaisingIncomeListAdapter extends AbstractListAdapter<Income> {

    public FundRaisingIncomeListAdapter(Context context, ListHeader customListHeader) {
        super(context, customListHeader);
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fund_raising_income, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        Income data = items.get(position);
        VideoViewHolder viewHolder = (VideoViewHolder) contentViewHolder;
        viewHolder.titleView.setText(data.getDescription());
        // The charge count is joined directly to the text_114 suffix. A count of 3 shows as "3"
        // followed by that string.
        viewHolder.amountView.setText(data.getChargeCount() + context.getResources().getString(R.string.text_114));
    }


    /**
     * Holds the two income-row views bound by ButterKnife.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title)
        TextView titleView;

        @Bind(R.id.amount)
        TextView amountView;

        public VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
