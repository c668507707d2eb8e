/*
 * Feeds a RecyclerView chat screen from an in-memory list of Message rows. getItemViewType picks a
 * view type from messageType, mediaType and whether the current user sent the message, and
 * onCreateViewHolder inflates the row layout and holder for that type. onBindViewHolder hands the
 * row to the matching bind method for chat bubbles, picture-text cards, two wallet receipt formats
 * or system notices. In selection mode rows are checked into selectedMessages, up to 50, for
 * buildCollectWrapper. Long presses open a withdraw/delete sheet, failed sends offer a resend, and
 * rows lacking a sender name are queued for syncPendingUsers.
 */
package com.norriro.saas.ui.adapter.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.norriro.saas.AppConfig;
import com.norriro.saas.CollectionPreviewBuilder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.LogTag;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.MessagePhotoEntity;
import com.norriro.saas.entities.api.wallet.NewWalletMessageEntity;
import com.norriro.saas.entities.api.wallet.WalletMessageEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.db.collect.CollectWrapper;
import com.norriro.saas.entities.db.collect.Collection;
import com.norriro.saas.entities.db.collect.Preview;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.widget.LoadingView;
import com.norriro.saas.ui.widget.message.ChannelInvitationMessageView;
import com.norriro.saas.ui.widget.message.CollectMessageView;
import com.norriro.saas.ui.widget.message.MessageFromSetter;
import com.norriro.saas.ui.widget.message.NameCardMessageView;
import com.norriro.saas.ui.widget.message.PictureMessageView;
import com.norriro.saas.ui.widget.message.PlainTextMessageView;
import com.norriro.saas.ui.widget.message.RenderTextView;
import com.norriro.saas.ui.widget.message.VoiceMessageView;
import com.norriro.saas.ui.widget.message.WebLinkMessageView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.MessageHelper;
import com.norriro.saas.utils.MessagePreviewUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

