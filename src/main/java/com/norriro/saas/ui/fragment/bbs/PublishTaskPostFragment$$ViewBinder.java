/*
 * Looks up the task post screen's goal, content and container views in an inflated layout, stores
 * them in the fragment's fields, and sets them back to null on unbind. No click handlers are
 * attached here.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class PublishTaskPostFragment$$ViewBinder<T extends PublishTaskPostFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is missing, and castView
   * converts each view to the type of its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_goal, "field 'mGoalText'");
    target.mGoalText = finder.castView(view, R.id.text_goal, "field 'mGoalText'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.text_content, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mLayoutContainer = finder.castView(view, R.id.layout_container, "field 'mLayoutContainer'");
  }

  /**
   * Reached from ButterKnife.unbind in the fragment's onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mGoalText = null;
    target.mContentText = null;
    target.mLayoutContainer = null;
  }
}
