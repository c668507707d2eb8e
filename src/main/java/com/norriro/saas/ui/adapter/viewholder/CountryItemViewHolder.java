/*
 * Holds the two text views of a country row for an index list adapter; the constructor hands the
 * row to the base holder, then ButterKnife fills both fields from it.
 */
package com.norriro.saas.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;

import me.caiying.library.indexlistview.IndexListAdapter;

public class CountryItemViewHolder extends IndexListAdapter.ViewHolder {
	@Bind(R.id.text)
	public TextView text;
	@Bind(R.id.text1)
	public TextView text1;
	
	public CountryItemViewHolder(View rootView) {
		super(rootView);
		ButterKnife.bind(this, rootView);
	}
	
}
