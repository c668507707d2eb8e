/*
 * Shows a course circle's threads as a list, and a tap opens a HomeworkListFragment for the chosen
 * thread. The circle id comes from the newInstance arguments. onActivityCreated builds the adapter
 * and asks the presenter for page 1. The HomeworkView callbacks fill the list, show an empty
 * layout, or show a message. A CoursePlanEvent with index 1 reloads page 1, and becoming visible
 * redraws the rows already loaded.
 */
package com.norriro.saas.course.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.course.adapter.CourseTaskAdapter;
import com.norriro.saas.course.presenter.BbsCommentActions;
import com.norriro.saas.course.presenter.BbsCommentPresenter;
import com.norriro.saas.entities.event.CoursePlanEvent;
import com.norriro.saas.moments.entity.PostCommentsResponse;
import com.norriro.saas.moments.view.HeaderViewPagerFragment;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.util.List;

/**
 * 课程计划 -> 课程任务
 */
public class CourseTaskOfPlanFragment extends HeaderViewPagerFragment implements BaseQuickAdapter.OnItemClickListener, HomeworkView {
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Receives this fragment as its view when the field is initialized.
     */
    private BbsCommentActions presenter = new BbsCommentPresenter(this);
    private int page = 1;
    private String bbsId;
    private CourseTaskAdapter adapter;

    /**
     * Stores the circle id under bbs_id, the key onCreate reads back.
     */
    public static CourseTaskOfPlanFragment newInstance(String bbsId) {
        CourseTaskOfPlanFragment fragment = new CourseTaskOfPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bbs_id", bbsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            bbsId = bundle.getString("bbs_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_course_plan_of_task, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onActivityCreated creates the adapter, hence the
        // null check; after that it only redraws the existing rows and does not reload.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created first, so showHomeworks has an adapter to fill.
        setupTaskList();
        loadHomeworks();
    }

    /**
     * 初始化列表与适配器
     */
    private void setupTaskList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CourseTaskAdapter();
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 加载当前页的作业列表
     */
    private void loadHomeworks() {
        presenter.loadBbsComments(bbsId, page);
    }

    /**
     * 收到刷新事件（index 为 1）时从第一页重新加载作业列表。
     */
    @Subscribe
    public void handleRefreshPage(CoursePlanEvent event) {
        // Only index 1 targets this tab; the schedule tab reacts to index 0.
        if (event != null && event.index == 1) {
            page = 1;
            presenter.loadBbsComments(bbsId, page);
        }
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        PostCommentsResponse.ThreadSummary item =
                adapter.getItem(position);
        if (item != null) {
            Bundle bundle = new Bundle();
            // Here bbs_id is the thread id stored as a long, unlike the string bbs_id this
            // fragment receives in its own arguments.
            bundle.putLong("bbs_id", item.threadId);
            bundle.putString("bbs_title", item.title);
            NavigationHelper.startArbitrary(getBasicActivity(), new HomeworkListFragment(), bundle);
            // Tracking passes -1 as the position, unlike the schedule list, which reports a
            // 1-based index.
            CommonUtils.trackClick(getResString(R.string.homework_list_click), String.valueOf(item.threadId), item.title, null, -1, null);
        }
    }

    @Override
    public void showHomeworks(List<PostCommentsResponse.ThreadSummary> datas) {
        if (isAdded()) {
            // A null or empty result sets the empty layout inside the list's parent instead of
            // calling setNewData.
            if (datas != null && datas.size() > 0) {
                adapter.setNewData(datas);
            } else {
                adapter.setEmptyView(R.layout.view_course_task_empty,
                        (ViewGroup) mRecyclerView.getParent());
            }
        }
    }

    @Override
    public void showError(String errMsg) {
        if (isAdded()) {
            MyApplication.st(errMsg);
        }
    }
}
