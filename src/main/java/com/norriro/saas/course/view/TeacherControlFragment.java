/*
 * Lists live shows for the given roles, with pull-to-refresh for the first page and load-more for
 * the pages after it. onRefresh resets page to 1 and asks the presenter for the first batch.
 * onLoadMoreRequested raises page and asks for that page. The TeacherControlView callbacks then
 * replace rows, append rows, or report an error on each path. page and the swipe-refresh enabled
 * state are shared by these paths, so a refresh cannot start while a later page is loading.
 * Tapping a row opens CoursePlanFragment with that show's ids.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * 教师直播管控
 */
public class TeacherControlFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, TeacherControlView {
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.loading)
    View mViewLoading;

    private View emptyView;
    private int page = 1;
    private CourseListActions presenter = new CourseListPresenter(this);
    private CourseMineAdapter adapter;
    /**
     * Role filters from the extra_roles argument; null when no arguments were set.
     */
    private ArrayList<Integer> roles;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_course_main, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void setArguments(Bundle args) {
        // Reading the roles here, rather than in onCreate, makes them available as soon as
        // arguments are attached.
        super.setArguments(args);
        if (args != null) {
            roles = args.getIntegerArrayList("extra_roles");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.my_lession));
        getBasicActivity().showToLiveBtn(true);

        // Inflated once using the list's parent for its layout parameters, but not attached;
        // showCourses hands it to the adapter when a load returns no rows.
        emptyView = getBasicActivity().getLayoutInflater().inflate(R.layout.view_course_mine_empty, (ViewGroup) mRecyclerView.getParent(), false);
        // The join button is hidden in this screen's empty state.
        emptyView.findViewById(R.id.button_join).setVisibility(View.GONE);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CourseMineAdapter();
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // Load-more is wired after setAdapter and is given the RecyclerView, so the adapter can
        // track scrolling.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        // The loading view stays visible until showCourses or showError hides it.
        mViewLoading.setVisibility(View.VISIBLE);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next load-more request page 2; the first load sends only the
        // roles and a page size of 15, with no page number.
        page = 1;
        presenter.loadCoursesByTypes(roles, 15);
    }

    @Override
    public void showCourses(List<LiveShowResponse.LiveShowItem> datas) {
        if (isAdded()) {
            if (datas != null && datas.size() > 0) {
                adapter.setNewData(datas);
            } else {
                adapter.setEmptyView(emptyView);
            }

            mSwipeRefreshLayout.setRefreshing(false);
            // Load-more is switched back on after every first-page result, including an empty one.
            adapter.setEnableLoadMore(true);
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
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        // The cast relies on the adapter holding LiveShowItem rows, which is what showCourses and
        // appendCourses put in it.
        LiveShowResponse.LiveShowItem courseInfo = (LiveShowResponse.LiveShowItem)
                baseAdapter.getItem(position);
        if (courseInfo != null) {
            openCoursePlan(courseInfo);
        }
    }

    /**
     * 进入课程计划界面
     */
    private void openCoursePlan(LiveShowResponse.LiveShowItem courseInfo) {
        Bundle bundle = new Bundle();
        // The keys course_id, course_name and live_show_id are the same keys
        // CourseScheduleOfPlanFragment reads from its arguments.
        bundle.putString("course_id", String.valueOf(courseInfo.itemId));
        bundle.putString("course_name", String.valueOf(courseInfo.name));
        bundle.putString("job_id", String.valueOf(courseInfo.jobId));    // 作业ID
        bundle.putString("bbs_id", String.valueOf(courseInfo.bbsId));    // 圈子ID

        // 直播房间ID
        bundle.putString("live_show_id", courseInfo.liveShowId);

        NavigationHelper.startArbitrary(getBasicActivity(), new CoursePlanFragment(), bundle);
    }

    @Override
    public void onLoadMoreRequested() {
        if (isAdded()) {
            // Swipe refresh is disabled while a page loads, so a refresh cannot reset page during
            // the request; appendCourses and showLoadMoreError turn it back on.
            mSwipeRefreshLayout.setEnabled(false);
            // page rises before the request and is rolled back on failure, so a retry asks for
            // the same page.
            page++;
            presenter.loadCoursesPage(page, roles, 15);
        }
    }

    @Override
    public void appendCourses(List<LiveShowResponse.LiveShowItem> datas) {
        if (isAdded()) {
            adapter.addData(datas);

            // A page with fewer rows than requested means there is no more data. With 15 per page,
            // 15 rows keeps load-more available, while 7 ends it. This 15 must match the page size
            // passed to the presenter.
            if (datas.size() < 15) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void showLoadMoreError(String errMsg) {
        // Rolled back before the isAdded check, so page stays correct even if the fragment is no
        // longer attached.
        page--;
        if (isAdded()) {
            adapter.loadMoreFail();
            mSwipeRefreshLayout.setEnabled(true);
        }
    }
}
