/*
 * Connects MomentFragment's view fields to the views of its inflated layout and clears them again.
 * bind looks up each id in source, requires the view to exist and casts it to the field's type;
 * unbind sets the same seven fields back to null.
 */
package com.norriro.saas.ui.moment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MomentFragment$$ViewBinder<T extends MomentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ptr_layout, "field 'ptrFrame'");
        target.ptrFrame = finder.castView(view, R.id.ptr_layout, "field 'ptrFrame'");
        view = finder.findRequiredView(source, R.id.moment_listview, "field 'mMomentListView'");
        target.mMomentListView = finder.castView(view, R.id.moment_listview, "field 'mMomentListView'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
        view = finder.findRequiredView(source, R.id.editTextBodyLl, "field 'editTextLayout'");
        target.editTextLayout = finder.castView(view, R.id.editTextBodyLl, "field 'editTextLayout'");
        view = finder.findRequiredView(source, R.id.circleEt, "field 'mInput'");
        target.mInput = finder.castView(view, R.id.circleEt, "field 'mInput'");
        view = finder.findRequiredView(source, R.id.refresh_indicator, "field 'mRefreshIndicator'");
        target.mRefreshIndicator = finder.castView(view, R.id.refresh_indicator, "field 'mRefreshIndicator'");
        view = finder.findRequiredView(source, R.id.sendTv, "field 'sendButton'");
        target.sendButton = finder.castView(view, R.id.sendTv, "field 'sendButton'");
    }

    @Override
    public void unbind(T target) {
        target.ptrFrame = null;
        target.mMomentListView = null;
        target.rootLayout = null;
        target.editTextLayout = null;
        target.mInput = null;
        target.mRefreshIndicator = null;
        target.sendButton = null;
    }
}
