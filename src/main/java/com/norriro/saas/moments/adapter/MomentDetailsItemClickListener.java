/*
 * Forwards an AdapterView item click to MomentDetailsAdapter.onReplyItemClick. It adds the post
 * detail and the BaseViewHolder captured at creation ahead of the usual parent, view, position and
 * id. Holding the view holder lets the adapter reach the row hosting the clicked list. Since
 * RecyclerView holders are recycled, the holder kept here is the one the row had when the listener
 * was created.
 */
package com.norriro.saas.moments.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.moments.entity.PostDetailResponse;

final class MomentDetailsItemClickListener implements AdapterView.OnItemClickListener {
    private final MomentDetailsAdapter adapter;
    private final PostDetailResponse.PostDetail detail;
    private final BaseViewHolder holder;

    private MomentDetailsItemClickListener(MomentDetailsAdapter adapter, PostDetailResponse.PostDetail detail, BaseViewHolder holder) {
        this.adapter = adapter;
        this.detail = detail;
        this.holder = holder;
    }

    public static AdapterView.OnItemClickListener create(MomentDetailsAdapter adapter, PostDetailResponse.PostDetail detail, BaseViewHolder holder) {
        return new MomentDetailsItemClickListener(adapter, detail, holder);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        adapter.onReplyItemClick(detail, holder, parent, view, position, id);
    }
}
