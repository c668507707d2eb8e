/*
 * Lists payout entries and lets a long press on a row ask the owning fragment to show a delete
 * menu. The adapter keeps that fragment and takes its context from it. bindContentViewHolder fills
 * the title, time and amount of each row from the Payout at that position. It also attaches the
 * long-press handler that passes the payout's account-book id back to the fragment.
 */
package com.norriro.saas.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.entities.db.Payout;
import com.norriro.saas.ui.chat.ui.fragment.FundRaisingPayoutFragment;

public class FundRaisingPayoutListAdapter extends AbstractListAdapter<Payout> {

    /**
     * The fragment receives the delete-menu request triggered by a long press.
     */
    private FundRaisingPayoutFragment fragment;

    public FundRaisingPayoutListAdapter(FundRaisingPayoutFragment fragment, ListHeader customListHeader) {
        // Fragment.getContext() returns null before the fragment is attached, so build the adapter
        // only after attachment.
        super(fragment.getContext(), customListHeader);
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fund_raising_payout, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        final Payout data = items.get(position);
        VideoViewHolder viewHolder = (VideoViewHolder) contentViewHolder;
        viewHolder.titleView.setText(data.getDescription());
        viewHolder.timeView.setText(data.getCreatedAtAsText());
        // The fee is joined to the text_114 suffix with no number formatting.
        viewHolder.amountView.setText(data.getFee() + context.getResources().getString(R.string.text_114));

        // The listener captures the final `data` for this row.
        viewHolder.itemClickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String accountBookId = data.getAccountbookId();
                // A null or empty account-book id shows no menu.
                if (!TextUtils.isEmpty(accountBookId)) {
                    fragment.showDeleteMenu(accountBookId);
                }
                // Returns true even when no menu is shown, so the long press is always consumed.
                return true;
            }
        });
    }

    /**
     * Holds the four payout-row views, including the container that carries the long-press
     * handler.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.title)
        TextView titleView;

        @Bind(R.id.time)
        TextView timeView;

        @Bind(R.id.amount)
        TextView amountView;

        @Bind(R.id.lv_item_click)
        LinearLayout itemClickView;

        public VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
