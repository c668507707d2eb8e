/*
 * Shows the profile of the user whose id arrives in the fragment arguments and lets the viewer
 * follow, star, report or message that user. Profile details, dynamic photos and the follow status
 * are fetched in separate asynchronous requests, and each reply is acted on only when its code is
 * 1. The shared field attentionStatus (0 not followed, 1 followed, 2 starred) is refreshed on
 * every resume, read when the popup builds its titles and when the star mark is drawn, and
 * rewritten after each successful follow change. Starting a chat reuses a locally stored channel
 * if there is one; otherwise it asks the server for one, shows a progress dialog with a
 * twenty-second timeout, and opens the chat when handleDirectMessage receives the reply.
 */
package com.norriro.saas.ui.fragment.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.api.contact.AddToAttentionEntity;
import com.norriro.saas.entities.api.contact.AttentionStatusEntity;
import com.norriro.saas.entities.api.contact.CancelAttentionEntity;
import com.norriro.saas.entities.api.contact.DynamicPhotosEntity;
import com.norriro.saas.entities.api.contact.UpdateSpecificAttentionEntity;
import com.norriro.saas.entities.chat.C30001Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.adapter.DynamicPhotosAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.ui.fragment.PostFragment;
import com.norriro.saas.ui.moment.MomentUserHomeFragment;
import android.support.v7.widget.PopupMenu;
import com.norriro.saas.utils.NavigationHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The fragment is its own popup listener, so items chosen in the overflow popup come back to
 * onMenuItemClick.
 */
public class UserDetailFragment extends BasicFragment implements PopupMenu.OnMenuItemClickListener {
    //用户id
    private String userId;
    //用户动态图存储list
    private ArrayList<DynamicPhotosEntity.ResultEntity> photos;
    //个人动态adapter
    private DynamicPhotosAdapter photoAdapter;

    //顶部显示
    @Bind(R.id.image_thumb)
    SimpleDraweeView mThumbImage;
    @Bind(R.id.authentication_view)
    ImageView       mVipImage;
    @Bind(R.id.user_name)
    TextView        mNameText;
    @Bind(R.id.user_gender)
    ImageView       mGenderImage;
    @Bind(R.id.image_member)
    ImageView       mMemberImage;
    @Bind(R.id.text_area)
    TextView        mAreaText;
    @Bind(R.id.text_vocation)
    TextView        mVocationText;
    @Bind(R.id.layout_article)
    LinearLayout    mArticleLayout;
    @Bind(R.id.layout_trends)
    LinearLayout mTrendsLayout;
    @Bind(R.id.grid_picture)
    GridView              mPictureGrid;
    @Bind(R.id.user_account)
    TextView mTxtUserNum;
    @Bind(R.id.button_send)
    Button   mSendButton;
    @Bind(R.id.star_mark)
    ImageView starMark;

    //弹出框
    private AlertDialog accountDialog;

    /**
     * Shown by startChat while a channel is requested; dismissed either by the timeout message or
     * by handleDirectMessage.
     */
    private ProgressDialog progressDialog;

