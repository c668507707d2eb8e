/*
 * Lists the individual payments that make up an income, each with the payer's avatar, name, time
 * and amount. The superclass supplies `items`, `context` and the optional list header.
 * createContentViewHolder inflates a row, and bindContentViewHolder fills it from the IncomeDetail
 * at that position.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.IncomeDetail;
import com.norriro.saas.utils.ImageUriUtils;

/**
 * 收益详情
 */
public class FundRaisingIncomeDetailListAdapter extends AbstractListAdapter<IncomeDetail> {

    public FundRaisingIncomeDetailListAdapter(Context context, ListHeader customListHeader) {
        super(context, customListHeader);
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fund_raising_income_detail, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        IncomeDetail data = items.get(position);
        VideoViewHolder viewHolder = (VideoViewHolder) contentViewHolder;
        // The avatar value goes through ImageUriUtils.getUserAvatarUri to get a loadable image URI
        // before Fresco loads it.
        viewHolder.simpleDraweeView.setImageURI(ImageUriUtils.getUserAvatarUri(data.getUserAvatar()));
        viewHolder.nameView.setText(data.getUserFullname());
        viewHolder.timeView.setText(data.getCreatedAtAsText());
        // The amount is the fee joined to the text_114 string by plain concatenation. A fee of
        // 12.5 shows as "12.5" followed by that suffix, with no number formatting.
        viewHolder.amountView.setText(data.getFee() + context.getResources().getString(R.string.text_114));
    }

    /**
     * Holds the four detail-row views bound by ButterKnife.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.avatar)
        SimpleDraweeView simpleDraweeView;

        @Bind(R.id.name)
        TextView nameView;

        @Bind(R.id.time)
        TextView timeView;

        @Bind(R.id.amount)
        TextView amountView;

        public VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
