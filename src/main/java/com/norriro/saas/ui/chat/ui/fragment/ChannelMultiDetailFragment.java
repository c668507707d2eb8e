/*
 * Builds the channel detail screen from the local channel row and the fragment arguments, then
 * keeps it current through Otto bus events and activity results. onViewCreated fills the
 * preference groups and starts loadMembers, and onResume attaches the member entry. Name,
 * announcement and avatar edits come back through onActivityResult and are sent on through
 * ApiClient. The disband, quit and type-change flows share one progressDialog field that later
 * handlers dismiss. The deletable flag carries each dialog's decision into its confirm listener.
 * Permission checks go through ChannelRole and GroupType using channelId and specialType.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.squareup.otto.Subscribe;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.message.MessageSender;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.chat.sender.impl.ChannelMessageSenderImpl;
import com.norriro.saas.entities.api.C10002Entity;
import com.norriro.saas.entities.api.CommonUpFileEntity;
import com.norriro.saas.entities.api.P10000Action13Entity;
import com.norriro.saas.entities.api.P10000Action3Entity;
import com.norriro.saas.entities.api.P10000Action5Entity;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.chat.C10001Entity;
import com.norriro.saas.entities.chat.C10003Entity;
import com.norriro.saas.entities.chat.C20001ResultEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.db.UserInChannel;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.permission.GroupType;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.fragment.edit.ChannelAnnouncementEditFragment;
import com.norriro.saas.ui.fragment.edit.ChannelNameEditFragment;
import com.norriro.saas.ui.widget.FixedGridView;
import com.norriro.saas.ui.widget.PreferenceAvatarItem;
import com.norriro.saas.ui.widget.PreferenceCheckboxItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.PreferenceTextMultiItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.StyledTextBuilder;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Channel detail screen. Shows type, name and announcement, the pin, notify and show-name toggles,
 * complaint, history clearing, the member grid and, for admins, the avatar. It also offers delete
 * or disband. Several fields (channel, progressDialog) are reassigned by bus events, so handlers
 * must tolerate their current value.
 */
public class ChannelMultiDetailFragment extends ChannelChangeFragment {

    /**
     * Comes only from the arguments. Queries, API calls and the show-name preference key use it,
     * and an empty value closes the screen in onViewCreated.
     */
    private String channelId;
    @Bind(R.id.preference)
    Preferences preference;
    @Bind(R.id.preference0)
    Preferences preference0;
    @Bind(R.id.preference1)
    Preferences preference1;
    @Bind(R.id.preference3)
    Preferences preference3;
    @Bind(R.id.preference4)
    Preferences preference4;
    @Bind(R.id.preference5)
    Preferences preference5;
    @Bind(R.id.delete_btn)
    Button deleteBtn;
    @Bind(R.id.disband_btn)
    Button disbandBtn;
    @Bind(R.id.gridview)
    FixedGridView gridView;

    /**
     * Loaded in onViewCreated and replaced by handleChannelListUpdate. It stays null when no row
     * matches, and the name, announcement and fund-raising handlers read it directly, so they
     * require a loaded row.
     */
    private Channel channel;

    private PreferenceTextItem channelTypeItem;
    private PreferenceTextItem nameItem;
    private PreferenceTextMultiItem announcementItem;

    /**
     * 1 means pinned. It is read from the arguments and used only for the top checkbox's starting
     * state.
     */
    int isTop;
    /**
     * 0 starts the notify checkbox checked. A missing argument leaves 0, so notifications start
     * on.
     */
    int notifyType;
    /**
     * Read from PreferenceStore with default true. It stays false if the channel query throws,
     * because the read comes after it in the same try block.
     */
    boolean showChannelUserName;

    /**
     * Built on the first tap on an empty announcement and reused on later taps. It is dismissed in
     * onDestroyView.
     */
    private AlertDialog announcementDialog;

    /**
     * The group type from the arguments. It drives the type label, whether the fund-raising entry
     * appears and which of the two buttons shows.
     */
    private int specialType;
    /**
     * Set just before a dialog is shown and read when its confirm button is pressed, so the
     * confirm listener acts on the decision made for that dialog.
     */
    private boolean deletable;
    /**
     * Assigned by the disband, quit and type-change flows. The bus handlers and the type-change
     * subscriber dismiss whichever dialog was assigned last.
     */
    ProgressDialog progressDialog;

