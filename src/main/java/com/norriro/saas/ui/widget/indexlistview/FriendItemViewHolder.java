/*
 * Friend row holder. ButterKnife binds its name and description texts, its SimpleDraweeView avatar
 * and its LineDividerView from the row when the holder is built.
 */
package com.norriro.saas.ui.widget.indexlistview;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.caiying.library.indexlistview.IndexListAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.LineDividerView;

public class FriendItemViewHolder extends IndexListAdapter.ViewHolder {

    @Bind(R.id.text1)
    public TextView textView;
    @Bind(R.id.text2)
    public TextView desc;
    @Bind(R.id.thumb)
    public SimpleDraweeView avatar;
    @Bind(R.id.divide_line)
    public LineDividerView mDividerView;

    public FriendItemViewHolder(View root) {
        super(root);
        ButterKnife.bind(this,root);
    }
}
