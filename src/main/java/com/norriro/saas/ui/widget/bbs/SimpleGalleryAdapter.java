/*
 * Binds each user into a thumbnail cell, choosing among a placeholder icon, a default avatar and
 * the user's avatar loaded with Glide.
 */
package com.norriro.saas.ui.widget.bbs;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;

import java.util.ArrayList;

public class SimpleGalleryAdapter extends BaseQuickAdapter<SimpleUser, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder holder, SimpleUser item) {
        bindUser(holder, item);
    }

    public SimpleGalleryAdapter(ArrayList<SimpleUser> data) {
        super(R.layout.row_bbs_view_simple_gallery, data);
    }

    /**
     * A user whose id, avatar and name are all null is the add cell and gets the more icon; a
     * non-empty id with an empty avatar gets the default icon; every other user, including one
     * with a null id, has the avatar loaded and center-cropped.
     */
    protected void bindUser(BaseViewHolder viewHolder, SimpleUser user) {
        if (user.userId == null && user.avatar == null && user.fullname == null) {
            ImageView imageView = viewHolder.getView(R.id.image_thumb);
            imageView.setImageResource(R.mipmap.ic_contacts_more);
        } else if (!TextUtils.isEmpty(user.userId) && TextUtils.isEmpty(user.avatar)) {
            viewHolder.setImageResource(R.id.image_thumb, R.mipmap.ic_user_default);
        } else {
            Glide.with(mContext).load(user.avatar).centerCrop().into((ImageView) viewHolder.getView(R.id.image_thumb));
        }
    }
}
