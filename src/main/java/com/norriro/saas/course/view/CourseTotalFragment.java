package com.norriro.saas.course.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.course.adapter.CourseTotalAdapter;
import com.norriro.saas.course.model.CourseInfo2;
import com.norriro.saas.course.presenter.CourseTypeActions;
import com.norriro.saas.course.presenter.CourseTypePresenter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部课程：the courses of the given types (args course_type, an integer list, and course_title),
 * 20 a page (CourseTypePresenter); opened from the home page. A tap opens the course's detail page
 * (pref app_course_detail_url), as the home page's course rows do.
 */
public class CourseTotalFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, CourseListView {
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.loading)
    View mViewLoading;

    private static final int PAGE_SIZE = 20;

    private View emptyView;
    private int page = 1;
    private ArrayList<Integer> types;
    private String title;
    private CourseTypeActions presenter = new CourseTypePresenter(this);
    private CourseTotalAdapter adapter;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            types = args.getIntegerArrayList("course_type");
            title = args.getString("course_title");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_course_main, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(title)) {
            getBasicActivity().setTitle(title);
        }

        emptyView = getBasicActivity().getLayoutInflater().inflate(R.layout.view_course_mine_empty, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.findViewById(R.id.button_join).setVisibility(View.GONE);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CourseTotalAdapter();
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mViewLoading.setVisibility(View.VISIBLE);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.refreshCourseTypes(page, types);
    }

    @Override
    public void onLoadMoreRequested() {
        if (isAdded()) {
            mSwipeRefreshLayout.setEnabled(false);
            page++;
            presenter.loadMoreCourseTypes(page, types);
        }
    }

    @Override
    public void showTotalCount(int totalCount) {
    }

    @Override
    public void showCourses(List<CourseInfo2> datas) {
        if (isAdded()) {
            adapter.setNewData(datas);
            if (datas == null || datas.isEmpty()) {
                adapter.setEmptyView(emptyView);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
            mViewLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendCourses(List<CourseInfo2> datas) {
        if (isAdded()) {
            if (datas != null) {
                adapter.addData(datas);
            }
            if (datas == null || datas.size() < PAGE_SIZE) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void showError(String errMsg) {
        if (isAdded()) {
            mSwipeRefreshLayout.setRefreshing(false);
            MyApplication.st(errMsg);
            mViewLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadMoreError(String errMsg) {
        page--;
        if (isAdded()) {
            adapter.loadMoreFail();
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        CourseInfo2 course = (CourseInfo2) baseAdapter.getItem(position);
        String coursePath = PreferenceStore.getString("app_course_detail_url", "");
        if (course != null && !TextUtils.isEmpty(coursePath)) {
            CommonUtils.startX5WebActivity(getBasicActivity(), coursePath + "?courseId=" + course.courseId);
        }
    }
}
