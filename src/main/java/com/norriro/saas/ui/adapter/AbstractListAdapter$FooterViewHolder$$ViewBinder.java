/*
 * Looks up the load-more footer view by id and stores it in the holder's field, failing with a
 * message naming that field if the layout lacks it; unbind clears the field.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class AbstractListAdapter$FooterViewHolder$$ViewBinder<T extends AbstractListAdapter.FooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.load_more_button, "field 'LMFooterView'");
    target.LMFooterView = finder.castView(view, R.id.load_more_button, "field 'LMFooterView'");
  }

  @Override
  public void unbind(T target) {
    target.LMFooterView = null;
  }
}
