/*
 * Connects PublishNormalPostFragment's three layout views to its fields through ButterKnife's
 * Finder. bind looks up each id as a required view in the source, so a layout without one of these
 * ids fails the bind, and casts it to the field's type. unbind releases the same fields.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class PublishNormalPostFragment$$ViewBinder<T extends PublishNormalPostFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.text_content, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mLayoutContainer = finder.castView(view, R.id.layout_container, "field 'mLayoutContainer'");
    view = finder.findRequiredView(source, R.id.text_remains_time, "field 'mRemainsTimeText'");
    target.mRemainsTimeText = finder.castView(view, R.id.text_remains_time, "field 'mRemainsTimeText'");
  }

  /**
   * Nulls every field bind set, so the fragment holds no view references after its view is gone.
   */
  @Override public void unbind(T target) {
    target.mContentText = null;
    target.mLayoutContainer = null;
    target.mRemainsTimeText = null;
  }
}
