/*
 * Wires a SimpleGalleryView's recycler view and count label: bind looks each one up by id in the
 * source and assigns it to the target's field, and unbind sets both fields back to null.
 */
package com.norriro.saas.ui.widget.bbs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class SimpleGalleryView$$ViewBinder<T extends SimpleGalleryView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is not in the inflated layout.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.text_count, "field 'mCountText'");
    target.mCountText = finder.castView(view, R.id.text_count, "field 'mCountText'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mCountText = null;
  }
}
