/*
 * Shows the detail screen of a one-to-one chat channel: the other user's profile, switches for
 * pinning and notifications, a row that clears or views history, and a button that deletes the
 * chat. setArguments stores the ids and flags, createContentView inflates and binds the views,
 * onViewCreated builds the rows and click handlers, and onActivityCreated asks the server for the
 * user's details. Replies arrive as bus events. handleUserDetail fills in the profile and may
 * switch which history section is shown, and handleQuitChannel deletes the channel and its
 * messages locally and closes the activity. userId and channelId are shared by every handler, and
 * user stays null until a successful detail reply arrives.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.chat.C10003Entity;
import com.norriro.saas.entities.chat.C20008ResultEntity;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.ui.widget.PreferenceCheckboxItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.sql.SQLException;
import java.util.List;

public class ChannelSingleDetailFragment extends BasicFragment {

    @Bind(R.id.preference0)
    Preferences preference0;

    @Bind(R.id.preference1)
    Preferences preference1;

    @Bind(R.id.preference2)
    Preferences preference2;

    @Bind(R.id.delete_btn)
    Button deleteBtn;

    @Bind(R.id.image_thumb)
    SimpleDraweeView userAvatarView;

    @Bind(R.id.authentication_view)
    ImageView authenticationView;

    @Bind(R.id.user_name)
    TextView userNameView;

    @Bind(R.id.user_gender)
    ImageView userGenderView;

    @Bind(R.id.image_member)
    ImageView memberView;

    @Bind(R.id.user_account)
    TextView userAccount;

    @Bind(R.id.star_mark)
    ImageView starMark;

    /**
     * userId and channelId are set only from the arguments and stay null if their keys are
     * missing, in which case every request and query below passes null.
     */
    String userId;
    String channelId;
    /**
     * A value of 1 marks the channel as pinned, and any other value, including the default 0,
     * starts the pin switch off.
     */
    int isTop;
    /**
     * The mapping is inverted: 0 turns the notification switch on and any other value turns it
     * off, so a missing argument shows notifications as on.
     */
    int notifyType;

    private User user;
    /**
     * The value -999 selects the history-link section (preference1) over the clear-history section
     * (preference2). It starts from the arguments and is replaced by user.type once the details
     * arrive.
     */
    private int specialType;

    /**
     * Each value is copied only when its key is present, so a missing key keeps the field default:
     * null for the strings and 0 for the ints.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null && bundle.containsKey("bundle_params_string_key_user_id")) {
            userId = bundle.getString("bundle_params_string_key_user_id");
        }
        if (bundle != null && bundle.containsKey("bundle_params_string_key_channel_id")) {
            channelId = bundle.getString("bundle_params_string_key_channel_id");
        }
        if (bundle != null && bundle.containsKey("bundle_params_string_key_is_top")) {
            isTop = bundle.getInt("bundle_params_string_key_is_top");
        }
        if (bundle != null && bundle.containsKey("bundle_params_string_key_notify_type")) {
            notifyType = bundle.getInt("bundle_params_string_key_notify_type");
        }
        if (bundle != null && bundle.containsKey("bundle_params_string_key_special_type")) {
            specialType = bundle.getInt("bundle_params_string_key_special_type");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_message_user_detail, container, false);
        // Binding must run here, before onViewCreated uses preference0, deleteBtn and the other
        // fields, or those fields would still be null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The switch starts checked only when isTop is 1. Toggling it on sends
        // topChannel(channelId, 1), and toggling it off sends 0.
        PreferenceCheckboxItem checked_0 = new PreferenceCheckboxItem(getBasicActivity(), getContext().getResources().getString(R.string.menu_top), isTop == 1,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        ApiClient.getInstance().topChannel(channelId, b ? 1 : 0);
                    }
                });

        // Checking the switch sends notify type 0 and unchecking it sends 1, which mirrors the
        // notifyType == 0 test that sets its starting state.
        PreferenceCheckboxItem checked_1 = new PreferenceCheckboxItem(getBasicActivity(), getContext().getResources().getString(R.string.text_94), notifyType == 0,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        ApiClient.getInstance().setNotifyType(channelId, b ? 0 : 1);
                    }
                });


        preference0.addPreferences(checked_0, checked_1);

        preference2.addPreferences(new PreferenceTextItem(getBasicActivity(), getContext().getResources().getString(R.string.clear_history_msg),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The loading indicator stays up until a C10003Entity or UserDetailEntity
                        // event calls hideLoading.
                        showLoading();
                        CommonUtils.clearChannelMessages(channelId);
                    }
                }));

        // 这两个固定用户不显示置顶
        if (("56d4492af2eb8cd523a82af1".equals(userId)) || "57a8d7411f4539606caeeb7d".equals(userId)) {
            // The constant is on the left of equals, so a null userId safely falls through to the
            // visible branch.
            checked_0.setVisibility(View.GONE);
        } else {
            checked_0.setVisibility(View.VISIBLE);
        }

        // This first choice uses the specialType from the arguments. handleUserDetail repeats the
        // same choice with the server's type, so the sections can switch once the reply arrives.
        if(specialType == -999){
            preference1.setVisibility(View.VISIBLE);
            preference2.setVisibility(View.GONE);
        }else{
            preference1.setVisibility(View.GONE);
            preference2.setVisibility(View.VISIBLE);
        }

        // The row is added whether or not preference1 is visible, so it works as soon as a later
        // detail reply shows the section.
        preference1.addPreferences(new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_456), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty userId makes the tap do nothing, so no URL is built without an
                // id.
                if (!TextUtils.isEmpty(userId)) {
                    // For a userId of u1, the address becomes the configured history base URL
                    // followed by ?id=u1.
                    StringBuilder linkAddress = new StringBuilder(AppConfig.getInstance().getHistoryMessageUrl())
                            .append("?id=").append(userId);

                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_params_string_key_link_address", linkAddress.toString());
                    // The web activity gets the address together with a flag that hides its share
                    // option.
                    bundle.putBoolean("bundle_params_string_key_hidden_share", true);

                    Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }));

        // 这两个固定用户不显示删除按钮
        if (("56d4492af2eb8cd523a82af1".equals(userId)) || "57a8d7411f4539606caeeb7d".equals(userId)) {
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
        }

        //删除好友
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name;
                if (user != null) {
                    name = user.getFullname();
                } else {
                    // This falls back to the local database when the detail response has not
                    // arrived yet. loadUser can return null, in which case the name is left empty.
                    User cached = loadUser();
                    name = cached != null ? cached.getFullname() : "";
                }
                // Wrapping the context in ContextThemeWrapper applies AlertDialogStyle to this
                // dialog only.
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new android.support.v7.view.ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));
                // The message is text_406, then the name, then text_407. The name is empty when
                // neither the server reply nor the local table has the user.
                builder.setMessage(getResString(R.string.text_406) + name + getResString(R.string.text_407));
                builder.setPositiveButton(getResString(R.string.text_23), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the request is sent here. Removing the rows and closing the screen
                        // happens in handleQuitChannel.
                        ApiClient.getInstance().deleteSingleChat(channelId);

                    }
                });
                // The negative button only dismisses the dialog.
                builder.setNegativeButton(getResString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Queries the local user table by its user_id column and returns the first matching row. It
     * returns null when nothing matches or when the query throws SQLException, which is only
     * printed.
     */
    private User loadUser() {
        try {
            final Dao<User, String> userDao = MyApplication.getDataBaseHelper().getUserDao();
            final List<User> userList = userDao.queryBuilder().where().eq("user_id", userId).query();
            if (userList != null && userList.size() > 0) return userList.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 展示用户账号
     */
    private void showAccount(String str) {
        // The text is built as the configured id label, then ": ", then the account. When str is
        // null or empty, text_205 takes the account's place, so an account of abc shows as the
        // label followed by ": abc".
        StringBuilder userName = new StringBuilder();
        userName.append(AppConfig.getInstance().getUserIdName()).append(": ");
        if (TextUtils.isEmpty(str)) {
            userName.append(getString(R.string.text_205));
            userAccount.setText(userName);
        } else {
            userName.append(str);
            userAccount.setText(userName);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is made after the views exist, so the reply handled in handleUserDetail can
        // write to the bound fields. The second argument is passed as null.
        ApiClient.getInstance().getUserDetail(userId, null);
    }

    @Subscribe
    public void handleQuitChannel(C20008ResultEntity resultEntity) {
        // Cleanup runs only when the event is non-null, code is 1 and result is true, and any
        // other reply is ignored.
        if (resultEntity != null && resultEntity.code == 1 && resultEntity.result) {
            try {
                // The channel row goes first, then every message whose channel_id matches. If
                // either step throws SQLException, the later steps are skipped and the activity
                // stays open.
                MyApplication.getDataBaseHelper().getChannelDao().deleteById(channelId);
                DeleteBuilder<Message, String> deleteBuilder = MyApplication.getDataBaseHelper().getMessageDao().deleteBuilder();
                deleteBuilder.where().eq("channel_id", channelId);
                deleteBuilder.delete();
                // RESULT_OK reports to the starting activity that the chat was removed, and finish
                // then closes this screen.
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void handleC10003(C10003Entity entity) {
        // Any C10003Entity event ends the loading state, and its contents are not read.
        hideLoading();
    }

    @Subscribe
    public void handleUserDetail(UserDetailEntity userDetailEntity) {
        // Loading ends even when the reply is null or its code is not 1. In that case nothing else
        // on the screen changes.
        hideLoading();
        if (userDetailEntity != null) {
            if (userDetailEntity.code == 1) {
                // Keeping the user lets the delete dialog and showAvatarPhoto use it later.
                // Overwriting specialType makes the section choice below follow the server's type
                // rather than the argument.
                user = userDetailEntity.result;
                specialType = user.type;
                userNameView.setText(user.getFullname());
                userAvatarView.setImageURI(ImageUriUtils.getUserAvatarUri(user.getAvatar()));
                // The avatar becomes clickable only here, after user is set, so showAvatarPhoto
                // always runs with a loaded user.
                userAvatarView.setOnClickListener(v -> showAvatarPhoto(v));
                if (user != null && (user.verifyStatus != 0)) {
                    authenticationView.setImageResource(R.mipmap.ic_authentication);
                } else {
                    authenticationView.setImageResource(R.mipmap.ic_not_certified);
                }

                // A gender of -1, or a specialType of -999, hides the gender icon. Otherwise a
                // gender of 1 shows the male icon and any other value shows the female icon.
                if (user.getGender() == -1 || specialType == -999 ) {
                    userGenderView.setVisibility(View.GONE);
                } else {
                    userGenderView.setVisibility(View.VISIBLE);
                    userGenderView.setImageResource((user.getGender() == 1) ? R.mipmap.info_ic_man : R.mipmap.info_ic_woman);
                }

                if(specialType == -999){
                    preference1.setVisibility(View.VISIBLE);
                    preference2.setVisibility(View.GONE);
                }else{
                    preference1.setVisibility(View.GONE);
                    preference2.setVisibility(View.VISIBLE);
                }

                // When membership is disabled, memberView keeps whatever visibility the layout
                // gave it. INVISIBLE keeps the icon's space in the layout instead of collapsing
                // it.
                if (AppConfig.getInstance().isMemberEnabled()) {
                    if (user.isMember()) {
                        memberView.setVisibility(View.VISIBLE);
                    } else {
                        memberView.setVisibility(View.INVISIBLE);
                    }
                }
                showAccount(user.userAccount);
            }
        }
    }

    /**
     * Passes the avatar string of the loaded user under the image-uri key and opens
     * MessagePhotoFragment as a pop-up over the current activity.
     */
    final void showAvatarPhoto(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_image_uri", user.getAvatar());
        NavigationHelper.startArbitraryPop(getActivity(), new MessagePhotoFragment(), bundle);
    }

}
