/*
 * Connects the layout of PhotosAddCommentFragment to its fields and click handlers. bind looks up
 * each required view under source by resource id, casts it into the target's field, and attaches
 * debounced listeners that call the target's methods. unbind sets the same twelve fields back to
 * null. bind has to run before the target reads any bound field.
 */
package com.norriro.saas.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

// Generated code from Butter Knife. Do not modify!
public class PhotosAddCommentFragment$$ViewBinder<T extends PhotosAddCommentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from source, and the quoted text names the field
   * or method that needed it so the error message can point to it. Views are looked up in a fixed
   * order, one at a time, through the shared view local.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.linearCommentBottom, "field 'linearCommentBottomLayout'");
    target.linearCommentBottomLayout = finder.castView(view, R.id.linearCommentBottom, "field 'linearCommentBottomLayout'");
    view = finder.findRequiredView(source, R.id.tvIsLike, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tvIsLike, "field 'tvLike'");
    // This view is both a field and a click target, so it is found once, stored, and then given
    // its listener.
    view = finder.findRequiredView(source, R.id.tvCommentMyslef, "field 'tvCommentMySelf' and method 'commentOwn'");
    target.tvCommentMySelf = finder.castView(view, R.id.tvCommentMyslef, "field 'tvCommentMySelf'");
    // Butter Knife's debouncing listener drops clicks that arrive while an earlier click is still
    // being handled, so a quick double tap calls commentOwn only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.commentOwn();
      }
    });
    view = finder.findRequiredView(source, R.id.tvLikeAmounts, "field 'tvLikeAmounts'");
    target.tvLikeAmounts = finder.castView(view, R.id.tvLikeAmounts, "field 'tvLikeAmounts'");
    view = finder.findRequiredView(source, R.id.tvCommentAmounts, "field 'tvCommentAmounts'");
    target.tvCommentAmounts = finder.castView(view, R.id.tvCommentAmounts, "field 'tvCommentAmounts'");
    view = finder.findRequiredView(source, R.id.tvMyWords, "field 'tvMyWords'");
    target.tvMyWords = finder.castView(view, R.id.tvMyWords, "field 'tvMyWords'");
    view = finder.findRequiredView(source, R.id.tvMyWordsSingle, "field 'tvMywordsSingle'");
    target.tvMywordsSingle = finder.castView(view, R.id.tvMyWordsSingle, "field 'tvMywordsSingle'");
    view = finder.findRequiredView(source, R.id.ivLike, "field 'ivLike'");
    target.ivLike = finder.castView(view, R.id.ivLike, "field 'ivLike'");
    view = finder.findRequiredView(source, R.id.linearTop, "field 'linearTop'");
    target.linearTop = finder.castView(view, R.id.linearTop, "field 'linearTop'");
    view = finder.findRequiredView(source, R.id.tvCreatTime, "field 'tvCreateTime'");
    target.tvCreateTime = finder.castView(view, R.id.tvCreatTime, "field 'tvCreateTime'");
    view = finder.findRequiredView(source, R.id.tvSizeCurrent, "field 'tvSizeCurrent'");
    target.tvSizeCurrent = finder.castView(view, R.id.tvSizeCurrent, "field 'tvSizeCurrent'");
    // ivBack, linearLikeOrNotLayout and linearCommentAmouts are only click targets with no field,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ivBack, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLikeOrNotLayout, "method 'like'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.like();
      }
    });
    view = finder.findRequiredView(source, R.id.linearCommentAmouts, "method 'goCommentDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goCommentDetail();
      }
    });
  }

  /**
   * Only fields are cleared here. The click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.linearCommentBottomLayout = null;
    target.tvLike = null;
    target.tvCommentMySelf = null;
    target.tvLikeAmounts = null;
    target.tvCommentAmounts = null;
    target.tvMyWords = null;
    target.tvMywordsSingle = null;
    target.ivLike = null;
    target.linearTop = null;
    target.tvCreateTime = null;
    target.tvSizeCurrent = null;
  }
}
