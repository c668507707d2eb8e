/*
 * Attaches the seven views of a notification row to a MomentNotifyAdapter.ViewHolder and detaches
 * them again. bind looks up each view by resource id in the source and casts it into the matching
 * holder field, and unbind sets the same seven fields back to null, so both methods must change
 * together when a field is added or removed.
 */
package com.norriro.saas.ui.adapter.moment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MomentNotifyAdapter$ViewHolder$$ViewBinder<T extends MomentNotifyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * ButterKnife's findRequiredView fails with an error naming the field given as the last
	 * argument when the id is missing from the row layout; castView then converts the view to the
	 * field's declared type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'");
		target.userAvatar = finder.castView(view, R.id.user_avatar, "field 'userAvatar'");
		view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
		target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
		view = finder.findRequiredView(source, R.id.notify_content, "field 'notifyContent'");
		target.notifyContent = finder.castView(view, R.id.notify_content, "field 'notifyContent'");
		view = finder.findRequiredView(source, R.id.notify_ref_content, "field 'notifyRefContent'");
		target.notifyRefContent = finder.castView(view, R.id.notify_ref_content, "field 'notifyRefContent'");
		view = finder.findRequiredView(source, R.id.notify_ref_picture, "field 'notifyRefPicture'");
		target.notifyRefPicture = finder.castView(view, R.id.notify_ref_picture, "field 'notifyRefPicture'");
		view = finder.findRequiredView(source, R.id.notify_timestamp, "field 'notifyTimestamp'");
		target.notifyTimestamp = finder.castView(view, R.id.notify_timestamp, "field 'notifyTimestamp'");
		view = finder.findRequiredView(source, R.id.notify_content_deleted, "field 'notifyContentDeleted'");
		target.notifyContentDeleted = finder.castView(view, R.id.notify_content_deleted, "field 'notifyContentDeleted'");
	}

	/**
	 * After this the holder no longer references the row's views, and its fields must not be read
	 * until bind runs again.
	 */
	@Override public void unbind(T target) {
		target.userAvatar = null;
		target.userName = null;
		target.notifyContent = null;
		target.notifyRefContent = null;
		target.notifyRefPicture = null;
		target.notifyTimestamp = null;
		target.notifyContentDeleted = null;
	}
}
