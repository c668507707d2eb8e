/*
 * Section row holder with one TextView, bound by ButterKnife from the row's text1 id during
 * construction.
 */
package com.norriro.saas.ui.widget.indexlistview;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.caiying.library.indexlistview.IndexListAdapter;

import com.norriro.saas.R;

public class FriendSectionViewHolder extends IndexListAdapter.ViewHolder {

    @Bind(R.id.text1)
    public TextView textView;

    public FriendSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }
}
