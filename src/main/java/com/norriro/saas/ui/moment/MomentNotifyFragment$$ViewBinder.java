/*
 * Connects a notification-list fragment's four fields to views found by id in its layout: the
 * load-more list, the pull-to-refresh frame, the empty-state text and the bottom sheet container.
 * Each lookup is required, so a layout that lacks any of these ids fails at bind time. unbind sets
 * all four fields to null, so the fragment no longer holds the views.
 */
package com.norriro.saas.ui.moment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.loadmore.LMListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MomentNotifyFragment$$ViewBinder<T extends MomentNotifyFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.fragment_listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
        target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.bottomsheet, "field 'mBottomSheetLayout'");
        target.mBottomSheetLayout = finder.castView(view, R.id.bottomsheet, "field 'mBottomSheetLayout'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.mPtrFrame = null;
        target.emptyView = null;
        target.mBottomSheetLayout = null;
    }
}
