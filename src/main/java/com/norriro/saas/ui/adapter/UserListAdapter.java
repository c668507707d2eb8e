/*
 * Shows users in a RecyclerView through AbstractListAdapter's content hooks:
 * createContentViewHolder inflates a row_group row into a VideoViewHolder, and
 * bindContentViewHolder takes the user at that position from items and fills in the avatar and
 * full name. Tapping a row opens UserDetailFragment with the user's id under "user_id", started
 * through NavigationHelper from the adapter's context.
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
import com.norriro.saas.R;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;

public class UserListAdapter extends AbstractListAdapter<User> {
    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group, parent, false);
        return new VideoViewHolder(convertView);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        final User item = items.get(position);
        // The cast works because createContentViewHolder creates nothing but VideoViewHolder.
        final VideoViewHolder viewHolder = (VideoViewHolder) contentViewHolder;
        bindItem(viewHolder, item, position);
    }

    private void bindItem(VideoViewHolder viewHolder, final User user,  int position) {
        // A new listener is set on each bind and captures this row's user, so a recycled row opens
        // the user it now shows.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailFragment fragment = new UserDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user.getUserId());
                // The context must be an Activity, or this cast throws when the row is tapped.
                NavigationHelper.startArbitrary((Activity)context, fragment, bundle);

            }
        });


        viewHolder.thumb.setImageURI(ImageUriUtils.getUserAvatarUri(user.getAvatar()));
        viewHolder.text1.setText(user.getFullname());
    }


    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root_layout) LinearLayout rootLayout;
        @Bind(R.id.thumb) SimpleDraweeView thumb;
        @Bind(R.id.text1)TextView text1;
        @Bind(R.id.text2)TextView text2;

        public VideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Protected, so only subclasses and classes in this package can create one.
     */
    protected UserListAdapter() {
        super(null, null);
    }
}
