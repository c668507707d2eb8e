/*
 * Looks up the homework screen's title, time, content and container views in an inflated layout
 * and stores them in the fragment's fields. It clears those fields again on unbind. A tap on the
 * time view is forwarded to the fragment's onClick, which opens the date picker.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class PublishHomeworkFragment$$ViewBinder<T extends PublishHomeworkFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent under source.
   * castView then converts the view it found to the declared type of the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.text_title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'mTimeText' and method 'onClick'");
    target.mTimeText = finder.castView(view, R.id.text_time, "field 'mTimeText'");
    // ButterKnife's debouncing listener ignores further taps until the current one has been
    // handled, so one quick double tap does not open two date pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.text_content, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.layout_container, "field 'mContainerLayout'");
    target.mContainerLayout = finder.castView(view, R.id.layout_container, "field 'mContainerLayout'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroyView, so the fragment holds no view references
   * once its view is gone.
   */
  @Override public void unbind(T target) {
    target.mTitleText = null;
    target.mTimeText = null;
    target.mContentText = null;
    target.mContainerLayout = null;
  }
}
