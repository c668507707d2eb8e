/*
 * Shows another user's profile: header details, follow state and a paged list of their posts, with
 * actions for following, chatting, pinning, muting and reporting. On activity creation it asks the
 * presenter for the user, the follow status and the first page of posts. Results come back through
 * the UserDetailView callbacks, most of which touch views only while the fragment is added.
 * Chat-related actions need a local Channel. When none exists, ChannelManager is asked for one,
 * pendingAction records what to do, and handleDirectMessage stores the channel and finishes that
 * action. page tracks post paging across loadPosts, onLoadMoreRequested and showLoadMoreError.
 */
package com.norriro.saas.me.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ChannelManager;
import com.norriro.saas.entities.chat.C30001Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Label;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.me.adapter.UserDetailAdapter;
import com.norriro.saas.me.presenter.AttentionPresenter;
import com.norriro.saas.me.presenter.AttentionPresenterImpl;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.view.CommentListFragment;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import android.support.v7.widget.PopupMenu;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Acts as its own load-more listener, presenter view and popup-menu listener, so all three
 * callback streams share the fields below.
 */
public class UserDetailFragment extends BasicFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        UserDetailView, PopupMenu.OnMenuItemClickListener {

    /**
     * The bound fields are filled by ButterKnife.bind in createContentView and are null before it
     * runs.
     */
    @Bind(R.id.image_avatar)
    SimpleDraweeView mAvatarImage;
    @Bind(R.id.image_member)
    ImageView mMemberImage;
    @Bind(R.id.text_user_code)
    TextView mUserCodeText;
    @Bind(R.id.layout_operate)
    RelativeLayout mOperateLayout;
    @Bind(R.id.button_send)
    Button mSendButton;
    @Bind(R.id.button_operate)
    Button mOperateButton;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.text_user_label)
    TextView mUserLabel;

    /**
     * Created in setupViews and null until onActivityCreated, which is why handleDelPostEvent
     * checks it.
     */
    private UserDetailAdapter adapter;

    /**
     * Id of the profile's owner, taken from the user_id argument; it is null when no arguments
     * were given and is passed as is to every presenter, channel and API call.
     */
    private String userId;
    /**
     * Action to run once a direct channel arrives in handleDirectMessage: 1 opens the chat, 2
     * toggles top, 3 toggles notifications. The top and shield menu items, the overflow popup and
     * openChat set it.
     */
    private int pendingAction = 1;
    /**
     * 0 means not followed: the operate button offers follow and the contacts menu is hidden. Any
     * other value offers unfollow and shows the menu. Only showFollowStatus sets it.
     */
    private int followStatus = 0;
    /**
     * Last requested post page, counting from 1; loadPosts resets it, onLoadMoreRequested advances
     * it, and a load-more failure rolls it back.
     */
    private int page = 1;
    /**
     * Last user passed to showUser; openAvatar needs it, so tapping the avatar does nothing until
     * the profile has loaded.
     */
    private User user = null;

    /**
     * Built at field initialisation with this fragment as its view.
     */
    private AttentionPresenter presenter = new AttentionPresenterImpl(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing or empty arguments leave userId null.
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            userId = bundle.getString("user_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me_detail, container, false);
        // Binding here, before onActivityCreated, makes the @Bind fields usable in setupViews.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * 初始化菜单
     *
     * @param menu     菜单容器
     * @param inflater 菜单布局器
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The contacts menu appears only for a session user who is viewing someone else and whose
        // followStatus is non-zero. followStatus starts at 0, so the menu stays hidden until
        // showFollowStatus reports otherwise and refreshOperateButton invalidates the menu.
        if (isAdded()) {
            User user = UserSession.getUser();
            if (user != null && !user.userId.equals(userId) && followStatus != 0) {
                inflater.inflate(R.menu.menu_contacts, menu);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 处理菜单条目事件
     *
     * @param item 菜单条目
     * @return 是否拦截事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_overflow:
                // The popup is anchored to the activity toolbar, its titles are set from the local
                // channel before it is shown, and its clicks come back to onMenuItemClick.
                PopupMenu menuHelper = new PopupMenu(getActivity(), getBasicActivity().getToolBar());
                menuHelper.getMenuInflater().inflate(R.menu.menu_popup_contacts, menuHelper.getMenu());
                updateMenuItems(menuHelper.getMenu());
                menuHelper.setOnMenuItemClickListener(this);
                menuHelper.show();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * 更新菜单条目状态
     *
     * @param menu 菜单
     */
    private void updateMenuItems(Menu menu) {
        // When no local channel exists, a direct message is requested and the titles keep their
        // defaults. pendingAction is cleared here, so the reply only stores the channel.
        Channel channel = Channel.queryByUserId(userId);
        if (channel == null) {
            pendingAction = 0;
            ChannelManager.getInstance().sendMessage(userId);
        } else {
            // Only an isTop of exactly 1 gets the cancel-pin title; any other value gets the pin
            // title.
            if (channel.isTop == 1) {
                menu.findItem(R.id.top).setTitle(getString(R.string.menu_top_cancel));
            } else {
                menu.findItem(R.id.top).setTitle(getString(R.string.menu_top));
            }
            if (channel.getNotification() == 0) {
                menu.findItem(R.id.shield).setTitle(getString(R.string.text_85_1));
            } else {
                menu.findItem(R.id.shield).setTitle(getString(R.string.text_85));
            }
        }
    }

    /**
     * 处理弹窗列表选中事件
     *
     * @param item 弹窗列表条目
     * @return 是否拦截事件
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The channel is read again on each click, so a channel that handleDirectMessage stored
        // since the popup opened is seen.
        Channel channel = Channel.queryByUserId(userId);
        switch (item.getItemId()) {
            case R.id.top:
                // Without a channel the toggle is deferred: pendingAction 2 makes
                // handleDirectMessage send it once the channel arrives.
                if (channel == null) {
                    pendingAction = 2;
                    ChannelManager.getInstance().sendMessage(userId);
                } else {
                    // Sends the opposite pin state: isTop 1 sends 0, and any other value sends 1.
                    // The local channel row isn't changed here.
                    ApiClient.getInstance().topChannel(channel.channelId,
                            channel.isTop == 1 ? 0 : 1
                    );
                }
                break;
            case R.id.shield:
                if (channel == null) {
                    pendingAction = 3;
                    ChannelManager.getInstance().sendMessage(userId);
                } else {
                    // Notification 0 sends 1, and any non-zero value sends 0.
                    ApiClient.getInstance().setNotifyType(channel.channelId,
                            channel.getNotification() != 0 ? 0 : 1);
                }
                break;
            case R.id.complaint:
                ComplaintFragment.open(getBasicActivity(), userId, "user");
                break;
        }
        // Returns false for every item, including the handled ones.
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setHasOptionsMenu enables onCreateOptionsMenu. setupViews must run before loadPosts,
        // which calls setEnableLoadMore on the adapter that setupViews creates.
        setHasOptionsMenu(true);
        setupViews();
        CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_7));
        presenter.getUserInfo(userId);
        presenter.checkAttentionStatus(userId);
        loadPosts();
    }

    /**
     * 初始化视图
     */
    private void setupViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserDetailAdapter(getBasicActivity());
        // Load-more is tied to this recycler view and calls onLoadMoreRequested; loadPosts keeps
        // it off until the first page arrives.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only post types 2 and 5 (comments) and 4 (homework) respond to a click; other
                // types and null items do nothing.
                PostDetailResponse.PostDetail bbs = (PostDetailResponse.PostDetail) adapter.getItem(position);
                if (bbs != null) {
                    if (bbs.type == 2 || bbs.type == 5) {
                        // 点击打开详情（图文）
                        openComments(bbs.postId, bbs.userId);
                    } else if (bbs.type == 4) {
                        // 点击打开作业页面
                        openHomework(bbs.postId, bbs.title);
                    }
                }
            }
        });
    }

    @Override
    public void showUser(User user) {
        // A null user is ignored and leaves the previous header and cached user in place.
        if (user != null) {
            this.user = user;
            getBasicActivity().setTitle(user.fullname);
            mAvatarImage.setImageURI(user.avatar);
            // The account code line is hidden when userAccount is null or empty.
            if (!TextUtils.isEmpty(user.userAccount)) {
                mUserCodeText.setVisibility(View.VISIBLE);
                mUserCodeText.setText(String.format(getString(R.string.me_text_tips_user_code), user.userAccount));
            } else {
                mUserCodeText.setVisibility(View.GONE);
            }
            // stringToLabels fills mLabels before it is read below.
            user.stringToLabels();
            if (user.mLabels != null && user.mLabels.size() > 0) {
                mUserLabel.setVisibility(View.VISIBLE);
                // Only the first label is shown, because the loop breaks after one pass. Its
                // colour string goes through Color.parseColor, which throws
                // IllegalArgumentException for a format it can't parse.
                for (Label label : user.mLabels) {
                    mUserLabel.setText(label.mName);
                    // The label's background drawable is tinted in place; a null background skips
                    // the colour.
                    GradientDrawable drawable = (GradientDrawable) mUserLabel.getBackground();
                    if (drawable != null) {
                        drawable.setColor(Color.parseColor(label.mColor));
                    }
                    break;
                }
            } else {
                // INVISIBLE keeps the label's space in the layout, unlike the GONE used for the
                // code line.
                mUserLabel.setVisibility(View.INVISIBLE);
            }
            // The member badge is visible for every loaded user; only its image depends on
            // isMember.
            mMemberImage.setVisibility(View.VISIBLE);
            if (user.isMember()) {
                mMemberImage.setImageResource(R.mipmap.ic_me_vip);
            } else {
                mMemberImage.setImageResource(R.mipmap.ic_me_no_vip);
            }
        }
    }

    @Override
    public void showFollowStatus(int status) {
        // Updates that arrive while detached are dropped, and followStatus keeps its old value.
        if (isAdded()) {
            this.followStatus = status;
            refreshOperateButton();
        }
    }

    public void loadPosts() {
        if (isAdded()) {
            // Load-more is off during the refresh so a scroll can't request page 2 before page 1
            // replaces the list; showPosts turns it back on.
            page = 1;
            adapter.setEnableLoadMore(false);
            presenter.loadMoments(userId, page);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (isAdded()) {
            // Pre-increment: page is 2 on the first load-more. A failed load-more rolls page back
            // in showLoadMoreError.
            presenter.loadMoreMoments(userId, ++page);
        }
    }

    @Override
    public void showPosts(List<PostDetailResponse.PostDetail> posts) {
        if (isAdded()) {
            // A null or empty first page shows the empty layout instead of replacing the data.
            // Load-more is re-enabled in both cases.
            if (posts != null && posts.size() > 0) {
                adapter.setNewData(posts);
            } else {
                adapter.setEmptyView(R.layout.view_me_detail_empty);
            }
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void showToast(String msg) {
        if (isAdded()) {
            // Plain and error toasts both go through MyApplication.st and are skipped while
            // detached.
            MyApplication.st(msg);
        }
    }

    @Override
    public void showErrorToast(String msg) {
        if (isAdded()) {
            MyApplication.st(msg);
        }
    }

    @Override
    public void appendPosts(List<PostDetailResponse.PostDetail> posts) {
        if (isAdded()) {
            adapter.addData(posts);
            // Fewer than 10 posts is treated as the last page. For example, 7 posts ends paging,
            // while 10 posts marks this load complete and allows another request.
            if (posts.size() < 10) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void showLoadMoreError(String msg) {
        if (isAdded()) {
            // Undoes the pre-increment in onLoadMoreRequested. If page 3 fails, page returns to 2,
            // so the retry asks for page 3 again.
            page--;
            adapter.loadMoreFail();
        }
    }

    /**
     * Otto subscriber for a deleted-post event that removes that post from the list by postId. The
     * adapter check covers events that arrive before setupViews.
     */
    @Subscribe
    public void handleDelPostEvent(PostInfoResponse.PostInfo entity) {
        if (isAdded()) {
            if (entity != null && adapter != null) {
                long postId = entity.postId;
                adapter.removePost(postId);
            }
        }
    }

    @OnClick({R.id.button_send, R.id.button_operate, R.id.image_avatar})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send:
                openChat();
                break;
            case R.id.button_operate:
                // The action follows followStatus: 0 follows and any other value unfollows. The
                // new status is expected back through showFollowStatus.
                if (followStatus == 0) {
                    presenter.addAttention(userId);
                } else {
                    presenter.cancelAttention(userId);
                }
                break;
            case R.id.image_avatar:
                openAvatar();
                break;
        }
    }

    /**
     * 打开聊天页面
     */
    private void openChat() {
        // When not logged in, it shows text_296 and stops before any channel lookup.
        if (!UserSession.isLoggedIn()) {
            MyApplication.st(getResString(R.string.text_296));
            return;
        }
        Channel channel = Channel.queryByUserId(userId);
        if (channel != null) {
            openChannel(channel.channelId);
        } else {
            // Without a network there is no feedback. With a network, the chat opens later through
            // handleDirectMessage, using pendingAction, which is set to 1 here.
            if (MyApplication.hasNetwork()) {
                pendingAction = 1;
                ChannelManager.getInstance().sendMessage(userId);
            }
        }
    }

    /**
     * 处理拉起单聊会话结果事件
     *
     * @param entity 结果实体
     */
    @Subscribe
    public void handleDirectMessage(C30001Entity entity) {
        if (entity != null) {
            // The reply is converted to a Channel, and a null conversion ends handling with
            // nothing stored or done.
            Channel channel = C30001Entity.C30001ToChannel(entity.result);
            if (channel != null) {
                try {
                    Dao<Channel, String> dao = MyApplication.getDataBaseHelper().getChannelDao();
                    // Channels of these two fixed user ids get the two largest int isTop values
                    // before they are saved.
                    if ("56d4492af2eb8cd523a82af1".equals(channel.userId)) {
                        channel.isTop = Integer.MAX_VALUE;
                    } else if ("57a8d7411f4539606caeeb7d".equals(channel.userId)) {
                        channel.isTop = 2147483646;
                    }
                    // createIfNotExists inserts only when no row with this channel's id exists, so
                    // an existing local row is left unchanged. A SQLException is printed, and the
                    // pending action still runs.
                    dao.createIfNotExists(channel);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // pendingAction is not reset after it runs, so a later reply repeats the same
                // action. The value 0, which updateMenuItems sets, does nothing.
                switch (pendingAction) {
                    case 1:
                        // 打开单聊通道
                        openChannel(channel.channelId);
                        break;
                    // Same toggle as in onMenuItemClick: isTop 1 sends 0 and any other value sends
                    // 1, so a new channel with isTop 0 gets pinned.
                    case 2:
                        // 会话位置置顶
                        ApiClient.getInstance().topChannel(channel.channelId,
                                channel.isTop != 1 ? 1 : 0);
                        break;
                    case 3:
                        // 屏蔽通知
                        ApiClient.getInstance().setNotifyType(channel.channelId,
                                channel.getNotification() != 0 ? 0 : 1);
                        break;
                }
            }
        }
    }

    /**
     * 打开聊天会话
     *
     * @param channelId 会话ID
     */
    private void openChannel(String channelId) {
        // A null or empty channelId opens nothing.
        if (!TextUtils.isEmpty(channelId)) {
            Intent intent = new Intent(getBasicActivity(), MessageActivity.class);
            intent.putExtra("intent_params_key_send_mine_namecard_to_channel", false);
            intent.putExtra("intent_params_key_channel_id", channelId);
            // FLAG_ACTIVITY_SINGLE_TOP reuses a MessageActivity that is already on top of the task
            // instead of stacking a second one. The send-namecard flag is always false from here.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getBasicActivity().startActivity(intent);
        }
    }

    /**
     * 拉起大图页面，显示头像
     */
    private void openAvatar() {
        // Needs showUser to have run with a non-empty avatar; the photo popup gets that avatar
        // URI.
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_params_string_key_image_uri", user.avatar);
            NavigationHelper.startArbitraryPop(getActivity(), new MessagePhotoFragment(), bundle);
        }
    }

    /**
     * 更新添加关注按钮信息
     */
    private void refreshOperateButton() {
        // Hides follow and chat controls on one's own profile. Without a session user, they stay
        // visible.
        User me = UserSession.getUser();
        if (me != null && me.userId.equals(userId)) {
            mOperateLayout.setVisibility(View.GONE);
        } else {
            mOperateLayout.setVisibility(View.VISIBLE);
        }
        // The button text follows followStatus even while the layout is hidden.
        if (followStatus == 0) {
            mOperateButton.setText(R.string.me_button_attention_add);
        } else {
            mOperateButton.setText(R.string.me_button_attention_cancel);
        }
        // Invalidating makes onCreateOptionsMenu run again, so the contacts menu appears or
        // disappears with the new followStatus.
        getBasicActivity().invalidateOptionsMenu();
    }

    /**
     * 打开评论列表
     *
     * @param postId 动态ID
     * @param publisherId 发布者ID
     */
    private void openComments(long postId, String publisherId) {
        // CommentListFragment receives the post id and its publisher's id under post_id and
        // user_id.
        Bundle bundle = new Bundle();
        bundle.putLong("post_id", postId);
        bundle.putString("user_id", publisherId);
        NavigationHelper.startArbitrary(getBasicActivity(), new CommentListFragment(), bundle);
    }

    /**
     * 打开作业列表
     *
     * @param postId 作业关联动态ID
     * @param title 作业标题
     */
    private void openHomework(long postId, String title) {
        // HomeworkListFragment receives the post id and the title under bbs_id and bbs_title.
        Bundle bundle = new Bundle();
        bundle.putLong("bbs_id", postId);
        bundle.putString("bbs_title", title);
        NavigationHelper.startArbitrary(getBasicActivity(), new HomeworkListFragment(), bundle);
    }
}
