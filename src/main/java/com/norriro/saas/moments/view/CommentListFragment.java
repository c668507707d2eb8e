/*
 * Shows one moment post with a paged list of its replies, plus a reply box at the bottom. Loads go
 * through CommentRepository; results come back through the MomentDetailsView and MomentPostView
 * callbacks, which rebuild the adapter's list. The list may start mid-thread: currentPage is the
 * newest page loaded and topPage the oldest. While topPage is above 1, a type-1 header item sits
 * just after the post so scrolling up can fetch earlier pages. Unsent reply text is kept as a
 * draft on pause and restored when the screen or a reply target opens.
 */
package com.norriro.saas.moments.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.VerifiedUserGuard;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.moments.adapter.CommentListAdapter;
import com.norriro.saas.moments.adapter.HomeworkListAdapter;
import com.norriro.saas.moments.data.CommentListPresenter;
import com.norriro.saas.moments.data.CommentRepository;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.PostWithComments;
import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.moment.CommentEditText;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;

import java.util.List;

public class CommentListFragment extends BasicFragment implements
        View.OnLayoutChangeListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        MomentDetailsView,
        MomentPostView {

    /**
     * Sends replies; created in setupCommentList, so it is null before onActivityCreated.
     */
    private CommentListPresenter presenter;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.editTextBodyLl)
    View mEditLayout;

    @Bind(R.id.circleEt)
    CommentEditText mRelyEdit;

    @Bind(R.id.layout_root)
    View mLayoutRoot;

    @Bind(R.id.loading)
    View mViewLoading;

    private CommentListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Stays 0 when the arguments carry no post_id.
     */
    private long postId;
    private String userId;
    private CommentRepository repository;
    /**
     * Comment being answered, set by onItemClick; null means the reply goes to the post author in
     * userId.
     */
    private ReplyResponse.ReplyDetail replyTarget;
    /**
     * Row tapped to start a reply, read once by onLayoutChange to scroll it above the keyboard.
     */
    private View clickedView;
    // 评论列表的当前页
    private int currentPage = 1;
    //是否在底部有添加过新的回复
    private boolean pendingScrollToBottom = false;
    //最后一次回复的时间
    public long lastReplyTime;


    /**
     * Reads only the keys present, so a missing key leaves the earlier value, or the default, in
     * place.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        if (args.containsKey("post_id")) {
            this.postId = args.getLong("post_id");
        }

        if (args.containsKey("user_id")) {
            this.userId = args.getString("user_id");
        }
    }

    @OnClick({R.id.sendTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendTv:
                String content = mRelyEdit.getText().toString();
                sendReply(content);
                break;
        }
    }

    /**
     * Unverified users are stopped before any check, so their typed text is kept. Empty or
     * whitespace-only text shows a toast and sends nothing, but still falls through and clears the
     * box, the reply target and both draft types.
     */
    private void sendReply(String content) {
        if (!VerifiedUserGuard.ensureVerified(getBasicActivity())) {
            return;
        }

        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            MyApplication.st(R.string.content_not_null);
        } else {
            String toUserId = this.userId;
            long pid = 0;
            long rid = 0;
            if (this.replyTarget != null) {
                // For a reply to a comment, both the parent id and the root id are set to that
                // comment's replyId.
                toUserId = this.replyTarget.fromUserId;

                pid = this.replyTarget.replyId;
                rid = this.replyTarget.replyId;
            }

            presenter.postReply(postId, toUserId, pid, rid, content);
        }

        mRelyEdit.setText("");
        hideKeyboard();

        this.replyTarget = null;

        // Type 5 holds the post-level draft and type 6 the draft for a reply to a comment,
        // matching what onPause saves.
        DraftEditCache.clearDraft("type", 5);
        DraftEditCache.clearDraft("type", 6);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_136));

        setupCommentList();

        // Restores only a draft found under the post id; with none, any stale post-level draft is
        // removed.
        DraftEditCache draft = DraftEditCache.restoreDraft("post_id", String.valueOf(postId));
        if(draft != null) {
            mRelyEdit.setText(draft.content);
            mRelyEdit.setSelection(mRelyEdit.getText().length());
        } else {
            DraftEditCache.clearDraft("type", 5);
        }

        // A second tap on the title bar jumps back to the top of the list.
        getBasicActivity().setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
            @Override
            public void onTitleBarClick2() {
                mRecyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Saves non-empty text as exactly one draft and removes the other type, so only the current
     * context's draft survives. A reply draft is keyed by the target's fromUserId, which is the
     * key onItemClick restores it with.
     */
    @Override
    public void onPause() {
        super.onPause();
        String content = mRelyEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            DraftEditCache draft = new DraftEditCache();
            if(this.replyTarget != null) {
                draft.postId = this.replyTarget.fromUserId;
                draft.type = 6;

                DraftEditCache.clearDraft("type", 5);
            } else {
                draft.postId = String.valueOf(this.postId);
                draft.type = 5;

                DraftEditCache.clearDraft("type", 6);
            }
            draft.content = content;

            DraftEditCache.saveDraft(draft);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Caps reply text at 500 characters; MaxLengthInputFilter gets the tip string shown at
        // that limit.
        InputFilter[] filters = {new MaxLengthInputFilter(getContext(), 500, R.string.text_bbs_reply_tips_limit_500)};
        mRelyEdit.setFilters(filters);

        registerForContextMenu(mRecyclerView);
        // Listens for root layout changes so onLayoutChange can see the keyboard shrink the
        // window.
        this.mLayoutRoot.addOnLayoutChangeListener(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu item id 1 opens the adapter's delete dialog and id 0 copies the comment, matching
        // the ids the adapter's context menu uses.
        if(item.getItemId() == 1) {
            if(adapter != null) {
                adapter.showDeleteDialog();
            }
        } else if(item.getItemId() == 0) {
            adapter.copyCommentToClipboard();
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Must run after the views are bound, since it sets up the presenter, repository, adapter,
     * listeners and the first load of page 1 with the post.
     */
    private void setupCommentList() {
        presenter = new CommentListPresenter(this);
        mEditLayout.setVisibility(View.VISIBLE);

        repository = new CommentRepository(this);

        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new CommentListAdapter(this);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once scrolling stops, so a fling triggers at most one earlier-page
                // request.
                if(newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // The header item sits at index 1 when the post is shown and at 0 otherwise, so
                // positions below 2 mean it is on screen.
                if(firstVisiblePosition < 2) {
                    HomeworkListAdapter.MultiItem firstItem = null;
                    if(adapter.isPostShown()) {
                        firstItem = (HomeworkListAdapter.MultiItem) adapter.getItem(1);
                    } else {
                        firstItem = (HomeworkListAdapter.MultiItem) adapter.getItem(0);
                    }

                    //加载更多
                    if(firstItem != null && firstItem.getItemType() == 1){
                        // When topPage is already at 1 nothing is loaded; otherwise topPage steps
                        // back one page and that page is requested. For example, with topPage 3
                        // page 2 is loaded.
                        if(CommentListFragment.this.topPage <= 1) {
                            CommentListFragment.this.topPage = 1;
                        } else {
                            CommentListFragment.this.topPage--;
                            CommentListFragment.this.repository.loadCommentPage(postId, topPage, 15);
                        }
                    }
                }
            }
        });

        // Load-more stays off until a callback decides whether a further page exists.
        adapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                CommentListFragment.this.refreshComments();
            }
        });

        // The loading view stays up until showDetail, showList or showError2 hides it.
        mViewLoading.setVisibility(View.VISIBLE);

        //加载评论
        currentPage = 1;
        topPage = 1;
        repository.loadPostDetail(postId, currentPage, 15);
    }

    @Override
    public void showList(List<ReplyResponse.ReplyDetail> comments) {
        if(isAdded() == false) {
            return;
        }



        mSwipeRefreshLayout.setRefreshing(false);

        mViewLoading.setVisibility(View.GONE);
    }

    /**
     * Within 20 seconds of the last successful reply the refresh reloads nothing and only drops
     * the spinner after 500 ms. For example, 12 000 ms gives 12 < 20. Otherwise both page pointers
     * go back to 1 and the post with its first page is reloaded.
     */
    public void refreshComments() {
        long interval = System.currentTimeMillis() - lastReplyTime;
        if(interval / 1000 < 20) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        } else {
            this.currentPage = 1;
            this.topPage = 1;
            this.adapter.setEnableLoadMore(false);
            this.repository.loadPostDetail(postId, currentPage, 15);
        }
    }


    /**
     * Error path for page loads; it undoes the page step made in onLoadMoreRequested and marks
     * that load as failed.
     */
    @Override
    public void showError2(String msg) {
        if(isAdded() == false) {
            return;
        }

        // Undoes the swipe-refresh block that onLoadMoreRequested set.
        mSwipeRefreshLayout.setEnabled(true);
        MyApplication.st(msg);
        mSwipeRefreshLayout.setRefreshing(false);
        if (currentPage > 1) {
            currentPage--;
            adapter.loadMoreFail();
        }

        mViewLoading.setVisibility(View.GONE);
    }

    /**
     * Merges a loaded page into the list while keeping what the user sees still, unless a new
     * reply needs a scroll to the bottom.
     */
    @Override
    public void appendList(List<ReplyResponse.ReplyDetail> entities) {
        if(isAdded() == false) {
            pendingScrollToBottom = false;
            return;
        }

        mSwipeRefreshLayout.setEnabled(true);

        //当前最后一行的Y轴偏移值
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int lastPositionBottom = 0;
        View lastPositionView = layoutManager.findViewByPosition(lastPosition);
        if(lastPositionView != null) {
            lastPositionBottom = lastPositionView.getTop();
        }

        // The header item is taken out before merging so the last-item check and the insert
        // position see only the post and the replies.
        boolean isPostShown = adapter.isPostShown();
        removeHeaderItem(isPostShown);

        HomeworkListAdapter.MultiItem lastItem = (HomeworkListAdapter.MultiItem) adapter.getItem(adapter.getData().size() - 1);
        if(lastItem != null && lastItem.getItemType() == 2
                && entities != null && entities.size() > 0) {

            // A page whose first id is newer than the current last reply goes at the end. Anything
            // else is an earlier page and goes right after the post, and lastPosition moves by its
            // size. For example, inserting 15 rows above row 7 restores the view at row 22.
            if(entities.get(0).replyId > lastItem.reply.replyId) {
                adapter.addReplies(entities);
            } else {
                int startPos = adapter.isPostShown() ? 1 : 0;
                lastPosition = lastPosition + entities.size();
                adapter.insertReplies(startPos, entities);
            }
        } else {
            adapter.addReplies(entities);
        }

        //调整界面
        mSwipeRefreshLayout.setRefreshing(false);
        // A short page, under 15 rows, means no later page remains.
        if (entities.size() < 15) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }

        addHeaderItem();
        adapter.notifyDataSetChanged();

        if(pendingScrollToBottom) {
            scrollToBottom();
        } else {
            // Puts the row that was last visible back at its old top offset after the data change.
            layoutManager.scrollToPositionWithOffset(lastPosition, lastPositionBottom);
        }

        pendingScrollToBottom = false;
    }

    /**
     * 移到最底部
     */
    private void scrollToBottom() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Integer.MAX_VALUE overshoots on purpose; RecyclerView stops at the end of the
                // content. It is posted so it runs after the pending layout.
                mRecyclerView.smoothScrollBy(0, Integer.MAX_VALUE);
            }
        });
    }

    /**
     * 移除已经显示的loadmore头
     */
    private void removeHeaderItem(boolean isPostShown) {
        //当前已有的加载更多或者置顶的Item
        int headerIndex = 0;
        HomeworkListAdapter.MultiItem lessonListItem = null;
        if(isPostShown) {
            headerIndex = 1;
            lessonListItem = (HomeworkListAdapter.MultiItem) adapter.getItem(1);
        } else {
            headerIndex = 0;
            lessonListItem = (HomeworkListAdapter.MultiItem) adapter.getItem(0);
        }

        if(lessonListItem != null && lessonListItem.getItemType() == 1) {
            adapter.remove(headerIndex);
        }
    }

    /**
     * 是否需要添加headerItem
     */
    private void addHeaderItem() {
        // The header is added only while earlier pages exist, placed after the post when the post
        // is shown.
        if(topPage > 1) {
            HomeworkListAdapter.MultiItem headerItem = new HomeworkListAdapter.MultiItem(1, new ReplyResponse.ReplyDetail());
            if(adapter.isPostShown()) {
                adapter.addData(1, headerItem);
            } else {
                adapter.addData(0, headerItem);
            }
        }
    }

    //评论列表的起始页
    private int topPage = 1;

    /**
     * Handles a full reload (the post plus one page) and replaces the whole list. Each part counts
     * only when its code is 1; a missing or failed comment list ends load-more.
     */
    @Override
    public void showDetail(PostWithComments entities) {
        if(!isAdded()) {
            pendingScrollToBottom = false;
            return;
        }
        if(entities != null) {
            PostInfoResponse.PostInfo postInfo = null;
            List<ReplyResponse.ReplyDetail> replys = null;
            if(entities.postInfo != null && entities.postInfo.code == 1) {
                postInfo = entities.postInfo.result;
                if(postInfo != null && !TextUtils.isEmpty(postInfo.title)) {
                    getBasicActivity().setTitle(postInfo.title);
                }
            }

            if(entities.comments != null && entities.comments.code == 1) {
                replys = entities.comments.result;
                if(replys != null && replys.size() >= 15) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.loadMoreEnd();
            }

            // The header is removed using whether the new post info exists, since replaceData
            // swaps in that post.
            removeHeaderItem(postInfo != null);
            adapter.replaceData(replys, postInfo);
            addHeaderItem();

            adapter.notifyDataSetChanged();
            if(pendingScrollToBottom) {
                scrollToBottom();
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);

        mViewLoading.setVisibility(View.GONE);

        pendingScrollToBottom = false;
    }

    @Override
    public void showError(String msg) {
        if(!isAdded()) {
            return;
        }

        MyApplication.st(msg);
    }

    /**
     * Only reply rows, type 2, start a reply; a tap on any other row clears the target. A saved
     * draft for that commenter is restored; otherwise the hint names the commenter. Replying to
     * one's own comment is refused and the target is cleared.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeworkListAdapter.MultiItem item = (HomeworkListAdapter.MultiItem) this.adapter.getItem(position);

        if (item != null && item.getItemType() == 2) {
            replyTarget = item.reply;
            if (replyTarget != null) {
                this.clickedView = view;
                if (!replyTarget.fromUserId.equals(UserSession.getUser().userId)) {
                    DraftEditCache draft = DraftEditCache.restoreDraft("post_id", replyTarget.fromUserId);
                    if(draft != null) {
                        mRelyEdit.setText(draft.content);
                        mRelyEdit.setSelection(mRelyEdit.getText().length());
                    } else {
                        mRelyEdit.setHint(getResString(R.string.text_132) + replyTarget.extraText);
                        DraftEditCache.clearDraft("type", 6);
                    }
                    showKeyboardFor(mRelyEdit);
                } else {
                    replyTarget = null;
                    mRelyEdit.setHint("");
                    MyApplication.st(R.string.can_not_teply_oneself);
                }
            }
        } else {
            replyTarget = null;
        }
    }

    /**
     * Steps currentPage forward before the request; showError2 steps it back on failure. Swipe
     * refresh is blocked until the page returns, so the two loads cannot overlap.
     */
    @Override
    public void onLoadMoreRequested() {
        if(!isAdded()) {
            return;
        }
        this.currentPage++;
        mSwipeRefreshLayout.setEnabled(false);
        this.repository.loadCommentPage(postId, currentPage, 15);
    }

    /**
     * Runs after a reply is posted. The time is stored even when detached so refreshComments can
     * throttle.
     */
    @Override
    public void showPost(ReplyResponse replyEntity) {

        this.lastReplyTime = System.currentTimeMillis();
        if(!isAdded()) {
            return;
        }

        pendingScrollToBottom = true;
        MyApplication.st(R.string.reply_success);

        if(replyEntity != null && replyEntity.code == 1 && replyEntity.result != null) {
            //如果当前回复的列表没有评论，不用去加载了
            if(replyEntity.result.totalReplyNum > 0) {
                // Gets the last page by rounding up. For example, 31 replies gives 31 / 15 = 2 and
                // remainder 1, so page 3.
                int maxPage = replyEntity.result.totalReplyNum / 15;
                if(replyEntity.result.totalReplyNum % 15 != 0) {
                    maxPage++;
                }

                //如果当前页面小于最大页面，要去取数据
                if(maxPage > this.currentPage) {
                    // One page behind: only the last page is fetched. Further behind: the post is
                    // reloaded at that last page and topPage moves there, so earlier pages come in
                    // through the header item.
                    if(maxPage - this.currentPage == 1) {
                        this.repository.loadCommentPage(postId, maxPage, 15);
                    } else {
                        this.topPage = maxPage;
                        this.repository.loadPostDetail(postId, maxPage, 15);
                    }
                    // Returns early without posting to the bus; the reply shows when the page
                    // loads.
                    this.currentPage = maxPage;
                    return;
                } else {
                    adapter.appendReply(replyEntity.result);
                    scrollToBottom();
                }
            } else {
                adapter.appendReply(replyEntity.result);
                scrollToBottom();
            }

            // Broadcasts the reply result on the app bus for other listeners.
            MyApplication.bus().post(replyEntity);
        }

    }

    /**
     * A smaller bottom than before is taken as the keyboard opening.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //键盘弹出后移动到前一个item
        if(bottom < oldBottom && this.clickedView != null) {
            if(this.mRecyclerView != null && this.clickedView != null && this.clickedView != null) {
                //得到TitleBar的高度
                int statusBarHeight = 0;
                try {
                    if(getBasicActivity().getToolBar() != null) {
                        statusBarHeight = getBasicActivity().getToolBar().getHeight();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Scroll distance that lifts the tapped row's bottom above the new root bottom,
                // counting the toolbar height. For example, toolbar 100, top 800, height 150 and
                // bottom 900 gives 100 + 800 + 150 − 900 = 150.
                int moveHeight = statusBarHeight + clickedView.getTop() + this.clickedView.getHeight() - bottom;
                mRecyclerView.smoothScrollBy(0, moveHeight);
            }

            // Cleared so later layout changes do not scroll again.
            clickedView = null;
        }
    }
}