    /**
     * Stays 0 until loadAttentionStatus gets a reply with code 1, so a popup opened before then
     * offers the add-friend option.
     */
    private int attentionStatus;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_detail, container, false);
        ButterKnife.bind(this, view);
        // userId is already set here because onCreate runs before the view is created. The send
        // button shows only for a non-empty id that differs from the logged-in user's, so one
        // cannot message oneself.
        if (!TextUtils.isEmpty(userId) && !userId.equals(UserSession.getUser().userId)) {
            mSendButton.setVisibility(View.VISIBLE);
        } else {
            mSendButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments userId stays null, and every request below is made with a null id.
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_contacts_title_user_detail));
        setHasOptionsMenu(true);
        // initPhotoGrid runs before loadDynamicPhotos so that the list and adapter exist when the
        // photo reply reaches showPhotos.
        loadUserDetail();
        initPhotoGrid();
        loadDynamicPhotos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on each resume, so a follow change made on another screen shows up after
        // returning here.
        loadAttentionStatus();
    }

    private void loadAttentionStatus() {
        ContactApi.getInstance().fetchAttentionStatus(userId, new Subscriber<AttentionStatusEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(AttentionStatusEntity entity) {
                // Only a reply with code 1 changes the status; a failed or rejected request keeps
                // the previous value. Only the field is set, not the star mark.
                if (entity != null && entity.code == 1) {
                    attentionStatus = entity.result;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The account dialog is also dismissed and dropped so it
        // does not outlive the view.
        ButterKnife.unbind(this);
        if (accountDialog != null) {
            accountDialog.dismiss();
            accountDialog = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isAdded()) {
            User user = UserSession.getUser();
            // The contacts menu is added when nobody is logged in or the profile belongs to
            // someone else, so one's own profile gets no overflow menu.
            if (user == null || !user.userId.equals(userId)){
                inflater.inflate(R.menu.menu_contacts, menu);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_overflow:
                // The popup is anchored to the host activity's toolbar and rebuilt on each tap, so
                // its titles always follow the current attentionStatus.
                PopupMenu popupMenu = new PopupMenu(getActivity(),
                        getBasicActivity().getToolBar());
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup_contacts, popupMenu.getMenu());
                updateMenuTitles(popupMenu.getMenu());
                popupMenu.getMenu().findItem(R.id.complaint).setVisible(true);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                result = true;
                break;
            default:
                break;
        }
        // Reports the event as handled only for the overflow item; other items go to the
        // superclass.
        return result || super.onOptionsItemSelected(item);
    }

    private void updateMenuTitles(Menu menu) {
        // Example: with status 0 the star item is hidden and the follow item reads add friend.
        // With 1 the star item offers starring and the follow item offers removal; with 2 the star
        // item offers unstarring. Any other value leaves the titles as inflated.
        switch (attentionStatus) {
            case 0:
                menu.findItem(R.id.menu_specific_attention).setVisible(false);
                menu.findItem(R.id.menu_common_attention).setTitle(getString(R.string.menu_add_friends));
                break;
            case 1:
                menu.findItem(R.id.menu_specific_attention).setTitle(getString(R.string.menu_contacts_add_star_friends));
                menu.findItem(R.id.menu_common_attention).setTitle(getString(R.string.menu_delete_friends));
                break;
            case 2:
                menu.findItem(R.id.menu_specific_attention).setTitle(getString(R.string.pop_menu_contacts_cancel_star_friends));
                menu.findItem(R.id.menu_common_attention).setTitle(getString(R.string.menu_delete_friends));
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_specific_attention:
                toggleSpecificAttention();
                result = true;
                break;
            case R.id.menu_common_attention:
                toggleAttention();
                result = true;
                break;
            case R.id.complaint:
                // Opens the complaint screen for this user with the target type "user".
                ComplaintFragment.open(getBasicActivity(), userId, "user");
                result = false;
            default:
                break;
        }
        return result;
    }

    private void toggleAttention() {
        // Any status other than 0 counts as followed. Removing a starred user therefore goes
        // through cancelAttention and ends at status 0, which also drops the star.
        if (attentionStatus == 0) {
            ContactApi.getInstance().addAttention(userId, new Subscriber<AddToAttentionEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(AddToAttentionEntity entity) {
                    handleAddAttention(entity);
                }
            });

        } else {
            ContactApi.getInstance().cancelAttention(userId, new Subscriber<CancelAttentionEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(CancelAttentionEntity entity) {
                    handleCancelAttention(entity);
                }
            });
        }
    }

    private void toggleSpecificAttention() {
        // Toggles between starred and plainly followed: status 2 requests 1, and any other status
        // requests 2; for example, status 1 requests 2. The value is kept final so the callback
        // knows what was asked for.
        final int requestedStatus = attentionStatus == 2 ? 1 : 2;
        ContactApi.getInstance().updateSpecificAttention(userId, attentionStatus == 2 ? 1 : 2, new Subscriber<UpdateSpecificAttentionEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UpdateSpecificAttentionEntity entity) {
                if (entity != null) {
                    // Success needs both code 1 and result 1. The field, star mark, local Contact
                    // record and options menu are then updated in that order. Otherwise the
                    // server's message is shown as a toast; a null reply is ignored.
                    if (entity.code == 1 && entity.result == 1) {
                        //更新好友状态
                        attentionStatus = requestedStatus == 1 ? 1 : 2;
                        starMark.setVisibility(attentionStatus == 2 ? View.VISIBLE : View.GONE);
                        Contact.updateAttentionStatus(userId, attentionStatus);
                        getBasicActivity().invalidateOptionsMenu();
                    } else {
                        MyApplication.st(entity.message);
                    }
                }
            }
        });
    }

    private void initPhotoGrid() {
        // The fragment owns this list; showPhotos refills it and hands it to the adapter.
        photos = new ArrayList<>();
        photoAdapter = new DynamicPhotosAdapter(getBasicActivity());
        mPictureGrid.setAdapter(photoAdapter);
    }

    /**
     * 获取用户详情
     */
    private void loadUserDetail() {
        // Errors are ignored, so a failed request leaves the profile views as the layout defines
        // them.
        ApiClient.getInstance().getUserDetail(userId, new Subscriber<UserDetailEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(UserDetailEntity entity) {
                handleUserDetail(entity);
            }
        });
    }

    private void showUser(User user) {
        if (user != null) {
            // Uses whatever attentionStatus holds when the detail arrives, since
            // loadAttentionStatus sets only the field and never the mark.
            starMark.setVisibility(attentionStatus == 2 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(user.avatar)) {
                mThumbImage.setImageURI(Uri.parse(user.avatar));
            }
            // The listener is set even without an avatar; openAvatar then does nothing.
            mThumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAvatar(user, v);
                }
            });
            // INVISIBLE keeps the member icon's space in the row, while the gender icon below uses
            // GONE.
            mMemberImage.setVisibility(user.isMember() ? View.VISIBLE : View.INVISIBLE);
            mVipImage.setImageResource(user == null || user.verifyStatus == 0 ? R.drawable.ic_not_certified : R.drawable.ic_authentication);

            mNameText.setText(user.fullname);
            // A gender of -1 hides the icon. A value of 1 shows the male icon, and any other value
            // shows the female icon.
            if (user.gender != -1) {
                mGenderImage.setImageResource(user.gender == 1 ? R.drawable.info_ic_man : R.drawable.info_ic_woman);
                mGenderImage.setVisibility(View.VISIBLE);
            } else {
                mGenderImage.setVisibility(View.GONE);
            }
            // An empty city or industry shows the no_input placeholder instead of a blank field.
            mAreaText.setText(TextUtils.isEmpty(user.city) ? getString(R.string.no_input) : user.city);
            mVocationText.setText(TextUtils.isEmpty(user.industry) ? getString(R.string.no_input) : user.industry);
            showAccount(user.userAccount);
        }
    }

    private void openAvatar(User user, View v) {
        // Only a non-empty avatar opens the full-size view; its string is passed to
        // MessagePhotoFragment under the image-uri key.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Bundle params = new Bundle();
            params.putString("bundle_params_string_key_image_uri", user.getAvatar());
            NavigationHelper.startArbitraryPop(getActivity(), new MessagePhotoFragment(), params);
        }
    }

    /**
     * 获取动态图
     */
    private void loadDynamicPhotos() {
        ContactApi.getInstance().getDynamicPhotos(userId, new Subscriber<DynamicPhotosEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DynamicPhotosEntity entity) {
                handleDynamicPhotos(entity);
            }
        });
    }

    /**
     * 处理
     * @param entity http返回
     */
    private void handleDynamicPhotos(DynamicPhotosEntity entity) {
        if (entity != null && entity.code == 1) {
            List<DynamicPhotosEntity.ResultEntity> photos = entity.result;
            // A null or empty list leaves the grid unchanged, so photos from an earlier reply are
            // not cleared.
            if (photos != null && photos.size() > 0) {
                showPhotos(photos);
            }
        }
    }

    /**
     * 设置adapter 数据
     */
    private void showPhotos(List<DynamicPhotosEntity.ResultEntity> photos) {
        // The list is refilled in place rather than replaced, and the adapter gets the fragment's
        // list, not the reply's.
        this.photos.clear();
        this.photos.addAll(photos);
        photoAdapter.setItems(this.photos);
    }

    /**
     * 处理http返回结果
     */
    private void handleUserDetail(UserDetailEntity entity) {
        // A reply without code 1 is dropped and nothing is shown.
        if (entity != null && entity.code == 1) {
            showUser(entity.result);
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.layout_article, R.id.layout_trends, R.id.button_send})
    public void onClick(View v) {
        // Called by the debouncing listeners set in the view binder; the view id picks the target
        // screen.
        switch (v.getId()) {
            case R.id.layout_article:
                openPostEditor();
                break;
            case R.id.layout_trends:
                openMomentHome();
                break;
            case R.id.button_send:
                startChat();
                break;
        }
    }

    /**
     * 跳转帖子页面
     */
    private void openPostEditor() {
        Bundle param = new Bundle();
        param.putString("bundle_params_string_key_user_id", userId);
        int actionType;
        // Action type 5 opens one's own posts, 4 someone else's. A viewer who is not logged in gets
        // action type 4.
        if (UserSession.getUser() != null && userId != null && userId.equals(UserSession.getUser().userId)){
            actionType = 5;
        } else {
            actionType = 4;
        }
        param.putInt("bundle_params_int_key_action_type", actionType);
        NavigationHelper.startArbitrary(getBasicActivity(), new PostFragment(), param);
    }

    private void openMomentHome() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_key_string_user_id", userId);
        NavigationHelper.startArbitrary(getBasicActivity(), new MomentUserHomeFragment(), bundle);
    }

    private void startChat() {
        // A viewer who is not logged in gets a toast and nothing else.
        if (!UserSession.isLoggedIn()) {
            MyApplication.st(getResString(R.string.text_296));
            return;
        }

            try {
                // Looks for a stored channel whose user_id equals this profile's id; if several
                // match, the first one returned is opened.
                Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                QueryBuilder<Channel, String> builder = channelDao.queryBuilder();
                Where<Channel, String> where = builder.where();
                where.eq("user_id", userId);
                List<Channel> channels = builder.query();
                if (channels != null && channels.size() >= 1) {
                    Intent intent = new Intent(getBasicActivity(), MessageActivity.class);
                    intent.putExtra("intent_params_key_send_mine_namecard_to_channel", false);
                    intent.putExtra("intent_params_key_channel_id", channels.get(0).channelId);
                    // SINGLE_TOP reuses a MessageActivity already at the top instead of stacking
                    // another, and the false extra keeps one's own name card from being sent into
                    // the channel.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getBasicActivity().startActivity(intent);
                    return;
                }
            } catch (SQLException e) {
                // A database error falls through to the network path below, as if no channel had
                // been found.
                e.printStackTrace();
            }

        // Without a network nothing happens and no message is shown.
        if (MyApplication.hasNetwork()) {
            // A dialog that is already visible is reused, so repeated taps do not stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.text_172), true);
            }

            progressDialog.setCanceledOnTouchOutside(false);
            // Back dismisses the dialog, but a touch outside it does not.
            progressDialog.setCancelable(true);
            if (handler != null) {
                // Message 2, due after 20000 ms, dismisses the dialog if no reply has come;
                // handleDirectMessage removes it when a reply arrives.
                handler.sendEmptyMessageDelayed(2, 20000L);
            }

            // Requests a channel with this user; handleDirectMessage closes the dialog and opens
            // the chat when a C30001Entity event arrives.
            ChannelManager.getInstance().sendMessage(userId);
        }
    }

    private void handleAddAttention(AddToAttentionEntity entity) {
        if (entity != null) {
            // On success the status becomes 1, followed but not starred, so the star mark is
            // hidden. The Contact row and menu are updated before the toast confirms.
            if (entity.code == 1 && entity.result == 1) {
                attentionStatus = 1;
                starMark.setVisibility(attentionStatus == 2 ? View.VISIBLE : View.GONE);
                Contact.updateAttentionStatus(userId, attentionStatus);
                getBasicActivity().invalidateOptionsMenu();
                MyApplication.st(R.string.menu_add_friends);
            } else {
                MyApplication.st(entity.message);
            }
        }
    }

    private void handleCancelAttention(CancelAttentionEntity entity) {
        if (entity != null) {
            if (entity.code == 1 && entity.result == 1) {
                // Status 0 hides the star mark; the local Contact row and menu are updated before
                // the confirmation toast.
                attentionStatus = 0;
                starMark.setVisibility(attentionStatus == 2 ? View.VISIBLE : View.GONE);
                Contact.updateAttentionStatus(userId, attentionStatus);
                getBasicActivity().invalidateOptionsMenu();
                MyApplication.st(R.string.menu_delete_friends);
            } else {
                MyApplication.st(entity.message);
            }
        }
    }

    /**
     * Runs on the main looper so it can touch the dialog. Messages that arrive after the fragment
     * is detached are dropped, and any what other than 2 is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                return ;
            }

            switch (msg.what) {
                case 2:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Subscribe
    public void handleDirectMessage(C30001Entity entity) {
        // A null event is ignored, and the dialog and timeout stay in place.
        if (entity == null) {
            return;
        }

        Channel channel = C30001Entity.C30001ToChannel(entity.result);
        // The dialog and pending timeout are cleared for every non-null event, before the channel
        // is checked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (handler != null) {
            handler.removeMessages(2);
        }

        if (channel != null) {
            try {
                Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();

                // Two fixed user ids get the largest int and one less as their isTop value; every
                // other channel keeps the value set by the conversion.
                if ("56d4492af2eb8cd523a82af1".equals(channel.userId)) {
                    channel.isTop = Integer.MAX_VALUE;
                } else if ("57a8d7411f4539606caeeb7d".equals(channel.userId)) {
                    channel.isTop = 2147483646;
                }
                // createIfNotExists leaves an existing row with the same id as it is, so a stored
                // channel is not overwritten.
                channelDao.createIfNotExists(channel);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Opens the chat with the same extras and flag as the local-channel path in startChat.
            Intent intent = new Intent(getBasicActivity(), MessageActivity.class);
            intent.putExtra("intent_params_key_send_mine_namecard_to_channel", false);
            intent.putExtra("intent_params_key_channel_id", channel.channelId);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getBasicActivity().startActivity(intent);
        }
    }

    private void showAccount(String userNum) {
        String useText;
        // Example: an empty number gives the configured id label, then ": " and the text_205
        // string. A number "1234" gives the label, then ": " and "1234".
        if (TextUtils.isEmpty(userNum)) {
            useText = AppConfig.getInstance().getUserIdName() + ": " + getString(R.string.text_205);
        } else {
            useText = AppConfig.getInstance().getUserIdName() + ": " + userNum;
        }

        mTxtUserNum.setText(useText);
    }

    @Override
    public void onDestroy() {
        // Sets RESULT_OK on the host activity before super, so whatever started that activity gets
        // an OK result whenever this fragment is destroyed.
        getBasicActivity().setResult(Activity.RESULT_OK);
        super.onDestroy();
    }
}
