/*
 * Turns a tap on one image of a MultiImageView into a call to CommentListAdapter.openPhotos. It
 * passes along the comment whose image grid was tapped. The adapter and comment are fixed when
 * create builds the listener, so each bound grid needs its own instance.
 */
package com.norriro.saas.moments.adapter;

import android.view.View;

import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.ui.widget.moment.MultiImageView;

final class CommentImageClickListener implements MultiImageView.OnItemClickListener {
    private final CommentListAdapter adapter;
    private final PostInfoResponse.PostInfo comment;

    private CommentImageClickListener(CommentListAdapter adapter, PostInfoResponse.PostInfo comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    public static MultiImageView.OnItemClickListener create(CommentListAdapter adapter, PostInfoResponse.PostInfo comment) {
        return new CommentImageClickListener(adapter, comment);
    }

    @Override
    public void onItemClick(View view, int i) {
        adapter.openPhotos(comment, view, i);
    }
}
