/*
 * Fills a CustomPromptDialog's bound fields from its inflated prompt layout and nulls them on
 * unbind, giving ButterKnife.bind in onCreateView and the later visibility logic access to each
 * part of the dialog.
 */
package com.norriro.saas.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class CustomPromptDialog$$ViewBinder<T extends com.norriro.saas.base.CustomPromptDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each of the eight ids is required, and a missing one makes findRequiredView fail with the
    // quoted field name. The two divider lines and the button row stay plain View and need no
    // cast, while the image, texts and buttons are cast to their field types.
    view = finder.findRequiredView(source, R.id.img_title, "field 'mImgTitle'");
    target.mImgTitle = finder.castView(view, R.id.img_title, "field 'mImgTitle'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.txt_msg, "field 'mTxtMsg'");
    target.mTxtMsg = finder.castView(view, R.id.txt_msg, "field 'mTxtMsg'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'mLine'");
    target.mLine = view;
    view = finder.findRequiredView(source, R.id.view_line1, "field 'mLine1'");
    target.mLine1 = view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft'");
    target.mBtnLeft = finder.castView(view, R.id.btn_left, "field 'mBtnLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight'");
    target.mBtnRight = finder.castView(view, R.id.btn_right, "field 'mBtnRight'");
    view = finder.findRequiredView(source, R.id.layout_button, "field 'mLayoutButton'");
    target.mLayoutButton = view;
  }

  /**
   * Clearing the references lets the unbound views be garbage collected if nothing else holds
   * them.
   */
  @Override public void unbind(T target) {
    target.mImgTitle = null;
    target.mTxtTitle = null;
    target.mTxtMsg = null;
    target.mLine = null;
    target.mLine1 = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mLayoutButton = null;
  }
}
