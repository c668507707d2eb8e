/*
 * Generated ButterKnife binder that wires the fragment's views and click handler. bind looks up
 * the three required views by id and casts each into the matching fragment field, then attaches a
 * click listener to the linear layout. unbind clears those three fields.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class PhotoAddCommentDetailFragment$$ViewBinder<T extends PhotoAddCommentDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, and the quoted text
    // names the field in that error message.
    view = finder.findRequiredView(source, R.id.mImageView, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.mImageView, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.simpledraweeview, "field 'simpledraweeview'");
    target.simpledraweeview = finder.castView(view, R.id.simpledraweeview, "field 'simpledraweeview'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.linearlayout, "method 'showTopAndBottomView'");
    // DebouncingOnClickListener drops clicks that arrive too quickly after the previous one, so
    // rapid taps call the target method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showTopAndBottomView();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listener set in bind stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.mImageView = null;
    target.simpledraweeview = null;
    target.progressbar = null;
  }
}
