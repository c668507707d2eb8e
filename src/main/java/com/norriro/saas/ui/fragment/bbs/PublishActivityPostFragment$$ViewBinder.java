/*
 * Connects PublishActivityPostFragment to its layout. bind finds fifteen views by id in the source
 * view, casts each one to the type of its target field and stores it. It also attaches click
 * handlers to eight of those views: the avatar, the six date and time fields, and the submit
 * button. unbind clears the same fifteen fields. The fragment calls bind through ButterKnife.bind
 * when it creates its content view, and calls unbind through ButterKnife.unbind in onDestroyView.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class PublishActivityPostFragment$$ViewBinder<T extends PublishActivityPostFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated content view. findRequiredView throws, naming the quoted field, when an
   * id is missing from the layout, so the layout must contain every id listed here. castView then
   * casts to the field's declared type, so a layout view of a different kind also fails here.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The container holds the whole form, and the fragment appends its MediaView to it at runtime.
    view = finder.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mLayoutContainer = finder.castView(view, R.id.layout_container, "field 'mLayoutContainer'");
    view = finder.findRequiredView(source, R.id.layout_fee, "field 'mLayoutFee'");
    target.mLayoutFee = finder.castView(view, R.id.layout_fee, "field 'mLayoutFee'");
    view = finder.findRequiredView(source, R.id.image_avatar, "field 'mAvatarImage' and method 'onClick'");
    target.mAvatarImage = finder.castView(view, R.id.image_avatar, "field 'mAvatarImage'");
    // Every clickable view sends its click to the single target.onClick, which switches on the
    // view id. The debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.text_title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.text_goal, "field 'mGoalText'");
    target.mGoalText = finder.castView(view, R.id.text_goal, "field 'mGoalText'");
    view = finder.findRequiredView(source, R.id.text_fee, "field 'mFeeText'");
    target.mFeeText = finder.castView(view, R.id.text_fee, "field 'mFeeText'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.text_content, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.text_apply_begin_at, "field 'mApplyBeginAtText' and method 'onClick'");
    target.mApplyBeginAtText = finder.castView(view, R.id.text_apply_begin_at, "field 'mApplyBeginAtText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_apply_end_at, "field 'mApplyEndAtText' and method 'onClick'");
    target.mApplyEndAtText = finder.castView(view, R.id.text_apply_end_at, "field 'mApplyEndAtText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_activity_begin_at, "field 'mActivityBeginAtText' and method 'onClick'");
    target.mActivityBeginAtText = finder.castView(view, R.id.text_activity_begin_at, "field 'mActivityBeginAtText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_activity_end_at, "field 'mActivityEndAtText' and method 'onClick'");
    target.mActivityEndAtText = finder.castView(view, R.id.text_activity_end_at, "field 'mActivityEndAtText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_task_begin_at, "field 'mTaskBeginAtText' and method 'onClick'");
    target.mTaskBeginAtText = finder.castView(view, R.id.text_task_begin_at, "field 'mTaskBeginAtText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_task_end_at, "field 'mTaskEndAtText' and method 'onClick'");
    target.mTaskEndAtText = finder.castView(view, R.id.text_task_end_at, "field 'mTaskEndAtText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The submit button is both bound and made clickable; onClick routes it to startSubmit.
    view = finder.findRequiredView(source, R.id.btn_submit_activity_apply, "field 'mSubmitButton' and method 'onClick'");
    target.mSubmitButton = finder.castView(view, R.id.btn_submit_activity_apply, "field 'mSubmitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The scroll container gets no click handler; the fragment only hands it the content field
    // through setNeedScrillChild.
    view = finder.findRequiredView(source, R.id.scroll_container, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_container, "field 'mScrollView'");
  }

  /**
   * Only the field references are nulled. The click listeners set in bind stay attached to the
   * views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mLayoutContainer = null;
    target.mLayoutFee = null;
    target.mAvatarImage = null;
    target.mTitleText = null;
    target.mGoalText = null;
    target.mFeeText = null;
    target.mContentText = null;
    target.mApplyBeginAtText = null;
    target.mApplyEndAtText = null;
    target.mActivityBeginAtText = null;
    target.mActivityEndAtText = null;
    target.mTaskBeginAtText = null;
    target.mTaskEndAtText = null;
    target.mSubmitButton = null;
    target.mScrollView = null;
  }
}
