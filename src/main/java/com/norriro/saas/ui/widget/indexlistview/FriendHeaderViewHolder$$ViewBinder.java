/*
 * Looks up the required tv_item_header view and assigns it to the holder's textView. Unbind sets
 * it back to null.
 */
package com.norriro.saas.ui.widget.indexlistview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class FriendHeaderViewHolder$$ViewBinder<T extends com.norriro.saas.ui.widget.indexlistview.FriendHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without this id stops binding with an error naming field 'textView'.
    view = finder.findRequiredView(source, R.id.tv_item_header, "field 'textView'");
    target.textView = finder.castView(view, R.id.tv_item_header, "field 'textView'");
  }

  @Override
  public void unbind(T target) {
    target.textView = null;
  }
}
