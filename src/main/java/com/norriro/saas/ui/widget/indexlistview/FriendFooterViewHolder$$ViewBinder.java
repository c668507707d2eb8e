/*
 * Looks up the required footer_view in the row and assigns it to the holder's footerView. Unbind
 * clears that reference.
 */
package com.norriro.saas.ui.widget.indexlistview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class FriendFooterViewHolder$$ViewBinder<T extends com.norriro.saas.ui.widget.indexlistview.FriendFooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the view is missing, the lookup fails with an error naming field 'footerView'.
    view = finder.findRequiredView(source, R.id.footer_view, "field 'footerView'");
    target.footerView = finder.castView(view, R.id.footer_view, "field 'footerView'");
  }

  @Override
  public void unbind(T target) {
    target.footerView = null;
  }
}
