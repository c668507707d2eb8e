/*
 * Shows the home page as one pull-to-refresh list whose sections come from four network requests.
 * onActivityCreated builds the adapter, wires up the list and the refresh layout, and starts the
 * first load. Each later pull to refresh runs the same loadHomeSections. The four results are
 * zipped into a HomeEntity, then split on the main thread into an ordered list of sections that
 * replaces the adapter's data. A single failed request only drops its own sections. The adapter's
 * auto scroll follows onResume and onPause, and it is also stopped at the start of each load.
 */
package com.norriro.saas.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.course.view.CourseTotalFragment;
import com.norriro.saas.entities.HomeEntity;
import com.norriro.saas.me.model.ListResponse;
import com.norriro.saas.me.http.MeHttpManager;
import com.norriro.saas.moments.entity.CourseListResponse;
import com.norriro.saas.moments.entity.ItemListResponse;
import com.norriro.saas.moments.entity.UserListResponse;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.PostsFragment;
import com.norriro.saas.ui.activities.QRCodeScanActivity;
import com.norriro.saas.ui.adapter.HomePageAdapter;
import com.norriro.saas.ui.adapter.HotCourseAdapter;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func4;

public class MainPageFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by ButterKnife.bind in createContentView through the generated binder, together with the
     * two fields below.
     */
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.recycler_view)
    RecyclerView mRecycleView;

    @Bind(R.id.loading)
    View mViewLoading;

    /**
     * Stays null until onActivityCreated, which is why onResume, onPause and loadHomeSections
     * check it before use.
     */
    private HomePageAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu, so the QR menu item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBasicActivity().getWindow().setBackgroundDrawable(null);
        View view = inflater.inflate(R.layout.fragment_main_page, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the menu whose action_qr item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.single_qr, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        switch (item.getItemId()) {
            case R.id.action_qr:
                // The integrator is built on the activity, so the scanned result is delivered to
                // the activity's onActivityResult and not to this fragment.
                new IntentIntegrator(getBasicActivity()).setCaptureActivity(QRCodeScanActivity.class).initiateScan();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, so the activity and toolbar are
        // null-checked before use.
        if (isVisibleToUser) {
            updateTitle();
            if (getBasicActivity() != null && getBasicActivity().getToolBar() != null) {
                getBasicActivity().getToolBar().setBackgroundColor(Color.parseColor("#FAFAFC"));
            }
            CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Resumes the banner scrolling that onPause or a reload stopped.
            adapter.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    private void updateTitle() {
        if (getBasicActivity() != null) {
            getBasicActivity().setTitle(getString(R.string.tab1_text));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getBasicActivity().getWindow().setBackgroundDrawable(null);

        // Starts with no data; the list stays empty until the first load reaches onNext.
        adapter = new HomePageAdapter(getBasicActivity(), null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                switch (view.getId()) {
                    case R.id.text_course_more: //全部课程
                        bundle.clear();
                        // Types 2 and 6 are the same ones that onNext files under public courses.
                        bundle.putIntegerArrayList("course_type", new ArrayList<Integer>(Arrays.asList(2, 6)));
                        bundle.putString("course_title", getResString(R.string.all_public_course));
                        NavigationHelper.startArbitrary(getBasicActivity(), new CourseTotalFragment(), bundle);
                        // The four nulls and the -1 fill trackClick's other arguments for a click
                        // that has no specific item.
                        CommonUtils.trackClick(getResString(R.string.open_all_course_click), null, null, null, -1, null);
                        break;
                    case R.id.text_article_more: //全部文章
                        NavigationHelper.startArbitrary(getBasicActivity(), new PostsFragment(), null);
                        CommonUtils.trackClick(getResString(R.string.all_article_click), null, null, null, -1, null);
                        break;
                    case R.id.text_hot_course_more: //全部课程
                        bundle.clear();
                        // These are the other course types that onNext puts in the second course
                        // section.
                        bundle.putIntegerArrayList("course_type", new ArrayList<Integer>(Arrays.asList(1, 3, 4, 5)));
                        bundle.putString("course_title", getResString(R.string.all_system_course));
                        NavigationHelper.startArbitrary(getBasicActivity(), new CourseTotalFragment(), bundle);
                        CommonUtils.trackClick(getResString(R.string.hot_all_course_click), null, null, null, -1, null);
                        break;
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#97A4B1"));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.setNestedScrollingEnabled(true);
        // With no item animator, setNewData swaps sections without change animations.
        mRecycleView.setItemAnimator(null);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(adapter);
        // BaseQuickAdapter needs the RecyclerView reference for its own view lookups, in addition
        // to setAdapter.
        adapter.bindToRecyclerView(mRecycleView);
        mSwipeRefreshLayout.setRefreshing(false);
        // The loading view stays visible until the subscriber's onCompleted or onError hides it.
        mViewLoading.setVisibility(View.VISIBLE);
        loadHomeSections();
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped by the same subscriber callbacks that end the first load.
        loadHomeSections();
    }

    private void loadHomeSections() {
        if (adapter != null) {
            // Scrolling stops while data is reloaded; only onResume starts it again.
            adapter.stopAutoScroll();
        }
        // The catch only sees exceptions thrown while the observables are built and subscribed;
        // request failures take the Rx path.
        try {
            Observable<ListResponse> ad = MeHttpManager.getInstance().getHomeAd();
            Observable<CourseListResponse> course = MomentsApi.getInstance().getRecommendedCourses();
            Observable<ItemListResponse> article = MomentsApi.getInstance().getRecommendedArticles();
            Observable<UserListResponse> moment = MomentsApi.getInstance().getRecommendedMoments();
            //同时加载广告、课程、文章和动态，单个请求失败时以null代替
            Observable.zip(ad.onErrorReturn(new Func1<Throwable, ListResponse>() {
                        @Override
                        public ListResponse call(Throwable throwable) {
                            return null;
                        }
                    }),
                    course.onErrorReturn(new Func1<Throwable, CourseListResponse>() {
                        @Override
                        public CourseListResponse call(Throwable throwable) {
                            return null;
                        }
                    }),
                    article.onErrorReturn(new Func1<Throwable, ItemListResponse>() {
                        @Override
                        public ItemListResponse call(Throwable throwable) {
                            return null;
                        }
                    }),
                    moment.onErrorReturn(new Func1<Throwable, UserListResponse>() {
                        @Override
                        public UserListResponse call(Throwable throwable) {
                            return null;
                        }
                    }),
                    new Func4<ListResponse, CourseListResponse, ItemListResponse, UserListResponse, HomeEntity>() {

                        @Override
                        public HomeEntity call(ListResponse adList, CourseListResponse courseEntity, ItemListResponse articleEntity, UserListResponse momentEntity) {
                            // A HomeEntity is built even when all four inputs are null.
                            return new HomeEntity(adList, courseEntity, articleEntity, momentEntity);
                        }
                    })
                    .subscribeOn(SchedulerPools.backgroundScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HomeEntity>() {
                @Override
                public void onNext(HomeEntity home) {
                    if (home != null) {
                        // Sections are added in a fixed order: ads (3), public courses (0), other
                        // courses (4), articles (1), moments (2). The numbers are the section
                        // kinds passed to HomePageItem.
                        List<HomePageAdapter.HomePageItem> items = new ArrayList<HomePageAdapter.HomePageItem>();
                        if (home.adList != null && home.adList.results != null && home.adList.results.size() > 0) {
                            items.add(new HomePageAdapter.HomePageItem(3, home.adList.results));
                        }
                        if (home.course != null && home.course.data != null && home.course.data.size() > 0) {
                            ArrayList<CourseListResponse.Course> mPublicData = new ArrayList<>();
                            ArrayList<HotCourseAdapter.HotCourseItem> mNormalData = new ArrayList<>();
                            for (CourseListResponse.Course entity : home.course.data) {
                                // With course types [2, 1, 6, 3], mPublicData gets the type 2 and
                                // 6 courses, and mNormalData gets HotCourseItem(0, type 1) then
                                // HotCourseItem(1, type 3). Only the first non-public course gets
                                // 0.
                                if (entity.type == 6 || entity.type == 2) { //公开课程
                                    mPublicData.add(entity);
                                } else {
                                    if (mNormalData.size() > 0) {
                                        mNormalData.add(new HotCourseAdapter.HotCourseItem(1, entity));
                                    } else {
                                        mNormalData.add(new HotCourseAdapter.HotCourseItem(0, entity));
                                    }
                                }
                            }
                            if (mPublicData.size() > 0) {
                                items.add(new HomePageAdapter.HomePageItem(0, mPublicData));
                            }
                            if (mNormalData.size() > 0) {
                                // This constructor takes the list first and the section kind
                                // second, unlike the other calls.
                                items.add(new HomePageAdapter.HomePageItem(mNormalData, 4));
                            }
                        }
                        if (home.article != null && home.article.data != null && home.article.data.size() > 0) {
                            items.add(new HomePageAdapter.HomePageItem(1, home.article));
                        }
                        if (home.moment != null && home.moment.data != null && home.moment.data.size() > 0) {
                            items.add(new HomePageAdapter.HomePageItem(2, home.moment));
                        }

                        // Replaces the whole list. If every section was skipped, items is empty
                        // and the list is cleared.
                        adapter.setNewData(items);
                    }
                }

                @Override
                public void onCompleted() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The list is filled before this runs, so the loading view is hidden once the
                    // sections are in place.
                    mViewLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Shows a short failure message; the list keeps whatever data it already had.
                    MyApplication.st(R.string.refresh_fail);
                    mViewLoading.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
