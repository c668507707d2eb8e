/*
 * Shows a course's class sessions as a list under a header, and a tap opens either the live room
 * or a recorded playback page. The course id, course name and live room id come from the arguments
 * set by newInstance and are read back in onCreate. onActivityCreated then builds the adapter and
 * asks the presenter for page 1. The CourseScheduleView callbacks fill the list or show a message,
 * and a CoursePlanEvent with index 0 reloads page 1. On a tap, the session's begin and end times
 * are compared with the current time to choose between live and playback.
 */
package com.norriro.saas.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.course.adapter.CourseScheduleAdapter;
import com.norriro.saas.course.model.ScheduleResponse;
import com.norriro.saas.course.presenter.QuestionnaireActions;
import com.norriro.saas.course.presenter.QuestionnairePresenter;
import com.norriro.saas.entities.event.CoursePlanEvent;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.moments.view.HeaderViewPagerFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.x5.X5WebActivity;

import java.net.URLEncoder;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 课程计划 -> 课程表
 */
public class CourseScheduleOfPlanFragment extends HeaderViewPagerFragment implements BaseQuickAdapter.OnItemClickListener,
        CourseScheduleView {
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Receives this fragment as its view when the field is initialized, before any lifecycle
     * method runs.
     */
    private QuestionnaireActions presenter = new QuestionnairePresenter(this);
    /**
     * Page number sent with each load; a refresh event sets it back to 1.
     */
    private int page = 1;
    private String courseId;
    private String courseName;
    private String liveShowId;
    private CourseScheduleAdapter adapter;

    /**
     * Packs the three ids into the argument bundle under the keys onCreate reads back; any of them
     * may be null.
     */
    public static CourseScheduleOfPlanFragment newInstance(String courseId, String courseName, String liveShowId) {
        CourseScheduleOfPlanFragment fragment = new CourseScheduleOfPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id", courseId);
        bundle.putString("course_name", courseName);
        bundle.putString("live_show_id", liveShowId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, all three ids stay null and are passed on as null to the adapter, the
        // presenter and the live room.
        if (bundle != null && !bundle.isEmpty()) {
            courseId = bundle.getString("course_id");
            courseName = bundle.getString("course_name");
            liveShowId = bundle.getString("live_show_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_course_plan_of_schedule, container, false);
        // Binding has to happen here, because onActivityCreated uses mRecyclerView.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before the load starts, because showSchedules writes into it.
        setupScheduleList();
        loadSchedules();
    }

    /**
     * 初始化列表与适配器，并添加表头
     */
    private void setupScheduleList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CourseScheduleAdapter(this, courseId, courseName);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        // Inflated without a parent, so the root layout parameters in the header layout are not
        // applied.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_course_schedule_header, null);
        adapter.setHeaderView(headerView);
    }

    /**
     * 加载当前页的课程表
     */
    private void loadSchedules() {
        presenter.loadCourseMembers(courseId, page);
    }

    /**
     * 收到刷新事件（index 为 0）时从第一页重新加载课程表。
     */
    @Subscribe
    public void handleRefreshPage(CoursePlanEvent event) {
        // Only index 0 targets this tab; the task tab reacts to index 1.
        if (event != null && event.index == 0) {
            page = 1;
            presenter.loadCourseMembers(courseId, page);
        }
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int posi) {
        // A null item means the position maps to no session, and the tap is ignored.
        ScheduleResponse.ScheduleItem item = adapter.getItem(posi);
        if (item != null) {
            DateTime beginTime = new DateTime(item.beginTime);
            DateTime endTime = new DateTime(item.endTime);

            // Example: a session from 10:00 to 11:00 tapped at 10:30 opens the live room. Tapped
            // at 11:30, it opens playback if playbackUrl is set and does nothing if it is empty.
            if (beginTime.isBeforeNow() && endTime.isAfterNow()) {
                LiveActivity.openLive(getBasicActivity(), liveShowId, courseId, null);
                // Tracking and the playback URL both use a 1-based index, so a tap at position 2
                // is reported as 3.
                CommonUtils.trackClick(getResString(R.string.class_list_classroom_click), courseId, courseName, null, posi + 1, null);
            } else if (!TextUtils.isEmpty(item.playbackUrl)) {
                // The playback address is URL-encoded so its own query characters do not break the
                // outer query string; the course id and schedule id are appended unencoded.
                String playUrl = AppConfig.getInstance().getHUrl()
                        + "/liveback?pburl="
                        + URLEncoder.encode(item.playbackUrl)
                        + "&index=" + (posi + 1)
                        + "&courseId=" + courseId
                        + "&scheduleId=" + item.itemId;
                openPlayback(playUrl, courseName);
                CommonUtils.trackClick(getResString(R.string.class_list_reveiw_click), courseId, courseName, null, posi + 1, null);
            }
        }
    }

    @Override
    public void showSchedules(List<ScheduleResponse.ScheduleItem> schedules) {
        // isAdded drops a result that arrives after the fragment has been detached from its
        // activity.
        if (isAdded()) {
            adapter.setNewData(schedules);
        }
    }

    @Override
    public void showError(String errMsg) {
        if (isAdded()) {
            MyApplication.st(errMsg);
        }
    }

    /**
     * 回顾播放
     */
    private void openPlayback(String url, String title) {
        // The web screen receives the URL, the course name as its title, and a hidden-share flag
        // of false, each under its own string key.
        Intent webIntent = new Intent(getBasicActivity(), X5WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_link_address", url);
        bundle.putString("bundle_params_string_key_title", title);
        bundle.putBoolean("bundle_params_string_key_hidden_share", false);
        webIntent.putExtras(bundle);
        startActivity(webIntent);
    }

}
