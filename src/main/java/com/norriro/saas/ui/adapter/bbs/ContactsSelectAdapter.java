/*
 * Shows a list of contacts to pick from, each row with avatar, full name and a tick that is
 * visible only for selected entries. The base adapter calls createView to inflate a row and
 * bindView to fill it from the SimpleUser at that position, and ItemViewHolder binds the row's
 * views by id.
 */
package com.norriro.saas.ui.adapter.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.ui.adapter.LoadMoreListAdapter;
import com.norriro.saas.utils.ImageUriUtils;

public class ContactsSelectAdapter extends LoadMoreListAdapter<SimpleUser> {

	public ContactsSelectAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bindView(View convertView, Context context, int position) {
		SimpleUser item = getItem(position);
		// The views are looked up again in convertView on every bind.
		ItemViewHolder holder = new ItemViewHolder(convertView);
		holder.mThumbImage.setImageURI(ImageUriUtils.getUserAvatarUri(item.avatar));
		holder.mNameText.setText(item.fullname);
		// INVISIBLE rather than GONE keeps the tick's space, so a row's layout does not shift when
		// its selection changes.
		if (item.isSelected) {
			holder.mSelectedImage.setVisibility(View.VISIBLE);
		} else {
			holder.mSelectedImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected View createView(Context context, int position, ViewGroup parent) {
		// Passing the parent with attachToRoot false gives the row the parent's layout params but
		// leaves adding it to the list.
		return LayoutInflater.from(context).inflate(R.layout.row_bbs_contacts_list, parent,
				false);
	}

	class ItemViewHolder {
		@Bind(R.id.image_thumb)
		SimpleDraweeView mThumbImage;
		@Bind(R.id.text_name)
		TextView mNameText;
		@Bind(R.id.image_selected)
		ImageView mSelectedImage;

		public ItemViewHolder(View view) {
			// Fills the three @Bind fields from view, and each id must be present in it.
			ButterKnife.bind(this, view);
		}
	}
}
