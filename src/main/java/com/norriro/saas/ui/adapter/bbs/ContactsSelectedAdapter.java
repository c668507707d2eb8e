/*
 * Shows the avatars of contacts already picked, one row per item in the supplied list:
 * BaseQuickAdapter inflates the row layout and calls convert for each item, which casts it to
 * SimpleUser and loads its image.
 */
package com.norriro.saas.ui.adapter.bbs;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;

import java.util.List;

public class ContactsSelectedAdapter extends BaseQuickAdapter {

	public ContactsSelectedAdapter(List data) {
		super(R.layout.row_bbs_contacts_selected, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		// The list is untyped, so an item that is not a SimpleUser throws ClassCastException here.
		loadAvatar(helper, (SimpleUser) item);
	}

	protected void loadAvatar(BaseViewHolder helper, SimpleUser contact) {
		// A null or empty avatar shows the bundled default icon and no Glide load starts.
		if (TextUtils.isEmpty(contact.avatar)) {
        	helper.setImageResource(R.id.image_thumb, R.mipmap.ic_user_default);
        } else {
        	// centerCrop scales the image to fill the thumb view and trims whatever overflows.
        	Glide.with(mContext)
                .load(contact.avatar)
		        .centerCrop()
                .into(((ImageView) helper.getView(R.id.image_thumb)));
        }
	}

}
