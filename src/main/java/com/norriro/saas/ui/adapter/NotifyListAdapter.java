/*
 * Lists pending notifications, each showing the sender's avatar and name, a description built from
 * the notification type and channel name, and an accept button. Tapping accept disables the button
 * and sends one of two API calls chosen by type. Long-pressing a row asks the owning fragment to
 * show a delete menu for that notification.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.NotificationEntity;
import com.norriro.saas.ui.fragment.NotifyListFragment;
import com.norriro.saas.utils.ImageUriUtils;

public class NotifyListAdapter extends AbstractListAdapter<NotificationEntity.NotifyContentEntity> {

    private NotifyListFragment fragment;

    public NotifyListAdapter(NotifyListFragment fragment, Context context, ListHeader customListHeader) {
        super(context, customListHeader);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_notify, parent, false));
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {

        // items and context are inherited from AbstractListAdapter.
        final NotificationEntity.NotifyContentEntity data = items.get(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) contentViewHolder;

        itemViewHolder.thumb.setImageURI(ImageUriUtils.getUserAvatarUri(data.user.userAvatar));
        itemViewHolder.text1.setText(data.user.userFullName);

        StringBuffer desc = new StringBuffer();
        // Type 1 and type 2 each prepend their own string resource; any other type shows the
        // channel name alone.
        if (data.type == 1) {
            desc.append(context.getString(R.string.text_27));
        } else if (data.type == 2) {
            desc.append(context.getString(R.string.text_177));
        }

        desc.append(data.channel.channelName);

        itemViewHolder.text2.setText(desc.toString());
        // The button is re-enabled on every bind because acceptNotify disables it and the holder
        // may be reused for another notification.
        itemViewHolder.agreeBtn.setEnabled(true);
        itemViewHolder.agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptNotify(data, v);
            }
        });
        itemViewHolder.rowLayout.setEnabled(true);
        itemViewHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.showNotifyDeleteMenu(data.type, data.channel.channelId, data.notifyId);
                // Returning true consumes the long press, so no normal click follows.
                return true;
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.thumb)
        SimpleDraweeView thumb;
        @Bind(R.id.text1)
        TextView text1;
        @Bind(R.id.text2)
        TextView text2;
        @Bind(R.id.agree)
        TextView agreeBtn;
        @Bind(R.id.row_layout)
        LinearLayout rowLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The view is disabled before the request so repeated taps do not send it twice; type 1 uses
     * the notification id and type 2 the channel id, both with 2 as the second argument, and any
     * other type only disables the button.
     */
    private static void acceptNotify(NotificationEntity.NotifyContentEntity data, View v) {
        v.setEnabled(false);
        if (data.type == 1) {
            MomentApiClient.getInstance().handleNotify(data.notifyId, 2);
        } else if (data.type == 2) {
            MomentApiClient.getInstance().handleChannelNotify(data.channel.channelId, 2);
        }
    }
}
