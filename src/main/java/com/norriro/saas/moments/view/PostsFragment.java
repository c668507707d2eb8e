package com.norriro.saas.moments.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.moments.adapter.PostsAdapter;
import com.norriro.saas.moments.data.TopicPresenter;
import com.norriro.saas.moments.data.TopicPresenterContract;
import com.norriro.saas.moments.entity.PostListResponse;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.x5.X5WebActivity;

import java.util.List;

/**
 * All recommended articles of the boards, newest first, 15 to a page with pull to refresh and load
 * more; a tap reads the article in the web view.
 */
public class PostsFragment extends BasicFragment implements MomentTopicView,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final int PAGE_SIZE = 15;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PostsAdapter adapter;
    private final TopicPresenterContract presenter = new TopicPresenter(this);
    private int page = 1;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSwipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        mRecyclerView = new RecyclerView(inflater.getContext());
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mSwipeRefreshLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(R.string.title_all_articles);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PostsAdapter();
        // Fetches authors that were not cached yet whenever scrolling stops.
        adapter.bindToRecyclerView(mRecyclerView);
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
    public void showTopics(List<PostListResponse.Post2> posts) {
        if (!isAdded()) {
            return;
        }
        adapter.setNewData(posts);
        finishPage(posts);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void appendTopics(List<PostListResponse.Post2> posts) {
        if (!isAdded()) {
            return;
        }
        if (posts != null) {
            adapter.addData(posts);
        }
        finishPage(posts);
        mSwipeRefreshLayout.setEnabled(true);
    }

    private void finishPage(List<PostListResponse.Post2> posts) {
        if (posts == null || posts.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Called by the presenter with the id of the tapped article.
     */
    @Override
    public void showCount(int number) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_link_address",
                AppConfig.getInstance().getPostDetailUrl() + "?post_id=" + number);
        Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showMessage(String msg) {
        if (isAdded()) {
            MyApplication.st(msg);
            mSwipeRefreshLayout.setEnabled(true);
            page--;
            adapter.loadMoreFail();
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
