/*
 * Shows one course's plan screen. A collapsing header holds the poster, title, date range and a
 * horizontal list of teachers, and under it three tabbed pages (schedule, tasks, discussion) sit
 * in a ViewPager. onCreate reads the ids from the arguments. onActivityCreated hides the host
 * toolbar, sets up the title bar and views, and then asks the presenter for course detail, bbs
 * stats and live status; the results come back through the CourseDataView callbacks.
 * Pull-to-refresh posts the current tab on the app bus and reloads. Otto subscriptions put dots on
 * tabs, and a bulletin dialog shows the notice stored in the local CourseInfo record.
 */
package com.norriro.saas.course.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.base.CustomPromptDialog;
import com.norriro.saas.base.DismissListener;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.course.model.CourseDetail;
import com.norriro.saas.course.model.CourseInfoResponse;
import com.norriro.saas.course.model.TeacherIntroResponse;
import com.norriro.saas.course.adapter.CourseTeacherAdapter;
import com.norriro.saas.course.presenter.CourseDetailActions;
import com.norriro.saas.course.presenter.CourseDetailPresenter;
import com.norriro.saas.entities.db.Notification;
import com.norriro.saas.entities.db.course.CourseInfo;
import com.norriro.saas.entities.event.CoursePlanEvent;
import com.norriro.saas.entities.event.CourseTabTipsEvent;
import com.norriro.saas.entities.event.WriteCommentEvent;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.moments.view.HeaderViewPagerFragment;
import com.norriro.saas.moments.view.MomentDetailsFragment;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.HeaderViewPager.HeaderViewPager;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class CoursePlanFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener, CourseDataView {

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private View backView;

    private TextView titleView;

    @Bind(R.id.title_bar)
    View mTitleBarView;
    @Bind(R.id.layout_header_viewpager)
    HeaderViewPager mHeaderViewPagerLayout;
    @Bind(R.id.image_poster)
    public SimpleDraweeView mPosterImage;
    @Bind(R.id.image_top_back)
    public ImageView mTopBackImage;
    @Bind(R.id.image_live_status)
    public ImageView mLiveStatusImage;
    @Bind(R.id.image_bulletin)
    public ImageView mBulletinImage;
    @Bind(R.id.text_title)
    public TextView mTitleText;
    @Bind(R.id.text_time)
    public TextView mTimeText;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.layout_tab)
    public SlidingTabLayout mTabLayout;
    @Bind(R.id.view_pager)
    public ViewPager mViewPager;

    @Bind(R.id.float_to_write_comment)
    public Button mWriteCommentButton;

    private CoursePagerAdapter pagerAdapter;

    private CourseTeacherAdapter teacherAdapter;

    private String courseId;

    private String courseName;

  	private String jobId;

    private String bbsId;

    private String liveShowId;

    private CourseDetailActions presenter;

    /**
     * Index of the selected page, kept up to date by onPageSelected. onRefresh sends it in
     * CoursePlanEvent, and both tab-dot handlers use it to skip dots while the discussion page
     * (index 2) is showing.
     */
    private int currentTab = 0;

    /**
     * Order must match the pages added in CoursePagerAdapter, because getPageTitle indexes this
     * array by pager position.
     */
    private final String[] tabTitles = new String[]{
            getResString(R.string.course_plan_tab_schedule),
            getResString(R.string.course_plan_tab_task),
            getResString(R.string.course_plan_tab_discuss)
    };

    public CoursePlanFragment() {
        // The presenter gets this fragment as its view, so its results come back through
        // showCourseInfo, showTotalCount and showEmpty.
        presenter = new CourseDetailPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, or an empty bundle, every id stays null, and loadData passes those
        // nulls to the presenter.
        if(args != null && !args.isEmpty()) {
            courseId = args.getString("course_id");
            courseName = args.getString("course_name");
            jobId = args.getString("job_id");
            bbsId = args.getString("bbs_id");
            liveShowId = args.getString("live_show_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_plan, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment draws its own title bar, so the activity's toolbar is hidden.
        getBasicActivity().getToolBar().setVisibility(View.GONE);
        setupTitleBar();
        setupViews();
        // setupViews runs before loadData, so the adapters and listeners already exist when
        // presenter results arrive; showCourseInfo writes into teacherAdapter.
        loadData();
    }

    private void setupTitleBar() {

        // back and title live inside the included title bar, so they are looked up by hand rather
        // than bound.
        backView = mTitleBarView.findViewById(R.id.back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBasicActivity().onBackPressed();
            }
        });

        titleView = (TextView) mTitleBarView.findViewById(R.id.title);

        titleView.setText(courseName);
    }

    private void setupViews() {
        mSwipeRefreshLayout.setNestedScrollingEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        teacherAdapter = new CourseTeacherAdapter();
        mRecyclerView.setAdapter(teacherAdapter);
        pagerAdapter = new CoursePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all pages alive, so changing tabs does not recreate a page or lose
        // its scroll position, which the header depends on.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                mTabLayout.setCurrentTab(position);
                // getFragments is indexed the same way as the pager positions. The header needs
                // the selected page as its scrollable container to decide when scrolling moves
                // from the page to the header.
                HeaderViewPagerFragment pagerFragment = pagerAdapter.getFragments().get(position);
                mHeaderViewPagerLayout.setCurrentScrollableContainer(pagerFragment);
                // The write-comment button shows only on the discussion page. INVISIBLE rather
                // than GONE keeps its layout space.
                if (position == 2) {
                    mWriteCommentButton.setVisibility(View.VISIBLE);
                }else {
                    mWriteCommentButton.setVisibility(View.INVISIBLE);
                }
								// nameClick stays null for any position other than 0, 1 or 2, and
								// is passed to trackClick as it is.
								String nameClick = null;
                if (position == 0) {
                    nameClick = getResString(R.string.class_list_click);
                }else if(position == 1){
                    nameClick = getResString(R.string.homework_click);
                }else if(position == 2){
                    nameClick = getResString(R.string.discuess_click);
                }
                CommonUtils.trackClick(nameClick, courseId, courseName, null, -1, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh is turned off while the user drags horizontally, so a sideways swipe
                // does not start it. Idle and settling turn it back on, although onScroll below
                // may turn it off again; whichever runs last wins.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mSwipeRefreshLayout.setEnabled(false);
                } else {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });

        mHeaderViewPagerLayout.setTopOffset(CommonUtils.dpToPx(50));
        // onPageSelected does not fire for the first page, so page 0 is registered by hand here.
        mHeaderViewPagerLayout.setCurrentScrollableContainer(pagerAdapter.getFragments().get(0));
        mHeaderViewPagerLayout.setOnScrollListener(new HeaderViewPager.ScrollCallbacks() {
            @Override
            public void onScroll(int currentY, final int maxY) {
                // The title bar only shows once the header is fully scrolled away
                float alpha = currentY * 1.0f / maxY;
                if (alpha == 1){
                    mTitleBarView.setAlpha(alpha);
                }else {
                    mTitleBarView.setAlpha(0.0f);
                }
                // Refresh is allowed only while the header is at its top, so pulling down part way
                // through a scroll moves content instead of refreshing.
                if(mHeaderViewPagerLayout.isHeadTop()) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // Tabs and pager stay in step both ways. setViewPager links the tabs to the pager, this
        // listener moves the pager when a tab is tapped, and onPageSelected sets the tab when the
        // pager moves.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void loadData() {
        // Three independent requests. Each result arrives separately through the CourseDataView
        // methods, in no fixed order.
        presenter.loadCourseDetail(courseId);
        presenter.loadBbsStats(bbsId);
        presenter.loadLiveStatus(liveShowId);
    }

    @OnClick({R.id.image_top_back, R.id.image_live_status, R.id.image_bulletin, R.id.float_to_write_comment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_top_back:
                getBasicActivity().onBackPressed();
                break;
            case R.id.image_live_status:
                LiveActivity.openLive(getBasicActivity(), liveShowId, courseId, null);
                CommonUtils.trackClick(getResString(R.string.course_classroom_click), courseId, courseName, null, -1, null);
                break;
            case R.id.image_bulletin:
                showBulletinDialog();
                break;
            case R.id.float_to_write_comment:
                // Writing a comment is signalled over the app bus, so the fragment holds no direct
                // reference to the page that handles it.
                MyApplication.bus().post(new WriteCommentEvent());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The event tells subscribers which tab was showing. The spinner is hidden after a fixed
        // 1800 ms, whether or not the reloads below have finished.
        MyApplication.bus().post(new CoursePlanEvent(currentTab));
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1800);

        presenter.loadCourseDetail(courseId);
        presenter.loadBbsStats(bbsId);
        presenter.loadLiveStatus(liveShowId);
    }

    @Override
    public void showCourseInfo(CourseDetail entity) {
        CourseInfoResponse courseInfo = entity.courseInfo;
        TeacherIntroResponse teacherIntros = entity.teacherIntros;
        if (courseInfo != null) {
            getBasicActivity().setTitle(courseInfo.courseInfo.name);
            mPosterImage.setImageURI(ImageUriUtils.getAccountImageUri(courseInfo.courseInfo.avatar));
            mTitleText.setText(courseInfo.courseInfo.name);
            DateTime begin = new DateTime(Long.parseLong(courseInfo.courseInfo.beginAt));
            DateTime end = new DateTime(Long.parseLong(courseInfo.courseInfo.endAt));
            mTimeText.setText(begin.toString(getResString(R.string.text_wallet_format_date_3))
                    + " - "
                    + end.toString(getResString(R.string.text_wallet_format_date_3)));
        }
        if (teacherIntros != null && teacherIntros.teachers != null && teacherIntros.teachers.size() > 0) {
            teacherAdapter.setNewData(teacherIntros.teachers);
        }
    }

    @Override
    public void showTotalCount(int status) {
        // Status 1 picks the first icon; every other value, including 0 or negative, picks the
        // second.
        if (status == 1) {
            mLiveStatusImage.setImageResource(R.mipmap.ic_course_plan_status_1);
        } else {
            mLiveStatusImage.setImageResource(R.mipmap.ic_course_plan_status_2);
        }
    }

    @Override
    public void showEmpty() {
        // The bulletin opens by itself only when a local record exists for the course and its read
        // flag is false.
        if (isBulletinUnread()) {
            showBulletinDialog();
        }
    }

    private boolean isBulletinUnread() {
        // courseId is parsed with Integer.valueOf, and the course is then looked up in the local
        // database. A null result counts as read.
        CourseInfo courseInfo = CourseInfo.queryById(Integer.valueOf(courseId));
        return courseInfo != null && !courseInfo.read;
    }

    private void showBulletinDialog() {
        String message = getNotice();
        int resImageId = 0;

        // With a null or empty notice, the dialog shows the bulletin image and generic tips text.
        // With a notice, resImageId stays 0.
        if (TextUtils.isEmpty(message)) {
            resImageId = R.mipmap.ic_course_bulletin;
            message = getResString(R.string.course_text_bulletin_tips);
        }
        try {
            // Any fragment already tagged "dialog_course" is removed in the same transaction that
            // shows the new one, so repeated taps replace the dialog instead of stacking it.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = getFragmentManager().findFragmentByTag("dialog_course");
            if (fragment != null) {
                transaction.remove(fragment);
            }
            CustomPromptDialog dialog = CustomPromptDialog.newInstance(
                    resImageId,
                    getResString(R.string.course_text_bulletin),
                    message,
                    null,
                    getString(R.string.course_button_course_know)
            );
            // When the dialog closes and the local record still reads as unread, this course's
            // CourseInfo row is updated by id with the params map.
            dialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isBulletinUnread()) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("unread", true);
                        CourseInfo.updateBy("id", Integer.valueOf(courseId), params);
                    }
                }
            });
            dialog.show(transaction, "dialog_course");
        } catch (Exception ex) {
        }
    }

    private String getNotice() {
        CourseInfo courseInfo = CourseInfo.queryById(Integer.valueOf(courseId));
        // Returns null when the course has no local record, which showBulletinDialog then treats
        // as an empty notice.
        return courseInfo!=null ? courseInfo.notice : null;
    }

    /**
     * Otto picks a subscriber by its parameter type, so the two handleTabTips overloads receive
     * different events.
     */
    @Subscribe
    public void handleTabTips(CourseTabTipsEvent event) {
        // The null check covers events that arrive after unbind. A dot is shown only when the
        // event is marked visible and the discussion page is not showing; otherwise the message at
        // event.position is hidden, whatever that position is.
        if (event != null && mTabLayout != null) {
            if (currentTab != 2 && event.visible) {
                mTabLayout.showDot(event.position);
           } else {
                mTabLayout.hideMsg(event.position);
            }
        }
    }

    @Subscribe
    public void handleTabTips(Notification notification) {
        if(notification != null) {
            // Only message types 1 to 3 are handled. Each one is first acknowledged through
            // receiveMessageStatus, and the discussion tab gets a dot when the notification's
            // bbs_id equals this course's bbsId and that tab is not showing.
            switch(notification.messageType) {
                case 1:
                case 2:
                case 3:
                    CourseApi.getInstance().receiveMessageStatus(notification.id, null);
                    Map<String, String> map = notification.getNotificationContent();
                    if (currentTab != 2 && map.containsKey("bbs_id") && map.get("bbs_id").equals(bbsId)) {
                        mTabLayout.showDot(2);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the pages in a fixed order: schedule, task, discussion. If bbsId is null or not an
     * integer, parseInt throws, the discussion page is skipped, and the adapter has only two
     * pages.
     */
    private class CoursePagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages are created once and reused. getItem returns these same instances, and the header
         * shares the list through getFragments.
         */
        private List<HeaderViewPagerFragment> fragments = new ArrayList<>();

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
            // The adapter is built in setupViews, after onCreate has copied the ids from the
            // arguments.
            fragments.add(CourseScheduleOfPlanFragment.newInstance(courseId, courseName, liveShowId));
            fragments.add(CourseTaskOfPlanFragment.newInstance(jobId));
            try {
                fragments.add(MomentDetailsFragment.newInstance(Integer.parseInt(bbsId), ""));
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }

        public List<HeaderViewPagerFragment> getFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
