/*
 * Shows a homework post and its replies as a paged list with pull-to-refresh, and loads data
 * through a presenter that calls back showDetail, showList, appendList or an error method.
 * pageNumber (last page loaded) and firstPage (earliest page shown) track a window of pages; when
 * it starts after page 1, a type-1 item at the top loads earlier pages once it scrolls into view.
 * sortType chooses the sort field, order and flag sent with every request. Bus events bring in new
 * and deleted replies, and a new reply sets pendingScroll so the next list callback scrolls toward
 * it. setArguments must run before onActivityCreated, because setupViews reads the fields it sets.
 */
package com.norriro.saas.moments.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.VerifiedUserGuard;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.moments.adapter.HomeworkListAdapter;
import com.norriro.saas.moments.adapter.MomentCommentAdapter;
import com.norriro.saas.moments.data.HomeworkPresenter;
import com.norriro.saas.moments.entity.LongPair;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.PostWithComments;
import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.bbs.FinishHomeworkFragment;
import com.norriro.saas.ui.widget.SortPopupWindow;
import com.norriro.saas.ui.widget.moment.CommentEditText;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.util.List;

public class HomeworkListFragment extends BasicFragment implements
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    MomentDetailsView, MomentPostView {

  @Bind(R.id.swipe_refresh)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @Bind(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @Bind(R.id.circleEt)
  CommentEditText mRelyEdit;

  @Bind(R.id.float_to_write_comment)
  Button mBtnToEdit;
  @Bind(R.id.btn_do_homework)
  Button mBtnToHomework;

  @Bind(R.id.loading)
  View mViewLoading;

  private LinearLayoutManager layoutManager;

  private HomeworkListAdapter adapter;
  /**
   * The presenter gets this fragment as its view, so every load ends in one of the show, append or
   * error callbacks below.
   */
  private HomeworkPresenter presenter = new HomeworkPresenter(this);
  private PostInfoResponse.PostInfo post;

  private SortPopupWindow sortPopup;
  /**
   * Values used are 0 to 4: 2 and 3 choose a sort field, 0 and 4 sort ascending, and the default 1
   * sorts descending with no field.
   */
  private int sortType = 1;
  /**
   * Last page requested going forward; onLoadMoreRequested increments it before asking for the
   * next page.
   */
  private int pageNumber = 1;
  /**
   * Earliest page in the list; above 1 it makes addPreviousPageItem insert the type-1 item.
   */
  private int firstPage = 1;

  private long bbsId;
  /**
   * When non-null it is sent with every load, changes the button label and editor target, and
   * keeps handleReplyEvent scrolling for child replies.
   */
  private Long replyId = null;
  private String bbsTitle;
  private String homeworkName;
  private String replyUserId = null;
  private String teacherId = null;
  /**
   * Set by a new reply event and cleared at the end of the next list callback, whether or not that
   * callback scrolls.
   */
  private boolean pendingScroll = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
    if (args != null) {
      if (args.containsKey("bbs_id")) {
        bbsId = args.getLong("bbs_id");
      }
      // replyId is reset to null when the key is missing, while the other fields keep their
      // earlier values.
      if (args.containsKey("reply_id")) {
        replyId = args.getLong("reply_id");
      } else {
        replyId = null;
      }
      if (args.containsKey("bbs_title")) {
        bbsTitle = args.getString("bbs_title");
      }
      if (args.containsKey("reply_user_id")) {
        replyUserId = args.getString("reply_user_id");
      }
      if (args.containsKey("teacher_id")) {
        teacherId = args.getString("teacher_id");
      }
      if (args.containsKey("homework_name")) {
        homeworkName = args.getString("homework_name");
      } else {
        // bbsTitle has already been read from these same args, so the fallback uses the new title
        // when one is given.
        homeworkName = bbsTitle;
      }
    }
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(
        R.layout.fragment_homework_list,
        container,
        false);
    ButterKnife.bind(this, rootView);

    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    BasicActivity context = getBasicActivity();
    if (!TextUtils.isEmpty(bbsTitle)) {
      context.setTitle(bbsTitle);
    } else {
      context.setTitle(R.string.homework);
    }
    setupViews();
    CommonUtils.trackScreenViewLevels(getResString(R.string.sensors_data_track_event_24),
        bbsTitle);
    // Tapping the title bar jumps the list back to the first item.
    context.setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
      @Override
      public void onTitleBarClick2() {
        mRecyclerView.scrollToPosition(0);
      }
    });
  }

  private void setupViews() {
    mBtnToEdit.setVisibility(View.GONE);
    mBtnToHomework.setVisibility(View.VISIBLE);

    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
    layoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView != null) {
          int top = 0;
          if (recyclerView.getChildCount() != 0) {
            View firstChild = recyclerView.getChildAt(0);
            top = firstChild.getTop();
          }
          // Pull-to-refresh is allowed only while the first attached child's top edge is not above
          // the list's top, so a gesture in mid-list scrolls instead of refreshing.
          mSwipeRefreshLayout.setEnabled(top >= 0);
        } else {
          super.onScrolled(recyclerView, dx, dy);
        }
      }
    });
    adapter = new HomeworkListAdapter(this, homeworkName);
    adapter.setOnLoadMoreListener(this, mRecyclerView);
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
          // The arrow flips up while the sort menu is open; the popup's dismiss listener flips it
          // back down.
          case R.id.text_order:
            if (view instanceof TextView) {
              Drawable drawable = ContextCompat.getDrawable(getContext(),
                  R.mipmap.ic_moment_rank_up);
              ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                  null);
            }
            showSortMenu(view);
            break;

          default:
            break;
        }

      }
    });

    mRecyclerView.setAdapter(adapter);
    if (!TextUtils.isEmpty(teacherId)) {
      adapter.setTeacherId(teacherId);
    }

    // Load-more stays off until a page arrives and its callback sets the load-more state.
    adapter.setEnableLoadMore(false);
    mSwipeRefreshLayout.setRefreshing(false);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int top = 0;
        if (recyclerView != null && recyclerView.getChildCount() != 0) {
          View firstChild = recyclerView.getChildAt(0);
          top = firstChild.getTop();
        }
        mSwipeRefreshLayout.setEnabled(top >= 0);
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Once scrolling stops near the top, the item checked is the first one after the post
          // header, if there is a header.
          int first = layoutManager.findFirstVisibleItemPosition();
          if (first < 2) {
            HomeworkListAdapter.MultiItem item;
            if (adapter.getHasPost()) {
              item = adapter.getItem(1);
            } else {
              item = adapter.getItem(0);
            }
            // A "previous page" item is at the top: load the page before the first one shown
            if (item != null && item.getItemType() == 1) {
              // Example: with firstPage 3, this requests page 2 and its replies come back through
              // appendList; at page 1 there is nothing earlier to load.
              if (firstPage <= 1) {
                firstPage = 1;
              } else {
                firstPage--;
                presenter.loadMoreReplies(bbsId, firstPage, replyId, sortType == 4 ? 1 : 0,
                    getSortField(), getSortOrder());
              }
            }
          }
        }
      }
    });

    // In a single reply's thread, the adapter is told who wrote that reply, and the button gets a
    // different label.
    if (replyId != null) {
      mBtnToHomework.setText(R.string.text_132);
      adapter.setAuthorId(replyUserId);
    } else {
      mBtnToHomework.setText(R.string.do_homework);
    }
    mViewLoading.setVisibility(View.VISIBLE);
    // Opens with the first page behind the loading view.
    reloadReplies();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Clears a user cache held statically by MomentCommentAdapter, so it does not outlive this
    // view.
    MomentCommentAdapter.clearUserCache();
  }

  public void removeReply(long pId) {
    if (adapter != null) {
      // The adapter exists only after setupViews, so calls made before that are ignored.
      adapter.decreaseReplyCount(pId);
    }
  }

  @Subscribe
  public void onDelReplyEvent(LongPair event) {
    if (isAdded() && adapter != null) {
      adapter.removeChildReply(event.first, event.second);
    }
  }

  @OnClick({
      R.id.btn_do_homework
  })
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_do_homework:
        // Nothing opens unless the guard passes for the current activity.
        if (VerifiedUserGuard.ensureVerified(getBasicActivity())) {
          // Once showDetail has stored the post, the button opens the homework editor for that
          // post; until then it opens the answer editor for bbsId, aimed at replyUserId and the
          // current reply when there is one.
          if (post != null) {
            CommonUtils.trackClick(getResString(R.string.post_homework_click),
                String.valueOf(bbsId), homeworkName, null, -1, null);
            Bundle bundle = new Bundle();
            bundle.putLong("post_id", post.postId);
            bundle.putString("post_name", post.title);
            bundle.putInt("type", 2);
            bundle.putInt("draft_type", DraftEditCache.TYPE_DRAFT_HOMEWORK);
            bundle.putString("to_user_id", post.userId);
            bundle.putLong("pid", 0);
            bundle.putLong("one_level_id", 0);

            NavigationHelper.startAdjustResize(getBasicActivity(), new FinishHomeworkFragment(),
                bundle);
          } else {
            Bundle bundle = new Bundle();
            bundle.putLong("post_id", bbsId);
            bundle.putInt("type", 1);
            bundle.putInt("draft_type", DraftEditCache.TYPE_DRAFT_ANSWER);
            bundle.putString("to_user_id", replyUserId);
            if (replyId != null) {
              bundle.putLong("pid", replyId);
              bundle.putLong("one_level_id", replyId);
            }
            NavigationHelper.startAdjustResize(getBasicActivity(),
                new FinishHomeworkFragment(), bundle);
          }
        }
        break;

      default:
        break;
    }
  }

  /**
   * Reloads from page 1 with the current sort; the first load and the sort menu call it.
   */
  private void reloadReplies() {
    pageNumber = 1;
    firstPage = 1;
    adapter.setEnableLoadMore(false);
    // The fourth argument is 1 only for sort type 4, which otherwise orders like type 0; every
    // load in this class passes it the same way.
    presenter.loadReplies(bbsId, pageNumber, replyId, sortType == 4 ? 1 : 0,
        getSortField(), getSortOrder());
  }

  @Override
  public void onRefresh() {
    if (isAdded()) {
      // Seconds since the last reply event. For example, a reply 12 s ago gives 12, which is under
      // 20, so the spinner just stops after 500 ms with no reload. Before any reply, lastReplyTime
      // is 0, so the gap is large and a reload runs.
      long currentPostTime = (System.currentTimeMillis() - lastReplyTime) / 1000;
      if (currentPostTime < 20) {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            mSwipeRefreshLayout.setRefreshing(false);
          }
        }, 500L);
      } else {
        pageNumber = 1;
        firstPage = 1;
        adapter.setEnableLoadMore(false);
        presenter.loadReplies(bbsId, pageNumber, replyId, sortType == 4 ? 1 : 0,
            getSortField(), getSortOrder());
      }
    }
  }

  @Override
  public void onLoadMoreRequested() {
    if (isAdded()) {
      // Pull-to-refresh stays off until appendList turns it back on, so a refresh cannot reset the
      // page counters while this request is pending.
      mSwipeRefreshLayout.setEnabled(false);
      // The pre-increment sends the next page; for example, after page 1 it requests page 2 and
      // keeps pageNumber at 2.
      presenter.loadMoreReplies(bbsId, ++pageNumber, replyId, sortType == 4 ? 1 : 0,
          getSortField(), getSortOrder());
    }
  }

  @Override
  public void showList(List<ReplyResponse.ReplyDetail> replyValueEntity) {
    if (isAdded()) {
      if (replyValueEntity != null) {
        // Any old type-1 item is removed before the rebuild; addPreviousPageItem then adds one
        // back only if firstPage is still above 1.
        removeLoadingItem(false);
        adapter.replaceReplies(replyValueEntity, null, replyId != null);
        addPreviousPageItem();
        adapter.notifyDataSetChanged();
        if (pendingScroll) {
          scrollToBoundary();
        }
        // Pages hold 15 replies, so a shorter page, such as 9, means there are no more pages to
        // load.
        if (replyValueEntity.size() < 15) {
          adapter.loadMoreEnd();
        } else {
          adapter.loadMoreComplete();
        }
      } else {
        adapter.loadMoreEnd();
      }
      mSwipeRefreshLayout.setRefreshing(false);
      mViewLoading.setVisibility(View.GONE);
    }
    // The flag is cleared even when the fragment is detached, so a later callback does not act on
    // a stale scroll request.
    pendingScroll = false;
  }

  private void scrollToBoundary() {
    // Posting waits until the list has laid out the new data before scrolling.
    mRecyclerView.post(new Runnable() {
      @Override
      public void run() {
        // Ascending sorts put the newest reply at the bottom, so they scroll down; the other sorts
        // scroll up. The huge distance simply scrolls until the list reaches its edge.
        if (sortType == 0 || sortType == 4) {
          mRecyclerView.smoothScrollBy(0, Integer.MAX_VALUE);
        } else {
          mRecyclerView.smoothScrollBy(0, -Integer.MAX_VALUE);
        }
      }
    });
  }

  private void removeLoadingItem(boolean hasTitle) {
    int index = 0;
    HomeworkListAdapter.MultiItem item;
    if (hasTitle) {
      index = 1;
      item = adapter.getItem(1);
    } else {
      item = adapter.getItem(0);
    }
    // Only a type-1 item at the checked index is removed; any other item there is left alone.
    if (item != null && item.getItemType() == 1) {
      adapter.remove(index);
    }
  }

  private void addPreviousPageItem() {
    if (firstPage > 1) {
      HomeworkListAdapter.MultiItem titleItem = new HomeworkListAdapter.MultiItem(1,
          new ReplyResponse.ReplyDetail());
      if (adapter.getHasPost()) {
        // The type-1 item goes after the post header when there is one, so the header stays first.
        adapter.addData(1, titleItem);
      } else {
        adapter.addData(0, titleItem);
      }
    }
  }

  @Override
  public void appendList(List<ReplyResponse.ReplyDetail> replyValueEntity) {
    if (isAdded()) {
      if (replyValueEntity != null && replyValueEntity.size() > 0) {
        // The last visible position and its top offset are saved so the same row can be restored
        // after the list is rebuilt.
        int last = layoutManager.findLastVisibleItemPosition();
        View lastView = layoutManager.findViewByPosition(last);
        int top = 0;
        if (lastView != null) {
          top = lastView.getTop();
        }
        removeLoadingItem(adapter.getHasPost());
        HomeworkListAdapter.MultiItem item = adapter
            .getItem(adapter.getData().size() - 1);
        if (item != null && item.getItemType() == 2 && replyValueEntity != null
            && replyValueEntity.size() > 0) {
          // A page whose first reply id is higher than the last item's id is added at the end;
          // otherwise, in ascending sorts, it is an earlier page and goes above the existing
          // replies.
          if (replyValueEntity.get(0).replyId > item.reply.replyId) {
            adapter.appendReplies(replyValueEntity);
          } else {
            if (sortType == 0 || sortType == 4) {
              int index = 0;
              if (adapter.getHasPost()) {
                index = 1;
              }
              // Inserting above the saved row moves it down; for example, row 10 becomes row 25
              // after 15 replies are inserted.
              last += replyValueEntity.size();
              adapter.insertReplies(index, replyValueEntity);
            } else {
              adapter.appendReplies(replyValueEntity);
            }
          }
        } else {
          adapter.appendReplies(replyValueEntity);
        }
        addPreviousPageItem();
        adapter.notifyDataSetChanged();
        if (replyValueEntity.size() < 15) {
          adapter.loadMoreEnd();
        } else {
          adapter.loadMoreComplete();
        }
        if (pendingScroll) {
          scrollToBoundary();
        } else {
          // Without a pending scroll to the new reply, the view goes back to the row that was last
          // visible before the update.
          layoutManager.scrollToPositionWithOffset(last, top);
        }
      } else {
        adapter.loadMoreEnd();
      }
      // Turns pull-to-refresh back on after onLoadMoreRequested turned it off.
      mSwipeRefreshLayout.setEnabled(true);
    }
    pendingScroll = false;
  }

  @Override
  public void showDetail(PostWithComments homeworkAndReplyEntity) {
    if (isAdded()) {
      if (homeworkAndReplyEntity != null) {
        PostInfoResponse.PostInfo post = null;
        // A section counts only when its code is 1; otherwise the post or replies are treated as
        // missing.
        if (homeworkAndReplyEntity.postInfo != null
            && homeworkAndReplyEntity.postInfo.code == 1) {
          post = homeworkAndReplyEntity.postInfo.result;
          // Keeping the post switches the button in onClick to the homework editor.
          this.post = post;
        }
        List<ReplyResponse.ReplyDetail> replys = null;

        if (homeworkAndReplyEntity.comments != null
            && homeworkAndReplyEntity.comments.code == 1) {
          replys = homeworkAndReplyEntity.comments.result;
          // A full first page of 15 or more means more pages may follow.
          if (replys != null && replys.size() >= 15) {
            adapter.loadMoreComplete();
          } else {
            adapter.loadMoreEnd();
          }
        } else {
          adapter.loadMoreEnd();
        }

        // The type-1 item is looked for after the header only when a post is shown.
        removeLoadingItem(post != null);
        adapter.replaceReplies(replys, post, replyId != null);
        addPreviousPageItem();
        adapter.notifyDataSetChanged();
        if (pendingScroll) {
          scrollToBoundary();
        }
      }
      mSwipeRefreshLayout.setRefreshing(false);
      mViewLoading.setVisibility(View.GONE);
    }
    pendingScroll = false;
  }

  @Override
  public void showError2(String msg) {
    if (isAdded()) {
      // Unlike showError, this also stops the refresh spinner and hides the loading view, because
      // it ends a list load.
      mSwipeRefreshLayout.setRefreshing(false);
      MyApplication.st(msg);
      mViewLoading.setVisibility(View.GONE);
    }
  }

  @Override
  public void showPost(ReplyResponse replyEntity) {
    if (isAdded()) {
      MyApplication.st(R.string.reply_success);
    }
  }

  @Override
  public void showError(String msg) {
    if (isAdded()) {
      MyApplication.st(msg);
    }
  }

  @Subscribe
  public void receiveHomeworkEntity(final PostDetailResponse.Reply replyVo) {
    // The time is stored even when the fragment is detached, so onRefresh still skips a refresh
    // within 20 s of this reply.
    lastReplyTime = System.currentTimeMillis();
    if (isAdded() && replyVo != null) {
      pendingScroll = true;
      if (replyVo.type == 1) {
        MyApplication.st(R.string.reply_success);
      } else if (replyVo.type == 2) {
        showPromptDialog(R.mipmap.ic_tips_succeed, getString(R.string.moment_text_tips_succeed),
            getString(R.string.moment_text_tips_succeed_homework), null, null, true);
      }
      // A child reply in the top-level list, or an event with no total count, is added in place
      // without reloading.
      if ((replyId == null && replyVo.type == 1)
          || replyVo.totalReplyNum <= 0) {
        handleReplyEvent(replyVo);
      } else {
        // Page holding the new reply, 15 replies per page
        int page = replyVo.totalReplyNum / 15;
        if (replyVo.totalReplyNum % 15 != 0) {
          page++;
        }
        // In the default descending order, new replies are on page 1, so the list restarts there.
        if (sortType == 1) {
          page = 1;
          firstPage = page;
          pageNumber = page;
          presenter.loadReplies(bbsId, page, replyId, sortType == 4 ? 1 : 0,
              getSortField(), getSortOrder());
        } else if (sortType == 2 || sortType == 3) {
          // For like or reply counts, the new reply goes straight to the top, below the header.
          int index = 0;
          if (adapter.getHasPost()) {
            index = 1;
          }
          ReplyResponse.ReplyDetail entity = new ReplyResponse.ReplyDetail();
          entity.fillFrom(replyVo);
          adapter.addData(index, new HomeworkListAdapter.MultiItem(2, entity));
        } else {
          // In ascending order, the page right after the loaded ones is appended with a load-more.
          // A page further ahead restarts the window there; for example, pageNumber 1 and page 3
          // set firstPage to 3, which adds the type-1 item. A page already loaded gets the reply
          // in place.
          if (page > pageNumber) {
            if (page - pageNumber == 1) {
              presenter.loadMoreReplies(bbsId, page, replyId, sortType == 4 ? 1 : 0,
                  getSortField(), getSortOrder());
            } else {
              firstPage = page;
              presenter.loadReplies(bbsId, page, replyId, sortType == 4 ? 1 : 0,
                  getSortField(), getSortOrder());
            }
            pageNumber = page;
          } else {
            handleReplyEvent(replyVo);
          }
        }
      }
    }
  }

  private void handleReplyEvent(final PostDetailResponse.Reply replyVo) {
    if (replyVo.type == 1) {
      adapter.addChildReply(replyVo);
    } else if (replyVo.type == 2) {
      ReplyResponse.ReplyDetail entity = new ReplyResponse.ReplyDetail();
      entity.fillFrom(replyVo);
      adapter.addReply(new HomeworkListAdapter.MultiItem(2, entity));
    }
    // A child reply added to the top-level list does not scroll; every other added reply scrolls
    // toward where it appears.
    if (replyVo.type != 1 || replyId != null) {
      scrollToBoundary();
    }
  }

  // Time of the last received reply; refreshes within 20 seconds of it are skipped
  public long lastReplyTime;

  @Override
  public void onStop() {
    super.onStop();
    // Stops voice playback used by the comment views once the fragment is no longer visible.
    CommentVoiceView.releasePlayer();
  }

  private void showSortMenu(final View anchor) {
    // The popup is built on first use and then reused, so its listeners keep the anchor passed
    // that first time.
    if (sortPopup == null) {
      sortPopup = new SortPopupWindow(getContext(), true);
      sortPopup.setOnSortSelectListener(new SortPopupWindow.OnSortSelectListener() {
        @Override
        public void onSortSelected(int type, String content) {
          if (anchor instanceof TextView) {
            ((TextView) anchor).setText(content);
            // The new sort takes effect only when the anchor is a TextView; the list then reloads
            // from page 1.
            sortType = type;
            reloadReplies();
          }
        }
      });
      sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          if (anchor instanceof TextView) {
            Drawable drawable = ContextCompat.getDrawable(getContext(),
                R.mipmap.ic_moment_rank_down);
            ((TextView) anchor)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
          }
        }
      });
    }
    sortPopup.show(anchor);
  }

  private String getSortField() {
    String sort = null;
    // Example: the default sort type 1 gives no field, which is sent as null, together with "desc"
    // from getSortOrder.
    if (sortType == 2) {
      sort = "like";
    } else if (sortType == 3) {
      sort = "reply";
    }
    return sort;
  }

  private String getSortOrder() {
    String order;
    if (sortType == 0 || sortType == 4) {
      order = "asc";
    } else {
      order = "desc";
    }
    return order;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
