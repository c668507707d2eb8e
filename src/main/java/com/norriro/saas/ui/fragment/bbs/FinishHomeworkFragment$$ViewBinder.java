/*
 * Copies the three views in FinishHomeworkFragment's layout into its bound fields on bind, and
 * nulls them on unbind, so the fragment can reach its text box, media container and remaining-time
 * label.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class FinishHomeworkFragment$$ViewBinder<T extends FinishHomeworkFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.text_content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.text_content, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.layout_container, "field 'mContainerLayout'");
    target.mContainerLayout = finder.castView(view, R.id.layout_container, "field 'mContainerLayout'");
    view = finder.findRequiredView(source, R.id.text_remains_time, "field 'mRemainsTimeText'");
    target.mRemainsTimeText = finder.castView(view, R.id.text_remains_time, "field 'mRemainsTimeText'");
  }

  @Override
  public void unbind(T target) {
    target.mContentText = null;
    target.mContainerLayout = null;
    target.mRemainsTimeText = null;
  }
}
