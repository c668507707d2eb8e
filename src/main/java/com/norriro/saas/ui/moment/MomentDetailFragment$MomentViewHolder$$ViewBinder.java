/*
 * Binds each view field of MomentDetailFragment.MomentViewHolder to the view with the matching
 * resource id under a source object, and clears those fields again. bind does every lookup in two
 * steps: findRequiredView fails with the quoted field description when the id is absent, then
 * castView converts the found view to the field's declared type. unbind sets the same fields to
 * null. The holder's fields are therefore usable only between a bind and the next unbind.
 */
package com.norriro.saas.ui.moment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

/**
 * The type parameter is bounded by MomentViewHolder, so one binder instance can fill that holder
 * or any subclass of it.
 */
public class MomentDetailFragment$MomentViewHolder$$ViewBinder<T extends MomentDetailFragment.MomentViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the views are searched from; here it is the root view passed to
     * ButterKnife.bind in the holder's constructor. Each lookup is followed by a cast, and both
     * take the same id and description so that an error names the Java field. The order of the
     * pairs does not matter because no lookup depends on another.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headIv, "field 'headIv'");
        target.headIv = finder.castView(view, R.id.headIv, "field 'headIv'");
        view = finder.findRequiredView(source, R.id.nameTv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.nameTv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.contentTv, "field 'contentTv'");
        target.contentTv = finder.castView(view, R.id.contentTv, "field 'contentTv'");
        view = finder.findRequiredView(source, R.id.urlTipTv, "field 'urlTipTv'");
        target.urlTipTv = finder.castView(view, R.id.urlTipTv, "field 'urlTipTv'");
        view = finder.findRequiredView(source, R.id.timeTv, "field 'timeTv'");
        target.timeTv = finder.castView(view, R.id.timeTv, "field 'timeTv'");
        view = finder.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
        target.deleteBtn = finder.castView(view, R.id.deleteBtn, "field 'deleteBtn'");
        view = finder.findRequiredView(source, R.id.snsBtn, "field 'snsBtn'");
        target.snsBtn = finder.castView(view, R.id.snsBtn, "field 'snsBtn'");
        view = finder.findRequiredView(source, R.id.mGridView, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.mGridView, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.ivLike, "field 'ivLike'");
        target.ivLike = finder.castView(view, R.id.ivLike, "field 'ivLike'");
        view = finder.findRequiredView(source, R.id.digCommentBody, "field 'digCommentBody'");
        target.digCommentBody = finder.castView(view, R.id.digCommentBody, "field 'digCommentBody'");
        view = finder.findRequiredView(source, R.id.commentList, "field 'commentList'");
        target.commentList = finder.castView(view, R.id.commentList, "field 'commentList'");
        view = finder.findRequiredView(source, R.id.linkOrImgViewStub, "field 'linkOrImgViewStub'");
        target.linkOrImgViewStub = finder.castView(view, R.id.linkOrImgViewStub, "field 'linkOrImgViewStub'");
        view = finder.findRequiredView(source, R.id.urlBody, "field 'urlBody'");
        target.urlBody = finder.castView(view, R.id.urlBody, "field 'urlBody'");
        view = finder.findRequiredView(source, R.id.urlImageIv, "field 'urlImageIv'");
        target.urlImageIv = finder.castView(view, R.id.urlImageIv, "field 'urlImageIv'");
        view = finder.findRequiredView(source, R.id.urlContentTv, "field 'urlContentTv'");
        target.urlContentTv = finder.castView(view, R.id.urlContentTv, "field 'urlContentTv'");
        // The resource id is spelled multiImagView while the field is multiImageView; the
        // description names the field, so a missing view is reported under its Java name.
        view = finder.findRequiredView(source, R.id.multiImagView, "field 'multiImageView'");
        target.multiImageView = finder.castView(view, R.id.multiImagView, "field 'multiImageView'");
        view = finder.findRequiredView(source, R.id.like_comment_divider, "field 'likeCommentDivider'");
        target.likeCommentDivider = finder.castView(view, R.id.like_comment_divider, "field 'likeCommentDivider'");
        // This is the view whose tree observer the fragment uses to measure the soft keyboard, so
        // a missing root_layout breaks keyboard tracking as well as binding.
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
        view = finder.findRequiredView(source, R.id.editTextBodyLl, "field 'editTextLayout'");
        target.editTextLayout = finder.castView(view, R.id.editTextBodyLl, "field 'editTextLayout'");
        view = finder.findRequiredView(source, R.id.circleEt, "field 'mInput'");
        target.mInput = finder.castView(view, R.id.circleEt, "field 'mInput'");
        view = finder.findRequiredView(source, R.id.sendTv, "field 'sendButton'");
        target.sendButton = finder.castView(view, R.id.sendTv, "field 'sendButton'");
    }

    /**
     * Nulling every field drops the holder's references to the views, so a holder that outlives
     * its layout does not keep it alive; any later access through these fields then throws
     * NullPointerException.
     */
    @Override public void unbind(T target) {
        target.headIv = null;
        target.nameTv = null;
        target.contentTv = null;
        target.urlTipTv = null;
        target.timeTv = null;
        target.deleteBtn = null;
        target.snsBtn = null;
        target.mGridView = null;
        target.ivLike = null;
        target.digCommentBody = null;
        target.commentList = null;
        target.linkOrImgViewStub = null;
        target.urlBody = null;
        target.urlImageIv = null;
        target.urlContentTv = null;
        target.multiImageView = null;
        target.likeCommentDivider = null;
        target.rootLayout = null;
        target.editTextLayout = null;
        target.mInput = null;
        target.sendButton = null;
    }
}
