/*
 * Connects a MomentUserHomeFragment to its inflated layout. bind looks up the pull-to-refresh
 * frame and the load-more list by id and assigns them to the target's fields, failing if either
 * view is missing. unbind clears both fields so the views can be released.
 */
package com.norriro.saas.ui.moment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.loadmore.LMListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MomentUserHomeFragment$$ViewBinder<T extends MomentUserHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'");
    target.ptrFrame = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_frame, "field 'ptrFrame'");
    view = finder.findRequiredView(source, R.id.fragment_listview, "field 'mMomentListView'");
    target.mMomentListView = (LMListView) finder.castView(view, R.id.fragment_listview, "field 'mMomentListView'");
  }

  @Override
  public void unbind(T target) {
    target.ptrFrame = null;
    target.mMomentListView = null;
  }
}
