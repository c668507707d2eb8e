/*
 * Binds a notification row holder's avatar, two text lines, accept button and row container to the
 * views thumb, text1, text2, agree and row_layout. Each goes through findRequiredView and
 * castView, so a missing id or a view of the wrong type fails when the holder is built; unbind
 * clears all five fields.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import com.norriro.saas.R;

public class NotifyListAdapter$ItemViewHolder$$ViewBinder<T extends com.norriro.saas.ui.adapter.NotifyListAdapter.ItemViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
        target.thumb = finder.castView(
                view,
                R.id.thumb,
                "field 'thumb'");
        view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
        target.text1 = finder.castView(
                view,
                R.id.text1,
                "field 'text1'");
        view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
        target.text2 = finder.castView(
                view,
                R.id.text2,
                "field 'text2'");
        // The agree view is stored in agreeBtn, whose declared type is TextView, so castView
        // yields a TextView here.
        view = finder.findRequiredView(source, R.id.agree, "field 'agreeBtn'");
        target.agreeBtn = finder.castView(
                view,
                R.id.agree,
                "field 'agreeBtn'");
        // rowLayout is the view that NotifyListAdapter gives a long-click listener.
        view = finder.findRequiredView(source, R.id.row_layout, "field 'rowLayout'");
        target.rowLayout = finder.castView(
                view,
                R.id.row_layout,
                "field 'rowLayout'");
    }

    @Override
    public void unbind(T target) {
        target.thumb = null;
        target.text1 = null;
        target.text2 = null;
        target.agreeBtn = null;
        target.rowLayout = null;
    }
}
