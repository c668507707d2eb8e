/*
 * Shows channels from a cursor, rebuilding a channel object from the cursor's current row on every
 * bind. The row title and avatar are chosen by channel type and special type. A click on the row
 * hands the channel object and its cursor position to the listener given at construction.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.ChannelView;
import com.norriro.saas.ui.ChannelClickListener;
import com.norriro.saas.utils.ImageUriUtils;

public class ChannelDiscoveryListAdapter extends CursorRecyclerAdapter {

    private ChannelClickListener itemClickListener;

    public ChannelDiscoveryListAdapter(Context context, Cursor cursor, ChannelClickListener mItemClickListener) {
        super(context, cursor);
        this.itemClickListener = mItemClickListener;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.thumb) SimpleDraweeView thumb;
        @Bind(R.id.text1) TextView text1;
        @Bind(R.id.row_layout) LinearLayout mLayout;

        public GroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_channel_discovery, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void bindCursor(RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
        // A fresh object is built per bind and captured by the click listener, so a click reports
        // the channel as it was when the row was bound.
        final ChannelView data = new ChannelView().objectFromCursor(cursor);
        final GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;

        // Traced title rules: type 0 with special type 1 shows the channel name, or the text_174
        // string when the name is empty. Any other type 0 channel prefers the channel name and
        // falls back to the user's full name. A nonzero type with special type -999 shows the
        // channel name as is. Any other nonzero type prefers the full name and falls back to the
        // channel name.
        if (data.getChannelType() == 0) {
            //群聊
            if (data.getSpecialType() == 1) {
                String channelName;
                if (!TextUtils.isEmpty(data.getChannelName())) {
                    channelName = data.getChannelName();
                } else {
                    channelName =  context.getResources().getString(R.string.text_174) ;
                }
                groupViewHolder.text1.setText(channelName);
            } else {
                String displayName = TextUtils.isEmpty(data.getChannelName()) ?  data.userFullname : data.getChannelName();
                groupViewHolder.text1.setText(displayName);
            }
        } else if (data.specialType == -999) {
            String name = data.getChannelName();
            groupViewHolder.text1.setText(name);
        } else { // 单聊
            String displayName = TextUtils.isEmpty(data.userFullname) ? data.getChannelName() : data.userFullname;
            groupViewHolder.text1.setText(displayName);
        }


        // Type 0 channels use the group avatar address; every other type, including the -999 case,
        // uses the user avatar address.
        if (data.getChannelType() == 0 ) {
            groupViewHolder.thumb.setImageURI(ImageUriUtils.getGroupAvatarUri(data.getAvatar()));
        }
        else{
        groupViewHolder.thumb.setImageURI(ImageUriUtils.getUserAvatarUri(data.getAvatar()));
    }

        // the shared cursor moves on while other rows bind, so keep this row's position
        final int position = cursor.getPosition();
        groupViewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored; the third argument is always null.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(data, position, null);
                }
            }
        });
    }
}
