/*
 * Connects the views of Tab4Fragment's inflated layout to its fields and its click handler. bind
 * looks up each id in the source, casts the view to the field's type and assigns it. It also hooks
 * five views (user_view, qr_code_image, ll_dynamic, ll_post, ll_blog) to the fragment's single
 * onClick. unbind nulls every field that bind set. The target's fields must not be private,
 * because they are assigned directly, and bind must run before any code reads them.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import com.norriro.saas.R;

/**
 * The type bound T lets one binder serve Tab4Fragment and any subclass of it, with every field
 * reached directly on the target.
 */
public class Tab4Fragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.Tab4Fragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each step pairs findRequiredView with castView. findRequiredView fails with the quoted
   * description when the id is absent from source. castView converts the view to the field's
   * declared type and reports the same description if the cast does not hold. A missing or wrongly
   * typed view therefore stops binding at that field.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_page, "field 'loginPage'");
    target.loginPage = finder.castView(view, R.id.login_page, "field 'loginPage'");
    view = finder.findRequiredView(source, R.id.mine_page, "field 'minePage'");
    target.minePage = finder.castView(view, R.id.mine_page, "field 'minePage'");
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preference1'");
    target.preference1 = finder.castView(view, R.id.preference1, "field 'preference1'");
    view = finder.findRequiredView(source, R.id.preference2, "field 'preference2'");
    target.preference2 = finder.castView(view, R.id.preference2, "field 'preference2'");
    view = finder.findRequiredView(source, R.id.preference3, "field 'preference3'");
    target.preference3 = finder.castView(view, R.id.preference3, "field 'preference3'");
    view = finder.findRequiredView(source, R.id.preference4, "field 'preference4'");
    target.preference4 = finder.castView(view, R.id.preference4, "field 'preference4'");
    view = finder.findRequiredView(source, R.id.preference5, "field 'preference5'");
    target.preference5 = finder.castView(view, R.id.preference5, "field 'preference5'");
    // The description names both the field and the click method, so either use is reported if
    // user_view is missing, and the found view serves both.
    view = finder.findRequiredView(source, R.id.user_view, "field 'userView' and method 'onClick'");
    target.userView = finder.castView(view, R.id.user_view, "field 'userView'");
    // DebouncingOnClickListener forwards to doClick but drops repeat clicks that arrive in quick
    // succession, so the fragment's onClick sees one call per tap. The listener is set on the
    // found view, which is the same object as the casted field.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All five click listeners route to the same target.onClick, which tells the sources
          // apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.image_thumb, "field 'userAvatarView'");
    target.userAvatarView = finder.castView(view, R.id.image_thumb, "field 'userAvatarView'");
    view = finder.findRequiredView(source, R.id.authentication_view, "field 'authenticationView'");
    target.authenticationView = finder.castView(view, R.id.authentication_view, "field 'authenticationView'");
    view = finder.findRequiredView(source, R.id.user_gender, "field 'userGender'");
    target.userGender = finder.castView(view, R.id.user_gender, "field 'userGender'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.user_name, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.image_member, "field 'member'");
    target.member = finder.castView(view, R.id.image_member, "field 'member'");
    view = finder.findRequiredView(source, R.id.user_account, "field 'userAccount'");
    target.userAccount = finder.castView(view, R.id.user_account, "field 'userAccount'");
    view = finder.findRequiredView(source, R.id.tv_dynamic_num, "field 'tvDynamicNum'");
    target.tvDynamicNum = finder.castView(view, R.id.tv_dynamic_num, "field 'tvDynamicNum'");
    view = finder.findRequiredView(source, R.id.tv_post_num, "field 'tvPostNum'");
    target.tvPostNum = finder.castView(view, R.id.tv_post_num, "field 'tvPostNum'");
    view = finder.findRequiredView(source, R.id.tv_blog_num, "field 'tvBlogNum'");
    target.tvBlogNum = finder.castView(view, R.id.tv_blog_num, "field 'tvBlogNum'");
    // qr_code_image gets the same debounced forwarding as user_view and is handled by the
    // qr_code_image branch of onClick.
    view = finder.findRequiredView(source, R.id.qr_code_image, "field 'qrImage' and method 'onClick'");
    target.qrImage = finder.castView(view, R.id.qr_code_image, "field 'qrImage'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_top_tab, "field 'mTopTab'");
    // mTopTab is declared as a plain View, so the found view is assigned without castView.
    target.mTopTab = view;
    view = finder.findRequiredView(source, R.id.ll_dynamic, "field 'dynamicContainer' and method 'onClick'");
    target.dynamicContainer = finder.castView(view, R.id.ll_dynamic, "field 'dynamicContainer'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_post, "field 'postContainer' and method 'onClick'");
    target.postContainer = finder.castView(view, R.id.ll_post, "field 'postContainer'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_blog, "field 'blogContainer' and method 'onClick'");
    target.blogContainer = finder.castView(view, R.id.ll_blog, "field 'blogContainer'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_dynamic, "field 'dynamicText'");
    target.dynamicText = finder.castView(view, R.id.tv_dynamic, "field 'dynamicText'");
    view = finder.findRequiredView(source, R.id.article_tv, "field 'articleText'");
    target.articleText = finder.castView(view, R.id.article_tv, "field 'articleText'");
    view = finder.findRequiredView(source, R.id.blog_tv, "field 'blogText'");
    target.blogText = finder.castView(view, R.id.blog_tv, "field 'blogText'");
  }

  /**
   * Clears every field set in bind, including the five click-bound ones, so the target keeps no
   * view references after unbinding; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.loginPage = null;
    target.minePage = null;
    target.preference0 = null;
    target.preference1 = null;
    target.preference2 = null;
    target.preference3 = null;
    target.preference4 = null;
    target.preference5 = null;
    target.userView = null;
    target.userAvatarView = null;
    target.authenticationView = null;
    target.userGender = null;
    target.userNameView = null;
    target.member = null;
    target.userAccount = null;
    target.tvDynamicNum = null;
    target.tvPostNum = null;
    target.tvBlogNum = null;
    target.qrImage = null;
    target.mTopTab = null;
    target.dynamicContainer = null;
    target.postContainer = null;
    target.blogContainer = null;
    target.dynamicText = null;
    target.articleText = null;
    target.blogText = null;
  }
}