import com.norriro.saas.api.http.ChatApiClient;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type constants. getItemViewType also returns the literal 0 for messageType 3, which has
     * no case in onCreateViewHolder and so falls to the system layout.
     */
    public static final int VIEW_TYPE_SYSTEM = 100;
    public static final int VIEW_TYPE_SEND = 1;
    public static final int VIEW_TYPE_RECEIVE = 2;
    private static final int VIEW_TYPE_TEXT_PIC_MSG = 3;
    private static final int VIEW_TYPE_WALLET_PAY = 4;
    private static final int VIEW_TYPE_NEW_WALLET_PAY = 5;

    /**
     * The adapter's own list: the constructors and replaceMessages add the given list's elements
     * to it, so later changes to the caller's list are not seen, but getMessages hands out this
     * list itself.
     */
    private List<Message> messages = new ArrayList<Message>();
    /**
     * Queue that bindChatHolder fills for rows whose userFullname is empty; it is created the
     * first time it is needed, and syncPendingUsers takes its contents and clears it.
     */
    private ArrayList<String> pendingUserIds;
    private Gson gson;
    private MessageActionListener actionListener;
    /**
     * Built from the first message's ltseq and channelId joined by the separator, and passed to
     * PictureMessageView.renderPicture for every picture row.
     */
    private String conversationKey;
    /**
     * Static, so one map is shared by every MessageAdapter instance, and each three-argument
     * constructor replaces it with a new empty map. Keys are messageIds and values record whether
     * that row's checkbox is checked; bindChatHolder reads it to restore checkbox state on
     * recycled rows.
     */
    public static HashMap<String, Boolean> checkedItems;
    public boolean selectionMode = false;  // in selectMode, the user selects messages
    Context context;
    // messages user selected when deleted and forward
    public ArrayList<Message> selectedMessages;
    // messages really send to collection;

    public ArrayList<Message> forwardMessages;
    /**
     * Rebuilt by buildCollectWrapper with one flag per selected message, true where that message
     * cannot be transmitted, filled from the last selected message back to the first.
     */
    public List<Boolean> transmitDisabled;

    /**
     * When true, bindChatHolder shows the sender-name row for messages not created by the current
     * user.
     */
    private boolean showSenderName;
    /**
     * Filled into the cant_send_prompt text of mediaType 120 system rows; it is not the
     * per-message sender name bindChatHolder uses.
     */
    private String friendName;


    /**
     * Only creates the Gson that bindPictureText uses. context, selectedMessages and
     * forwardMessages are not set here, and neither is checkedItems, so selection, collecting and
     * any path that uses context need the three-argument constructor.
     */
    public MessageAdapter() {
        gson = new Gson();
    }

    /**
     * A null data leaves the list empty and conversationKey unset; otherwise the key comes from
     * the first message.
     */
    public MessageAdapter(Context context, List<Message> data, String friendName) {
        this();
        this.context = context;
        checkedItems = new HashMap<>();
        selectedMessages = new ArrayList<>();
        forwardMessages = new ArrayList<>();
        this.friendName = friendName;
        messages.clear();
        if (data != null) {
            messages.addAll(data);
        }
        if (messages.size() > 0) {
            conversationKey = messages.get(0).ltseq + "#####################" + messages.get(0).channelId;
        }
    }

    public void setShowSenderName(boolean showSenderName) {
        this.showSenderName = showSenderName;
    }

    /**
     * Casts context without a check, so context must be a MessageActivity for the row taps,
     * resend, long-press menu and collection building that call this.
     */
    public MessageActivity getActivity() {
        return (MessageActivity) context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case MessageAdapter.VIEW_TYPE_SEND:
                // parent is passed so the row's layout parameters resolve against the
                // RecyclerView, but attachToRoot is false because RecyclerView attaches the view
                // itself.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_msg_send, parent, false);
                holder = new ChatViewHolder(view);
                break;
            case MessageAdapter.VIEW_TYPE_RECEIVE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_msg_receive, parent, false);
                holder = new ChatViewHolder(view);
                break;
            case VIEW_TYPE_TEXT_PIC_MSG:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_msg_pic_text, parent, false);
                holder = new PictureTextViewHolder(view);
                break;
            case VIEW_TYPE_WALLET_PAY:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_msg_pay, parent, false);
                holder = new WalletPayViewHolder(view);
                break;
            case VIEW_TYPE_NEW_WALLET_PAY:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_msg_new_pay, parent, false);
                holder = new NewWalletPayViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_msg_sys, parent, false);
                holder = new SystemVideoHolder(view);
        }
        return holder;
    }

    /**
     * Any index below 0, or at or past the list size, returns a blank new Message instead of
     * throwing; with three messages, getMessage(3) gives a fresh Message that is not added to the
     * list.
     */
    public Message getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : new Message();
    }

    /**
     * Clears and refills the list. conversationKey is recomputed only when the new list is
     * non-empty, so an empty list keeps the previous key.
     */
    public void replaceMessages(List<Message> data) {
        messages.clear();
        if (data != null) {
            messages.addAll(data);
            notifyDataSetChanged();
        }
        if (messages.size() > 0) {
            conversationKey = messages.get(0).ltseq + "#####################" + messages.get(0).channelId;
        }
    }

    public void setActionListener(MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_TEXT_PIC_MSG;
        if (getMessage(position) == null) {
            viewType = VIEW_TYPE_SYSTEM;
        } else if (getMessage(position).messageType == 3) {
            viewType = 0;
        } else {
            switch (getMessage(position).mediaType) {
                case 13:
                    break;
                case 14:
                    viewType = VIEW_TYPE_WALLET_PAY;
                    break;
                case 15:
                    viewType = VIEW_TYPE_NEW_WALLET_PAY;
                    break;
                default:
                    viewType = UserSession.getUser() == null ? VIEW_TYPE_RECEIVE : (
                        UserSession.getUser().getUserId() != null && getMessage(position) != null ?
                        UserSession.getUser().getUserId().equals(getMessage(position).creator) ? VIEW_TYPE_SEND : VIEW_TYPE_RECEIVE
                        : MessageAdapter.VIEW_TYPE_RECEIVE);
            }
        }
        return viewType;
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Returns the adapter's list itself, not a copy; after changing it, the caller must send a
     * matching notify call for the RecyclerView to update.
     */
    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Message data = getMessage(position);
        holder.itemView.setOnLongClickListener(null);

        switch (getItemViewType(position)) {
            case VIEW_TYPE_SEND:
            case VIEW_TYPE_RECEIVE:
                ChatViewHolder contentViewHolder = (ChatViewHolder) holder;
                bindChatHolder(holder.itemView, contentViewHolder, data, position);
                break;
            case VIEW_TYPE_TEXT_PIC_MSG:
                bindPictureText((PictureTextViewHolder) holder, data, position);
                break;
            case VIEW_TYPE_WALLET_PAY:
                bindWalletPay((WalletPayViewHolder) holder, data, position);
                break;
            case VIEW_TYPE_NEW_WALLET_PAY:
                bindNewWalletPay((NewWalletPayViewHolder) holder, data, position);
                break;
            // Covers every type without its own case; a failure while casting or binding is
            // printed, and the row keeps whatever it showed before.
            default: {
                SystemVideoHolder contentViewHolder2;

                try {
                    contentViewHolder2 = (SystemVideoHolder) holder;
                    bindSystemHolder(contentViewHolder2, data, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for row_msg_pay; ButterKnife.bind in the constructor fills the annotated fields
     * through the matching ViewBinder before the adapter uses them.
     */
    static class WalletPayViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ts)
        TextView timeView;
        @Bind(R.id.tv_pay_proof)
        TextView mTvPayProofTitle;
        @Bind(R.id.tv_time)
        TextView mTvTime;
        @Bind(R.id.tv_money)
        TextView mTvMoney;
        @Bind(R.id.tv_ware_detail)
        TextView mTvWareDetail;
        @Bind(R.id.ll_ware_detail)
        LinearLayout mLlWareDetail;
        @Bind(R.id.tv_order_num)
        TextView mTvOrderNum;
        @Bind(R.id.tv_order_time)
        TextView mTvOrderTime;
        @Bind(R.id.tv_order_pay_way)
        TextView mTvOrderPayWay;
        @Bind(R.id.ll_order_pay_way)
        LinearLayout mLlOrderPayWay;
        @Bind(R.id.tv_trade_target)
        TextView mTvTradeTarget;
        @Bind(R.id.ll_trade_target)
        LinearLayout mLlTradeTarget;
        @Bind(R.id.ll_container)
        LinearLayout llContainer;
        public WalletPayViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }

        /**
         * showDetails and hideDetails switch the three optional rows together, so a recycled
         * holder shows the right rows for each wallet type.
         */
        public void showDetails() {
            mLlWareDetail.setVisibility(View.VISIBLE);
            mLlOrderPayWay.setVisibility(View.VISIBLE);
            mLlTradeTarget.setVisibility(View.VISIBLE);
        }

        public void hideDetails() {
            mLlWareDetail.setVisibility(View.GONE);
            mLlOrderPayWay.setVisibility(View.GONE);
            mLlTradeTarget.setVisibility(View.GONE);
        }
    }


    /**
     * Holder for row_msg_new_pay, filled by ButterKnife.bind in the constructor; unlike
     * WalletPayViewHolder, it has no detail rows to toggle.
     */
    static class NewWalletPayViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.ts)
        TextView timeView;
        @Bind(R.id.tv_pay_proof)
        TextView mTvPayProofTitle;
        @Bind(R.id.tv_time)
        TextView mTvTime;
        @Bind(R.id.tv_money)
        TextView mTvMoney;
        @Bind(R.id.tv_ware_detail)
        TextView mTvWareDetail;
        @Bind(R.id.tv_order_num)
        TextView mTvOrderNum;
        @Bind(R.id.tv_order_time)
        TextView mTvOrderTime;
        @Bind(R.id.tv_order_pay_way)
        TextView mTvOrderPayWay;
        @Bind(R.id.tv_trade_type)
        TextView mTvTradeType;
        @Bind(R.id.ll_container)
        LinearLayout llContainer;
        public NewWalletPayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }
    }

    /**
     * Parses messagePhotoText as WalletMessageEntity JSON. Empty content or a parse failure hides
     * the container, and a later rebind with valid content makes it visible again.
     */
    private void bindWalletPay(final WalletPayViewHolder payViewHolder, Message data, int position) {
        String content = data.messagePhotoText;

        if (TextUtils.isEmpty(content)) {
            payViewHolder.llContainer.setVisibility(View.GONE);
            return;
        }
        payViewHolder.llContainer.setVisibility(View.VISIBLE);

        WalletMessageEntity entity;
        try {
            entity = new Gson().fromJson(content, WalletMessageEntity.class);
        } catch (Exception e) {
            LogTag.HUYONGFEI.error("  pay message parse error :" + e.toString());
            payViewHolder.llContainer.setVisibility(View.GONE);
            return;
        }
        // The time header shows only on the first row, or when CommonUtils.isGapExceeded returns
        // true for this message's and the previous row's creation times; otherwise it is hidden,
        // so consecutive messages share one header. Every bind method in this adapter uses the
        // same rule.
        if (position == 0 || CommonUtils.isGapExceeded(data.getCreatedAtAsDate(), getMessage(position - 1).getCreatedAtAsDate())) {
            payViewHolder.timeView.setVisibility(View.VISIBLE);
            payViewHolder.timeView.setText(CommonUtils.formatRelativeTime(data.getCreatedAtAsDate()));
        } else {
            payViewHolder.timeView.setVisibility(View.GONE);
        }
        //set content
        int type = entity.walletType;
        int line1TextId = 0;
        // walletType 1 and 2 hide the product, pay-method and target rows; any other value shows
        // them, filled from the entity.
        if (type == 1) { //pay check
            line1TextId = R.string.wallet_pay_paycheck;
            payViewHolder.hideDetails();
        } else if (type == 2) { //withdraw cash
            line1TextId = R.string.wallet_pay_withdraw_cash;
            payViewHolder.hideDetails();
        } else { // trade proofreading
            line1TextId = R.string.wallet_pay_proof;
            payViewHolder.showDetails();
            payViewHolder.mTvWareDetail.setText(entity.walletProductName);
            payViewHolder.mTvOrderPayWay.setText(entity.walletPayMethod);
            payViewHolder.mTvTradeTarget.setText(entity.walletPayTarget);
        }
        payViewHolder.mTvPayProofTitle.setText(line1TextId);
        // walletTime holds seconds as decimal text and is multiplied by 1000 for DateTime and
        // formatDateTime, so "90" becomes 90000 ms; an empty value maps to 0.
        long mills = TextUtils.isEmpty(entity.walletTime) ? 0 : Long.parseLong(entity.walletTime);
        mills = mills * 1000;
        DateTime dt = new DateTime(mills);
        payViewHolder.mTvTime.setText(CommonUtils.formatMessageTime(dt));//交易时间
        String amount =  String.valueOf(CommonUtils.formatNumber(entity.walletAmount));
        payViewHolder.mTvMoney.setText(amount);//交易金额
        payViewHolder.mTvOrderNum.setText(entity.walletOrderId);//订单号
        payViewHolder.mTvOrderTime.setText(CommonUtils.formatDateTime(mills));//订单时间

        // The record id stays a string here and is passed through Integer.parseInt only when the
        // container is tapped, so it must hold a plain integer.
        final String recodeString = entity.walletRecordsId;
        payViewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens X5WebActivity on the transaction-detail URL with record_id appended as a
                // query parameter, titled from text_wallet_transaction_detail, with the
                // hidden-share flag set to true.
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundle_params_string_key_hidden_share", true);
                bundle.putString("bundle_params_string_key_title", context.getString(R.string.text_wallet_transaction_detail));
                bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getTransactionDetailUrl()  + "?record_id=" + Integer.parseInt(recodeString));
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

    }

    /**
     * Follows the same flow as bindWalletPay but for NewWalletMessageEntity, with one difference
     * on bad JSON. A parse failure is logged and replaced by a freshly constructed entity, so the
     * row stays visible showing that entity's field values instead of being hidden. Empty content
     * still hides the container.
     */
    private void bindNewWalletPay(final NewWalletPayViewHolder holder, Message data, int position) {
        String content = data.messagePhotoText;

        if (TextUtils.isEmpty(content)) {
            holder.llContainer.setVisibility(View.GONE);
            return;
        }
        holder.llContainer.setVisibility(View.VISIBLE);

        NewWalletMessageEntity entity;
        try {
            entity = new Gson().fromJson(content, NewWalletMessageEntity.class);
        } catch (Exception e) {
            LogTag.HUYONGFEI.error("  pay message parse error :" + e.toString());
            entity = new NewWalletMessageEntity();
        }
        if (position == 0 || CommonUtils.isGapExceeded(data.getCreatedAtAsDate(), getMessage(position - 1).getCreatedAtAsDate())) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(CommonUtils.formatRelativeTime(data.getCreatedAtAsDate()));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        holder.mTvWareDetail.setText(entity.subject);
        holder.mTvOrderPayWay.setText(entity.payMethod);
        holder.mTvTradeType.setText(entity.type);
        // time is seconds text, as in bindWalletPay: empty maps to 0 before the multiplication by
        // 1000.
        long mills = TextUtils.isEmpty(entity.time) ? 0 : Long.parseLong(entity.time);
        mills = mills * 1000;
        DateTime dt = new DateTime(mills);
        holder.mTvTime.setText(CommonUtils.formatMessageTime(dt));//交易时间
        // newbornNum is shown as given, without the formatNumber step that bindWalletPay applies.
        String amount = entity.newbornNum;
        holder.mTvMoney.setText(amount);//交易金额
        holder.mTvOrderNum.setText(entity.orderId);//订单号
        holder.mTvOrderTime.setText(CommonUtils.formatDateTime(mills));//订单时间

        // recordsId is already an int, so the link is built from it directly when the row is
        // tapped.
        final int recodeId = entity.recordsId;
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundle_params_string_key_hidden_share", true);
                bundle.putString("bundle_params_string_key_title", context.getString(R.string.text_wallet_transaction_detail));
                bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getTransactionDetailUrl()  + "?record_id=" + recodeId);
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Holder for row_msg_pic_text. Its three helpers each set a whole visibility state:
     * showHeadOnly for a heading without menus, showMenuItems for a menu list, and hideHideLayout
     * to hide layoutHideMsg when there is nothing valid to show.
     */
    static class PictureTextViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.pic_text_msg_hide)
        LinearLayout layoutHideMsg;
        @Bind(R.id.head_title)
        TextView headTitle;
        @Bind(R.id.head_img_view)
        SimpleDraweeView headImgView;
        @Bind(R.id.head_menu_title)
        TextView headMenuTitle;
        @Bind(R.id.header_container)
        RelativeLayout headerContainer;
        @Bind(R.id.head_summary)
        TextView headSummary;
        @Bind(R.id.head_show_detail)
        TextView headShowDetail;
        @Bind(R.id.item_container)
        LinearLayout itemContainer;
        @Bind(R.id.ts)
        TextView timeView;

        public PictureTextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Leaves headImgView alone; bindPictureTextEntity makes it visible before calling this.
         */
        public void showHeadOnly() {
            headMenuTitle.setVisibility(View.GONE);
            headSummary.setVisibility(View.VISIBLE);
            headTitle.setVisibility(View.VISIBLE);
            headShowDetail.setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.VISIBLE);
            itemContainer.setVisibility(View.GONE);
            layoutHideMsg.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the whole header, headImgView included. bindPictureTextEntity turns
         * headerContainer and headMenuTitle back on afterwards when a heading also exists, so the
         * call order there matters.
         */
        public void showMenuItems() {
            headMenuTitle.setVisibility(View.GONE);
            headTitle.setVisibility(View.GONE);
            headImgView.setVisibility(View.GONE);
            headSummary.setVisibility(View.GONE);
            headShowDetail.setVisibility(View.GONE);
            headerContainer.setVisibility(View.GONE);
            itemContainer.setVisibility(View.VISIBLE);
            layoutHideMsg.setVisibility(View.VISIBLE);
        }

        /**
         * Only hides layoutHideMsg; the next bind with valid content shows it again through
         * showHeadOnly or showMenuItems.
         */
        public void hideHideLayout() {
            layoutHideMsg.setVisibility(View.GONE);
        }

    }

    /**
     * Parses messagePhotoText with the shared Gson; empty text, JSON that parses to null, and a
     * JsonSyntaxException all hide the row through hideHideLayout.
     */
    private void bindPictureText(PictureTextViewHolder contentViewHolder, Message data, int position) {
        final String picTextContent = data.messagePhotoText;
        if (TextUtils.isEmpty(picTextContent)) {
            contentViewHolder.hideHideLayout();
        } else {
            try {
                MessagePhotoEntity entity = gson.fromJson(picTextContent, MessagePhotoEntity.class);
                if (entity != null) {
                    bindPictureTextEntity(entity, contentViewHolder, data, position);
                } else {
                    contentViewHolder.hideHideLayout();
                }
            } catch (JsonSyntaxException fromJsonException) {
                contentViewHolder.hideHideLayout();
            }
        }

    }

    /**
     * Picks the card layout from which parts exist. No heading and no menus hides the row, and
     * menus build one item view per entry. A heading alone gives the head-only card, while a
     * heading with menus keeps the item list and shows the header container with the heading as
     * its menu title.
     */
    private void bindPictureTextEntity(MessagePhotoEntity entity, final PictureTextViewHolder contentViewHolder, final Message data, int position) {
        final MessagePhotoEntity.HeadingEntity headingEntity = entity.heading;
        List<MessagePhotoEntity.MenuEntity> menus = entity.menus;

        if (headingEntity == null && (menus == null || menus.size() <= 0)) {
            contentViewHolder.hideHideLayout();
            return;
        }
        if (position == 0 || CommonUtils.isGapExceeded(data.getCreatedAtAsDate(), getMessage(position - 1).getCreatedAtAsDate())) {
            contentViewHolder.timeView.setVisibility(View.VISIBLE);
            contentViewHolder.timeView.setText(CommonUtils.formatRelativeTime(data.getCreatedAtAsDate()));
        } else {
            contentViewHolder.timeView.setVisibility(View.GONE);
        }

        if (menus != null && menus.size() > 0) {
            contentViewHolder.showMenuItems();
            LinearLayout itemContainer = contentViewHolder.itemContainer;
            // Items from an earlier bind of this recycled holder are removed before the new ones
            // are added; otherwise they would pile up.
            itemContainer.removeAllViews();
            for (int i = 0; i < menus.size(); i++) {
                // The URL is copied into a final local so each item's click listener keeps its own
                // entry's address.
                final String menuPostUrl = menus.get(i).postUrl;
                View view = LayoutInflater.from(context).inflate(R.layout.row_pic_text_item, null);
                TextView itemTitle = (TextView) view.findViewById(R.id.item_text);
                itemTitle.setText(menus.get(i).title);
                SimpleDraweeView imgView = (SimpleDraweeView) view.findViewById(R.id.item_pic);
                imgView.setImageURI(menus.get(i).imageUrl);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty postUrl passes pic_text_url_error to MyApplication.st instead
                        // of opening a page.
                        if (TextUtils.isEmpty(menuPostUrl)) {
                            MyApplication.st(R.string.pic_text_url_error);
                        } else {
                            openLink(menuPostUrl);
                        }
                    }
                });
                itemContainer.addView(view);
                // Long-press opens the withdraw/delete sheet only when the message has a non-empty
                // messageId and IdGenerator.canWithdraw or canDelete accepts it.
                if (!Strings.isNullOrEmpty(data.messageId) && (IdGenerator.canWithdraw(data) || IdGenerator.canDelete(data))) {
                    view.setOnLongClickListener(new MessageLongClickListener(data));
                } else {
                    view.setOnLongClickListener(null);
                }
            }
        }

        if (headingEntity != null) {
            // Made visible explicitly because showMenuItems, if it ran on an earlier bind of this
            // holder, hid it, and showHeadOnly does not restore it.
            contentViewHolder.headImgView.setVisibility(View.VISIBLE);
            contentViewHolder.headImgView.setImageURI(headingEntity.headImageUrl);
            contentViewHolder.headerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String menuPostUrl = headingEntity.headPostUrl;
                    if (TextUtils.isEmpty(menuPostUrl)) {
                        MyApplication.st(R.string.pic_text_url_error);
                    } else {
                        openLink(menuPostUrl);
                    }
                }
            });

            // Heading with menus: showMenuItems already ran above and hid the header, so the
            // container and headMenuTitle are turned back on and take the heading title;
            // headSummary stays hidden.
            if (menus != null && menus.size() > 0) {
                contentViewHolder.headerContainer.setVisibility(View.VISIBLE);
                contentViewHolder.headMenuTitle.setVisibility(View.VISIBLE);
                contentViewHolder.headMenuTitle.setText(headingEntity.headTitle);
            } else {
                // Heading only: the head-only layout shows the title and summary text and hides
                // the item list.
                contentViewHolder.showHeadOnly();
                contentViewHolder.headTitle.setText(headingEntity.headTitle);
                contentViewHolder.headSummary.setText(headingEntity.headSummary);
            }
            // The header's long-press listener is set or cleared on every bind because this view
            // is reused across recycled rows.
            if (!Strings.isNullOrEmpty(data.messageId) && (IdGenerator.canWithdraw(data) || IdGenerator.canDelete(data))) {
                contentViewHolder.headerContainer.setOnLongClickListener(new MessageLongClickListener(data));
            } else {
                contentViewHolder.headerContainer.setOnLongClickListener(null);
            }
        }

    }

    /**
     * Starts X5WebActivity with only the link address in its bundle; unlike the wallet rows, it
     * passes no title and no hidden-share flag.
     */
    private void openLink(String headPostUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_link_address", headPostUrl);
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Holder for row_msg_sys, used for every view type that has no case of its own in
     * onCreateViewHolder; ButterKnife fills text and ts.
     */
    static class SystemVideoHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text)
        TextView text;
        @Bind(R.id.ts)
        TextView ts;

        public SystemVideoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shows the time header by the shared gap rule, then fills text by mediaType. 120 gets a
     * prompt naming friendName, and 130 sets nothing beyond visibility. Anything else shows the
     * message content with the current user's full name replaced.
     */
    private void bindSystemHolder(SystemVideoHolder contentViewHolder, Message data, int position) {
        if (position == 0 || CommonUtils.isGapExceeded(data.getCreatedAtAsDate(), getMessage(position - 1).getCreatedAtAsDate())) {
            contentViewHolder.ts.setVisibility(View.VISIBLE);
            contentViewHolder.ts.setText(CommonUtils.formatRelativeTime(data.getCreatedAtAsDate()));
        } else {
            contentViewHolder.ts.setVisibility(View.GONE);
        }

        contentViewHolder.text.setVisibility(View.VISIBLE);
        switch (data.mediaType) {
            case 130:
                break;
            case 120:
                // Text size is set in each branch that writes text, 14 here and 12 below, because
                // a recycled holder keeps its previous size.
                contentViewHolder.text.setTextSize(14);
                // The string resource's format argument is filled with the friendName given to the
                // constructor.
                String tip = String.format(context.getString(R.string.cant_send_prompt), friendName);
                SpannableString spanString = new SpannableString(tip);
                ForegroundColorSpan span = new ForegroundColorSpan(-1);
                spanString.setSpan(span, 0, tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentViewHolder.text.setText(spanString);
                break;
            default:
                String text = null;
                try {
                    // Any exception on this path, such as no logged-in user or a null fullname or
                    // content, falls back to the unmodified content. String.replace swaps every
                    // occurrence: with fullname "X", the content "X invited X" shows the you
                    // string in both places.
                    String fullname = UserSession.getUser().fullname;
                    text = data.content.replace(fullname, context.getString(R.string.you));
                } catch (Exception e) {
                    text = data.content;
                    e.printStackTrace();
                }
                contentViewHolder.text.setTextSize(12);
                contentViewHolder.text.setText(text);
                break;
        }

    }


    /**
     * Holder shared by sent and received chat rows. It carries one view per content kind inside
     * messageView, a status area (sending spinner, resend icon, info text) and a selection
     * checkbox. bindMessageView shows exactly one content view, and each status helper leaves at
     * most one status view visible.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.avatar)
        SimpleDraweeView avatar;
        @Bind(value = R.id.message_content_container)
        FrameLayout messageView;
        @Bind(value = R.id.msg_view_channel_invitation)
        ChannelInvitationMessageView channelInvitationMessageView;
        @Bind(value = R.id.msg_view_picture)
        PictureMessageView pictureMessageView;
        @Bind(value = R.id.msg_view_plain_text)
        PlainTextMessageView plainTextMessageView;
        @Bind(value = R.id.msg_view_voice)
        VoiceMessageView voiceMessageView;
        @Bind(R.id.msg_view_web_link)
        WebLinkMessageView webLinkMessageView;
        @Bind(R.id.msg_view_collect)
        CollectMessageView collectMessageView;
        @Bind(R.id.msg_view_render)
        RenderTextView msgRenderView;

        @Bind(R.id.ts)
        TextView ts;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.img_identity)
        ImageView imgIdentity;
        @Bind(R.id.layout_name)
        View layoutName;

        @Bind(R.id.sending)
        LoadingView sendingView;
        @Bind(value = R.id.resend)
        ImageView resendView;
        @Bind(R.id.msg_info)
        TextView messageInfo;
        @Bind(R.id.checkbox)
        CheckBox checkBox;
        /**
         * Not in the layout: the constructor creates it and adds it to messageView, so it has no
         * ButterKnife binding and exists once per holder.
         */
        NameCardMessageView nameCardMessageView;

        public ChatViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Added after ButterKnife.bind because messageView must already be bound to receive
            // the child.
            nameCardMessageView = new NameCardMessageView(view.getContext());
            messageView.addView(nameCardMessageView);

        }

        /**
         * Marks the chosen view as showing the current user's message (1) or another sender's (0).
         * It then hides all eight content views and shows only the chosen one, so a recycled
         * holder never shows two. UserSession.getUser() must be non-null whenever creator is set,
         * and the chosen view must be one of this holder's views, since it is cast to View.
         */
        public void bindMessageView(Message data, MessageFromSetter messageViewInterface) {
            if (data.creator != null && data.creator.equals(UserSession.getUser().getUserId())) {
                messageViewInterface.setMessageFrom(1);
            } else {
                messageViewInterface.setMessageFrom(0);
            }
            channelInvitationMessageView.setVisibility(View.GONE);
            pictureMessageView.setVisibility(View.GONE);
            plainTextMessageView.setVisibility(View.GONE);
            voiceMessageView.setVisibility(View.GONE);
            webLinkMessageView.setVisibility(View.GONE);
            collectMessageView.setVisibility(View.GONE);
            msgRenderView.setVisibility(View.GONE);
            nameCardMessageView.setVisibility(View.GONE);
            ((View) messageViewInterface).setVisibility(View.VISIBLE);
            // Whenever a non-picture view is chosen, the picture view's layout width and height
            // are zeroed; the picture path leaves them alone and passes the computed size to
            // renderPicture.
            if (messageViewInterface != pictureMessageView) {
                pictureMessageView.getLayoutParams().height = 0;
                pictureMessageView.getLayoutParams().width = 0;
            }

        }

        public void showSending() {
            sendingView.setVisibility(View.VISIBLE);
            resendView.setVisibility(View.GONE);
            messageInfo.setVisibility(View.GONE);
        }

        public void showResend() {
            sendingView.setVisibility(View.GONE);
            resendView.setVisibility(View.VISIBLE);
            resendView.setClickable(true);
            messageInfo.setVisibility(View.GONE);
        }

        public void showMessageInfo() {
            sendingView.setVisibility(View.GONE);
            resendView.setVisibility(View.GONE);
            messageInfo.setVisibility(View.VISIBLE);
        }

        public void hideStatus() {
            sendingView.setVisibility(View.GONE);
            resendView.setVisibility(View.GONE);
            messageInfo.setVisibility(View.GONE);
        }

    }


    /**
     * Binds in a fixed order: selection state, avatar and sender name, the content view for
     * mediaType, the time header, and last the send status. The status must come last because it
     * shows messageInfo, whose text the voice case writes earlier.
     */
    private void bindChatHolder(View view, final ChatViewHolder contentViewHolder, final Message data, int position) {
        if (selectionMode) {
            contentViewHolder.checkBox.setVisibility(View.VISIBLE);
            // checkedItems keeps checkbox state by messageId across recycling; a message with no
            // entry is shown unchecked.
            if (checkedItems != null && checkedItems.containsKey(data.messageId)) {
                contentViewHolder.checkBox.setChecked(checkedItems.get(data.messageId));
            } else {
                contentViewHolder.checkBox.setChecked(false);
            }
            // In selection mode a tap on the whole row toggles its checkbox. Outside selection
            // mode this listener is cleared.
            view.setOnClickListener(new View.OnClickListener() {  //点击聊天整行，实现选中功能
                @Override
                public void onClick(View v) {
                    toggleSelection(contentViewHolder.checkBox, data);
                    getActivity().updateSelectionBar();
                }
            });
        } else {
            contentViewHolder.checkBox.setVisibility(View.GONE);
            view.setOnClickListener(null);
        }
        final String avatar = data.userAvatar == null ? "" : data.userAvatar;
        final String friendName = data.userFullname == null ? "" : data.userFullname;
        // A missing sender name queues creator and messageId for syncPendingUsers; the entry is
        // appended again on each bind until that method drains the list.
        if (TextUtils.isEmpty(friendName)) {
            if (pendingUserIds == null) {
                pendingUserIds = new ArrayList<>();
            }
            pendingUserIds.add(data.creator + "#####################" + data.messageId);
        }
        Uri imgUri = ImageUriUtils.getUserAvatarUri(avatar);
        contentViewHolder.avatar.setImageURI(imgUri);
        // The avatar's long-press and click lambdas capture this row's message and are replaced on
        // every bind.
        contentViewHolder.avatar.setOnLongClickListener(v -> onAvatarLongClick(data, v));
        contentViewHolder.avatar.setOnClickListener(v -> onAvatarClick(contentViewHolder, data, v));
        // The identity badge is hidden first, so a recycled holder shows it only when this
        // sender's role calls for it below.
        if (contentViewHolder.imgIdentity != null) {
            contentViewHolder.imgIdentity.setVisibility(View.GONE);
        }
        // The name row appears only when showSenderName is on and the message is not the current
        // user's; with no user or no user id, every message counts as another sender's.
        if (showSenderName && (UserSession.getUser() == null || UserSession.getUser().getUserId() == null || !UserSession.getUser().getUserId().equals(data.creator))) {
            contentViewHolder.layoutName.setVisibility(View.VISIBLE);
            contentViewHolder.name.setText(friendName);
            Channel c = getActivity().getChannel();
            String channelId = c == null ? "" : c.channelId;
            if (contentViewHolder.imgIdentity != null) {
                // OWNER is checked before ADMIN, so a creator with both roles ends with the
                // manager icon. An empty channelId is used when the activity has no channel.
                if (ChannelRole.getAllRoles(channelId, data.creator).contains(ChannelRole.OWNER)) {
                    contentViewHolder.imgIdentity.setVisibility(View.VISIBLE);
                    contentViewHolder.imgIdentity.setImageResource(R.mipmap.chatroom_ic_harem);
                }
                if (ChannelRole.getAllRoles(channelId, data.creator).contains(ChannelRole.ADMIN)) {
                    contentViewHolder.imgIdentity.setVisibility(View.VISIBLE);
                    contentViewHolder.imgIdentity.setImageResource(R.mipmap.chatroom_ic_manager);
                }
            }
        } else {
            contentViewHolder.layoutName.setVisibility(View.GONE);
        }

        switch (data.mediaType) {
            case -1:
                contentViewHolder.bindMessageView(data, contentViewHolder.plainTextMessageView);
                contentViewHolder.plainTextMessageView.bindMessage(this, data);
                break;
            case 0:
                // The voice length is rounded and followed by a double quote: voiceSecs 4.6
                // becomes 5". The status block at the end makes messageInfo visible for this type.
                contentViewHolder.messageInfo.setText(Math.round(data.voiceSecs) + "\"");
                contentViewHolder.bindMessageView(data, contentViewHolder.voiceMessageView);
                contentViewHolder.voiceMessageView.renderMessage(this, data);
                break;
            case 4:
                // Fits the image into a 150dp by 150dp box, keeping its aspect ratio; a zero
                // dimension falls back to the full box. If dipToPxCeil(150) gives 300, an image
                // 800 wide and 400 high becomes 300 by 150, and one 500 wide and 1000 high becomes
                // 150 by 300.
                float f_h = data.imageHeight;
                float f_w = data.imageWidth;
                float i_h = CommonUtils.dipToPxCeil(150);
                float i_w = CommonUtils.dipToPxCeil(150);
                if (f_h == 0 || f_w == 0) {
                    f_h = i_h;
                    f_w = i_w;
                }
                if ((f_h / f_w) > (i_h / i_w)) {
                    i_w = i_h / f_h * f_w;
                } else {
                    i_h = i_w / f_w * f_h;
                }
                // The cast to int drops any fractional pixels.
                int img_h = (int) i_h;
                int img_w = (int) i_w;
                if (position == 11 || position == 12) {
                    LogTag.CAI_YING.debug("position : " + position + " h " + img_h + " w " + img_w);
                }
                contentViewHolder.bindMessageView(data, contentViewHolder.pictureMessageView);
                // data.creator is compared with the current user's id directly, so a picture row
                // needs both to be non-null.
                contentViewHolder.pictureMessageView.renderPicture(
                        conversationKey,
                        data,
                        this,
                        data.messageId,
                        data.content,
                        data.creator.equals(UserSession.getUser().getUserId()), img_w, img_h);
                break;
            case 10:
                contentViewHolder.bindMessageView(data, contentViewHolder.webLinkMessageView);
                contentViewHolder.webLinkMessageView.bindMessage(this, data);
                break;
            case 11:
                contentViewHolder.bindMessageView(data, contentViewHolder.collectMessageView);
                contentViewHolder.collectMessageView.bindMessage(this, data);
                break;
            case 7:
                contentViewHolder.bindMessageView(data, contentViewHolder.channelInvitationMessageView);
                contentViewHolder.channelInvitationMessageView.bindMessage(this, data);
                break;
            case 12:
                contentViewHolder.bindMessageView(data, contentViewHolder.msgRenderView);
                contentViewHolder.msgRenderView.renderContent(this, data);
                break;
            case 8:
            case 9:
                contentViewHolder.bindMessageView(data, contentViewHolder.nameCardMessageView);
                contentViewHolder.nameCardMessageView.bindMessage(this, data);
                break;
            // Unknown mediaType values still get the plain-text view, which shows the text_21
            // string instead of the message content.
            default:
                contentViewHolder.bindMessageView(data, contentViewHolder.plainTextMessageView);
                contentViewHolder.plainTextMessageView.setText(R.string.text_21);
                break;
        }

        if (position == 0 || CommonUtils.isGapExceeded(data.getCreatedAtAsDate(), getMessage(position - 1).getCreatedAtAsDate())) {
            contentViewHolder.ts.setVisibility(View.VISIBLE);
            contentViewHolder.ts.setText(CommonUtils.formatRelativeTime(data.getCreatedAtAsDate()));
        } else {
            contentViewHolder.ts.setVisibility(View.GONE);
        }
        // postStatus 1 shows the resend icon with a fresh listener for this message, and 2 shows
        // the sending spinner. Any other value shows the voice duration for mediaType 0, or no
        // status at all.
        if (data.postStatus == 1) {
            contentViewHolder.showResend();
            contentViewHolder.resendView.setOnClickListener(new ResendClickListener(contentViewHolder, data, position));
        } else if (data.postStatus == 2) {
            contentViewHolder.showSending();
        } else {
            if (data.mediaType == 0) {
                contentViewHolder.showMessageInfo();
            } else {
                contentViewHolder.hideStatus();
            }
        }
    }

    /**
     * Keeps the holder, message and position captured at bind time; onClick checks the channel's
     * mute setting and the text length, then asks for confirmation before resending.
     */
    class ResendClickListener implements View.OnClickListener {
        private ChatViewHolder holder;
        private int position;
        private Message message;

        public ResendClickListener(ChatViewHolder contentViewHolder, Message data, int position) {
            holder = contentViewHolder;
            message = data;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // When muteAnything is 1, only members for whom ChannelRole.canManage returns true may
            // resend; others get send_msg_forbid. getChannel() must be non-null here.
            if (getActivity().getChannel().muteAnything == 1 && !ChannelRole.canManage(getActivity().getChannel().getChannelId())) {
                MyApplication.st(R.string.send_msg_forbid);
                return;
            }
            // Plain-text messages (mediaType -1) longer than 3500 characters are refused; exactly
            // 3500 passes.
            if (message.mediaType == -1 && !TextUtils.isEmpty(message.content) && message.content.length() > 3500) {
                MyApplication.st(R.string.send_failure_for_character_max);
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle));
            builder.setTitle(R.string.text_22);
            // The positive button calls resendMessage. The negative one calls dismissDialog, which
            // adds nothing, because AlertDialog closes itself on a button press.
            builder.setPositiveButton(R.string.text_23, (dialog, which) -> resendMessage(dialog, which));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
            builder.show();
        }

        /**
         * If checkCanSend allows it, the holder switches to the spinner at once and every stored
         * message with this requestId is set to post_status 2 through OrmLite.
         * IdGenerator.sendMessage then sends it, but only if that update does not throw
         * SQLException. When sending is not allowed, the activity adds a system message instead.
         */
        final void resendMessage(DialogInterface dialog, int which) {
            boolean canSend = getActivity().checkCanSend();
            if (canSend) {
                holder.resendView.setVisibility(View.GONE);
                holder.sendingView.setVisibility(View.VISIBLE);
                try {
                    UpdateBuilder<Message, String> builder = MyApplication.getDataBaseHelper().getMessageDao().updateBuilder();
                    builder.where().eq("request_id", message.requestId);
                    builder.updateColumnValue("post_status", 2);
                    builder.update();
                    IdGenerator.sendMessage(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                getActivity().addSystemMsg();
            }

        }

        void dismissDialog(DialogInterface dialog, int which) {
        }
    }

    /**
     * Long-press handler for picture-text items and headers; it opens the delete/withdraw bottom
     * sheet for one message.
     */
    class MessageLongClickListener implements View.OnLongClickListener {

        private Message message;

        public MessageLongClickListener(Message data) {
            message = data;
        }


        @Override
        public boolean onLongClick(View v) {
            getActivity().getChatFooter().hideKeyboard();
            getActivity().getChatFooter().hidePlaceHolder();

            CustomMenuSheetView menuSheetView = new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, context.getString(R.string.text_25), item -> onMenuItemSelected(item));
            menuSheetView.inflateMenu(R.menu.sheet_delete_withdrawn);
            getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
            // IdGenerator.configureMenu adjusts the inflated menu for this message, and updateMenu
            // then refreshes the sheet with it.
            IdGenerator.configureMenu(menuSheetView, message);
            menuSheetView.updateMenu();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * Closes the sheet if it is still open, then asks ChatApiClient to delete the message: the
         * withdrawn item passes 2 and the delete item passes 1, each with the messageId and
         * requestId. Any other item id does nothing but still returns true.
         */
        final boolean onMenuItemSelected(MenuItem item) {
            if (getActivity().getBottomSheetLayout().isSheetShowing()) {
                getActivity().getBottomSheetLayout().dismissSheet();
            }
            if (item.getItemId() == R.id.withdrawn) {
                ChatApiClient.getInstance().deleteMessage(message.messageId, 2, message.requestId);
            } else if (item.getItemId() == R.id.delete) {
                ChatApiClient.getInstance().deleteMessage(message.messageId, 1, message.requestId);
            }
            return true;
        }
    }

    /**
     * Returns false, leaving the long press unconsumed, when context is not a MessageActivity or
     * the message is the current user's own. Otherwise it hands creator and userFullname to the
     * activity and consumes the press. data.creator must be non-null.
     */
    boolean onAvatarLongClick(Message data, View v) {
        boolean res = false;
        if (context instanceof MessageActivity) {
            if (data.creator.equals(UserSession.getUser().getUserId())) {
                return false;
            } else {
                ((MessageActivity) context).onChatAvatarLongClick(data.creator, data.userFullname);
                res = true;
            }
        }
        return res;
    }

    /**
     * In selection mode an avatar tap toggles the row's selection; otherwise it opens
     * UserDetailFragment for the creator, with request code 1006.
     */
    void onAvatarClick(ChatViewHolder contentViewHolder, Message data, View v) {
        if (selectionMode) {
            toggleSelection(contentViewHolder.checkBox, data);
        } else {
            UserDetailFragment fragment = new UserDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", data.creator);
            NavigationHelper.startArbitraryForResult((Activity) context, fragment, bundle, 1006);
        }
    }

    /**
     * Only messages with postStatus 0 can be selected; any other status shows the resend_message
     * dialog, whose confirm button only closes it. Below 50 selections a tap flips the checkbox,
     * checkedItems and selectedMessages together. At 50, a tap on an unchecked row shows
     * checkbox_out_of_range and adds nothing, while a tap on a checked row still unchecks it: with
     * 50 selected, unchecking one leaves 49, and new rows can be added again.
     */
    private void toggleSelection(CheckBox checkBox, Message data) {
        if (data.postStatus == 0) {  // select items
            if (selectedMessages.size() < 50) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    checkedItems.put(data.messageId, false);
                    // Removal matches by messageId rather than by object identity, so the entry is
                    // found even after the list was reloaded with new Message objects.
                    for (int i = 0; i < selectedMessages.size(); i++) {
                        Message mChecked = selectedMessages.get(i);
                        if (data.messageId.equals(mChecked.messageId)) {
                            selectedMessages.remove(i);
                        }
                    }
                    // Here the selection bar is refreshed only when the last selection is removed;
                    // the row tap handler refreshes it after every tap.
                    if (selectedMessages.size() == 0) {
                        getActivity().updateSelectionBar();
                    }
                } else {
                    checkedItems.put(data.messageId, true);
                    checkBox.setChecked(true);
                    selectedMessages.add(data);
                }

            } else if (selectedMessages.size() >= 50) {
                if (checkedItems.get(data.messageId) == null || !checkedItems.get(data.messageId)) {
                    new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle))
                            .setMessage(R.string.checkbox_out_of_range)
                            .setPositiveButton(R.string.confirm, null).create().show();
                }

                if (checkedItems.containsKey(data.messageId) && checkedItems.get(data.messageId)) {
                    checkBox.setChecked(false);
                    checkedItems.put(data.messageId, false);
                    for (int i = 0; i < selectedMessages.size(); i++) {
                        Message mChecked = selectedMessages.get(i);
                        if (data.messageId.equals(mChecked.messageId)) {
                            selectedMessages.remove(i);
                        }
                    }
                }
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogStyle));
            builder.setMessage(R.string.resend_message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
    }

    /**
     * Clears the static map shared by all adapters, so every instance's rows show unchecked on
     * their next bind; selectedMessages is left unchanged.
     */
    public void clearCheckedItems() {
        checkedItems.clear();
    }

    /**
     * Declares no methods; setActionListener only stores it.
     */
    public interface MessageActionListener {
    }

    /**
     * A message's long-press menu: gets the chosen item.
     */
    public interface MessageMenuListener {
        boolean onMenuItemSelected(MenuItem item);
    }

    /**
     * @param transmitType forward (919121) or collection (191901) request
     * @return the collection to be sent, or null
     */
    public CollectWrapper buildCollectWrapper(int transmitType) {
        CollectWrapper wrapper = null;
        // transmitDisabled is rebuilt and forwardMessages refilled on every call, from
        // selectedMessages sorted by creation time.
        transmitDisabled = new ArrayList<>();
        forwardMessages.clear();
        //sort
        MessageHelper.sortByCreateTime(selectedMessages);
        //add all the messages user selected
        forwardMessages.addAll(selectedMessages);

        //remove non-transmission message and set its transfer permission
        for (int i = selectedMessages.size(); i > 0; i--) {
            // The walk runs from the last selected message to the first, so removing index i - 1
            // from forwardMessages never shifts entries not yet visited; forwardMessages starts as
            // an exact copy, so the indexes line up. transmitDisabled therefore holds its flags in
            // reverse: with A, B and C selected and only B blocked, it reads [false, true, false]
            // from C back to A, and forwardMessages ends as A, C.
            int targetContentType = MessageHelper.mapContentType(selectedMessages.get(i - 1).mediaType);
            boolean transmit;
            // Forward requests call canTransmit with 0, and every other transmitType calls it with
            // 1.
            if (transmitType == 919121) {
                transmit = MessageHelper.canTransmit(targetContentType, 0);
            } else {
                transmit = MessageHelper.canTransmit(targetContentType, 1);
            }
            transmitDisabled.add(!transmit);
            if (!transmit) {
                forwardMessages.remove(i - 1);
            }
        }

        //message collect
        if (transmitType == 191901 && forwardMessages.size() > 1) {
            List<Collection> collectionBeens = new ArrayList<>();
            for (Message message : forwardMessages) {
                int typeOfBean = MessageHelper.mapContentType(message.mediaType);
                String uri = null;
                // Only content types 1, 2 and 4 keep message.content as the entry's uri, and type
                // 11 is stored as 0.
                if (typeOfBean == 2 || typeOfBean == 1 || typeOfBean == 4) {
                    uri = message.content;
                }
                if (typeOfBean == 11) {
                    typeOfBean = 0;
                }
                Collection collection = CollectionPreviewBuilder.newCollection(message.creator,
                        typeOfBean,
                        message.messageId,
                        uri,
                        message.createdAt);
                collectionBeens.add(collection);
            }
            Channel c = getActivity().getChannel();
            // Without a current channel nothing is built and null is returned, although
            // forwardMessages and transmitDisabled have already been updated.
            if (c == null) return null;
            Preview preview = CollectionPreviewBuilder.buildPreview(forwardMessages,
                    MessagePreviewUtils.getChannelDisplayName(c),
                    c.avatar,
                    getActivity());
            wrapper = new CollectWrapper();
            wrapper.channelId = getActivity().getChannel().channelId;
            wrapper.preview = preview;
            wrapper.collections = collectionBeens;
        }
        return wrapper;
    }

    /**
     * Takes a snapshot of pendingUserIds and clears it at once, so rows bound while the work runs
     * queue a new batch. On SchedulerPools.backgroundScheduler, each entry either copies a locally
     * known user's avatar and name into the message row with that id, or queues a lookup through
     * requestUserInfo. When all entries are done, the adapter itself is posted on
     * MyApplication.bus() from the main thread.
     */
    public void syncPendingUsers() {
        try {
            if (pendingUserIds != null && pendingUserIds.size() > 0) {
                ArrayList<String> data = new ArrayList<>();
                data.addAll(pendingUserIds);
                pendingUserIds.clear();
                // each entry is "creatorId#####################messageId"
                Observable.from(data).
                        map(new Func1<Object, Object>() {
                            @Override
                            public Object call(Object o) {
                                String ss = (String) o;
                                // An entry that does not split into exactly two parts is skipped;
                                // "u1#####################m9" yields creator u1 and message id m9.
                                String[] values = ss.split("#####################");
                                if (values.length == 2) {
                                    User user = User.queryById(values[0]);
                                    if (user != null) {
                                        try {
                                            UpdateBuilder<Message, String> builder = MyApplication.getDataBaseHelper().getMessageDao().updateBuilder();
                                            builder.where().eq("id", values[1]);
                                            // Single quotes are doubled on the User object itself
                                            // before it is written, so a name "a'b" is stored as
                                            // "a''b" and the in-memory User keeps the doubled
                                            // form.
                                            user.fullname = user.fullname.replaceAll("'", "''");

                                            builder.updateColumnValue("user_avatar", user.avatar);
                                            builder.updateColumnValue("user_fullname", user.fullname);
                                            // Updates every Message row whose id equals the
                                            // message id; a SQLException is printed and processing
                                            // moves on to the next entry.
                                            builder.update();

                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        requestUserInfo(values[0]);
                                    }
                                }
                                return null;
                            }
                        }).
                        subscribeOn(SchedulerPools.backgroundScheduler).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                // Runs on the main thread after every entry has been processed;
                                // onError does nothing, so an error ends the batch without this
                                // post.
                                MyApplication.bus().post(MessageAdapter.this);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object object) {
                                User user = (User) object;
                                onUserLoaded(user);
                            }

                            public void onUserLoaded(User user) {

                            }
                        });
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single creator id in a list because queueUserLookup takes a batch.
     */
    public void requestUserInfo(String creator) {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(creator);
        ChatApiClient.getInstance().queueUserLookup(strings);
    }



}
