/*
 * Binds a PostHolder's cover image and label fields to the views with ids img_cover and txt_label
 * in the item view; findRequiredView fails with the quoted field description if a view is missing,
 * and castView converts it to the field's type.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import com.norriro.saas.R;

public class MainPostPageAdapter$PostHolder$$ViewBinder<T extends com.norriro.saas.ui.adapter.MainPostPageAdapter.PostHolder> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_cover, "field 'mImageCover'");
        target.mImageCover = finder.castView(
                view,
                R.id.img_cover,
                "field 'mImageCover'");
        view = finder.findRequiredView(source, R.id.txt_label, "field 'mTxtLabel'");
        target.mTxtLabel = finder.castView(
                view,
                R.id.txt_label,
                "field 'mTxtLabel'");
    }

    @Override
    public void unbind(T target) {
        // Clearing both fields drops the holder's references to the views.
        target.mImageCover = null;
        target.mTxtLabel = null;
    }
}
