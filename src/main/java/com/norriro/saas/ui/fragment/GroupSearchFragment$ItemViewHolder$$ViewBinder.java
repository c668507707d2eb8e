/*
 * Fills an ItemViewHolder's avatar and text fields from one inflated list row, looked up by id,
 * and nulls them on unbind; the holder's constructor runs this bind once for each new row.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class GroupSearchFragment$ItemViewHolder$$ViewBinder<T extends com.norriro.saas.ui.fragment.GroupSearchFragment.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb, "field 'headView'");
    // castView fails if the view found for R.id.thumb is not of the field's type, so the row
    // layout must declare it as a SimpleDraweeView.
    target.headView = finder.<SimpleDraweeView>castView(view, R.id.thumb, "field 'headView'");
    view = finder.findRequiredView(source, R.id.text1, "field 'tvDesc'");
    target.tvDesc = finder.<TextView>castView(view, R.id.text1, "field 'tvDesc'");
  }

  @Override 
  public void unbind(T target) {
    target.headView = null;
    target.tvDesc = null;
  }
}
