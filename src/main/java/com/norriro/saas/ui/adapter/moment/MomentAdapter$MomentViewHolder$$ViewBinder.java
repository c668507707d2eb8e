/*
 * Connects each view field of a moment row's holder to its view in the inflated row layout, and
 * later clears those fields. bind finds each view by resource id with findRequiredView, which in
 * Butter Knife throws when the id is absent and uses the quoted field description in the error
 * message. castView then casts the view to the field's declared type. unbind sets the same
 * eighteen fields to null again.
 */
package com.norriro.saas.ui.adapter.moment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.ExpandableTextView;
import com.norriro.saas.ui.widget.LineDividerView;
import com.norriro.saas.ui.widget.moment.AppNoScrollerListView;
import com.norriro.saas.ui.widget.moment.MomentLikeListView;
import com.norriro.saas.ui.widget.moment.MultiImageView;

/**
 * T is bounded by MomentAdapter.MomentViewHolder, so every field assigned below must exist on that
 * holder with a matching type.
 */
public class MomentAdapter$MomentViewHolder$$ViewBinder<T extends MomentAdapter.MomentViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views; the holder's constructor passes the row view, and the
   * Finder decides how ids are looked up in it.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one local is reused for every lookup; each view is only needed until it is cast and
    // stored.
    View view;
    view = finder.findRequiredView(source, R.id.headIv, "field 'headIv'");
    target.headIv = finder.castView(view, R.id.headIv, "field 'headIv'");
    view = finder.findRequiredView(source, R.id.nameTv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.nameTv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.contentTv, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.contentTv, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.content_one_line, "field 'contentOneLine'");
    target.contentOneLine = finder.castView(view, R.id.content_one_line, "field 'contentOneLine'");
    view = finder.findRequiredView(source, R.id.timeTv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.timeTv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.deleteBtn = finder.castView(view, R.id.deleteBtn, "field 'deleteBtn'");
    view = finder.findRequiredView(source, R.id.snsBtn, "field 'snsBtn'");
    target.snsBtn = finder.castView(view, R.id.snsBtn, "field 'snsBtn'");
    // The resource id favortListTv fills the field momentLikeListTv; the description names the
    // field, not the id, so an error points at the holder field.
    view = finder.findRequiredView(source, R.id.favortListTv, "field 'momentLikeListTv'");
    target.momentLikeListTv = finder.castView(view, R.id.favortListTv, "field 'momentLikeListTv'");
    view = finder.findRequiredView(source, R.id.digCommentBody, "field 'digCommentBody'");
    target.digCommentBody = finder.castView(view, R.id.digCommentBody, "field 'digCommentBody'");
    view = finder.findRequiredView(source, R.id.commentList, "field 'commentList'");
    target.commentList = finder.castView(view, R.id.commentList, "field 'commentList'");
    view = finder.findRequiredView(source, R.id.like_comment_divider, "field 'likeCommentDivider'");
    target.likeCommentDivider = finder.castView(view, R.id.like_comment_divider, "field 'likeCommentDivider'");
    // The id linkOrImgViewStub is stored in a FrameLayout field, so the element in the layout must
    // be a FrameLayout or castView fails.
    view = finder.findRequiredView(source, R.id.linkOrImgViewStub, "field 'linkOrImgViewStub'");
    target.linkOrImgViewStub = finder.castView(view, R.id.linkOrImgViewStub, "field 'linkOrImgViewStub'");
    view = finder.findRequiredView(source, R.id.urlBody, "field 'urlBody'");
    target.urlBody = finder.castView(view, R.id.urlBody, "field 'urlBody'");
    view = finder.findRequiredView(source, R.id.urlImageIv, "field 'urlImageIv'");
    target.urlImageIv = finder.castView(view, R.id.urlImageIv, "field 'urlImageIv'");
    view = finder.findRequiredView(source, R.id.urlContentTv, "field 'urlContentTv'");
    target.urlContentTv = finder.castView(view, R.id.urlContentTv, "field 'urlContentTv'");
    // The resource id is spelled multiImagView while the field is multiImageView; both names must
    // stay as they are to match the layout and the holder.
    view = finder.findRequiredView(source, R.id.multiImagView, "field 'multiImageView'");
    target.multiImageView = finder.castView(view, R.id.multiImagView, "field 'multiImageView'");
    view = finder.findRequiredView(source, R.id.name_layout, "field 'nameLayout'");
    target.nameLayout = finder.castView(view, R.id.name_layout, "field 'nameLayout'");
  }

  /**
   * Only the holder's references are dropped; the views themselves are not changed.
   */
  @Override
  public void unbind(T target) {
    target.headIv = null;
    target.nameTv = null;
    target.contentLayout = null;
    target.contentTv = null;
    target.contentOneLine = null;
    target.timeTv = null;
    target.deleteBtn = null;
    target.snsBtn = null;
    target.momentLikeListTv = null;
    target.digCommentBody = null;
    target.commentList = null;
    target.likeCommentDivider = null;
    target.linkOrImgViewStub = null;
    target.urlBody = null;
    target.urlImageIv = null;
    target.urlContentTv = null;
    target.multiImageView = null;
    target.nameLayout = null;
  }
}