    /**
     * 获取arguments中关于频道ID等的字段
     *
     * @param args 相关参数
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Each key is optional. An absent key keeps the field default (null channelId, 0 for the
        // ints), and a null channelId later closes the screen.
        if (args != null && args.containsKey("bundle_params_string_key_channel_id")) {
            channelId = args.getString("bundle_params_string_key_channel_id");
        }
        if (args != null && args.containsKey("bundle_params_string_key_is_top")) {
            isTop = args.getInt("bundle_params_string_key_is_top");
        }
        if (args != null && args.containsKey("bundle_params_string_key_notify_type")) {
            notifyType = args.getInt("bundle_params_string_key_notify_type");
        }
        if (args != null && args.containsKey("bundle_params_string_key_channel_special_type")) {
            specialType = args.getInt("bundle_params_string_key_channel_special_type");
        }
    }


    /**
     * 把布局文件打成view，由它的父类去处理
     *
     * @param inflater           布局生成器
     * @param container          容器
     * @param savedInstanceState 保存状态
     * @return view View对象
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_channel_detail, container, false);
        // Binding here fills the @Bind fields before onViewCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * view创建后，先是从数据库查找该channel的数据，然后创建channel type， name，announcement，
     * 需要注意的是每一个preference对应的数据是不同的，所以要对照着preference随着创建。
     * 同时加载成员列表显示到gridview
     *
     * @param view               view
     * @param savedInstanceState 保存状态
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (TextUtils.isEmpty(channelId)) {
                // Without a channel id there is no channel to show, so the screen closes.
                getBasicActivity().finish();
                return;
            }
            // queryForId returns null when no row matches, so later code checks channel before
            // reading it. The show-name key matches the one the checkbox writes.
            channel = MyApplication.getDataBaseHelper().getChannelDao().queryForId(channelId);
            showChannelUserName = PreferenceStore.getBoolean("show_name" + channelId, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This needs only specialType and channelId, so it can run before the channel row is
        // checked.
        updateDeleteButtons();

        // Four columns match UserGridAdapter, which sizes each avatar as a quarter of the screen
        // width minus gaps.
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(CommonUtils.dipToPxCeil(14f));

        channelTypeItem = createChannelTypeItem();
        nameItem = createNameItem();
        announcementItem = createAnnouncementItem();
        announcementItem.setSubDetailTextVisible(true);
        // A missing row shows an empty announcement instead of failing.
        String announcement = channel == null ? "" : channel.announcement;
        announcementItem.setSubDetailText(announcement);

        // The fund-raising entry sits between name and announcement. It appears only for funds
        // groups, and only when the user is owner or admin.
        if (specialType == GroupType.FUNDS_GROUP.type
                && ChannelRole.isOwnerOrAdmin(channelId)) {
            preference0.addPreferences(
                    channelTypeItem,
                    nameItem,
                    createFundRaisingItem(),
                    announcementItem);
        } else {
            preference0.addPreferences(
                    channelTypeItem,
                    nameItem,
                    announcementItem);
        }

        preference1.addPreferences(
                createTopCheckboxItem(),
                createNotifyCheckboxItem(),
                createShowNameCheckboxItem()
        );

        preference3.addPreferences(
                new PreferenceTextItem(getBasicActivity(), getString(R.string.menu_complaints), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComplaintFragment.open(getBasicActivity(), channelId, "channel");
                    }
                })
        );

        preference4.addPreferences(new PreferenceTextItem(getBasicActivity(), getContext().getResources().getString(R.string.clear_history_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state stays up until handleC10003 receives a C10003 event and hides
                // it.
                showLoading();
                CommonUtils.clearChannelMessages(channelId);
            }
        }));
        // The row is looked up again when channel is still null, so the visibility check below can
        // read specialType.
        if (channel == null) {
            try {
                channel = MyApplication.getDataBaseHelper().getChannelDao().queryForId(channelId);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // A row whose specialType is -999 hides the clear-history group. Any other value, or no
        // row, shows it.
        if (channel != null && channel.getSpecialType() == -999) {
            preference4.setVisibility(View.GONE);
        } else {
            preference4.setVisibility(View.VISIBLE);
        }
        // memberItem is built here but attached in onResume. onResume clears the preference group
        // and refills it on each resume, so the entry is never added twice.
        memberItem = new PreferenceTextItem(getContext(), getString(R.string.text_76), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("bundle_params_key_string_channel_id", channelId);
                args.putBoolean("bundle_params_key_string_intent_tag", true);
                args.putInt("bundle_params_string_key_channel_special_type", specialType);
                NavigationHelper.startArbitrary(getBasicActivity(), new ChannelMemberListFragment(), args);

            }
        });

        // The avatar group starts hidden and becomes visible only when the avatar item is added
        // below.
        preference5.setVisibility(View.GONE);

        User user = UserSession.getUser();
        boolean isSystemAdmin = user != null && user.mIsAdmin == 1;
        // A system admin, or a channel owner or admin, gets the avatar editor. The stored avatar
        // is shown only when the channel row is present.
        if (isSystemAdmin || ChannelRole.isOwnerOrAdmin(channelId)) {
            avatarItem = new PreferenceAvatarItem(getActivity(), getResString(R.string.channel_avatar), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPictureChooser();
                }
            });
            preference5.addPreferences(avatarItem);
            preference5.setVisibility(View.VISIBLE);
            if (channel != null) {
                avatarItem.getImageView().setImageURI(ImageUriUtils.getGroupAvatarUri(channel.avatar));
            }
        }
        // The grid is filled first from the local table and then from the server.
        loadMembers();
    }

    /**
     * 只有普通公开群组或普通私密群组的群主才显示解散按钮，其他情况只显示删除按钮
     */
    private void updateDeleteButtons() {
        // && binds tighter than ||, so the test reads: not a normal public or private group, or
        // not the owner. For example, the owner of a normal private group sees disband and not
        // delete, while an admin of the same group sees delete.
        if (specialType != GroupType.NORMAL_PUBLIC_GROUP.type && specialType != GroupType.NORMAL_PRIVATE_GROUP.type
                || !ChannelRole.isOwner(channelId)) {
            disbandBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            disbandBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 两个按钮的点击事件
     */
    @OnClick({R.id.delete_btn, R.id.disband_btn})
    public void onClick(View view) {
        if (view.getId() == R.id.delete_btn) {
            showDeleteDialog();
        } else if (view.getId() == R.id.disband_btn) {
            // deletable picks both the message and whether confirm does anything. When removal is
            // not allowed, the dialog has only a confirm button, and it just closes.
            deletable = GroupType.isRemoveAllowed(specialType);
            int message = deletable ? R.string.channel_disband_group_tips : R.string.channel_cannot_disband_tips;
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));
            builder.setMessage(message);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (deletable) {
                        // disbandChannelAction dismisses this progress dialog when its bus event
                        // arrives.
                        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.text_172), true);
                        ApiClient.getInstance().deleteChannel(channelId);
                    }
                }
            });
            if (deletable) builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }

    private PreferenceTextItem memberItem;
    PreferenceAvatarItem avatarItem;

    /**
     * 重新加载时的view处理
     */
    @Override
    public void onResume() {
        super.onResume();
        getBasicActivity().setTitle(getString(R.string.channel_info));
        // Clearing first keeps memberItem from being attached twice when the fragment resumes
        // again. memberItem is null only if onViewCreated returned early for a missing channel id.
        preference.removeAllViews();
        if (memberItem != null) preference.addPreferences(memberItem);
        preference.setPadding(0, 0, 0, 0);
    }

    /**
     * 创建频道类型选项，根据specialType显示类型名称。
     * 普通公开群组或普通私密群组下，系统管理员或群主/管理员点击时弹出群组类型选择对话框
     *
     * @return 频道类型选项
     */
    private PreferenceTextItem createChannelTypeItem() {
        // The public label is the starting value, so an unmatched specialType still shows public.
        String channelType = getString(R.string.group_type_public);

        if (specialType == GroupType.NORMAL_PUBLIC_GROUP.type) {
            channelType = getString(R.string.group_type_public);
        } else if (specialType == GroupType.NORMAL_PRIVATE_GROUP.type) {
            channelType = getString(R.string.group_type_private);
        } else if (specialType == GroupType.FUNDS_GROUP.type) {
            channelType = getString(R.string.group_type_charge);
        } else if (specialType == GroupType.SERVICE_GROUP.type) {
            channelType = getString(R.string.group_type_server);
        } else if (specialType == GroupType.ACTIVITY_GROUP.type) {
            channelType = getString(R.string.group_type_activity);
        }
        return new PreferenceTextItem(getBasicActivity(), getString(R.string.channel_type), channelType,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (specialType == GroupType.NORMAL_PUBLIC_GROUP.type || specialType == GroupType.NORMAL_PRIVATE_GROUP.type) {
                            User user = UserSession.getUser();
                            boolean isSystemAdmin = user != null && user.mIsAdmin == 1;
                            if (isSystemAdmin || ChannelRole.isOwnerOrAdmin(channelId)) {
                                // The dialog is seeded with the stored channel type. It falls back
                                // to the inherited groupType field when no channel row is loaded.
                                int type = ChannelMultiDetailFragment.this.channel != null ? ChannelMultiDetailFragment.this.channel.specialType : groupType;
                                showGroupTypeDialog(type);
                            }
                        }
                    }
                });
    }

    /**
     * 点击name item时，若是群主或管理员则打开名称编辑页面并传入当前名称，否则toast提示无权限。
     *
     * @return 名称选项
     */
    private PreferenceTextItem createNameItem() {
        // No row gives an empty name label.
        String name = channel != null ? channel.getChannelName() : "";

        return new PreferenceTextItem(getBasicActivity(), getString(R.string.channel_name), name,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ChannelRole.isOwnerOrAdmin(channelId)) {
                            Bundle arg = new Bundle();
                            // The current name is the editor's placeholder. The edited text comes
                            // back in onActivityResult under request code 512.
                            arg.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", channel.getChannelName());
                            NavigationHelper.startFragmentForResult(ChannelMultiDetailFragment.this, new ChannelNameEditFragment(), arg, 512);
                        } else {
                            MyApplication.st(getString(R.string.text_79));
                        }
                    }
                });
    }

    /**
     * 创建announcement：群主或管理员可编辑；其他人在公告为空时弹出提示框，否则打开公告页面
     *
     * @return announcement
     */
    private PreferenceTextMultiItem createAnnouncementItem() {
        return new PreferenceTextMultiItem(getBasicActivity(), getString(R.string.channel_announcement), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelRole.isOwnerOrAdmin(channelId)) {
                    Bundle args = new Bundle();
                    // Owners and admins get the editor for request code 513, seeded with the
                    // current text and the channel id.
                    args.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", channel.getAnnouncement());
                    args.putString("intent_int_key_channel_id", channel.channelId);
                    NavigationHelper.startFragmentForResult(ChannelMultiDetailFragment.this, new ChannelAnnouncementEditFragment(), args, 513);
                } else {
                    if (TextUtils.isEmpty(channel.getAnnouncement())) {
                        // The notice for an empty announcement is built once and shown again on
                        // later taps.
                        if (announcementDialog == null) {
                            announcementDialog = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle))
                                    .setTitle(R.string.edit_announcement)
                                    .setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                        }
                        announcementDialog.show();
                    } else {
                        Bundle args = new Bundle();
                        args.putString("intent_int_key_channel_id", channel.channelId);
                        args.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", channel.getAnnouncement());
                        // Other users open the same editor through startArbitrary, so nothing
                        // comes back to onActivityResult. The extra int 1911 is passed as it is.
                        args.putInt("bundle_params_edittext_permition", 1911);

                        NavigationHelper.startArbitrary(getBasicActivity(), new ChannelAnnouncementEditFragment(), args);

                    }
                }
            }
        });
    }

    /**
     * Opens FundRaisingFragment with the channel id and its joinPay value. It is only added for
     * funds groups whose user is owner or admin, and it needs a loaded channel row.
     */
    private PreferenceTextItem createFundRaisingItem() {
        return new PreferenceTextItem(getBasicActivity(), getString(R.string.text_83), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("bundle_params_string_key_channel_id", channel.getChannelId());
                args.putFloat("bundle_params_string_key_join_pay", channel.joinPay);
                NavigationHelper.startArbitrary(getBasicActivity(), new FundRaisingFragment(), args);
            }
        });
    }

    /**
     * 创建置顶选项，切换时调用接口更新置顶状态
     */
    private PreferenceCheckboxItem createTopCheckboxItem() {
        // Checked when isTop is 1. Each toggle sends 1 for on and 0 for off and changes no local
        // field.
        return new PreferenceCheckboxItem(getBasicActivity(), getString(R.string.menu_top), isTop == 1, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApiClient.getInstance().topChannel(channelId, isChecked ? 1 : 0);
            }
        });
    }

    /**
     * 创建显示群成员昵称选项，切换时保存到本地设置
     */
    private PreferenceCheckboxItem createShowNameCheckboxItem() {
        return new PreferenceCheckboxItem(getBasicActivity(), getString(R.string.show_channel_user_name), showChannelUserName, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This key is the one onViewCreated reads, where the default is true.
                PreferenceStore.put("show_name" + channelId, isChecked);
            }
        });
    }

    /**
     * 创建消息通知选项，切换时调用接口更新通知类型
     */
    private PreferenceCheckboxItem createNotifyCheckboxItem() {
        // The mapping is inverted: checked when notifyType is 0, and turning it on sends 0 while
        // turning it off sends 1.
        return new PreferenceCheckboxItem(getBasicActivity(), getString(R.string.text_85), notifyType == 0, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApiClient.getInstance().setNotifyType(channelId, isChecked ? 0 : 1);
            }
        });
    }

    @Subscribe
    public void handleQuitChannel(P10000Action5Entity entity) {
        // Only action 5 closes the screen, and it reports RESULT_OK to the calling activity before
        // finishing.
        if (entity != null) {
            if (entity.action == 5) {
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();
            }
        }
    }

    /**
     * 监听otto的消息，判断是不是owner来决定是否显示disband
     * @param entity 数据实体
     */
    @Subscribe
    public void handleTransferOwner(P10000Action13Entity entity) {
        // Re-checks ownership so the disband and delete buttons follow an ownership change. The
        // event's content is not read.
        updateDeleteButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both edit results need RESULT_OK and an intent. result_content defaults to empty, so an
        // editor that returns no text clears the name or announcement.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String content = "";
            Bundle args = data.getExtras();
            if (args != null && args.containsKey("result_content")) {
                content = args.getString("result_content", "");
            }
            if (requestCode == 512) {
                // Name edits update memory, the DB row and the label before the server call. The
                // server request carries the current joinPay and announcement unchanged.
                channel.setChannelName(content);
                Channel.updateField(channelId, "channel_name", content);
                nameItem.setRightText(content);
                ApiClient.getInstance().modifyChannel(channelId, content, channel.joinPay, channel.announcement);
            } else if (requestCode == 513) {
                // The DB row is written only after the server confirms (code 1 with data true).
                // The in-memory copy and the label change immediately and are restored if the
                // request fails.
                final Channel target = channel;
                final String previous = channel.announcement;
                channel.setAnnouncement(content);
                announcementItem.setSubDetailText(content);
                final String temp = content;
                ApiClient.getInstance().updateAnnouncement(channelId, content, new Subscriber<C10002Entity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        target.setAnnouncement(previous);
                        announcementItem.setSubDetailText(previous);
                        MyApplication.st(R.string.request_failure);
                    }

                    @Override
                    public void onNext(C10002Entity o) {
                        if (o != null && o.code == 1 && o.data) {
                            Channel.updateField(channelId, "announcement", temp);
                            if (!TextUtils.isEmpty(temp)) {
                                // Example: with text "Meeting at 9" the message is the
                                // announcement label, then ":\n", then "Meeting at 9". The 3500
                                // limit is checked on this unescaped string, label and separator
                                // included.
                                StringBuilder sb = new StringBuilder(getResString(R.string.channel_announcement));
                                sb.append(":\n");
                                sb.append(temp);
                                String messageId = IdGenerator.nextId();
                                String announcementText = StyledTextBuilder.escapeHtml(sb.toString());
                                if (sb.length() > 3500) {
                                    MyApplication.st(getString(R.string.send_failure_for_character_max));
                                } else {
                                    // The HTML-escaped text goes out through MessageSender.
                                    // sendTextWithMentions below gets the unescaped text and the
                                    // same messageId.
                                    MessageSender.sendText(channel.getChannelId(), announcementText, -1, 1, "", messageId);
                                }
                                ChannelMessageSenderImpl messageService = new ChannelMessageSenderImpl();
                                messageService.sendTextWithMentions(channel, sb.toString(), "", messageId, false);
                            }

                        } else {
                            // A refused update (ApiRequester already shows code != 1) is undone too.
                            target.setAnnouncement(previous);
                            announcementItem.setSubDetailText(previous);
                        }
                    }
                });
            }
        }
        // 头像裁剪完成
        if (resultCode == Activity.RESULT_OK && requestCode == 69 && data != null) {
            // Request code 69 with RESULT_OK carries the cropped image, read with UCrop.getOutput.
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri == null) {
                Log.e("aaa", " [file not found mResultUri  ]");
                return;
            }
            // The preview is updated before the upload starts, so the new image shows even if the
            // upload later fails.
            updateAvatarPreview(resultUri);
            final File avatarFile = new File(resultUri.getPath());
            // Only an existing file is uploaded. A missing file leaves the preview changed with no
            // upload and no message.
            if (avatarFile.exists()) {
                uploadAvatar(avatarFile);
            }

        }
        // 头像裁剪出错
        if (resultCode == 96) {
            MyApplication.st(R.string.pic_not_support);
            final Throwable cropError = UCrop.getError(data);
            Log.e("aaa", "picture format error" + cropError.toString());
        }
    }

    /**
     * Resolves the crop URI to a file path, turns that back into a file URI and posts the image
     * update to avatarItem's view queue so it runs on the UI thread. This requires avatarItem,
     * which exists only for system admins and channel owners or admins.
     */
    private void updateAvatarPreview(Uri resultUri) {
        String filePath = CommonUtils.getFilePathFromUri(getBasicActivity(), resultUri);
        File file = FileUtils.getFile(filePath);
        final String content = Uri.fromFile(file).toString();
        avatarItem.post(new Runnable() {
            @Override
            public void run() {
                avatarItem.getImageView().setImageURI(ImageUriUtils.getGroupAvatarUri(content));
            }
        });

    }

    /**
     * Two steps: upload the file, then, when the reply has code 1 and a non-null avatar, send that
     * avatar to the server as the channel's new one. A null reply, another code or a missing
     * avatar shows the upload-failure toast.
     */
    private void uploadAvatar(final File avatarFile) {
        ApiClient.getInstance().uploadAvatar(avatarFile, new Subscriber() {
            @Override
            public void onCompleted() {
                LogTag.YANGBINGBING.debug("upload user avatar picture completed.");
            }

            @Override
            public void onError(Throwable e) {
                MyApplication.st(R.string.upload_channel_avatar_fail);
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {

                if (o != null) {
                    CommonUpFileEntity entity = (CommonUpFileEntity) o;
                    if (entity.code == 1 && entity.result != null && entity.result.avatar != null) {
                        final String temp = entity.result.avatar;
                        ApiClient.getInstance().modifyChannelAvatar(channelId, temp, new Subscriber<C10002Entity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(C10002Entity o) {
                                if (o != null && o.code == 1 && o.data) {
                                    MyApplication.st(R.string.modify_success);
                                }
                            }
                        });
                        try {
                            // This local avatar update runs as soon as modifyChannelAvatar has
                            // been called, without waiting for that request's reply.
                            Dao<Channel, String> mChannelDao = MyApplication.getDataBaseHelper().getChannelDao();
                            UpdateBuilder<Channel, String> builder = mChannelDao.updateBuilder();
                            builder.where().eq("id", channelId);
                            builder.updateColumnValue("avatar", temp);
                            builder.update();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyApplication.st(R.string.upload_channel_avatar_fail);
                    }
                } else {
                    MyApplication.st(R.string.upload_channel_avatar_fail);
                }
            }
        });
    }

    /**
     * 更改频道类型
     */
    @Override
    protected void onGroupTypeChanged() {
        // The label changes before the request is sent, and only for the two normal types. The
        // progress dialog closes on completion or error, and a toast shows only on code 1 with
        // data true.
        if (groupType == GroupType.NORMAL_PUBLIC_GROUP.type) {
            channelTypeItem.setRightText(getString(R.string.group_type_public));
        } else if (groupType == GroupType.NORMAL_PRIVATE_GROUP.type) {
            channelTypeItem.setRightText(getString(R.string.group_type_private));
        }
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.text_172), true);

        ApiClient.getInstance().modifyChannelType(channelId, groupType, new Subscriber<C10002Entity>() {
            @Override
            public void onCompleted() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onNext(C10002Entity o) {
                if (o != null && o.code == 1 && o.data) {
                    MyApplication.st(R.string.modify_success);
                }

            }
        });
    }

    /**
     * 加载成员：先从本地数据库读取前12个成员，再从服务器拉取并刷新
     */
    public void loadMembers() {

        // Reads this channel's local members ordered by seq ascending and capped at 12, on the
        // background scheduler, and delivers them on the main thread.
        Observable.create(new Observable.OnSubscribe<List<UserInChannel>>() {
            @Override
            public void call(Subscriber<? super List<UserInChannel>> subscriber) {
                try {
                    QueryBuilder<UserInChannel, String> queryBuilder = MyApplication.getDataBaseHelper().getUserInChannelDao().queryBuilder();
                    queryBuilder.where().eq("channel_id", channelId);
                    queryBuilder.orderBy("seq", true);
                    queryBuilder.offset(0L);
                    queryBuilder.limit(12L);
                    subscriber.onNext(queryBuilder.query());
                } catch (SQLException e) {
                    subscriber.onError(e);
                }

            }
        }).subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UserInChannel>>() {

                    @Override
                    public void call(List<UserInChannel> list) {
                        handleUsers(list);
                    }

                    private void handleUsers(List<UserInChannel> users) {
                        // showContent is called only on this local path.
                        showContent();
                        gridView.setAdapter(new UserGridAdapter(getBasicActivity(), users));
                    }
                });
        // The server fetch starts alongside the local query. Whichever answer is handled last sets
        // the grid's adapter.
        ChannelManager.getInstance().fetchChannelUsers(channelId, 1, 70, 0, new Subscriber<List<UserInChannel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<UserInChannel> users) {
                handleUsers(users);
            }

            private void handleUsers(List<UserInChannel> users) {
                List<UserInChannel> retUsers = new ArrayList<>();
                // Trimmed to 12 to match the local query. For example, 70 users from the server
                // show the first 12, and 5 users show all 5.
                for (int i = 0; i < 12 && i < users.size(); i++) {
                    retUsers.add(users.get(i));
                }
                gridView.setAdapter(new UserGridAdapter(getBasicActivity(), retUsers));
            }
        });
    }

    /**
     * Shows each UserInChannel as a round avatar above a one-line name. Tapping the avatar opens
     * UserDetailFragment, so context must be an Activity.
     */
    public static class UserGridAdapter extends BaseAdapter {
        private Context context;
        private List<UserInChannel> users = new ArrayList<>();

        public UserGridAdapter(Context context, List<UserInChannel> users) {
            this.context = context;
            // A null list leaves the empty list, so getCount returns 0.
            if (users != null) {
                this.users = users;
            }
        }

        @Override
        public boolean isEnabled(int position) {
            // Grid rows are not selectable. Clicks come only from each avatar's own listener.
            return false;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new cell is built on each call, and the recycled view passed in is not reused.
            final LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
            simpleDraweeView.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
            simpleDraweeView.setId(R.id.message_toolbox_icon);
            simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            simpleDraweeView.setImageURI(ImageUriUtils.getGroupAvatarUri(users.get(position).userAvatar));


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Avatar side is (screen width − 5 × 20dp) / 4. For example, 1080 px at 3× density
            // gives (1080 − 300) / 4 = 195 px, room for four cells and five gaps.
            layoutParams.height = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(20) * 5) / 4;
            layoutParams.width = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(20) * 5) / 4;
            simpleDraweeView.setPadding(CommonUtils.dpToPx(4), CommonUtils.dpToPx(4), CommonUtils.dpToPx(4), CommonUtils.dpToPx(4));

            linearLayout.addView(simpleDraweeView, layoutParams);

            simpleDraweeView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured when the cell is built, so the tap opens the
                            // user who was at that index then.
                            UserInChannel userInChannel = users.get(position);
                            UserDetailFragment userDetailFragment = new UserDetailFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("user_id", userInChannel.userId);
                            NavigationHelper.startArbitrary((Activity) context, userDetailFragment, arguments);
                        }
                    }
            );

            TextView textView = new TextView(context);
            textView.setText(users.get(position).userFullname);
            textView.setTextColor(Color.parseColor("#929292"));

            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
            linearLayout.addView(textView, layoutParams1);

            FrameLayout frameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.height = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(16)) / 4;
            params.width = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(16)) / 4;
            frameLayout.addView(linearLayout);

            return frameLayout;
        }
    }

    /**
     * 监听otto事件，解散频道的结果，刷新当前用户信息并关闭对话框
     * @param entity 消息实体
     */
    @Subscribe
    public void disbandChannelAction(C10001Entity entity) {
        // Refreshes the session user after a disband, since the owner's data may have changed. The
        // call assumes a user is logged in.
        String userId = UserSession.getUser().userId;
        // fetchUser runs before the dialog is dismissed. The dismissal does not wait for the user
        // reply.
        fetchUser(userId);
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * 监听otto事件C10003，隐藏加载状态
     * @param c10003Entity 消息实体
     */
    @Subscribe
    public void handleC10003(C10003Entity c10003Entity) {
        hideLoading();
    }

    /**
     * 根据userId请求用户详情，然后更新当前会话中的用户信息
     * @param userId 用户id
     */
    public void fetchUser(String userId) {
        ApiClient.getInstance().getUserDetail(userId, new Subscriber<UserDetailEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                com.selvalio.common.logger.L.i("asd", e.toString());
            }

            @Override
            public void onNext(UserDetailEntity object) {
                handleUserDetail(object);
            }

            private void handleUserDetail(UserDetailEntity user) {
                // Replaces the session user with the reply's result, which requires a non-null
                // reply.
                UserSession.setUser(user.result);
            }
        });
    }

    /**
     * 监听otto事件，更新channel列表，将事件实体中的channel赋值给原有的channel
     * @param entity 数据实体
     */
    @Subscribe
    public void handleChannelListUpdate(P10000Action3Entity entity) {
        if (entity != null) {
            // Only the reference is swapped. Labels already shown are not redrawn, but later taps
            // and edit results read the new row.
            channel = entity.channel;
        }
    }

    /**
     * 监听otto事件，C20001，退出channel，然后关闭对话框
     */
    @Subscribe
    public void quitChannelAction(C20001ResultEntity entity) {
        // Closes the progress dialog that showDeleteDialog opened before calling quitChannel.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * The checks run in order and later ones override earlier ones. Admin changes only the
     * message, while exit-forbidden types and owners set deletable to false. For example, an owner
     * of an exit-forbidden group gets the owner message with deletable false, so confirm just
     * closes the dialog.
     */
    private void showDeleteDialog() {
        deletable = true;
        int message = R.string.channel_delete_tips;
        if (ChannelRole.isAdmin(channelId)) {
            message = R.string.channel_manager_delete_tips;
            deletable = true;
        }
        // When isExitForbidden is true, leaving is blocked here; it sets deletable to false.
        if (GroupType.isExitForbidden(specialType)) {
            message = R.string.channel_charge_delete_tips;
            deletable = false;
        }
        if (ChannelRole.isOwner(channelId)) {
            message = R.string.channel_owner_delete_tips;
            deletable = false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deletable) {
                    progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.text_172), true);
                    ChannelManager.getInstance().quitChannel(channelId);
                }
            }
        });
        // Cancel is offered only when confirming actually does something.
        if (deletable) builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the reused announcement dialog from outliving the fragment's view.
        if (announcementDialog != null) {
            announcementDialog.dismiss();
        }
    }

    /**
     * This title and the crop title are the same string, supplied to the inherited avatar picker
     * and crop steps.
     */
    @Override
    protected String getSheetTitle() {
        return getResString(R.string.change_channel_avatar);
    }

    @Override
    protected String getCropTitle() {
        return getResString(R.string.change_channel_avatar);
    }

    @Override
    protected void onPictureChosen(Uri selectedImageUri) {
        // The picked image goes straight to startCrop with this fragment as host.
        startCrop(this, selectedImageUri);
    }

}
