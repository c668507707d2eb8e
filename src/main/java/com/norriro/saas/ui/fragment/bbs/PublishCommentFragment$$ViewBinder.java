/*
 * Binds the container layout and the content text box of PublishCommentFragment's view into its
 * fields, failing with the field name when an id is absent, and clears both fields on unbind.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class PublishCommentFragment$$ViewBinder<T extends PublishCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mLayoutContainer = finder.castView(view, R.id.layout_container, "field 'mLayoutContainer'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.text_content, "field 'mContentText'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the old views.
    target.mLayoutContainer = null;
    target.mContentText = null;
  }
}
