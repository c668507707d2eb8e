/*
 * Shows a user's profile: avatar, name, gender, verification and membership badges and account
 * label, plus, when opened with a name card id, that card's introduction and career list.
 * setArguments stores userId and nameCardId before the view exists. onViewCreated builds the
 * preference rows, and onActivityCreated chooses which groups show and sends the detail requests.
 * Replies reach the Otto @Subscribe handlers, which fill the views. The message row sends a
 * channel request behind a progress dialog that the reply, an error event or a 20-second timeout
 * on messageHandler closes; only a reply that arrives while the dialog is up opens
 * MessageActivity.
 */
package com.norriro.saas.ui.fragment.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.NameCardDetailEntity;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.chat.C30001Entity;
import com.norriro.saas.entities.db.Career;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.event.C30001ErrorEvent;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.adapter.UserCareerListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.ui.fragment.PostFragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.ui.moment.MomentUserHomeFragment;
import com.norriro.saas.ui.verified.UserVerifyIntroFragment;
import com.norriro.saas.ui.widget.moment.AppNoScrollerListView;
import com.norriro.saas.ui.widget.PreferenceTextCenterItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.PreferenceTextMultiItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * progressDialog and messageHandler are shared by the message click, the three direct-message
 * paths and onDestroy.
 */
public class UserProfileFragment extends BasicFragment {

    @Bind(R.id.preference0) Preferences preference0;
    @Bind(R.id.preference1) Preferences preference1;
    @Bind(R.id.preference2) Preferences preference2;
    @Bind(R.id.listview) AppNoScrollerListView listView;

    @Bind(R.id.image_thumb) SimpleDraweeView userAvatarView;
    @Bind(R.id.image_member) ImageView memberView;
    @Bind(R.id.authentication_view) ImageView authenticationView;
    @Bind(R.id.user_name) TextView userNameView;
    @Bind(R.id.user_gender) ImageView userGenderView;

    @Bind(R.id.user_account) TextView userAccount;

    /**
     * Null when the bundle lacks the key; each own-profile check compares it with the session
     * user's id.
     */
    private String userId;
    /**
     * Null or empty selects plain profile mode; any other value selects name card mode in
     * onActivityCreated.
     */
    private String nameCardId;
    /**
     * Built in onViewCreated and filled by handleUserDetail; its click passes whatever text the
     * row shows at tap time.
     */
    PreferenceTextMultiItem introduceItem;

    /**
     * Null until the first message tap; whether it is showing also marks a pending direct-message
     * request from this screen.
     */
    private ProgressDialog progressDialog;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // A null bundle or a missing key leaves the earlier value in place.
        if (bundle != null) {
            if (bundle.containsKey("bundle_params_string_key_user_id")) {
                userId = bundle.getString("bundle_params_string_key_user_id");
            }
            if (bundle.containsKey("bundle_params_string_key_name_card_id")) {
                nameCardId = bundle.getString("bundle_params_string_key_name_card_id");
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // The @Bind fields stay null until this binding runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On your own profile the account label is filled at once from the session; for others it
        // waits for handleUserDetail.
        if (UserSession.getUser() != null && UserSession.getUser().userId != null
                && UserSession.getUser().userId.equals(userId)) {
            String account = UserSession.getUser().userAccount;
            setAccountText(account);
        }

        PreferenceTextItem itemBeenThere = new PreferenceTextItem(getBasicActivity(), getString(R.string.tv_post),
                this::openPost);

        // The post row is still added, only hidden, so the order of rows in preference0 never
        // changes.
        if(!AppConfig.getInstance().isPostEnabled()){
            itemBeenThere.setVisibility(View.GONE);
        }

        preference0.addPreferences(itemBeenThere,
                new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_294), this::openMomentHome));

