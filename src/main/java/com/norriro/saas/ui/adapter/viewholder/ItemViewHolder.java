/*
 * Holds the title, description and avatar views of an index list row, each tied to an id through
 * @Bind.
 */
package com.norriro.saas.ui.adapter.viewholder;

import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

import me.caiying.library.indexlistview.IndexListAdapter;

public class ItemViewHolder extends IndexListAdapter.ViewHolder {
	@Bind(R.id.text1)
	public TextView textView;
	@Bind(R.id.text2)
	public TextView desc;
	@Bind(R.id.thumb)
	public SimpleDraweeView avatar;

	/**
	 * Passes a null root to the base holder and binds nothing, so the fields stay null until some
	 * binder fills them.
	 */
	protected ItemViewHolder() {
		super(null);
	}
}
