/*
 * Connects JoinGroupFragment's two tip texts, its learn-more text and its done button to fields,
 * and routes clicks on the last two into the fragment's single onClick, which tells them apart by
 * view id. Unbind nulls all four fields.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class JoinGroupFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.JoinGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_tips_1, "field 'mTips1Text'");
    target.mTips1Text = finder.<TextView>castView(view, R.id.text_tips_1, "field 'mTips1Text'");
    view = finder.findRequiredView(source, R.id.text_tips_2, "field 'mTips2Text'");
    target.mTips2Text = finder.<TextView>castView(view, R.id.text_tips_2, "field 'mTips2Text'");
    view = finder.findRequiredView(source, R.id.text_know_more, "field 'mTextKnowMore' and method 'onClick'");
    target.mTextKnowMore = finder.<TextView>castView(view, R.id.text_know_more, "field 'mTextKnowMore'");
    // DebouncingOnClickListener ignores a click that arrives right after another handled click, so
    // a quick double tap opens one screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_done, "field 'mButtonDone' and method 'onClick'");
    target.mButtonDone = finder.<Button>castView(view, R.id.button_done, "field 'mButtonDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override 
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to their views.
    target.mTips1Text = null;
    target.mTips2Text = null;
    target.mTextKnowMore = null;
    target.mButtonDone = null;
  }
}
