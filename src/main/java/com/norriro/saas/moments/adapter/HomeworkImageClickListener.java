/*
 * Forwards a MultiImageView item click to HomeworkListAdapter.openPhotos together with the image
 * list captured at creation. That lets the adapter resolve the tapped position against the right
 * list. Instances come only from create.
 */
package com.norriro.saas.moments.adapter;

import android.view.View;

import com.norriro.saas.ui.widget.moment.MultiImageView;

import java.util.List;

final class HomeworkImageClickListener implements MultiImageView.OnItemClickListener {
    private final HomeworkListAdapter adapter;
    private final List images;

    private HomeworkImageClickListener(HomeworkListAdapter adapter, List images) {
        this.adapter = adapter;
        this.images = images;
    }

    public static MultiImageView.OnItemClickListener create(HomeworkListAdapter adapter, List images) {
        return new HomeworkImageClickListener(adapter, images);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.openPhotos(images, view, position);
    }
}
