/*
 * Shows a voice message bubble whose width grows with clip length, and handles its long-press menu
 * and touch blocking. renderMessage runs on every bind: it stops a running alpha animation, sizes
 * the view, tags it with the message id and passes the voice source to setVoice or playVoice.
 * Touches are refused while the adapter is in selection mode, and while the channel's mic is open,
 * with a warning popup in that case.
 */
package com.norriro.saas.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.base.Strings;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.widget.PopupHelper;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.IdGenerator;

import java.io.File;

public class VoiceMessageView extends CoreVoiceView implements MessageFromSetter {

    /**
     * Set in renderMessage and read by dispatchTouchEvent, so renderMessage must run before the
     * first touch reaches the view.
     */
    private MessageAdapter messageAdapter;
    /**
     * Holds the adapter's selectionMode from the last bind.
     */
    private boolean fromSelf;

    public VoiceMessageView(Context context) {
        super(context);
        initDrawable();
    }

    public VoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public VoiceMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    private void initDrawable() {
        setScaleType(ScaleType.FIT_START);
    }

    public void renderMessage(final MessageAdapter adapter, final Message data) {
        // A recycled view may still be animating for its previous message; cancelling and
        // resetting alpha to 1 keeps the new one fully visible.
        if(alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        setAlpha(1);
        this.messageAdapter = adapter;
        fromSelf = adapter.selectionMode;
        // Example at density 3 on a 1080 px screen: centerWidth = 1080 - 180 - 168 = 732, maxWidth
        // = 732 - 318 = 414, minWidth = 204, and a 30 s clip gets 204 + 210 * 0.5 = 309 px. The
        // ratio is not clamped, so clips over 60 s grow past maxWidth.
        int centerWidth = CommonUtils.getScreenWidth() - CommonUtils.dipToPxCeil(4 * 15f) - CommonUtils.dipToPxCeil(56);
        int maxWidth = centerWidth - CommonUtils.dipToPxCeil(106f);
        int minWidth = CommonUtils.dipToPxCeil(50 + 18 * 1f);
        int presetValues = (int) ((maxWidth-minWidth) * (data.voiceSecs / 60f));
        int voiceWidth = minWidth + presetValues;
        getLayoutParams().width = voiceWidth;
        // A null creator counts as the user's own message and gets the chat_type_to style.
        boolean chatTypeIsFrom = data.creator != null && !data.creator.equals(UserSession.getUser().getUserId());
        tag = data.messageId;
        setOnLongClickListener(null);
        // Only postStatus 0 sets a voice source and a menu; for other statuses the view keeps its
        // new size and tag but no voice and no long-press menu.
        if (data.postStatus == 0) {
            // An existing local file is played; an empty path or a missing file falls back to the
            // message content as the source.
            if (Strings.isNullOrEmpty(data.voiceFilePath)) {
                setVoice(chatTypeIsFrom ? "chat_type_from" : "chat_type_to", data.content);
            } else if (new File(data.voiceFilePath).exists()) {
                playVoice(chatTypeIsFrom ? "chat_type_from" : "chat_type_to", data.voiceFilePath);
            } else {
                setVoice(chatTypeIsFrom ? "chat_type_from" : "chat_type_to", data.content);
            }

            // The long-press menu is only attached when content exists. Any listener from an
            // earlier bind has been cleared above.
            if (!Strings.isNullOrEmpty(data.content)) {
                setOnLongClickListener(v -> showContextMenu(adapter, data, v));
            }

        }
    }


    /**
     * Uses the collect-message sheet. Forwarding is hidden after configureMenu runs, so
     * configureMenu cannot show it again.
     */
    final boolean showContextMenu(final MessageAdapter adapter, final Message data, View v) {
        adapter.getActivity().getChatFooter().hidePlaceHolder();
        adapter.getActivity().getChatFooter().hideKeyboard();
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(adapter.getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResources().getString(com.norriro.saas.R.string.text_25),
                        item -> onContextMenuItemSelected(adapter, data, item));
        menuSheetView.inflateMenu(R.menu.sheet_collect_message);

        adapter.getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        IdGenerator.configureMenu(menuSheetView, data);
        menuSheetView.getMenu().findItem(R.id.transmit_to_friend).setVisible(false);
        menuSheetView.updateMenu();
        return true;
    }

    /**
     * Dismisses the sheet before acting; withdraw and delete call deleteMessage with mode 2 and 1.
     */
    static boolean onContextMenuItemSelected(final MessageAdapter adapter, final Message data, final MenuItem item) {
        if (adapter.getActivity().getBottomSheetLayout().isSheetShowing())
            adapter.getActivity().getBottomSheetLayout().dismissSheet();
        if (item.getItemId() == R.id.check_more) {
            IdGenerator.checkMore(adapter, data);
        } else if (item.getItemId() == R.id.withdrawn) {
            //撤回
            ChatApiClient.getInstance().deleteMessage(data.messageId, 2, data.requestId);
        } else if (item.getItemId() == R.id.delete) {
            ChatApiClient.getInstance().deleteMessage(data.messageId, 1, data.requestId);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fromSelf) {

            return false;
        }if (messageAdapter.getActivity().getChannel().micStatus == Channel.MIC_STATUS_OPEN) {
            PopupHelper.getInstance().show(messageAdapter.getActivity(), R.mipmap.pop_ic_warn, R.string.text_457, 0);
            return false;
        }
        else
            return super.dispatchTouchEvent(event);

    }

    @Override
    public void setMessageFrom(int type) {
        // Type 0 sets the incoming background and icon, and 1 the outgoing ones; other values
        // change nothing.
        switch (type) {
            case 0:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatfrom_bg));
                setImageDrawable(getResources().getDrawable(R.mipmap.chatfrom_voice_playing));
                break;
            case 1:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatto_bg));
                setImageDrawable(getResources().getDrawable(R.mipmap.chatto_voice_playing));
                break;
            default:
                break;
        }
    }
}
