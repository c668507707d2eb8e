/*
 * Fills a photo grid from a load-more list of image entries. createView inflates an empty cell,
 * and bindView fills that cell from the entry at that position in `items`. The holder is a plain
 * class used only to look up the image view.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.api.contact.DynamicPhotosEntity;

/**
 * Photo grid adapter.
 */
public class DynamicPhotosAdapter extends LoadMoreListAdapter<DynamicPhotosEntity.ResultEntity> {

    public DynamicPhotosAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        // Each bind creates a new PicViewHolder, so ButterKnife looks up the view again on every
        // call.
        DynamicPhotosEntity.ResultEntity resultEntity = items.get(position);
        PicViewHolder picViewHolder = new PicViewHolder(view);
        // The entry's url is parsed as-is, with no added prefix or fallback image.
        picViewHolder.mImagePic.setImageURI(Uri.parse(resultEntity.url));
    }

    @Override
    protected View createView(Context context, int position, ViewGroup parent) {
        // Uses false for attachToRoot so the grid attaches the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_contacts_person_trends, parent, false);
        return view;
    }

    static class PicViewHolder{
        @Bind(R.id.image_pic)
        SimpleDraweeView mImagePic;
        public PicViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
