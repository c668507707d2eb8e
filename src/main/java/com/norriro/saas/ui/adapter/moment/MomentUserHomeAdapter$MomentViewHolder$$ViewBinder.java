/*
 * Attaches the ten views of a user-home moment row to a MomentUserHomeAdapter.MomentViewHolder,
 * each looked up by resource id in the source, and unbind resets those ten fields to null. The
 * lookups and the null assignments list the same fields and must be changed together.
 */
package com.norriro.saas.ui.adapter.moment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MomentUserHomeAdapter$MomentViewHolder$$ViewBinder<T extends MomentUserHomeAdapter.MomentViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails with the field name from the last argument when an id is absent from
	 * the row layout; castView then casts to the field's declared type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.date_text_1, "field 'dateText1'");
		target.dateText1 = finder.castView(view, R.id.date_text_1, "field 'dateText1'");
		view = finder.findRequiredView(source, R.id.date_text_2, "field 'dateText2'");
		target.dateText2 = finder.castView(view, R.id.date_text_2, "field 'dateText2'");
		view = finder.findRequiredView(source, R.id.moment_picture, "field 'momentPictureView'");
		target.momentPictureView = finder.castView(view, R.id.moment_picture, "field 'momentPictureView'");
		view = finder.findRequiredView(source, R.id.default_post_button, "field 'defaultPostButton'");
		target.defaultPostButton = finder.castView(view, R.id.default_post_button, "field 'defaultPostButton'");
		view = finder.findRequiredView(source, R.id.moment_text, "field 'momentText'");
		target.momentText = finder.castView(view, R.id.moment_text, "field 'momentText'");
		view = finder.findRequiredView(source, R.id.urlBody, "field 'urlBodyLayout'");
		target.urlBodyLayout = finder.castView(view, R.id.urlBody, "field 'urlBodyLayout'");
		view = finder.findRequiredView(source, R.id.urlImageIv, "field 'urlImageIv'");
		target.urlImageIv = finder.castView(view, R.id.urlImageIv, "field 'urlImageIv'");
		view = finder.findRequiredView(source, R.id.urlContentTv, "field 'urlContentTv'");
		target.urlContentTv = finder.castView(view, R.id.urlContentTv, "field 'urlContentTv'");
		view = finder.findRequiredView(source, R.id.date_layout, "field 'dateLayout'");
		target.dateLayout = finder.castView(view, R.id.date_layout, "field 'dateLayout'");
		// divider is declared as a plain View, so the found view is assigned without a cast.
		view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
		target.divider = view;
	}

	/**
	 * After this the holder holds no views and must be bound again before its fields are read.
	 */
	@Override public void unbind(T target) {
		target.dateText1 = null;
		target.dateText2 = null;
		target.momentPictureView = null;
		target.defaultPostButton = null;
		target.momentText = null;
		target.urlBodyLayout = null;
		target.urlImageIv = null;
		target.urlContentTv = null;
		target.dateLayout = null;
		target.divider = null;
	}
}
