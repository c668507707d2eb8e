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

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.course.adapter.TeacherCourseListAdapter;
import com.norriro.saas.course.presenter.TeacherCourseListPresenter;
import com.norriro.saas.ui.fragment.BasicFragment;

import java.util.List;

/**
 * 我的授课：the teacher's schedule (CourseApi.getTeacherCourses), grouped under date headers; opened
 * by the toolbar's "to live" button. A tap on an entry checks the room and opens the stream
 * (TeacherCourseListAdapter -> LiveStreamActivity).
 */
public class TeacherCourseListFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener,
        TeacherCourseListView {
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.loading)
    View mViewLoading;

    private View emptyView;
    private TeacherCourseListPresenter presenter = new TeacherCourseListPresenter(this);
    private TeacherCourseListAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_course_main, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.teacher_course_list));

        emptyView = getBasicActivity().getLayoutInflater().inflate(R.layout.view_course_mine_empty, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.findViewById(R.id.button_join).setVisibility(View.GONE);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new TeacherCourseListAdapter(R.layout.row_teacher_course, R.layout.row_teacher_course_header, null);
        mRecyclerView.setAdapter(adapter);

        mViewLoading.setVisibility(View.VISIBLE);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadTeacherCourses();
    }

    /**
     * The presenter hands null for an empty schedule.
     */
    @Override
    public void showTeacherCourses(List<TeacherCourseListAdapter.SectionItem> datas) {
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
}
