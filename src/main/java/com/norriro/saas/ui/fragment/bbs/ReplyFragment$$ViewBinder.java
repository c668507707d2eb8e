/*
 * Looks up the reply screen's container and message views, stores them in the fragment's fields,
 * and clears both on unbind.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class ReplyFragment$$ViewBinder<T extends ReplyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * R.id.text_message is bound to the field mContentText. findRequiredView fails with the quoted
   * description when an id is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mLayoutContainer = finder.castView(view, R.id.layout_container, "field 'mLayoutContainer'");
    view = finder.findRequiredView(source, R.id.text_message, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.text_message, "field 'mContentText'");
  }

  @Override public void unbind(T target) {
    target.mLayoutContainer = null;
    target.mContentText = null;
  }
}
