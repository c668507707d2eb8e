/*
 * Generated ButterKnife binder for ComplaintFragment: bind looks up nine required views in the
 * inflated report layout and stores them in the fragment's fields, and unbind nulls the same nine.
 * The two root layouts and the two divider lines are kept as plain Views, so they are stored
 * without a cast; the rest are cast to their field types.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.CustomScrollView;

public class ComplaintFragment$$ViewBinder<T extends ComplaintFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup fails with the quoted field name when the id is missing from the layout.
    View view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'mRoot'");
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.root_layout1, "field 'mRoot1'");
    target.mRoot1 = view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.edittext, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edittext, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'");
    target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
    view = finder.findRequiredView(source, R.id.txt_prompt, "field 'mTxtPrompt'");
    target.mTxtPrompt = finder.castView(view, R.id.txt_prompt, "field 'mTxtPrompt'");
    view = finder.findRequiredView(source, R.id.root_scroll, "field 'mCustomScrollView'");
    target.mCustomScrollView = finder.castView(view, R.id.root_scroll, "field 'mCustomScrollView'");
    view = finder.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mLine = view;
    view = finder.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine1 = view;
  }

  @Override
  public void unbind(T target) {
    target.mRoot = null;
    target.mRoot1 = null;
    target.mContainer = null;
    target.mEditText = null;
    target.mBtnOk = null;
    target.mTxtPrompt = null;
    target.mCustomScrollView = null;
    target.mLine = null;
    target.mLine1 = null;
  }
}
