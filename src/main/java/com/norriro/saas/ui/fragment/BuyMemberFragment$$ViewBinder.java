/*
 * Wires BuyMemberFragment's view fields to views found in a source by ID, and sends clicks on the
 * recommender text, the action image and the done button to the fragment's single onClick. bind
 * looks up each view with findRequiredView, casts it to the field's type and, for the three
 * clickable views, attaches a DebouncingOnClickListener. unbind nulls the same eight fields so the
 * fragment keeps no view references once its view is gone.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class BuyMemberFragment$$ViewBinder<T extends BuyMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent instead of returning null, and the quoted text
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.text_member_tips, "field 'mMemberTipsText'");
    target.mMemberTipsText = finder.castView(view, R.id.text_member_tips, "field 'mMemberTipsText'");
    view = finder.findRequiredView(source, R.id.text_member_pay, "field 'mMemberPayText'");
    target.mMemberPayText = finder.castView(view, R.id.text_member_pay, "field 'mMemberPayText'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.text_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.text_phone, "field 'mPhoneText'");
    target.mPhoneText = finder.castView(view, R.id.text_phone, "field 'mPhoneText'");
    view = finder.findRequiredView(source, R.id.text_email, "field 'mEmailText'");
    target.mEmailText = finder.castView(view, R.id.text_email, "field 'mEmailText'");
    view = finder.findRequiredView(source, R.id.text_recommend, "field 'mRecommendText' and method 'onClick'");
    target.mRecommendText = finder.castView(view, R.id.text_recommend, "field 'mRecommendText'");
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // reaches onClick once; the fragment tells the three views apart by their IDs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_action, "field 'mButtonAction' and method 'onClick'");
    target.mButtonAction = finder.castView(view, R.id.button_action, "field 'mButtonAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_done, "field 'mDoneButton' and method 'onClick'");
    target.mDoneButton = finder.castView(view, R.id.button_done, "field 'mDoneButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields that bind sets; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mMemberTipsText = null;
    target.mMemberPayText = null;
    target.mNameText = null;
    target.mPhoneText = null;
    target.mEmailText = null;
    target.mRecommendText = null;
    target.mButtonAction = null;
    target.mDoneButton = null;
  }
}
