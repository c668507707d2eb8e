/*
 * Butter Knife binder that looks up each view of the result dialog's layout by id, casts it to the
 * field's type and stores it on the dialog. On unbind it clears those fields again.
 */
package com.norriro.saas.base;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.GudideIndicator;

// Generated code from Butter Knife. Do not modify!
public class QuestionnaireResultDialog$$ViewBinder<T extends com.norriro.saas.base.QuestionnaireResultDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id makes Butter Knife fail with an error naming the field,
   * and castView does the same when the view has the wrong type. QuestionnaireResultDialog
   * triggers this by calling ButterKnife.bind in onCreateView, before onViewCreated reads any
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.txt_result_question, "field 'mTxtResultTitle'");
    target.mTxtResultTitle = (TextView) finder.castView(view, R.id.txt_result_question, "field 'mTxtResultTitle'");
    view = finder.findRequiredView(source, R.id.txt_result_commnet, "field 'mTxtResultComment'");
    target.mTxtResultComment = (TextView) finder.castView(view, R.id.txt_result_commnet, "field 'mTxtResultComment'");
    view = finder.findRequiredView(source, R.id.ratingbar_result, "field 'mRatingBarResult'");
    target.mRatingBarResult = (RatingBar) finder.castView(view, R.id.ratingbar_result, "field 'mRatingBarResult'");
    view = finder.findRequiredView(source, R.id.viewpager_result, "field 'mViewPagerResult'");
    target.mViewPagerResult = (ViewPager) finder.castView(view, R.id.viewpager_result, "field 'mViewPagerResult'");
    view = finder.findRequiredView(source, R.id.indicator_result, "field 'mGudideIndicatorResult'");
    target.mGudideIndicatorResult = (GudideIndicator) finder.castView(view, R.id.indicator_result, "field 'mGudideIndicatorResult'");
    view = finder.findRequiredView(source, R.id.txt_info, "field 'mTxtResultInfo'");
    target.mTxtResultInfo = (TextView) finder.castView(view, R.id.txt_info, "field 'mTxtResultInfo'");
  }

  /**
   * Nulls every bound field so the dialog no longer holds views from a torn-down layout; the
   * fields cleared here must mirror the ones set in bind.
   */
  @Override public void unbind(T target) {
    target.mRoot = null;
    target.mTxtResultTitle = null;
    target.mTxtResultComment = null;
    target.mRatingBarResult = null;
    target.mViewPagerResult = null;
    target.mGudideIndicatorResult = null;
    target.mTxtResultInfo = null;
  }
}
