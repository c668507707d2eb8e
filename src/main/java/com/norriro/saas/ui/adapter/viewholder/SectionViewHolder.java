/*
 * Holds the single text view of a section row in an index list; the constructor hands the row to
 * the base holder, then ButterKnife binds textView from text1.
 */
package com.norriro.saas.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;

import me.caiying.library.indexlistview.IndexListAdapter;

public class SectionViewHolder extends IndexListAdapter.ViewHolder{
	@Bind(R.id.text1)
	public TextView textView;

	public SectionViewHolder(View rootView) {
		super(rootView);
		ButterKnife.bind(this, rootView);
	}
}
