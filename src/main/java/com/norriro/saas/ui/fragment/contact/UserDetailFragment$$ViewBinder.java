/*
 * Connects the profile fragment's view fields to views found in its inflated layout by resource
 * id. It also routes clicks on the article row, the trends row and the send button to the
 * fragment's single onClick method. bind looks up each view with findRequiredView and then casts
 * it to the field's type, so all thirteen ids must be present in the layout. unbind sets the same
 * thirteen fields back to null once the fragment's view is gone.
 */
package com.norriro.saas.ui.fragment.contact;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class UserDetailFragment$$ViewBinder<T extends UserDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each lookup overwrites it, so a view's listener
    // must be attached before the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.image_thumb, "field 'mThumbImage'");
    target.mThumbImage = finder.castView(view, R.id.image_thumb, "field 'mThumbImage'");
    view = finder.findRequiredView(source, R.id.authentication_view, "field 'mVipImage'");
    target.mVipImage = finder.castView(view, R.id.authentication_view, "field 'mVipImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.user_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.user_gender, "field 'mGenderImage'");
    target.mGenderImage = finder.castView(view, R.id.user_gender, "field 'mGenderImage'");
    view = finder.findRequiredView(source, R.id.image_member, "field 'mMemberImage'");
    target.mMemberImage = finder.castView(view, R.id.image_member, "field 'mMemberImage'");
    view = finder.findRequiredView(source, R.id.text_area, "field 'mAreaText'");
    target.mAreaText = finder.castView(view, R.id.text_area, "field 'mAreaText'");
    view = finder.findRequiredView(source, R.id.text_vocation, "field 'mVocationText'");
    target.mVocationText = finder.castView(view, R.id.text_vocation, "field 'mVocationText'");
    // The description names both the field and the click method because this view serves both;
    // ButterKnife puts this text in the error it raises when the id is missing.
    view = finder.findRequiredView(source, R.id.layout_article, "field 'mArticleLayout' and method 'onClick'");
    target.mArticleLayout = finder.castView(view, R.id.layout_article, "field 'mArticleLayout'");
    // The debouncing listener drops a click that comes right after another, so a double tap does
    // not open the target twice. doClick hands on the clicked view so onClick can tell the three
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_trends, "field 'mTrendsLayout' and method 'onClick'");
    target.mTrendsLayout = finder.castView(view, R.id.layout_trends, "field 'mTrendsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grid_picture, "field 'mPictureGrid'");
    target.mPictureGrid = finder.castView(view, R.id.grid_picture, "field 'mPictureGrid'");
    view = finder.findRequiredView(source, R.id.user_account, "field 'mTxtUserNum'");
    target.mTxtUserNum = finder.castView(view, R.id.user_account, "field 'mTxtUserNum'");
    view = finder.findRequiredView(source, R.id.star_mark, "field 'starMark'");
    target.starMark = finder.castView(view, R.id.star_mark, "field 'starMark'");
    view = finder.findRequiredView(source, R.id.button_send, "field 'mSendButton' and method 'onClick'");
    target.mSendButton = finder.castView(view, R.id.button_send, "field 'mSendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind are not removed.
   */
  @Override
  public void unbind(T target) {
    target.mThumbImage = null;
    target.mVipImage = null;
    target.mNameText = null;
    target.mGenderImage = null;
    target.mMemberImage = null;
    target.mAreaText = null;
    target.mVocationText = null;
    target.mArticleLayout = null;
    target.mTrendsLayout = null;
    target.mPictureGrid = null;
    target.mTxtUserNum = null;
    target.starMark = null;
    target.mSendButton = null;
  }
}
