/*
 * Binds the list with id fragment_listview and the pull-to-refresh frame with id ptr_frame to the
 * fragment's fields. ButterKnife's findRequiredView throws if either view is missing. Unbind nulls
 * both fields so the fragment keeps no reference to the views after teardown.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.loadmore.LMListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NameCardFragment$$ViewBinder<T extends NameCardFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.fragment_listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
        target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
        target.mPtrFrame = null;
    }
}
