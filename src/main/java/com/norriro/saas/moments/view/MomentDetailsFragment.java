package com.norriro.saas.moments.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.VerifiedUserGuard;
import com.norriro.saas.api.http.BbsApi;
import com.norriro.saas.entities.api.bbs.PublishNormalPostEntity;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.entities.event.CoursePlanEvent;
import com.norriro.saas.entities.event.PublishCommentEvent;
import com.norriro.saas.entities.event.WriteCommentEvent;
import com.norriro.saas.me.model.CollectItem;
import com.norriro.saas.moments.adapter.MomentCommentAdapter;
import com.norriro.saas.moments.adapter.MomentDetailsAdapter;
import com.norriro.saas.moments.data.CommentListPresenter;
import com.norriro.saas.moments.data.DetailsPresenter;
import com.norriro.saas.moments.data.PresenterContract;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.ui.fragment.bbs.PublishActivityPostFragment;
import com.norriro.saas.ui.fragment.bbs.PublishCommentFragment;
import com.norriro.saas.ui.fragment.bbs.PublishHomeworkFragment;
import com.norriro.saas.ui.fragment.bbs.PublishNormalPostFragment;
import com.norriro.saas.ui.fragment.bbs.PublishTaskPostFragment;
import com.norriro.saas.ui.widget.SortPopupWindow;
import com.norriro.saas.ui.widget.dialog.ActionSheetDialog;
import com.norriro.saas.ui.widget.moment.CommentEditText;
import com.norriro.saas.utils.CollectionManager;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;
import com.norriro.saas.x5.X5WebActivity;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

/**
 * One discussion board: its introduction, a sort bar and its posts, 15 to a page. A post or a
 * reply under it is answered in the bar at the bottom; the board is marked as read once its first
 * page is shown. Opened on its own (bbs_id, bbs_name) it offers search and publishing in the
 * toolbar; as the discussion page of a course plan the plan's write button publishes a short post
 * through PublishCommentFragment.
 */
