package com.norriro.saas.ui.widget.message;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.io.File;

/**
 * Chat bubble for a picture message (media type 4), sized by the adapter to the picture's aspect
 * ratio. A local file (a picture still being sent) is shown from disk. A tap opens the channel's
 * pictures from this one on (MessagePhotoFragment); a long press on a sent picture offers forward,
 * "check more", pin, withdraw and delete.
 */
public class PictureMessageView extends SimpleDraweeView implements MessageFromSetter {

    private boolean touchDisabled;
    /**
     * "ltseq#####################channelId" of the first loaded message: where the photo pager
     * starts listing the channel's pictures.
     */
    private String conversationKey;

    public PictureMessageView(Context context) {
        super(context);
    }

    public PictureMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void renderPicture(String conversationKey, Message message, MessageAdapter adapter, String messageId,
                              String url, boolean fromSelf, int width, int height) {
        this.conversationKey = conversationKey;
        touchDisabled = adapter.selectionMode;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        if (url != null && !url.startsWith("http") && new File(url).exists()) {
            setImageURI(Uri.fromFile(new File(url)));
        } else {
            setImageURI(ImageUriUtils.getPanelImageUri(url));
        }
        setOnClickListener(PictureClickListener.create(message, adapter, url));
        if (message.postStatus == 0 && messageId != null) {
            setOnLongClickListener(v -> showMessageMenu(adapter, message));
        } else {
            setOnLongClickListener(null);
        }
    }

    static void openPicture(Message message, MessageAdapter adapter, String imageUrl, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_image_uri", imageUrl);
        if (message.postStatus == 0) {
            bundle.putString("bundle_params_msginfo", ((PictureMessageView) view).conversationKey);
        }
        NavigationHelper.startArbitraryPop((Activity) view.getContext(), new MessagePhotoFragment(), bundle);
    }

    private boolean showMessageMenu(MessageAdapter adapter, Message message) {
        adapter.getActivity().getChatFooter().hidePlaceHolder();
        adapter.getActivity().getChatFooter().hideKeyboard();
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(adapter.getActivity(),
                CustomMenuSheetView.MenuSheetType.LIST, getResources().getString(R.string.text_25),
                PictureMenuListener.create(this, adapter, message));
        menuSheetView.inflateMenu(R.menu.sheet_collect_message);
        if (ChannelRole.isOwnerOrAdmin(adapter.getActivity().getChannel().getChannelId())) {
            menuSheetView.getMenu().findItem(R.id.send_to_top).setVisible(true);
        }
        adapter.getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        IdGenerator.configureMenu(menuSheetView, message);
        return true;
    }

    /**
     * Forwarding sends the picture's address and size to the chosen channel.
     */
    boolean onMenuItemClick(MessageAdapter adapter, Message message, MenuItem item) {
        if (adapter.getActivity().getBottomSheetLayout().isSheetShowing()) {
            adapter.getActivity().getBottomSheetLayout().dismissSheet();
        }
        if (item.getItemId() == R.id.transmit_to_friend) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_params_int_key_action_type", 2);
            bundle.putString("result_string_key_share_image", message.content);
            bundle.putInt("result_string_key_share_image_width", (int) message.imageWidth);
            bundle.putInt("result_string_key_share_image_heitht", (int) message.imageHeight);
            NavigationHelper.startArbitrary(adapter.getActivity(), new ChannelSelectFragment(), bundle);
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
