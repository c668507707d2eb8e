/*
 * Binds each path string in the gallery list to a thumbnail row. The "+" entry is the add tile: it
 * shows a fixed icon and has no delete button. Every other entry is loaded by Glide as a
 * center-cropped image with its delete button shown. The draggable base adapter lets GalleryView
 * reorder the rows.
 */
package com.norriro.saas.ui.widget.bbs;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    public GalleryAdapter(ArrayList<String> photoPaths) {
        super(R.layout.row_bbs_view_gallery, photoPaths);
    }

    @Override
    protected void convert(BaseViewHolder helper, String filepath) {
        bindItem(helper, filepath);
    }

    protected void bindItem(BaseViewHolder helper, String filepath) {
        if ("+".equals(filepath)) {
            ((ImageView) helper.getView(R.id.image_thumb)).setImageResource(R.mipmap.ic_picture_more);
            // Hiding the delete button keeps the add tile from being removed through the
            // child-click handler.
            helper.getView(R.id.image_delete).setVisibility(View.GONE);
        } else {
            Glide
                    .with(mContext)
                    .load(filepath)
                    .centerCrop()
                    .into(((ImageView) helper.getView(R.id.image_thumb)));
            helper.getView(R.id.image_delete).setVisibility(View.VISIBLE);
        }
        // Registering this child click sends the delete taps to GalleryView's
        // OnItemChildClickListener along with the row's adapter position.
        helper.addOnClickListener(R.id.image_delete);
    }

}
