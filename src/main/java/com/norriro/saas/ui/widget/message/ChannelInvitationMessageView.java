/*
 * Shows a chat message that invites the reader to a channel, as a line of text and the channel's
 * avatar. bindMessage fills the view from a Message each time it is reused. It also sets a click
 * listener and, when the message may be withdrawn or deleted, a long-press listener that opens
 * showMenu. A choice in that menu ends in onMenuItemClick, which closes the sheet and sends the
 * delete or withdraw request. The adapter's selection mode is copied into touchDisabled at bind
 * time and blocks all touches in dispatchTouchEvent.
 */
package com.norriro.saas.ui.widget.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Strings;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.dao.database.ChannelCacheManager;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;

public class ChannelInvitationMessageView extends LinearLayout
        implements MessageFromSetter {

    /**
     * Set by initViews from the inflated layout; package-private so other code in this package can
     * reach them.
     */
    TextView descriptionText;

    SimpleDraweeView avatarView;

    /**
     * Copy of adapter.selectionMode taken at the last bindMessage; a later change to the adapter
     * is not seen until the view is bound again.
     */
    private boolean touchDisabled;

    public ChannelInvitationMessageView(Context context) {
        super(context);
        initViews();
    }

    public ChannelInvitationMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChannelInvitationMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public ChannelInvitationMessageView(Context context, AttributeSet attrs, int defStyleAttr,
                                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor ends here. The layout is inflated with this view as its parent, so its
     * children become children of this LinearLayout before the two lookups run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_view_channel_invitation, this);
        descriptionText = (TextView) findViewById(R.id.channel_invite_desc);
        avatarView = (SimpleDraweeView) findViewById(R.id.channel_avatar);
    }

    /**
     * Everything a previous message set is overwritten here. Example: sender S and channel C give
     * the text S + text_331 + C + text_332.
     */
    public void bindMessage(MessageAdapter adapter, Message data) {
        touchDisabled = adapter.selectionMode;
        String channelId = data.invitationChannelId;
        String channelName = data.invitationChannelName;
        String fromUserName = data.userFullname;
        String channelAvatar = data.invitationChannelAvatar;

        // With no sender name the text is cleared, so a reused view does not keep the
        // previous message's text. A null channel name is joined in as the text "null".
        if (!Strings.isNullOrEmpty(fromUserName)) {
            descriptionText.setText(fromUserName + getContext().getResources().getString(R.string.text_331)
                    + channelName + getContext().getResources().getString(R.string.text_332));
        } else {
            descriptionText.setText("");
        }

        // Fall back to the locally cached avatar of the channel
        if (Strings.isNullOrEmpty(channelAvatar)) {
            channelAvatar = ChannelCacheManager.getInstance().getChannelAvatar(channelId);
        }
        // The cached value may itself be empty or null; it is still passed to getGroupAvatarUri
        // unchanged.
        avatarView.setImageURI(ImageUriUtils.getGroupAvatarUri(channelAvatar));

        // Replaced on every bind so a click always refers to the message bound last.
        setOnClickListener(ChannelInvitationClickListener.create(data));
        // The long press needs a non-empty messageId and at least one of withdraw or delete
        // allowed; in any other case the listener is cleared so a reused view loses the old one.
        if (!Strings.isNullOrEmpty(data.messageId) &&
                (IdGenerator.canWithdraw(data) || IdGenerator.canDelete(data))) {
            setOnLongClickListener(ChannelInvitationLongClickListener.create(this, adapter, data));
        } else {
            setOnLongClickListener(null);
        }
    }

    /**
     * The view argument is not read; only the invitation channel id and the message creator are
     * sent to getChannelUserInfo.
     */
    static void joinChannel(Message data, View v) {
        ApiClient.getInstance().getChannelUserInfo(data.invitationChannelId, data.creator);
    }

    /**
     * Hides the keyboard and placeholder first, then shows the sheet; configureMenu adjusts the
     * items for this message only after the sheet is shown, and updateMenu refreshes it. Always
     * returns true.
     */
    final boolean showMenu(MessageAdapter adapter, Message data, View v) {
        adapter.getActivity().getChatFooter().hideKeyboard();
        adapter.getActivity().getChatFooter().hidePlaceHolder();
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(adapter.getActivity(),
                CustomMenuSheetView.MenuSheetType.LIST,
                getResources().getString(R.string.text_25),
                ChannelInvitationMenuListener.create(adapter, data));
        menuSheetView.inflateMenu(R.menu.sheet_delete_withdrawn);
        adapter.getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        IdGenerator.configureMenu(menuSheetView, data);
        menuSheetView.updateMenu();
        return true;
    }

    @SuppressWarnings("unused")
    static boolean onMenuItemClick(MessageAdapter adapter, Message data, MenuItem item) {
        if (adapter.getActivity().getBottomSheetLayout().isSheetShowing()) {
            adapter.getActivity().getBottomSheetLayout().dismissSheet();
        }
        if (item.getItemId() == R.id.withdrawn) {
            ChatApiClient.getInstance().deleteMessage(data.messageId, 2, data.requestId);
        } else if (item.getItemId() == R.id.delete) {
            ChatApiClient.getInstance().deleteMessage(data.messageId, 1, data.requestId);
        }
        return true;
    }

    @Override
    public void setMessageFrom(int from) {
        // 0 selects the incoming bubble, 1 the outgoing one; any other value leaves the current
        // background as it is.
        switch (from) {
            case 0:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatfrom_bg_app));
                break;
            case 1:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatto_bg_app));
                break;
        }
    }

    // Swallows all touches while the adapter has touch handling disabled
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means neither this view nor its children see the
        // event.
        return touchDisabled ? false : super.dispatchTouchEvent(ev);
    }
}
