/*
 * Chat bubble for a shared web link. Construction inflates its layout and binds three child views;
 * bindMessage then fills in title, icon and description and installs click and long-click
 * listeners. openLink launches X5WebActivity with the link's details in a Bundle. showMessageMenu
 * builds a bottom sheet of actions, and handleMenuItem carries out the chosen one. bindMessage
 * must run before openLink, because openLink starts the activity through the activity field that
 * bindMessage sets.
 */
package com.norriro.saas.ui.widget.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

public class WebLinkMessageView extends LinearLayout implements MessageFromSetter{

    @Bind(R.id.web_link_tips)
    TextView tipsView;

    @Bind(R.id.web_link_avatar)
    SimpleDraweeView avatarView;

    @Bind(R.id.web_link_desc)
    TextView descView;

    /**
     * Copied from the adapter on each bind; while true, dispatchTouchEvent swallows every touch.
     */
    private boolean touchDisabled;

    /**
     * Set only by bindMessage; openLink uses it as both the Intent context and the launcher, so it
     * is null until the first bind.
     */
    private MessageActivity activity;

    public WebLinkMessageView(Context context) {
        super(context);
        initView();
    }

    public WebLinkMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WebLinkMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebLinkMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor ends here, so each instance inflates message_view_web_link into itself and
     * binds the annotated fields before bindMessage can touch them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_view_web_link, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Called on each rebind of a recycled view, so listeners and texts are replaced every time; a
     * long-click listener set by an earlier bind is cleared when the message gets no menu.
     */
    public void bindMessage(MessageAdapter adapter, Message message) {

        // Taken at bind time only, so a change to selection mode reaches this view when it is
        // rebound, not before.
        touchDisabled = adapter.selectionMode;
        activity = adapter.getActivity();

        setOnClickListener(WebLinkClickListener.create(this, message));
        tipsView.setText(message.extendLinkTitle);
        avatarView.setImageURI(ImageUriUtils.getLinkIconUri(message.extendLinkCover));

        // TextUtils.isEmpty treats null like an empty string, so a missing or blank description
        // falls back to the link host.
        if(!TextUtils.isEmpty(message.extendLinkDescription)) {
            descView.setText(message.extendLinkDescription);
        } else {
            descView.setText(message.extendLinkHost);
        }

        // Only postStatus 0 gets the long-click menu; any other value clears the listener.
        if(message.postStatus == 0) {
            setOnLongClickListener(WebLinkLongClickListener.create(this, adapter, message));
        } else {
            setOnLongClickListener(null);
        }
    }

    void openLink(Message message, View v) {
        Intent intent = new Intent(activity, X5WebActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_title", message.extendLinkTitle);
        bundle.putString("bundle_params_string_key_link_address", message.content);
        bundle.putString("bundle_params_string_key_user_id", message.userId);
        bundle.putString("bundle_params_string_key_user_avater", message.userAvatar);
        // For a link the session user created, the name comes from the session's own fullname; for
        // anyone else's link it comes from message.userFullname.
        if(!UserSession.getUser().getUserId().equals(message.creator)) {
            bundle.putString("bundle_params_string_key_user_name", message.userFullname);
        } else {
            bundle.putString("bundle_params_string_key_user_name", UserSession.getUser().fullname);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Returns true so the long click counts as consumed. The keyboard and footer placeholder are
     * hidden first so they do not sit over the sheet.
     */
    final boolean showMessageMenu(MessageAdapter adapter, Message message, View v) {

        adapter.getActivity().getChatFooter().hideKeyboard();
        adapter.getActivity().getChatFooter().hidePlaceHolder();

        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(
                adapter.getActivity(),
                CustomMenuSheetView.MenuSheetType.LIST,
                getResources().getString(R.string.text_25),
                WebLinkMenuListener.create(adapter, message)
        );

        // The item set comes from sheet_collect_message; the lines below only adjust it.
        menuSheetView.inflateMenu(R.menu.sheet_collect_message);

        adapter.getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        IdGenerator.configureMenu(menuSheetView, message);

        // send_to_top is made visible only when postStatus is 0 and the current user is owner or
        // admin of the activity's current channel.
        if( message.postStatus == 0 && ChannelRole.isOwnerOrAdmin(adapter.getActivity().getChannel().getChannelId()) ) {
            menuSheetView.getMenu().findItem(R.id.send_to_top).setVisible(true);
        }
        // The sheet is already showing when configureMenu and the send_to_top change run, so
        // updateMenu comes last to apply them.
        menuSheetView.updateMenu();

        return true;
    }

    /**
     * The sheet is dismissed first, whichever item was picked; the id then picks exactly one
     * branch. An id matching none of them does nothing further, and true is still returned.
     */
    static boolean handleMenuItem(MessageAdapter adapter, Message message, MenuItem item) {

        if(adapter.getActivity().getBottomSheetLayout().isSheetShowing()) {
            adapter.getActivity().getBottomSheetLayout().dismissSheet();
        }

        if ( item.getItemId() == R.id.transmit_to_friend ){
            Bundle bundle = new Bundle();
            // The action type 4 and the link's url, title, cover and description travel in the
            // bundle to ChannelSelectFragment.
            bundle.putInt("bundle_params_int_key_action_type", 4);
            bundle.putString("collection_type_url", message.content);
            bundle.putString("collection_type_title", message.extendLinkTitle);
            bundle.putString("collection_type_cover", message.extendLinkCover);
            bundle.putString("collection_type_Description", message.extendLinkDescription);
            NavigationHelper.startArbitrary(adapter.getActivity(), new ChannelSelectFragment(), bundle);
        } else if ( item.getItemId() == R.id.check_more ) {
            IdGenerator.checkMore(adapter, message);
        } else if ( item.getItemId() == R.id.send_to_top ) {
            // The top-message request names the channel and the message's tseq, with null as the
            // third argument.
            ChatApiClient.getInstance().setTopMessage( adapter.getActivity().getChannel().getChannelId(), message.tseq, null );
        } else if( item.getItemId() == R.id.withdrawn) {
            // Withdrawn and delete call deleteMessage with the same messageId and requestId and
            // differ only in the second argument, 2 here and 1 below.
            ChatApiClient.getInstance().deleteMessage(message.messageId, 2, message.requestId);
        } else if( item.getItemId() == R.id.delete) {
            ChatApiClient.getInstance().deleteMessage(message.messageId, 1, message.requestId);
        }

        return true;
    }

    /**
     * Type 0 selects the chatfrom background and 1 selects chatto; any other value leaves the
     * current background in place, including one set by an earlier bind.
     */
    @Override
    public void setMessageFrom(int type) {
        switch (type){
            case 0:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatfrom_bg_app));
                break;
            case 1:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatto_bg_app));
                break;
        }
    }

    /**
     * Returning false without calling super keeps the event from this view's children and its own
     * click and long-click handling, and reports it as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchDisabled ? false : super.dispatchTouchEvent(ev);
    }
}
