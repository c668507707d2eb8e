/*
 * Connects CoursePlanFragment's fields to views found in an inflated layout, using ButterKnife's
 * Finder. bind looks up each view by id, casts it to the field's type and assigns it. The top back
 * image, live status image, bulletin image and write-comment button also get a debouncing click
 * listener that forwards to the fragment's one onClick method. unbind clears the same thirteen
 * fields. bind has to run on a view tree that contains every id, which is why the fragment calls
 * ButterKnife.bind right after inflating in createContentView.
 */
package com.norriro.saas.course.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class CoursePlanFragment$$ViewBinder<T extends CoursePlanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the source. The quoted description only
    // names the field in that error. castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    // No castView here, because mTitleBarView is declared as a plain View.
    target.mTitleBarView = view;
    view = finder.findRequiredView(source, R.id.layout_header_viewpager, "field 'mHeaderViewPagerLayout'");
    target.mHeaderViewPagerLayout = finder.castView(view, R.id.layout_header_viewpager, "field 'mHeaderViewPagerLayout'");
    view = finder.findRequiredView(source, R.id.image_poster, "field 'mPosterImage'");
    target.mPosterImage = finder.castView(view, R.id.image_poster, "field 'mPosterImage'");
    view = finder.findRequiredView(source, R.id.image_top_back, "field 'mTopBackImage' and method 'onClick'");
    target.mTopBackImage = finder.castView(view, R.id.image_top_back, "field 'mTopBackImage'");
    // DebouncingOnClickListener drops rapid repeat clicks. This listener and the other three all
    // call target.onClick, which switches on the view id to decide what to do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_live_status, "field 'mLiveStatusImage' and method 'onClick'");
    target.mLiveStatusImage = finder.castView(view, R.id.image_live_status, "field 'mLiveStatusImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_bulletin, "field 'mBulletinImage' and method 'onClick'");
    target.mBulletinImage = finder.castView(view, R.id.image_bulletin, "field 'mBulletinImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.text_title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'mTimeText'");
    target.mTimeText = finder.castView(view, R.id.text_time, "field 'mTimeText'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.layout_tab, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.layout_tab, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.float_to_write_comment, "field 'mWriteCommentButton' and method 'onClick'");
    target.mWriteCommentButton = finder.castView(view, R.id.float_to_write_comment, "field 'mWriteCommentButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views. Code that can run after
   * unbind has to expect null fields, as handleTabTips does with mTabLayout.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mTitleBarView = null;
    target.mHeaderViewPagerLayout = null;
    target.mPosterImage = null;
    target.mTopBackImage = null;
    target.mLiveStatusImage = null;
    target.mBulletinImage = null;
    target.mTitleText = null;
    target.mTimeText = null;
    target.mRecyclerView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mWriteCommentButton = null;
  }
}
