package com.norriro.saas.ui.widget.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.rockerhieu.emojicon.EmojiconTextView;

/**
 * Chat bubble for a text message (media type -1): emoji are drawn, web addresses, phone numbers and
 * e-mail addresses are links. A text cut off after MAX_LINES opens in full on a tap, any text on a
 * double tap; a long press offers copy, forward, "check more", pin, withdraw and delete.
 */
public class PlainTextMessageView extends EmojiconTextView implements MessageFromSetter {

    private static final int MAX_LINES = 12;

    private boolean touchDisabled;
    private GestureDetector gestureDetector;
    private String content;

    public PlainTextMessageView(Context context) {
        this(context, null);
    }

    public PlainTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.LEFT);
        setTextSize(16);
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                openText(PlainTextMessageView.this, content);
                return true;
            }
        });
    }

    /**
     * Called on every (re)bind of a recycled row, so listeners are set each time; touches are
     * swallowed while the adapter is in selection mode.
     */
    public void bindMessage(MessageAdapter adapter, Message message) {
        touchDisabled = adapter.selectionMode;
        content = message.content;
        setText(message.content);
        ImageUriUtils.linkifyText(this);
        setOnClickListener(PlainTextClickListener.getInstance());
        setOnTouchListener(PlainTextTouchListener.create(this, message));
        if (message.postStatus == 0 || IdGenerator.canDelete(message)) {
            setOnLongClickListener(PlainTextLongClickListener.create(this, adapter, message));
        } else {
            setOnLongClickListener(null);
        }
    }

    /**
     * A tap on a text that does not fit the bubble shows the whole text.
     */
    static void onTextClick(View view) {
        TextView textView = (TextView) view;
        Layout layout = textView.getLayout();
        if (layout != null && layout.getLineCount() > 0
                && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            openText(view, textView.getText().toString());
        }
    }

    private static void openText(View view, String text) {
        Bundle params = new Bundle();
        params.putString("bundle_params_key_string_text", text);
        NavigationHelper.startArbitrary((Activity) view.getContext(), new TextViewFragment(), params);
    }

    /**
     * Feeds the double-tap detector; the event is not consumed, so links, taps and long presses
     * still work.
     */
    final boolean onTextTouch(Message message, View v, MotionEvent event) {
        content = message.content;
        gestureDetector.onTouchEvent(event);
        return false;
    }

    final boolean showMessageMenu(MessageAdapter adapter, Message message, View v) {
        adapter.getActivity().getChatFooter().hidePlaceHolder();
        adapter.getActivity().getChatFooter().hideKeyboard();
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(adapter.getActivity(),
                CustomMenuSheetView.MenuSheetType.LIST, getResources().getString(R.string.text_25),
                PlainTextMenuListener.create(message, adapter));
        menuSheetView.inflateMenu(R.menu.message_context_menu_normal);
        // Pinning is for sent messages and channel managers only.
        if (message.postStatus == 0 && ChannelRole.isOwnerOrAdmin(adapter.getActivity().getChannel().getChannelId())) {
            menuSheetView.getMenu().findItem(R.id.send_to_top).setVisible(true);
        }
        adapter.getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        IdGenerator.configureMenu(menuSheetView, message);
        return true;
    }

    /**
     * Withdraw is sent as type 2 and delete as type 1; the sheet closes after any item.
     */
    static boolean handleMenuItem(Message message, MessageAdapter adapter, MenuItem item) {
        if (adapter.getActivity().getBottomSheetLayout().isSheetShowing()) {
            adapter.getActivity().getBottomSheetLayout().dismissSheet();
        }
        if (item.getItemId() == R.id.copy_to_clipboard) {
            ImageUriUtils.copyToClipboard(message.content);
        } else if (item.getItemId() == R.id.transmit_to_friend) {
            Bundle params = new Bundle();
            params.putInt("bundle_params_int_key_action_type", 0);
            params.putString("collection_type_text", message.content);
            NavigationHelper.startArbitrary(adapter.getActivity(), new ChannelSelectFragment(), params);
        } else if (item.getItemId() == R.id.check_more) {
            IdGenerator.checkMore(adapter, message);
        } else if (item.getItemId() == R.id.send_to_top) {
            ChatApiClient.getInstance().setTopMessage(adapter.getActivity().getChannel().getChannelId(), message.tseq, null);
        } else if (item.getItemId() == R.id.withdrawn) {
            ChatApiClient.getInstance().deleteMessage(message.messageId, 2, message.requestId);
        } else if (item.getItemId() == R.id.delete) {
            ChatApiClient.getInstance().deleteMessage(message.messageId, 1, message.requestId);
        }
        return true;
    }

    @Override
    public void setMessageFrom(int from) {
        switch (from) {
            case 0:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatfrom_bg));
                break;
            case 1:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatto_bg));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchDisabled ? false : super.dispatchTouchEvent(ev);
    }
}
