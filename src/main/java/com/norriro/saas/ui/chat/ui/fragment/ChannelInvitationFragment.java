/*
 * Shows one channel invitation and lets the user join the channel. setArguments reads a
 * UserInChannelStatus, and onViewCreated uses it to fill the header and pick the button's state
 * from the join status and the group type. Public groups join through ChannelManager and private
 * groups apply to join. Funds groups open an action sheet, and its choice sends an Alipay or
 * WeChat payment through a ChannelJoinHelper, which is created in onViewCreated and released in
 * onDestroyView. Otto @Subscribe handlers then move the views into their final disabled or
 * finished state when join, apply or payment results arrive.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.entities.api.P10000Action1Entity;
import com.norriro.saas.entities.chat.C20004ResultEntity;
import com.norriro.saas.entities.db.AliPayResult;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.db.UserInChannelStatus;
import com.norriro.saas.ui.chat.permission.GroupType;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.dialog.ActionSheetDialog;
import com.norriro.saas.utils.ChannelJoinHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.StyledTextBuilder;

import java.util.Arrays;

public class ChannelInvitationFragment extends BasicFragment {
    /**
     * Status read from the arguments. It stays null when no arguments or no parcelable arrive, and
     * then bindChannelInfo is skipped, so the views stay as inflated and the action button gets no
     * click listener.
     */
    UserInChannelStatus userInChannelStatus;
    @Bind(R.id.channel_avatar)
    SimpleDraweeView channelAvatarView;
    @Bind(R.id.channel_name)
    TextView channelNameView;
    @Bind(R.id.member_count)
    TextView memberCountView;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.pay_desc)
    TextView payDescView;
    @Bind(R.id.action_button)
    TextView actionButtonView;
    @Bind(R.id.tv_disable_join)
    TextView tvDisableJoin;
    /**
     * Payment chooser used only by funds groups. Its item index 0 routes to Alipay and index 1 to
     * WeChat, matching the order of the two labels passed to it.
     */
    private ActionSheetDialog actionSheet;
    /**
     * Time in milliseconds of the last action-sheet tap that was accepted. It is read and written
     * only inside the sheet's listener.
     */
    private long lastClickTime = 0L;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Parsing happens here, when the arguments are attached, so the status is already set by
        // the time onViewCreated binds the views.
        if (args != null) {
            userInChannelStatus = args.getParcelable("bundle_params_key_user_in_channel");
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_channel_invitation, container, false);
        // Fills the @Bind fields. Every later view access in this class depends on this running
        // first.
        ButterKnife.bind(this, rootView);
        getBasicActivity().setTitle(R.string.group_chat_invite);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userInChannelStatus != null) {
            bindChannelInfo();
        }
        // Both payment paths take this helper, and onDestroyView releases it.
        inviteUtils = new ChannelJoinHelper(getBasicActivity());
        // The sheet is built after bindChannelInfo has set up the funds-group listener that shows
        // it. That is still in time, because the listener only runs on a later tap.
        actionSheet = new ActionSheetDialog(
                null, null,
                MyApplication.getInstance().getStringFromXml(R.string.cancel),
                Arrays.asList(
                        MyApplication.getInstance().getStringFromXml(R.string.wallet_recharge_money_way_alipay),
                        MyApplication.getInstance().getStringFromXml(R.string.wallet_recharge_money_way_wechat)
                ),
                getBasicActivity(), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(Object o, int whichButton) {
                // ignore repeated taps within 800 ms
                if (System.currentTimeMillis() - lastClickTime < 800) {
                    return;
                }
                // Example: with taps at 1000 ms and 1500 ms, the second is dropped because 500 <
                // 800. A third tap at 1900 ms is accepted, since the time is compared only with
                // the last accepted tap at 1000 ms.
                lastClickTime = System.currentTimeMillis();
                switch (whichButton) {
                    case 0:
                        // The inviter's user id is passed when the invitation names a sender, and
                        // null otherwise. The same rule applies to the WeChat branch below.
                        payJoinChannel(
                                inviteUtils, userInChannelStatus.getChannelId(),
                                userInChannelStatus.getFromUser() != null ? userInChannelStatus.getFromUser().getUserId() : null);
                        break;
                    case 1:
                        submitJoinChannel(
                                inviteUtils, userInChannelStatus.getChannelId(),
                                userInChannelStatus.getFromUser() != null ? userInChannelStatus.getFromUser().getUserId() : null);
                        break;
                }
            }
        }
        ).setCancelable(true);
    }

    @Subscribe
    public void handleApply2Channel(C20004ResultEntity event) {
        // Only an event with code 1 and result true changes the screen. The view changes go
        // through post, so they run on the UI thread.
        if (event != null && event.code == 1 && event.result) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setVisibility(View.GONE);
                    payDescView.setVisibility(View.GONE);
                    actionButtonView.setEnabled(false);
                    actionButtonView.setText(R.string.text_55);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper created in onViewCreated. The null check covers a view destroyed
        // before that assignment ran.
        if (inviteUtils != null) {
            inviteUtils.release();
        }
    }

    @Subscribe
    public void handleJoin2Channel(P10000Action1Entity event) {
        // This handler does not check the event at all. On any P10000Action1Entity it hides the
        // labels, disables the button and then finishes the host activity.
        titleView.post(new Runnable() {
            @Override
            public void run() {
            titleView.setVisibility(View.GONE);
                payDescView.setVisibility(View.GONE);
                actionButtonView.setEnabled(false);
                actionButtonView.setText(R.string.text_56);
                getBasicActivity().finish();
            }
        });
    }

    //Helpers
    private void bindChannelInfo() {
        // Fills the avatar, name and member count first. The join status then decides the button:
        // 0 depends on the group type, while 1 and 2 give a disabled button with different labels.
        // Any other status leaves the button as inflated.
        channelAvatarView.setImageURI(ImageUriUtils.getUserAvatarUri(userInChannelStatus.getAvatar()));
        channelNameView.setText(userInChannelStatus.getName());
        memberCountView.setText(String.format(getString(R.string.text_57), userInChannelStatus.getUserCount()));

        if (userInChannelStatus.getJoinStatus() == 0) {
            // When the join status is 0 and the type matches none of the five GroupType values
            // checked below, nothing further changes.
            int specialType = userInChannelStatus.getSpecialType();
            if (specialType == GroupType.FUNDS_GROUP.type) {
                titleView.setVisibility(View.GONE);
                payDescView.setVisibility(View.VISIBLE);
                StyledTextBuilder textParser = new StyledTextBuilder();
                textParser.append(getString(R.string.text_59), (int) payDescView.getTextSize(), getResources().getColor(R.color.app_label_color_1));
                // The fee is drawn with two decimals in opaque red, between two strings in the
                // label color, all at payDescView's current text size. For example, 12.5 becomes
                // "12.50".
                textParser.append(String.format("%.2f", userInChannelStatus.getJoinPay()), (int) payDescView.getTextSize(), 0xFFFF0000);
                textParser.append(getString(R.string.text_60), (int) payDescView.getTextSize(), getResources().getColor(R.color.app_label_color_1));
                textParser.applyTo(payDescView);

                actionButtonView.setText(R.string.pay_join);
                actionButtonView.setEnabled(true);
                // For funds groups, tapping only opens the payment chooser. The payment itself
                // starts from the sheet's listener.
                actionButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionSheet.show();
                    }
                });
            } else if (specialType == GroupType.NORMAL_PUBLIC_GROUP.type) {
                titleView.setVisibility(View.GONE);
                payDescView.setVisibility(View.GONE);
                actionButtonView.setText(R.string.text_63);
                actionButtonView.setEnabled(true);
                // A public group joins directly on tap through ChannelManager.
                actionButtonView.setOnClickListener(this::joinChannel);
            } else if (specialType == GroupType.NORMAL_PRIVATE_GROUP.type) {
                titleView.setVisibility(View.GONE);
                payDescView.setVisibility(View.GONE);
                actionButtonView.setText(R.string.text_62);
                actionButtonView.setEnabled(true);
                // A private group sends a join application instead of joining.
                actionButtonView.setOnClickListener(this::applyJoinChannel);
            } else if (specialType == GroupType.SERVICE_GROUP.type) {
                // Service and activity groups cannot be joined here. The button is hidden and
                // tvDisableJoin shows a notice.
                titleView.setVisibility(View.GONE);
                actionButtonView.setVisibility(View.GONE);
                payDescView.setVisibility(View.GONE);
                tvDisableJoin.setVisibility(View.VISIBLE);
                tvDisableJoin.setText(R.string.qr_tips_service);
            } else if (specialType==GroupType.ACTIVITY_GROUP.type) {
                titleView.setVisibility(View.GONE);
                actionButtonView.setVisibility(View.GONE);
                payDescView.setVisibility(View.GONE);
                tvDisableJoin.setVisibility(View.VISIBLE);
                tvDisableJoin.setText(R.string.qr_tips_activity);
            }
        } else if (userInChannelStatus.getJoinStatus() == 1) {
            titleView.setVisibility(View.GONE);
            payDescView.setVisibility(View.GONE);
            actionButtonView.setEnabled(false);
            actionButtonView.setText(R.string.text_64);
        } else if (userInChannelStatus.getJoinStatus() == 2) {
            titleView.setVisibility(View.GONE);
            payDescView.setVisibility(View.GONE);
            actionButtonView.setText(R.string.text_55);
            actionButtonView.setEnabled(false);
        }
    }

    /**
     * joinChannel and applyJoinChannel have the View.OnClickListener shape, so they can be passed
     * as method references. They ignore the view they receive.
     */
    final void joinChannel(View v) {
        ChannelManager.getInstance().joinPublicChannel(userInChannelStatus.getChannelId());
    }

    final void applyJoinChannel(View v) {
        ChannelManager.getInstance().applyToJoin(userInChannelStatus.getChannelId());
    }

    /**
     * Assigned in onViewCreated. It stays null until then.
     */
    ChannelJoinHelper inviteUtils;

    /**
     * Name, phone and email come from the session user when one exists. Otherwise all three are
     * sent as null.
     */
    private void payJoinChannel(ChannelJoinHelper utils, String chId, String uId) {
        String name = null;
        String phone = null;
        String email = null;
        User user = UserSession.getUser();
        if (user != null) {
            name = user.name;
            phone = user.phone;
            email = user.email;
        }
        utils.payWithAlipay(chId, uId, name, phone, email);
    }

    /**
     * Builds the same details as payJoinChannel but sends them to WeChat payment.
     */
    private void submitJoinChannel(ChannelJoinHelper utils, String chId, String uId) {
        String name = null;
        String phone = null;
        String email = null;
        User user = UserSession.getUser();
        if (user != null) {
            name = user.name;
            phone = user.phone;
            email = user.email;
        }
        utils.payWithWechat(chId, uId, name, phone, email);
    }

    @Subscribe
    public void handleAliPayResult(AliPayResult alipayEntity) {
        // Events are ignored once the fragment is detached. Status "9000" disables the button and
        // relabels it. Status "8000" and every other status only show one of two toasts, and the
        // view state stays as it was. The getContext checks skip the text and toast calls when
        // there is no context.
        if (alipayEntity!=null&&!isDetached()) {
            String resultStatus = alipayEntity.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                titleView.setVisibility(View.GONE);
                payDescView.setVisibility(View.GONE);
                actionButtonView.setEnabled(false);
                if(getContext()!=null) {
                    actionButtonView.setText(R.string.text_66);
                }
            } else {
                if (TextUtils.equals(resultStatus, "8000")) {
                    if(getContext()!=null) {
                        MyApplication.st( R.string.text_67);
                    }
                }
                else {
                    if(getContext()!=null) {
                        MyApplication.st(R.string.text_68);
                    }
                }
            }
        }
    }

}
