/*
 * Shows a chat message that carries collected content: a title with a fixed suffix, a description
 * and an optional cover picture. bindMessage parses the message's extendCollectContent JSON into a
 * CollectWrapper. That wrapper goes to the click listener, which opens the detail screen, and to
 * the long-press menu, which can forward it, show more, withdraw or delete. Touches are blocked
 * while the adapter was in selection mode at bind time.
 */
package com.norriro.saas.ui.widget.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.CollectionMultiDetailFragment;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;

public class CollectMessageView extends LinearLayout
        implements MessageFromSetter {

    /**
     * These three fields are filled by ButterKnife in initViews, not by hand.
     */
    @Bind(R.id.collect_title)
    TextView collectTitle;

    @Bind(R.id.collect_desc)
    TextView collectDesc;

    @Bind(R.id.collect_picture)
    SimpleDraweeView collectPicture;

    private boolean touchDisabled;

    public CollectMessageView(Context context) {
        super(context);
        initViews();
    }

    public CollectMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CollectMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public CollectMessageView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_view_collect, this);
        // Must run after inflation; target and source are both this view, so the ids are looked up
        // among its own children.
        ButterKnife.bind(this, this);
    }

    public void bindMessage(MessageAdapter adapter, Message data) {
        touchDisabled = adapter.selectionMode;

        // Gson returns null for a null or empty string and throws on malformed JSON, so the
        // wrapper passed to the listeners may be null.
        CollectWrapper collectWrapper = new Gson().fromJson(data.extendCollectContent, CollectWrapper.class);
        // A null extendLinkTitle is joined in as the text "null" ahead of the suffix.
        collectTitle.setText(data.extendLinkTitle + getResources().getString((R.string.de_chat_message)));

        collectDesc.setText(data.extendLinkDescription);

        // GONE removes the picture from layout; the else branch sets VISIBLE again, since a reused
        // view may have hidden it earlier.
        if (TextUtils.isEmpty(data.extendLinkCover)) {
            collectPicture.setVisibility(View.GONE);
        } else {
            collectPicture.setImageURI(ImageUriUtils.getUserAvatarUri(data.extendLinkCover));
            collectPicture.setVisibility(View.VISIBLE);
        }

        // The click listener is rebuilt every bind so it holds this message's wrapper.
        setOnClickListener(CollectClickListener.create(collectWrapper, adapter));

        // A long press is attached only when postStatus is 0. Otherwise the listener is cleared, so
        // a reused view does not keep the listener from an earlier message.
        if (data.postStatus == 0) {
            setOnLongClickListener(CollectLongClickListener.create(this, adapter, collectWrapper, data));
        } else {
            setOnLongClickListener(null);
        }
    }

    /**
     * Only the wrapper and the adapter's activity are used; the view argument is not read. The
     * bundle marks the detail screen as opened from a message.
     */
    static void openDetail(CollectWrapper collectWrapper, MessageAdapter adapter, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("show_collection_type", "show_collection_type_message");
        bundle.putParcelable("collection_data", collectWrapper);
        NavigationHelper.startArbitrary(adapter.getActivity(), new CollectionMultiDetailFragment(), bundle);
    }

    /**
     * Same order as the other message views: close the keyboard, show the sheet, then let
     * configureMenu and updateMenu fit the items to this message. Always returns true.
     */
    final boolean showMenu(MessageAdapter adapter, CollectWrapper collectWrapper, Message data, View v) {
        adapter.getActivity().getChatFooter().hideKeyboard();
        adapter.getActivity().getChatFooter().hidePlaceHolder();

        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(adapter.getActivity(),
                CustomMenuSheetView.MenuSheetType.LIST,
                getResources().getString(R.string.text_25),
                CollectMenuListener.create(adapter, collectWrapper, data));
        menuSheetView.inflateMenu(R.menu.sheet_collect_message);
        adapter.getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        IdGenerator.configureMenu(menuSheetView, data);
        menuSheetView.updateMenu();

        return true;
    }

    @SuppressWarnings("unused")
    static boolean onMenuItemClick(MessageAdapter adapter, CollectWrapper collectWrapper,
                                   Message data, MenuItem item) {

        if (adapter.getActivity().getBottomSheetLayout().isSheetShowing()) {
            adapter.getActivity().getBottomSheetLayout().dismissSheet();
        }

        if (item.getItemId() == R.id.transmit_to_friend) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_params_int_key_action_type", 191901);
            bundle.putParcelable("transmit_message_multiple_content", collectWrapper);
            NavigationHelper.startArbitrary(adapter.getActivity(), new ChannelSelectFragment(), bundle);
        } else if (item.getItemId() == R.id.check_more) {
            IdGenerator.checkMore(adapter, data);
        } else if (item.getItemId() == R.id.withdrawn) {
            ChatApiClient.getInstance().deleteMessage(data.messageId, 2, data.requestId);
        } else if (item.getItemId() == R.id.delete) {
            ChatApiClient.getInstance().deleteMessage(data.messageId, 1, data.requestId);
        }

        return true;
    }

    @Override
    public void setMessageFrom(int from) {
        // 0 picks the incoming bubble and 1 the outgoing one; other values keep the current
        // background.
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
        // Returning false skips super, so children never receive the event either.
        return touchDisabled ? false : super.dispatchTouchEvent(ev);
    }
}
