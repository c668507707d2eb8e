/*
 * Connects the nine view fields of MainPageAdapter.Style1Holder to the views with matching ids in
 * the holder's item layout, and clears them again. bind looks up each id in source with
 * findRequiredView. In ButterKnife, that call fails with an error naming the field when the id is
 * absent. castView then converts the view to the field's declared type. Because every lookup is
 * required, each layout that backs a Style1Holder must contain all nine ids. unbind sets the same
 * nine fields back to null, so the holder keeps no view references afterwards.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MainPageAdapter$Style1Holder$$ViewBinder<T extends MainPageAdapter.Style1Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_cover, "field 'mImgCover'");
        target.mImgCover = finder.castView(view, R.id.img_cover, "field 'mImgCover'");
        view = finder.findRequiredView(source, R.id.txt_add_count, "field 'mTxtAddCount'");
        target.mTxtAddCount = finder.castView(view, R.id.txt_add_count, "field 'mTxtAddCount'");
        view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
        target.mTxtTitle = finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
        view = finder.findRequiredView(source, R.id.img_avator, "field 'mImgAvator'");
        target.mImgAvator = finder.castView(view, R.id.img_avator, "field 'mImgAvator'");
        view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
        target.mTxtName = finder.castView(view, R.id.txt_name, "field 'mTxtName'");
        view = finder.findRequiredView(source, R.id.txt_look_count, "field 'mTxtLookCount'");
        target.mTxtLookCount = finder.castView(view, R.id.txt_look_count, "field 'mTxtLookCount'");
        view = finder.findRequiredView(source, R.id.txt_like_count, "field 'mTxtLikeCount'");
        target.mTxtLikeCount = finder.castView(view, R.id.txt_like_count, "field 'mTxtLikeCount'");
        view = finder.findRequiredView(source, R.id.txt_reply_count, "field 'mTxtReplyCount'");
        target.mTxtReplyCount = finder.castView(view, R.id.txt_reply_count, "field 'mTxtReplyCount'");
        view = finder.findRequiredView(source, R.id.txt_start_time, "field 'mTxtStartTime'");
        target.mTxtStartTime = finder.castView(view, R.id.txt_start_time, "field 'mTxtStartTime'");
    }

    /**
     * Clears exactly the fields that bind assigns, so a field added to bind needs a matching null
     * assignment here.
     */
    @Override
    public void unbind(T target) {
        target.mImgCover = null;
        target.mTxtAddCount = null;
        target.mTxtTitle = null;
        target.mImgAvator = null;
        target.mTxtName = null;
        target.mTxtLookCount = null;
        target.mTxtLikeCount = null;
        target.mTxtReplyCount = null;
        target.mTxtStartTime = null;
    }
}
