/*
 * A chat bubble that shows either a shared contact (media type 8) or a name card (type 9). Every
 * constructor inflates the layout and binds the four view fields, so they are set before
 * bindMessage is called. bindMessage fills the avatar, title, tip and optional phone line. It
 * picks a click listener that opens the user detail screen or the profile screen, and attaches
 * long-press actions only when the message can be withdrawn or deleted. setMessageFrom picks the
 * bubble background. dispatchTouchEvent blocks all touches while isSelfMessage is set.
 */
package com.norriro.saas.ui.widget.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.fragment.contact.UserProfileFragment;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;

public class NameCardMessageView extends LinearLayout implements MessageFromSetter {
  @Bind(R.id.name_card_tips)
  TextView tipsView;
  @Bind(R.id.name_card_avatar)
  SimpleDraweeView avatarView;
  @Bind(R.id.title)
  TextView titleView;
  @Bind(R.id.text)
  TextView textView;
  private MessageActivity activity;
  private boolean isSelfMessage;
  private String userId;
  private String cardId;

  public NameCardMessageView(Context context) {
    super(context);
    initView();
  }

  public NameCardMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public NameCardMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public NameCardMessageView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }


  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.message_view_name_card, this);
    ButterKnife.bind(this, this);
  }

  public void bindMessage(MessageAdapter adapter, Message message) {
    // isSelfMessage takes adapter.selectionMode, and dispatchTouchEvent reads it.
    isSelfMessage = adapter.selectionMode;
    activity = adapter.getActivity();
    // Other media types leave the views and click listener as an earlier bind set them.
    switch (message.mediaType) {
      case 8:
        bindContact(message);
        setOnClickListener(userDetailClickListener);
        break;
      case 9:
        bindCard(message);
        setOnClickListener(profileClickListener);
        break;
    }
    // The long-click listener is cleared on the else path, so a reused view keeps no actions for a
    // message without an id or without withdraw/delete rights.
    if (!com.google.common.base.Strings.isNullOrEmpty(message.messageId) && (IdGenerator.canWithdraw(message) || IdGenerator.canDelete(message))) {
      setOnLongClickListener(LongClickListeners.create(this, adapter, message));
    } else {
      setOnLongClickListener(null);
    }
  }

  /**
   * Hides the footer placeholder and keyboard first, then shows a list sheet built from
   * sheet_delete_withdrawn with the text_25 title. It lets IdGenerator.configureMenu adjust the
   * items for this message before updateMenu refreshes the list. Returns true so the long press
   * counts as handled.
   */
  final boolean showWithdrawMenu(MessageAdapter adapter,
                                        Message message, View v) {
    adapter.getActivity().getChatFooter().hidePlaceHolder();
    adapter.getActivity().getChatFooter().hideKeyboard();
    final CustomMenuSheetView menuSheetView =
            new CustomMenuSheetView(adapter.getActivity(), CustomMenuSheetView.MenuSheetType.LIST,
                    getResources().getString(R.string.text_25),
                    MenuListeners.create(adapter, message));
    menuSheetView.inflateMenu(R.menu.sheet_delete_withdrawn);
    adapter.getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    IdGenerator.configureMenu(menuSheetView, message);
    menuSheetView.updateMenu();
    return true;
  }

  /**
   * 删除撤回
   */
  static boolean onMenuItemSelected(MessageAdapter adapter, Message message,
                                           MenuItem item) {
    // The sheet is dismissed before the request is sent. The withdraw item sends type 2, delete
    // sends type 1, and any other item sends nothing but still returns true.
    if (adapter.getActivity().getBottomSheetLayout().isSheetShowing()) {
      adapter.getActivity().getBottomSheetLayout().dismissSheet();
    }
    if (item.getItemId() == R.id.withdrawn) {
      ChatApiClient.getInstance()
              .deleteMessage(message.messageId, 2,
                      message.requestId);
    } else if (item.getItemId() == R.id.delete) {
      ChatApiClient.getInstance()
              .deleteMessage(message.messageId, 1,
                      message.requestId);
    }
    return true;
  }

  private OnClickListener profileClickListener =
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              // activity is null until bindMessage has run, so a click before that does nothing.
              if (activity != null) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_params_string_key_name_card_id", NameCardMessageView.this.cardId);
                bundle.putString("bundle_params_string_key_user_id", userId);
                NavigationHelper.startArbitrary(activity, new UserProfileFragment(), bundle);
              }
            }
          };

  /**
   * Opens UserDetailFragment for the userId that bindContact stored.
   */
  private OnClickListener userDetailClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (activity != null) {
        UserDetailFragment fragment = new UserDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        NavigationHelper.startArbitrary(activity, fragment, bundle);
      }
    }
  };

  /**
   * userId is the card's creator, which profileClickListener passes on together with cardId.
   */
  private void bindCard(Message message) {
    this.userId = message.creator;
    this.cardId = message.cardId;
    tipsView.setText(getContext().getResources().getString(R.string.text_333));
    textView.setVisibility(GONE);
    // When the creator is the signed-in user, the name and avatar come from the session, not from
    // the message.
    if (message.creator.equals(UserSession.getUser().getUserId())) {
      avatarView.setImageURI(ImageUriUtils.getUserAvatarUri(UserSession.getUser().getAvatar()));
      titleView.setText(UserSession.getUser().getFullname());
    } else {
      avatarView.setImageURI(ImageUriUtils.getUserAvatarUri(message.userAvatar));
      titleView.setText(message.userFullname);
    }
  }


  /**
   * cardId is left as it was. Only userId is replaced.
   */
  private void bindContact(Message message) {
    userId = message.userId;
    tipsView.setText(getContext().getResources().getString(R.string.text_334));
    avatarView.setImageURI(ImageUriUtils.getUserAvatarUri(message.avatar));
    titleView.setText(message.name);
    // The phone line appears only when phones is non-empty; the text is linkified for phone
    // numbers, then passed to ImageUriUtils.linkifyText.
    if (!TextUtils.isEmpty(message.phones)) {
      textView.setVisibility(VISIBLE);
      textView.setText(message.phones);
      Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
      ImageUriUtils.linkifyText(textView);
    } else {
      textView.setVisibility(GONE);
    }
  }

  @Override
  public void setMessageFrom(int from) {//根据消息来源设置背景
    // 0 selects chatfrom_bg_app and 1 selects chatto_bg_app; any other value leaves the background
    // unchanged.
    switch (from) {
      case 0:
        setBackgroundDrawable(getResources().getDrawable(R.drawable.chatfrom_bg_app));
        break;
      case 1:
        setBackgroundDrawable(getResources().getDrawable(R.drawable.chatto_bg_app));
        break;
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Returning false keeps this view and its children from receiving the event, so clicks and
    // long presses do nothing while isSelfMessage is set.
    if (isSelfMessage) {
      return false;
    }
    return super.dispatchTouchEvent(ev);
  }
}
