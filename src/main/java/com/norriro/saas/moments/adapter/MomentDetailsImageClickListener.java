/*
 * Forwards a MultiImageView item click to MomentDetailsAdapter.openPhotos along with the post
 * detail fixed at creation, so one adapter method serves every detail's image grid. The view and
 * position come straight from the click, and the listener keeps no other state.
 */
package com.norriro.saas.moments.adapter;

import android.view.View;

import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.ui.widget.moment.MultiImageView;

final class MomentDetailsImageClickListener implements MultiImageView.OnItemClickListener {
    private final MomentDetailsAdapter adapter;
    private final PostDetailResponse.PostDetail detail;

    private MomentDetailsImageClickListener(MomentDetailsAdapter adapter, PostDetailResponse.PostDetail detail) {
        this.adapter = adapter;
        this.detail = detail;
    }

    public static MultiImageView.OnItemClickListener create(MomentDetailsAdapter adapter, PostDetailResponse.PostDetail detail) {
        return new MomentDetailsImageClickListener(adapter, detail);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.openPhotos(detail, view, position);
    }
}
