/*
 * Row holder for the index list footer. Its single TextView is filled by ButterKnife from the row
 * view when the holder is built.
 */
package com.norriro.saas.ui.widget.indexlistview;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.caiying.library.indexlistview.IndexListAdapter;

import com.norriro.saas.R;

public class FriendFooterViewHolder extends IndexListAdapter.ViewHolder {

    @Bind(R.id.footer_view)
    public TextView footerView;

    public FriendFooterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }
}
