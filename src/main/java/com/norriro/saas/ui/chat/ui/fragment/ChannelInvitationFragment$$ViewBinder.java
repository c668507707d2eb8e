/*
 * Connects a ChannelInvitationFragment to its inflated layout. bind looks up seven required views
 * by resource id, casts each to the type of its field and stores it in the matching field of the
 * target. unbind sets those same fields back to null.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class ChannelInvitationFragment$$ViewBinder<T extends com.norriro.saas.ui.chat.ui.fragment.ChannelInvitationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view under source and then casts it. The quoted field name
   * goes into the error that ButterKnife raises when a required view is absent or has the wrong
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channel_avatar, "field 'channelAvatarView'");
    target.channelAvatarView = finder.castView(view, R.id.channel_avatar, "field 'channelAvatarView'");
    view = finder.findRequiredView(source, R.id.channel_name, "field 'channelNameView'");
    target.channelNameView = finder.castView(view, R.id.channel_name, "field 'channelNameView'");
    view = finder.findRequiredView(source, R.id.member_count, "field 'memberCountView'");
    target.memberCountView = finder.castView(view, R.id.member_count, "field 'memberCountView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.pay_desc, "field 'payDescView'");
    target.payDescView = finder.castView(view, R.id.pay_desc, "field 'payDescView'");
    view = finder.findRequiredView(source, R.id.action_button, "field 'actionButtonView'");
    target.actionButtonView = finder.castView(view, R.id.action_button, "field 'actionButtonView'");
    view = finder.findRequiredView(source, R.id.tv_disable_join, "field 'tvDisableJoin'");
    target.tvDisableJoin = finder.castView(view, R.id.tv_disable_join, "field 'tvDisableJoin'");
  }

  /**
   * Clears every field that bind set, so the target stops referencing the old view hierarchy. bind
   * must run again before these fields are read.
   */
  @Override public void unbind(T target) {
    target.channelAvatarView = null;
    target.channelNameView = null;
    target.memberCountView = null;
    target.titleView = null;
    target.payDescView = null;
    target.actionButtonView = null;
    target.tvDisableJoin = null;
  }
}
