package com.norriro.saas.moments.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.moments.adapter.MomentsAdapter;
import com.norriro.saas.moments.data.BbsListContract;
import com.norriro.saas.moments.data.BbsListPresenter;
import com.norriro.saas.moments.entity.BbsInfo;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.util.List;

/**
 * The public discussion boards as square cards in two columns, 15 to a page with pull to refresh
 * and load more. A board the user may enter opens as MomentDetailsFragment.
 */
public class MomentsFragment extends BasicFragment implements MomentCommentView,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final int PAGE_SIZE = 15;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MomentsAdapter adapter;
    private final BbsListContract presenter = new BbsListPresenter(this);
    private int page = 1;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSwipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        mRecyclerView = new RecyclerView(inflater.getContext());
        int padding = CommonUtils.dpToPx(15);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        mRecyclerView.setClipToPadding(false);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mSwipeRefreshLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(R.string.title_bbs_list);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new MomentsAdapter();
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                presenter.onItemClick(baseAdapter, view, position);
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        adapter.setEnableLoadMore(false);
        presenter.refresh(page);
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        presenter.loadMore(++page);
    }

    @Override
    public void showComments(List<BbsInfo> comments) {
        if (!isAdded()) {
            return;
        }
        adapter.setNewData(comments);
        finishPage(comments);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void appendComments(List<BbsInfo> comments) {
        if (!isAdded()) {
            return;
        }
        if (comments != null) {
            adapter.addData(comments);
        }
        finishPage(comments);
        mSwipeRefreshLayout.setEnabled(true);
    }

    private void finishPage(List<BbsInfo> boards) {
        if (boards == null || boards.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Called by the presenter for a board the user may enter: its id, name and description.
     */
    @Override
    public void showCommentResult(int flag, String id, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("bbs_id", flag);
        bundle.putString("bbs_name", id);
        NavigationHelper.startArbitrary(getBasicActivity(), new MomentDetailsFragment(), bundle);
    }

    @Override
    public void showMessage(String msg) {
        if (isAdded()) {
            MyApplication.st(msg);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            if (page > 1) {
                page--;
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    public void showError(String msg) {
        if (isAdded()) {
            MyApplication.st(msg);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