        introduceItem = new PreferenceTextMultiItem(getBasicActivity(), getResString(R.string.my_introduce), getResString(R.string.no_input), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_params_key_string_text", introduceItem.getSubDetailText());
                NavigationHelper.startArbitrary(getBasicActivity(), new TextViewFragment(), bundle);
            }
        });

        preference2.addPreferences(introduceItem);

        PreferenceTextCenterItem itemMessage = new PreferenceTextCenterItem(getActivity(),
                getResString(R.string.text_295), getResources().getColor(R.color.private_chat_color), this::onMessageClick);
        preference1.addPreferences(itemMessage);
    }

    /**
     * 查看动态
     */
    private void openPost(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_user_id", userId);

        int actionType = 4;

        // Action type 5 opens the viewer's own posts and 4 opens another user's. A viewer who is
        // not logged in gets action type 4.
        if (UserSession.getUser() != null && UserSession.getUser().userId != null
                && UserSession.getUser().userId.equals(userId)) {
            actionType = 5;
        }

        bundle.putInt("bundle_params_int_key_action_type", actionType);

        NavigationHelper.startArbitrary(getBasicActivity(), new PostFragment(), bundle);
    }

    private void openMomentHome(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_key_string_user_id", userId);
        NavigationHelper.startArbitrary(getBasicActivity(), new MomentUserHomeFragment(), bundle);
    }

    /**
     * 点击发消息
     */
    private void onMessageClick(View view) {

        // A guest only gets a toast; no dialog or request follows.
        if (!UserSession.isLoggedIn()) {
            MyApplication.st(getResString(R.string.text_296));
            return;
        }

        // Only verifyStatus 1 may message; a null session user also gets the dialog offering the
        // verification intro or cancel.
        if (!(UserSession.getUser() != null && UserSession.getUser().verifyStatus == 1)) {
            new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(),
                    R.style.AlertDialogStyle))
                    .setMessage(getResString(R.string.text_297))
                    .setPositiveButton(getResString(R.string.text_298),
                            this::showVerifyIntro)
                    .setNegativeButton(getResString(R.string.text_299),
                            UserProfileFragment::onCancelClick).show();
            return;
        }

        // Without network the tap does nothing at all.
        if(MyApplication.hasNetwork()){
            // A dialog already on screen is reused, so repeated taps do not stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.text_172), true);
            }
            // The back key can cancel the dialog; the pending timeout then finds it hidden and
            // does nothing.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);

            // dismiss the progress dialog if no reply arrives in time
            if(messageHandler != null){
                // Message 2 after 20000 ms (20 s) closes the dialog if no reply or error has done
                // so. The handler is null after onDestroy.
                messageHandler.sendEmptyMessageDelayed(2, 20000);
            }
            ChannelManager.getInstance().sendMessage(userId);
        }
    }

    /**
     * Matches DialogInterface.OnClickListener so it can be a method reference; dialog and which
     * are unused.
     */
    final void showVerifyIntro(DialogInterface dialog, int which) {
        UserVerifyIntroFragment userVerifyIntroFragment = new UserVerifyIntroFragment();
        NavigationHelper.startArbitrary(getBasicActivity(), userVerifyIntroFragment, null);
    }

    /**
     * Empty because AlertDialog already dismisses itself when a button is tapped.
     */
    private static void onCancelClick(DialogInterface dialog, int which) {}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Example: nameCardId null and userId equal to the session id hides both preference2 and
        // the message group, since you cannot message yourself.
        if (TextUtils.isEmpty(nameCardId)) {
            getBasicActivity().setTitle(getResString(R.string.text_302));
            preference2.setVisibility(View.GONE);

            if (UserSession.getUser() != null && UserSession.getUser().userId != null
                    && UserSession.getUser().userId.equals(userId)) {
                preference1.setVisibility(View.GONE);
            } else {
                preference1.setVisibility(View.VISIBLE);
            }
        } else {
            getBasicActivity().setTitle(getResString(R.string.text_303));
            preference2.setVisibility(View.VISIBLE);
            preference1.setVisibility(View.GONE);
            // The card arrives in handleNameCardDetail.
            MomentApiClient.getInstance().requestNameCardDetail(nameCardId);
        }

        // No subscriber is passed; this class reads the detail in handleUserDetail.
        ApiClient.getInstance().getUserDetail(userId, (rx.Subscriber) null);
    }

    @Subscribe
    public void handleNameCardDetail(NameCardDetailEntity nameCardDetailEntity) {
        // Any code other than 1 is dropped without feedback.
        if (nameCardDetailEntity != null && nameCardDetailEntity.code == 1) {
            // Converts the careers to Career objects by going through their JSON form.
            List<Career> careerList = Career.arrayCareerFromData(new Gson().toJson(
                    nameCardDetailEntity.result.careers));
            // Each reply builds a new adapter, replacing any list shown before.
            UserCareerListAdapter adapter = new UserCareerListAdapter(getBasicActivity(), null);
            listView.setAdapter(adapter);
            adapter.setItems((ArrayList<Career>) careerList);
        }
    }

    @Subscribe
    public void handleUserDetail(final UserDetailEntity entity) {
        // Loading is hidden for every reply, failures included.
        hideLoading();
        if (entity != null && entity.code == 1) {
            // View.post runs the updates on the UI thread, whatever thread delivered the event.
            userNameView.post(new Runnable() {
                @Override
                public void run() {
                    // Skips all view changes once the fragment is detached.
                    if (!isDetached()) {
                        final User user = entity.result;
                        userNameView.setText(user.getFullname());
                        introduceItem.setSubDetailText(user.getIntroduce());
                        userAvatarView.setImageURI(ImageUriUtils.getUserAvatarUri(user.getAvatar()));
                        // Tapping the avatar opens the full image only when the avatar string is
                        // non-empty.
                        userAvatarView.setOnClickListener(v -> {
                            if (!TextUtils.isEmpty(user.getAvatar())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("bundle_params_string_key_image_uri", user.getAvatar());
                                NavigationHelper.startArbitraryPop(getActivity(), new MessagePhotoFragment(), bundle);
                            }
                        });
                        // INVISIBLE keeps the icon's space. Gender 1 shows the man icon and any
                        // other value except -1 shows the woman icon, so 0 and 2 both show woman.
                        if (user.getGender() == -1 || user.type == -999) {
                            userGenderView.setVisibility(View.INVISIBLE);
                        } else {
                            userGenderView.setVisibility(View.VISIBLE);
                            userGenderView.setImageResource(
                                    user.getGender() == 1 ? R.drawable.info_ic_man : R.drawable.info_ic_woman);
                        }

                        if (user != null && user.verifyStatus == 1) {
                            authenticationView.setImageResource(R.drawable.ic_authentication);
                        } else {
                            authenticationView.setImageResource(R.drawable.ic_not_certified);
                        }
                        // With membership off, memberView keeps its layout visibility.
                        if(AppConfig.getInstance().isMemberEnabled()){
                            memberView.setVisibility(user.isMember() ? View.VISIBLE : View.INVISIBLE);
                        }
                        // Replaces the session account shown in onViewCreated with the server's
                        // value.
                        setAccountText(user.userAccount);
                    }
                }
            });
        }
    }

    @Subscribe
    public void handleDirectMessageError(final C30001ErrorEvent event){
        if(event != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast needs a non-empty message, but the dialog and timeout are cleared
                    // either way.
                    if(!TextUtils.isEmpty(event.message)){
                        MyApplication.st(event.message);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if(messageHandler != null){
                        messageHandler.removeMessages(2);
                    }
                }
            });
        }
    }

    @Subscribe
    public void handleDirectMessage(C30001Entity entity){
        if(entity != null){
            Channel channel = C30001Entity.C30001ToChannel(entity.result);
            try{
                Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                // Channels for these two fixed user ids get the two highest isTop values, the
                // first above the second; others keep the value from the conversion.
                if ("56d4492af2eb8cd523a82af1".equals(channel.userId)) {
                    channel.isTop = Integer.MAX_VALUE;
                } else if ("57a8d7411f4539606caeeb7d".equals(channel.userId)) {
                    channel.isTop = Integer.MAX_VALUE - 1;
                }
                // ORMLite inserts only when no row with this id exists, so a stored channel is
                // left unchanged. A SQLException is only printed and the chat still opens.
                channelDao.createIfNotExists(channel);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            LogTag.WANGJJ.debug(channel.channelId);
            // Only this screen's own request shows the dialog, so only its reply opens the chat.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (messageHandler != null) {
                    messageHandler.removeMessages(2);
                }
                Intent intent = new Intent(getBasicActivity(), MessageActivity.class);
                intent.putExtra("intent_params_key_send_mine_namecard_to_channel", false);
                intent.putExtra("intent_params_key_channel_id", channel.channelId);
                // SINGLE_TOP reuses a MessageActivity already on top instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getBasicActivity().startActivity(intent);
            }
        }
    }

    /**
     * Runs on the main looper and handles only what 2, the dialog timeout. It is built with the
     * fragment and nulled in onDestroy, hence the null checks before each use.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Example: id label "ID" and account "abc" give "ID: abc"; a null or empty account puts the
     * fallback string after "ID: ".
     */
    private void setAccountText(String stringText) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfig.getInstance().getUserIdName()).append(": ");
        if (TextUtils.isEmpty(stringText)) {
            stringBuilder.append(getString(R.string.text_205));
            userAccount.setText(stringBuilder);
        } else {
            stringBuilder.append(stringText);
            userAccount.setText(stringBuilder);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending timeout is removed before the handler is nulled, so no stale message fires
        // after destroy.
        messageHandler.removeMessages(2);
        messageHandler = null;
    }
}
