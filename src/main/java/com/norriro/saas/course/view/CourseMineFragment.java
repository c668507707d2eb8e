package com.norriro.saas.course.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.course.adapter.CourseMineAdapter;
import com.norriro.saas.course.model.LiveShowResponse;
import com.norriro.saas.course.presenter.CourseListActions;
import com.norriro.saas.course.presenter.CourseListPresenter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.NavigationHelper;

import java.util.List;

/**
 * 我的课程：the signed-in user's courses (CourseApi.getMyCourseList, one page of up to 100), second
 * tab of the main screen; a tap opens the course plan.
 */
public class CourseMineFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, TeacherControlView {
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.loading)
    View mViewLoading;

    private View emptyView;
    private CourseListActions presenter = new CourseListPresenter(this);
    private CourseMineAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_course_main, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        emptyView = getBasicActivity().getLayoutInflater().inflate(R.layout.view_course_mine_empty, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.findViewById(R.id.button_join).setVisibility(View.GONE);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CourseMineAdapter();
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        mViewLoading.setVisibility(View.VISIBLE);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadCourses();
    }

    @Override
    public void showCourses(List<LiveShowResponse.LiveShowItem> datas) {
        if (isAdded()) {
            adapter.setNewData(datas);
            if (datas == null || datas.isEmpty()) {
                adapter.setEmptyView(emptyView);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mViewLoading.setVisibility(View.GONE);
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
    public void appendCourses(List<LiveShowResponse.LiveShowItem> datas) {
        if (isAdded()) {
            adapter.addData(datas);
        }
    }

    @Override
    public void showLoadMoreError(String errMsg) {
        showError(errMsg);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        LiveShowResponse.LiveShowItem courseInfo = (LiveShowResponse.LiveShowItem) baseAdapter.getItem(position);
        if (courseInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("course_id", String.valueOf(courseInfo.itemId));
            bundle.putString("course_name", String.valueOf(courseInfo.name));
            bundle.putString("job_id", String.valueOf(courseInfo.jobId));
            bundle.putString("bbs_id", String.valueOf(courseInfo.bbsId));
            bundle.putString("live_show_id", courseInfo.liveShowId);
            NavigationHelper.startArbitrary(getBasicActivity(), new CoursePlanFragment(), bundle);
        }
    }
}
