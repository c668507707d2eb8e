/*
 * Wires a MessageAdapter.ChatViewHolder to the views of its row: bind looks up each resource id
 * under the given source through the ButterKnife Finder and stores the cast view in the matching
 * holder field, and unbind nulls those same fields again. The holder's constructor calls
 * ButterKnife.bind, so these fields are filled before any adapter code reads them. Because the
 * adapter builds this holder from both the send and the receive row layouts, each of those layouts
 * must contain every id listed here. The holder's nameCardMessageView is not set here; the holder
 * creates that one itself.
 */
package com.norriro.saas.ui.adapter.message;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.LoadingView;
import com.norriro.saas.ui.widget.message.ChannelInvitationMessageView;
import com.norriro.saas.ui.widget.message.CollectMessageView;
import com.norriro.saas.ui.widget.message.PictureMessageView;
import com.norriro.saas.ui.widget.message.PlainTextMessageView;
import com.norriro.saas.ui.widget.message.RenderTextView;
import com.norriro.saas.ui.widget.message.VoiceMessageView;
import com.norriro.saas.ui.widget.message.WebLinkMessageView;

/**
 * Typed on T so the binder accepts any ChatViewHolder subtype; it assigns the holder's fields
 * directly, so they must stay at least package-visible.
 */
public class MessageAdapter$ChatViewHolder$$ViewBinder<T extends MessageAdapter.ChatViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, with the quoted description in its message, when an id is missing
   * from the source, and castView throws the same way when the found view is not of the field's
   * type. A layout lacking any of these seventeen ids therefore cannot produce a holder. The
   * single local view is reused for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    // The description names the holder field messageView, not the id message_content_container, so
    // a failure points at the field.
    view = finder.findRequiredView(source, R.id.message_content_container, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message_content_container, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.msg_view_channel_invitation, "field 'channelInvitationMessageView'");
    target.channelInvitationMessageView = finder.castView(view, R.id.msg_view_channel_invitation, "field 'channelInvitationMessageView'");
    view = finder.findRequiredView(source, R.id.msg_view_picture, "field 'pictureMessageView'");
    target.pictureMessageView = finder.castView(view, R.id.msg_view_picture, "field 'pictureMessageView'");
    view = finder.findRequiredView(source, R.id.msg_view_plain_text, "field 'plainTextMessageView'");
    target.plainTextMessageView = finder.castView(view, R.id.msg_view_plain_text, "field 'plainTextMessageView'");
    view = finder.findRequiredView(source, R.id.msg_view_voice, "field 'voiceMessageView'");
    target.voiceMessageView = finder.castView(view, R.id.msg_view_voice, "field 'voiceMessageView'");
    view = finder.findRequiredView(source, R.id.msg_view_web_link, "field 'webLinkMessageView'");
    target.webLinkMessageView = finder.castView(view, R.id.msg_view_web_link, "field 'webLinkMessageView'");
    view = finder.findRequiredView(source, R.id.msg_view_collect, "field 'collectMessageView'");
    target.collectMessageView = finder.castView(view, R.id.msg_view_collect, "field 'collectMessageView'");
    view = finder.findRequiredView(source, R.id.msg_view_render, "field 'msgRenderView'");
    target.msgRenderView = finder.castView(view, R.id.msg_view_render, "field 'msgRenderView'");
    view = finder.findRequiredView(source, R.id.ts, "field 'ts'");
    target.ts = finder.castView(view, R.id.ts, "field 'ts'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.img_identity, "field 'imgIdentity'");
    target.imgIdentity = finder.castView(view, R.id.img_identity, "field 'imgIdentity'");
    // layoutName is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.layout_name, "field 'layoutName'");
    target.layoutName = view;
    view = finder.findRequiredView(source, R.id.sending, "field 'sendingView'");
    target.sendingView = finder.castView(view, R.id.sending, "field 'sendingView'");
    view = finder.findRequiredView(source, R.id.resend, "field 'resendView'");
    target.resendView = finder.castView(view, R.id.resend, "field 'resendView'");
    view = finder.findRequiredView(source, R.id.msg_info, "field 'messageInfo'");
    target.messageInfo = finder.castView(view, R.id.msg_info, "field 'messageInfo'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
  }

  /**
   * Nulls all seventeen fields that bind set, so the holder no longer refers to the row's views;
   * any of them read after this is null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.messageView = null;
    target.channelInvitationMessageView = null;
    target.pictureMessageView = null;
    target.plainTextMessageView = null;
    target.voiceMessageView = null;
    target.webLinkMessageView = null;
    target.collectMessageView = null;
    target.msgRenderView = null;
    target.ts = null;
    target.name = null;
    target.imgIdentity = null;
    target.layoutName = null;
    target.sendingView = null;
    target.resendView = null;
    target.messageInfo = null;
    target.checkBox = null;
  }
}
