/*
 * Fills the four public views of a friend row from ids in the same row root: text1, text2, thumb
 * and divide_line. All four are required, and a missing one stops binding with an error naming
 * that field. Unbind clears all four so the holder drops its view references.
 */
package com.norriro.saas.ui.widget.indexlistview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.LineDividerView;

public class FriendItemViewHolder$$ViewBinder<T extends com.norriro.saas.ui.widget.indexlistview.FriendItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text1, "field 'textView'");
    target.textView = finder.castView(view, R.id.text1, "field 'textView'");
    view = finder.findRequiredView(source, R.id.text2, "field 'desc'");
    target.desc = finder.castView(view, R.id.text2, "field 'desc'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.thumb, "field 'avatar'");
    // The divider is bound like the others, so every item layout must contain divide_line.
    view = finder.findRequiredView(source, R.id.divide_line, "field 'mDividerView'");
    target.mDividerView = finder.castView(view, R.id.divide_line, "field 'mDividerView'");
  }

  @Override
  public void unbind(T target) {
    target.textView = null;
    target.desc = null;
    target.avatar = null;
    target.mDividerView = null;
  }
}
