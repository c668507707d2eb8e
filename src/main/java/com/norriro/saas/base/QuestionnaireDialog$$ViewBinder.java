/*
 * Connects each view field of a QuestionnaireDialog to its view in the inflated layout. It also
 * sends clicks on the feedback, submit and complete views to the dialog's single onClick handler.
 * bind must run after the layout exists and before any field is read. unbind nulls every field
 * that bind set, so the views can be released while the dialog object lives on. Every lookup is
 * required, so a layout that lacks any of these ids makes bind fail instead of leaving a field
 * null.
 */
package com.norriro.saas.base;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.GudideIndicator;

/**
 * The fields are written directly on the target, so they must not be private in
 * QuestionnaireDialog.
 */
public class QuestionnaireDialog$$ViewBinder<T extends QuestionnaireDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the failure message if the id is not found.
    // mLayout1 and mViewLabel are plain View fields, so no cast is made for them.
    view = finder.findRequiredView(source, R.id.layout_1, "field 'mLayout1'");
    target.mLayout1 = view;
    view = finder.findRequiredView(source, R.id.viewswitcher, "field 'mSwitcher'");
    target.mSwitcher = finder.castView(view, R.id.viewswitcher, "field 'mSwitcher'");
    view = finder.findRequiredView(source, R.id.txt_question, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_question, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.txt_commnet, "field 'mTxtComment'");
    target.mTxtComment = finder.castView(view, R.id.txt_commnet, "field 'mTxtComment'");
    view = finder.findRequiredView(source, R.id.ratingbar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.ratingbar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.layout_label, "field 'mViewLabel'");
    target.mViewLabel = view;
    view = finder.findRequiredView(source, R.id.viewpager_label, "field 'mPagerLabel'");
    target.mPagerLabel = finder.castView(view, R.id.viewpager_label, "field 'mPagerLabel'");
    view = finder.findRequiredView(source, R.id.indicator_label, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator_label, "field 'mIndicator'");
    // The one view found here feeds both the field and the listener, so the click handler sits on
    // the same button that is stored.
    view = finder.findRequiredView(source, R.id.btn_feedback, "field 'mBtnFeedBack' and method 'onClick'");
    target.mBtnFeedBack = finder.castView(view, R.id.btn_feedback, "field 'mBtnFeedBack'");
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the first has
    // been handled, which keeps a fast double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_complete, "field 'mBtnComplete' and method 'onClick'");
    target.mBtnComplete = finder.castView(view, R.id.txt_complete, "field 'mBtnComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_comment, "field 'mEdit'");
    target.mEdit = finder.castView(view, R.id.edit_comment, "field 'mEdit'");
    view = finder.findRequiredView(source, R.id.txt_rest_num, "field 'mTxtRestNum'");
    target.mTxtRestNum = finder.castView(view, R.id.txt_rest_num, "field 'mTxtRestNum'");
    view = finder.findRequiredView(source, R.id.label_select, "field 'mTxtLabelSelect'");
    target.mTxtLabelSelect = finder.castView(view, R.id.label_select, "field 'mTxtLabelSelect'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind wrote. Click listeners stay on the views themselves and
    // go away with them.
    target.mLayout1 = null;
    target.mSwitcher = null;
    target.mTxtTitle = null;
    target.mTxtComment = null;
    target.mRatingBar = null;
    target.mViewLabel = null;
    target.mPagerLabel = null;
    target.mIndicator = null;
    target.mBtnFeedBack = null;
    target.mBtnSubmit = null;
    target.mBtnComplete = null;
    target.mEdit = null;
    target.mTxtRestNum = null;
    target.mTxtLabelSelect = null;
  }
}
