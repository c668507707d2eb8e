/*
 * Shows scheduled or running live streams as list rows and opens an apply screen when a row is
 * tapped. The superclass supplies the `items` list and `context` that both binding methods read.
 * createContentViewHolder inflates one row, and bindContentViewHolder fills it from the Stream at
 * that position. The bind step also chooses the status text and icon and attaches the tap handler.
 */
package com.norriro.saas.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Strings;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Stream;
import com.norriro.saas.ui.chat.ui.fragment.ChannelStreamApplyFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;

public class ChannelStreamLiveAdapter extends AbstractListAdapter<Stream> {

    /**
     * Passes null for both superclass arguments, so `context` is whatever the superclass holds; no
     * value for it is set in this class.
     */
    protected ChannelStreamLiveAdapter() {
        super(null, null);
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, while still
        // using the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stream_live, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) contentViewHolder;
        final Stream stream = items.get(position);
        itemViewHolder.text1.setText(stream.getLecturer());
        itemViewHolder.text2.setText(stream.getLecturerIntro());
        itemViewHolder.thumb.setImageURI(ImageUriUtils.getGroupAvatarUri(stream.getAvatar()));
        // The status comes from formatting the stream's live-at date. A null or empty result takes
        // the fallback branch below.
        String streamState = CommonUtils.formatChatTimestamp(stream.getLiveAtAsDate());
        // No formatted status: the row shows the fixed text_175 string with the waiting icon.
        if (Strings.isNullOrEmpty(streamState)) {
            itemViewHolder.ts.setText(context.getResources().getString(R.string.text_175));
            itemViewHolder.ts.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ic_stream_wait_indicator), null, null, null);
        } else {
            // Only an exact match with the text_176 string gets the streaming icon. Any other
            // formatted status keeps the waiting icon but still shows its own text.
            if (streamState.equals(context.getResources().getString(R.string.text_176))) {
                itemViewHolder.ts.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ic_streaming_indicator), null, null, null);
            } else {
                itemViewHolder.ts.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ic_stream_wait_indicator), null, null, null);
            }
            itemViewHolder.ts.setText(streamState);
        }
        // The listener captures the final `stream` from this bind. The cast needs `context` to be
        // an Activity, or the tap throws ClassCastException.
        itemViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The receiving fragment reads the stream under this exact key, so both sides must
                // use the same string.
                bundle.putParcelable("bundle_params_key_stream_entity", stream);
                NavigationHelper.startArbitrary((Activity) context, new ChannelStreamApplyFragment(), bundle);
            }
        });
    }

    /**
     * Holds the five row views bound by ButterKnife from row_stream_live.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root_layout)
        LinearLayout rootLayout;
        @Bind(R.id.thumb)
        SimpleDraweeView thumb;
        @Bind(R.id.text1)
        TextView text1;
        @Bind(R.id.text2)
        TextView text2;
        @Bind(R.id.ts)
        TextView ts;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
