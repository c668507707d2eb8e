/*
 * Binds the RecyclerView with id recycleview and the empty-state layout with id layout_empty to
 * the fragment's fields. ButterKnife's findRequiredView throws if either view is missing, and
 * unbind nulls both fields.
 */
package com.norriro.saas.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class NotifyListFragment$$ViewBinder<T extends NotifyListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycleview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycleview, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.layout_empty, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, R.id.layout_empty, "field 'mEmptyView'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.mEmptyView = null;
    }
}
