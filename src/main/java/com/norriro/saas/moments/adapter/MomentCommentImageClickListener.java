/*
 * Turns a MultiImageView item click into MomentCommentAdapter.openPhotoPreview with the image list
 * captured at creation. The clicked position, as the view reports it, indexes into that list.
 * Construction goes only through create.
 */
package com.norriro.saas.moments.adapter;

import android.view.View;

import com.norriro.saas.ui.widget.moment.MultiImageView;

import java.util.List;

final class MomentCommentImageClickListener implements MultiImageView.OnItemClickListener {
    private final MomentCommentAdapter adapter;
    private final List images;

    private MomentCommentImageClickListener(MomentCommentAdapter adapter, List images) {
        this.adapter = adapter;
        this.images = images;
    }

    public static MultiImageView.OnItemClickListener create(MomentCommentAdapter adapter, List images) {
        return new MomentCommentImageClickListener(adapter, images);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.openPhotoPreview(images, view, position);
    }
}
