/*
 * Header row holder that extends SectionedCursorAdapter.BaseViewHolder rather than the
 * IndexListAdapter holder the sibling classes use. ButterKnife binds its header TextView at
 * construction.
 */
package com.norriro.saas.ui.widget.indexlistview;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.caiying.library.indexlistview.IndexListAdapter;

import com.norriro.saas.R;

public class FriendHeaderViewHolder extends SectionedCursorAdapter.BaseViewHolder {

    @Bind(R.id.tv_item_header)
    public TextView textView;

    public FriendHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }
}
