package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.wrapper.UserWithRole;
import com.norriro.saas.utils.ImageUriUtils;

/**
 * Paged rows of a channel's members: avatar, full name and the member's roles in the channel.
 */
public class ChannelMemberListAdapter extends LoadMoreListAdapter<UserWithRole> {

    public ChannelMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context, int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_member_code, parent, false);
    }

    @Override
    protected void bindView(View convertView, Context context, int position) {
        UserWithRole item = getItem(position);
        SimpleDraweeView thumb = (SimpleDraweeView) convertView.findViewById(R.id.image_thumb);
        thumb.setImageURI(ImageUriUtils.getUserAvatarUri(item.user.avatar));
        ((TextView) convertView.findViewById(R.id.text_name)).setText(item.user.getFullname());
        ((TextView) convertView.findViewById(R.id.text_code)).setText(item.getRoleText());
    }
}