public class MomentDetailsFragment extends HeaderViewPagerFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        MomentDetailsAdapter.ReplyListener,
        MomentCollectView,
        MomentPostView {

    private static final int PAGE_SIZE = 15;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mViewLoading;
    private View mEditLayout;
    private CommentEditText mRelyEdit;

    private LinearLayoutManager layoutManager;
    private MomentDetailsAdapter adapter;
    private final PresenterContract presenter = new DetailsPresenter(this);
    private final CommentListPresenter replyPresenter = new CommentListPresenter(this);
    private SortPopupWindow sortPopup;

    private int bbsId;
    private String bbsName;
    private int page = 1;
    /**
     * Codes of SortPopupWindow; 1, newest first, is the default.
     */
    private int sortType = 1;
    /**
     * The post, or the reply under a post, that the bottom bar answers; both null while it is
     * hidden.
     */
    private PostDetailResponse.PostDetail replyPost;
    private PostDetailResponse.Reply replyTarget;
    /**
     * Set while a publish screen opened from here is in front, so the first page is reloaded on
     * return; commentPending marks a PublishCommentFragment whose text is published here.
     */
    private boolean publishing;
    private boolean commentPending;
    /**
     * Time of the last like or reply made on this page; a pull to refresh within 20 s of it only
     * stops the spinner, so the change just made is not overwritten by a stale page.
     */
    public long lastReplyTime;

    public static MomentDetailsFragment newInstance(int bbsId, String bbsName) {
        MomentDetailsFragment fragment = new MomentDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("bbs_id", bbsId);
        args.putString("bbs_name", bbsName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bbsId = args.getInt("bbs_id");
            bbsName = args.getString("bbs_name");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mViewLoading = view.findViewById(R.id.loading);
        mEditLayout = view.findViewById(R.id.editTextBodyLl);
        mRelyEdit = (CommentEditText) view.findViewById(R.id.circleEt);
        view.findViewById(R.id.sendTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply(mRelyEdit.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On its own the board fills the navigation activity; inside a course plan it is one page
        // of the plan's pager and leaves the title and toolbar to the plan.
        if (isStandalone()) {
            getBasicActivity().setTitle(bbsName);
            setHasOptionsMenu(true);
        }
        setupViews();
        presenter.loadBbsInfo(bbsId);
        mViewLoading.setVisibility(View.VISIBLE);
        reload();
    }

    private boolean isStandalone() {
        return getId() == R.id.layout_fragment_container;
    }

    private void setupViews() {
        mEditLayout.setVisibility(View.GONE);
        mRelyEdit.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 500, R.string.text_bbs_reply_tips_limit_500)});
        mRelyEdit.setOnActionListener(new CommentEditText.OnActionListener() {
            @Override
            public void onAction() {
                hideEditBar();
            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnTouchListener(MomentDetailsTouchListener.create(this));

        adapter = new MomentDetailsAdapter(this, true, String.valueOf(bbsId));
        adapter.setReplyListener(this);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                MomentDetailsAdapter.DetailItem item = (MomentDetailsAdapter.DetailItem) baseAdapter.getItem(position);
                if (item != null && item.detail != null) {
                    openPost(item.detail);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.text_order:
                        showSortMenu(view);
                        break;
                    case R.id.collectBtn:
                        MomentDetailsAdapter.DetailItem item = (MomentDetailsAdapter.DetailItem) baseAdapter.getItem(position);
                        if (item != null && item.detail != null) {
                            presenter.checkCollectStatus(view, item.detail);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Load more stays off until the first page tells whether there is a next one.
        adapter.setEnableLoadMore(false);
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (publishing) {
            publishing = false;
            reload();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops shared voice playback when the page goes away.
        CommentVoiceView.releasePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MomentCommentAdapter.clearUserCache();
    }

    // ---------------------------------------------------------------- loading

    private void reload() {
        page = 1;
        adapter.setEnableLoadMore(false);
        presenter.load(bbsId, page, getSortField(), getSortOrder());
    }

    @Override
    public void onRefresh() {
        if (!isAdded()) {
            return;
        }
        if ((System.currentTimeMillis() - lastReplyTime) / 1000 < 20) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        } else {
            presenter.loadBbsInfo(bbsId);
            reload();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (isAdded()) {
            mSwipeRefreshLayout.setEnabled(false);
            presenter.loadMore(bbsId, ++page, getSortField(), getSortOrder());
        }
    }

    @Subscribe
    public void handleRefreshPage(CoursePlanEvent event) {
        // Index 2 is the discussion page of the course plan.
        if (event != null && event.index == 2 && isAdded()) {
            reload();
        }
    }

    @Override
    public void showWarning(String msg) {
        if (isAdded()) {
            adapter.addHeader(msg);
        }
    }

    @Override
    public void showList(List<PostDetailResponse.PostDetail> posts) {
        if (!isAdded()) {
            return;
        }
        // The sort bar goes first on an empty list; setDetails keeps it (and the header) on
        // later loads.
        if (adapter.getData().size() == 0) {
            adapter.addRankBar(0);
        }
        adapter.setDetails(posts);
        if (posts == null || posts.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mViewLoading.setVisibility(View.GONE);
        // The newest posts are on screen, so the board counts as read.
        presenter.markLatestRead(bbsId);
    }

    @Override
    public void appendList(List<PostDetailResponse.PostDetail> posts) {
        if (!isAdded()) {
            return;
        }
        if (posts != null && posts.size() > 0) {
            adapter.appendDetails(posts);
        }
        if (posts == null || posts.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void showError3(String msg) {
        if (isAdded()) {
            MyApplication.st(msg);
            mSwipeRefreshLayout.setRefreshing(false);
            mViewLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHint(String msg) {
        if (isAdded()) {
            MyApplication.st(msg);
            page--;
            adapter.loadMoreFail();
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    // ---------------------------------------------------------------- posts

    private void openPost(PostDetailResponse.PostDetail post) {
        // Type 5 is an article and is read in the web view; other posts open with their replies.
        if (post.type == 5) {
            Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_params_string_key_title", post.title);
            bundle.putString("bundle_params_string_key_link_address",
                    AppConfig.getInstance().getPostDetailUrl() + "?post_id=" + post.postId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("post_id", post.postId);
            bundle.putString("user_id", post.userId);
            NavigationHelper.startArbitrary(getBasicActivity(), new CommentListFragment(), bundle);
        }
    }

    /**
     * A reply under this post was deleted from its preview; the count drops and the row is
     * redrawn.
     */
    public void updatePost(long postId) {
        if (adapter != null) {
            // The preview entry is already gone, so no reply id matches; only the count changes.
            adapter.removeReply(postId, 0);
        }
    }

    private void showSortMenu(final View anchor) {
        if (anchor instanceof TextView) {
            Drawable up = ContextCompat.getDrawable(getContext(), R.mipmap.ic_moment_rank_up);
            ((TextView) anchor).setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
        }
        if (sortPopup == null) {
            sortPopup = new SortPopupWindow(getContext(), false);
        }
        sortPopup.setOnSortSelectListener(new SortPopupWindow.OnSortSelectListener() {
            @Override
            public void onSortSelected(int type, String content) {
                if (anchor instanceof TextView) {
                    ((TextView) anchor).setText(content);
                }
                sortType = type;
                reload();
            }
        });
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchor instanceof TextView) {
                    Drawable down = ContextCompat.getDrawable(getContext(), R.mipmap.ic_moment_rank_down);
                    ((TextView) anchor).setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                }
            }
        });
        sortPopup.show(anchor);
    }

    private String getSortField() {
        if (sortType == 2) {
            return "like";
        } else if (sortType == 3) {
            return "reply";
        }
        return null;
    }

    private String getSortOrder() {
        return sortType == 0 ? "asc" : "desc";
    }

    @Override
    public void showCollectMenu(View anchor, final boolean collectionStatus, final PostDetailResponse.PostDetail post) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(getContext(), R.style.PopupMenuStyle), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup_collect, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.collect)
                .setTitle(collectionStatus ? R.string.pop_menu_del_collection : R.string.pop_menu_add_collection);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() != R.id.collect) {
                    return false;
                }
                // Same kinds as the search screen: articles (type 5) are kind 1, other posts 2.
                if (!collectionStatus) {
                    CollectionManager.uploadCollection(buildCollectItem(post));
                } else {
                    CollectionManager.addLike(String.valueOf(post.postId), post.type == 2 ? 2 : 1);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private CollectItem buildCollectItem(PostDetailResponse.PostDetail post) {
        List<CollectItem.ImageInfo> images = new ArrayList<>();
        if (post.imageContents != null) {
            for (PostDetailResponse.ImageContent image : post.imageContents) {
                images.add(new CollectItem.ImageInfo(image.mediaContent, image.mediaWidth, image.mediaHeight));
            }
        }
        List<CollectItem.AudioInfo> audios = new ArrayList<>();
        if (post.audioContents != null) {
            for (PostDetailResponse.AudioContent audio : post.audioContents) {
                audios.add(new CollectItem.AudioInfo(audio.mediaContent));
            }
        }
        String time = new DateTime(post.publishedAt).toString("yyyy-MM-dd HH:mm:ss");
        if (post.type == 5) {
            return CollectionManager.createCollection((int) post.postId, post.title, post.content, 1, time,
                    post.userId, null, images, audios);
        }
        return CollectionManager.createCollection((int) post.postId, post.content, null, 2, time,
                post.userId, null, images, audios);
    }

    // ---------------------------------------------------------------- replies

    @Override
    public void onPostComment(PostDetailResponse.PostDetail data, View anchor) {
        replyPost = data;
        replyTarget = null;
        mRelyEdit.setHint(R.string.text_135);
        showEditBar(anchor);
    }

    @Override
    public void onReplyComment(PostDetailResponse.Reply reply, View anchor) {
        replyPost = null;
        replyTarget = reply;
        mRelyEdit.setHint(R.string.text_132);
        showEditBar(anchor);
    }

    private void showEditBar(final View anchor) {
        mEditLayout.setVisibility(View.VISIBLE);
        showKeyboardFor(mRelyEdit);
        // Once the keyboard is up, the row being answered is scrolled to sit right above the bar.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && anchor != null) {
                    int[] anchorPos = new int[2];
                    int[] barPos = new int[2];
                    anchor.getLocationOnScreen(anchorPos);
                    mEditLayout.getLocationOnScreen(barPos);
                    mRecyclerView.smoothScrollBy(0, anchorPos[1] + anchor.getHeight() - barPos[1]);
                }
            }
        }, 300);
    }

    private void hideEditBar() {
        mEditLayout.setVisibility(View.GONE);
        hideKeyboard();
        replyPost = null;
        replyTarget = null;
    }

    /**
     * Touching the list while answering closes the bar; the touch itself still reaches the list.
     */
    public boolean onRecyclerTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mEditLayout.getVisibility() == View.VISIBLE) {
            hideEditBar();
        }
        return false;
    }

    private void sendReply(String content) {
        if (!VerifiedUserGuard.ensureVerified(getBasicActivity())) {
            return;
        }
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            MyApplication.st(R.string.content_not_null);
            return;
        }
        // A post is answered to its author at the top level; a reply is answered to its writer,
        // under that reply.
        if (replyPost != null) {
            replyPresenter.postReply(replyPost.postId, replyPost.userId, 0, 0, content);
        } else if (replyTarget != null) {
            replyPresenter.postReply(replyTarget.postId, replyTarget.fromUserId, replyTarget.replyId,
                    replyTarget.replyId, content);
        }
        mRelyEdit.setText("");
        hideEditBar();
    }

    @Override
    public void showPost(ReplyResponse replyResponse) {
        if (isAdded()) {
            lastReplyTime = System.currentTimeMillis();
            adapter.addReply(replyResponse);
            MyApplication.st(R.string.reply_success);
        }
    }

    @Override
    public void showError(String msg) {
        if (isAdded()) {
            MyApplication.st(msg);
        }
    }

    // ---------------------------------------------------------------- publishing

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.single_search, menu);
        menu.add(Menu.NONE, R.id.actionbar_action_item_0, Menu.NONE, R.string.text_bbs_action_title_publish)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Bundle bundle = new Bundle();
            bundle.putInt("bbs_id", bbsId);
            NavigationHelper.startArbitrary(getBasicActivity(), new MomentSearchFragment(), bundle);
            return true;
        } else if (item.getItemId() == R.id.actionbar_action_item_0) {
            showPublishSheet();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPublishSheet() {
        if (!VerifiedUserGuard.ensureVerified(getBasicActivity())) {
            return;
        }
        List<String> kinds = Arrays.asList(getString(R.string.text_bbs_action_title_publish),
                getString(R.string.text_bbs_action_title_apply_for),
                getString(R.string.text_bbs_action_title_card),
                getString(R.string.text_bbs_action_title_publish_homework));
        new ActionSheetDialog(null, null, getString(R.string.cancel), kinds, getBasicActivity(),
                new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onItemClick(Object dialog, int position) {
                        openPublish(position);
                    }
                }).show();
    }

    private void openPublish(int kind) {
        Bundle bundle = new Bundle();
        bundle.putInt("bbs_id", bbsId);
        bundle.putString("bbs_name", bbsName);
        bundle.putInt("draft_type", DraftEditCache.TYPE_DRAFT_DISCUSS);
        bundle.putString("title", bbsName);
        publishing = true;
        switch (kind) {
            case 0:
                NavigationHelper.startAdjustResize(getBasicActivity(), new PublishNormalPostFragment(), bundle);
                break;
            case 1:
                NavigationHelper.startAdjustResize(getBasicActivity(), new PublishActivityPostFragment(), bundle);
                break;
            case 2:
                NavigationHelper.startAdjustResize(getBasicActivity(), new PublishTaskPostFragment(), bundle);
                break;
            default:
                NavigationHelper.startAdjustResize(getBasicActivity(), new PublishHomeworkFragment(), bundle);
                break;
        }
    }

    /**
     * The course plan's write button: a short text post to this board.
     */
    @Subscribe
    public void handleWriteComment(WriteCommentEvent event) {
        if (isAdded() && VerifiedUserGuard.ensureVerified(getBasicActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.text_bbs_action_title_publish));
            bundle.putString("to_user_id", String.valueOf(bbsId));
            bundle.putInt("draft_type", DraftEditCache.TYPE_DRAFT_DISCUSS);
            commentPending = true;
            NavigationHelper.startAdjustResize(getBasicActivity(), new PublishCommentFragment(), bundle);
        }
    }

    @Subscribe
    public void handlePublishComment(PublishCommentEvent event) {
        if (!commentPending || event == null) {
            return;
        }
        commentPending = false;
        BbsApi.getInstance().publishNormalPost(bbsId, 1, "", event.content, new ArrayList<String>(),
                new ArrayList<Integer>(), new ArrayList<Integer>(), null, new ArrayList<String>(),
                new ArrayList<String>(), new Subscriber<PublishNormalPostEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyApplication.st(e.getMessage());
                    }

                    @Override
                    public void onNext(PublishNormalPostEntity entity) {
                        if (entity != null && entity.code == 1) {
                            if (isAdded()) {
                                reload();
                            }
                        } else if (entity != null) {
                            MyApplication.st(entity.message);
                        }
                    }
                });
    }
}
