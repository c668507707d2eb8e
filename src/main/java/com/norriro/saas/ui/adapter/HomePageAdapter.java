/*
 * Builds the home page as a multi-type list in which each row type is mapped to a layout and hosts
 * a nested list or pager: 3 a banner pager, 0 a course header and horizontal list, 4 a hot-course
 * list, 1 an article list and 2 a two-column moment grid. The constructor creates five child
 * adapters once, and each bind hands that row's data to the matching child through setNewData or
 * setItems, so every row of one type shares one child adapter. Child clicks open a web page or a
 * fragment and send a tracking event. A Handler moves the banner every 3000 ms through message 1,
 * started by binding the banner row or by startAutoScroll and halted by stopAutoScroll.
 */
package com.norriro.saas.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.me.model.LinkItem;
import com.norriro.saas.moments.entity.CourseListResponse.Course;
import com.norriro.saas.moments.entity.ItemListResponse;
import com.norriro.saas.moments.entity.ItemListResponse.ItemSummary;
import com.norriro.saas.moments.entity.UserListResponse;
import com.norriro.saas.moments.entity.UserListResponse.UserSummary;
import com.norriro.saas.moments.view.MomentDetailsFragment;
import com.norriro.saas.ui.widget.GudideIndicator;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页列表适配器
 */

public class HomePageAdapter extends BaseMultiItemQuickAdapter<HomePageAdapter.HomePageItem, BaseViewHolder> {

    /**
     * One list row: itemType picks the layout and the bind branch, and only the field set by the
     * matching constructor is filled while the rest stay null; bindItem reads courses for type 0,
     * article for 1, moment for 2, ads for 3 and hotCourses for 4.
     */
    static public class HomePageItem implements MultiItemEntity {

        private int itemType;

        /**
         * Builds a type 4 row whose list is handed unchanged to the hot-course child adapter.
         */
        public HomePageItem(ArrayList<HotCourseAdapter.HotCourseItem> course, int type) {
            this.itemType = type;
            this.hotCourses = course;
        }

        public HomePageItem(int itemType, UserListResponse moment) {
            this.itemType = itemType;
            this.moment = moment;
        }

        public HomePageItem(int itemType, List<LinkItem> ads) {
            this.itemType = itemType;
            this.ads = ads;
        }

        public HomePageItem(int itemType, ItemListResponse article) {
            this.itemType = itemType;
            this.article = article;
        }

        /**
         * Builds a type 0 row; bindItem calls size() and openFirstCourse calls isEmpty() on
         * courses, so the list must not be null.
         */
        public HomePageItem(int itemType, ArrayList<Course> courses) {
            this.itemType = itemType;
            this.courses = courses;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public ArrayList<HotCourseAdapter.HotCourseItem> hotCourses;
        public UserListResponse moment;
        public List<LinkItem> ads;
        public ItemListResponse article;
        public ArrayList<Course> courses;
    }

    private Activity activity;
    private BannerPagerAdapter bannerAdapter;
    private CourseAdapter courseAdapter;
    private ArticleAdapter articleAdapter;
    private MomentAdapter momentAdapter;
    private HotCourseAdapter hotCourseAdapter;
    private ViewPager viewPager;
    /**
     * Banner auto-scroll loop: message 1 moves the pager one page forward, wrapping from the last
     * page back to 0, and queues itself again 3000 ms later. With no pager bound or fewer than two
     * pages it does not requeue, so the loop ends until something sends message 1 again. Example:
     * 4 pages while on page 3 gives next 4, which wraps to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Drops any other queued tick first, so the several places that send message 1
                    // leave at most one pending and the banner never speeds up.
                    removeMessages(1);
                    if (viewPager != null && bannerAdapter != null && bannerAdapter.getCount() > 1) {
                        int next = viewPager.getCurrentItem() + 1;
                        if (next >= bannerAdapter.getCount()) {
                            next = 0;
                        }
                        viewPager.setCurrentItem(next, true);
                        sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
            }
        }
    };

    /**
     * Layouts are registered by type before any row is bound, and initAdapters must run here
     * because bindItem uses the child adapters without null checks.
     */
    public HomePageAdapter(Activity activity, List<HomePageItem> homePageItems) {
        super(homePageItems);
        this.activity = activity;
        addItemType(3, R.layout.row_home_title);
        addItemType(0, R.layout.row_home_course);
        addItemType(4, R.layout.row_home_hot_course);
        addItemType(1, R.layout.row_home_article);
        addItemType(2, R.layout.row_home_moment);
        initAdapters();
    }

    /**
     * Removes every pending tick, which halts the loop until startAutoScroll or a new bind of the
     * banner row queues one.
     */
    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Queues one tick; if a tick is already pending, the first to fire removes the other, so
     * repeated calls do not stack.
     */
    public void startAutoScroll() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * Creates each child adapter once and wires its item clicks; the course clicks build their URL
     * from the stored app_course_detail_url and open nothing when that value is empty.
     */
    private void initAdapters() {
        bannerAdapter = new BannerPagerAdapter(true);
        bannerAdapter.setListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(BannerPagerAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null) {
                    LinkItem linkItem = (LinkItem) adapter.getItem(position);
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("banner_url", linkItem.linkUrl);
                        properties.put("banner_title", "");
                        // Positions are sent one-based, so the first banner is reported as 1.
                        properties.put("banner_position", position + 1);
                        properties.put("banner_type", "top");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommonUtils.trackEvent("$BannerClick", properties);
                    if (linkItem != null) {
                        CommonUtils.startX5WebActivity(activity, linkItem.linkUrl);
                    }
                }
            }
        });

        courseAdapter = new CourseAdapter();
        courseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Course item = (Course) adapter.getItem(position);
                if (item != null) {
                    // With path P and course id 42 the opened page is P?courseId=42; an empty path
                    // skips both the page and the tracking.
                    String coursePath = PreferenceStore.getString("app_course_detail_url", "");
                    if (!TextUtils.isEmpty(coursePath)) {
                        CommonUtils.startX5WebActivity(activity, coursePath + "?courseId=" + item.id);
                        // The first item of this horizontal list is reported as position 2, while
                        // openFirstCourse reports the header image as 1 under the same event.
                        CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.open_course_click),
                                String.valueOf(item.id), item.name, MyApplication.getInstance().getStringFromXml(R.string.first_page), position + 2, null);
                    }
                }
            }
        });

        hotCourseAdapter = new HotCourseAdapter();
        hotCourseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotCourseAdapter.HotCourseItem item = (HotCourseAdapter.HotCourseItem) adapter.getItem(position);
                if (item != null) {
                    String coursePath = PreferenceStore.getString("app_course_detail_url", "");
                    if (!TextUtils.isEmpty(coursePath)) {
                        // The id and name come from the wrapped Course, so each HotCourseItem
                        // reaching a click must carry a non-null course.
                        CommonUtils.startX5WebActivity(activity, coursePath + "?courseId=" + item.course.id);
                        CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.select_course_click),
                                String.valueOf(item.course.id), item.course.name, MyApplication.getInstance().getStringFromXml(R.string.first_page), position + 1, null);
                    }
                }
            }
        });

        articleAdapter = new ArticleAdapter();
        articleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemSummary item = (ItemSummary) adapter.getItem(position);
                if (item != null) {
                    // Articles open the post detail URL with the id appended as post_id, with no
                    // check that the URL is set.
                    CommonUtils.startX5WebActivity(activity, AppConfig.getInstance().getPostDetailUrl() + "?post_id=" + item.id);
                    CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.article_click),
                            String.valueOf(item.id), item.title, MyApplication.getInstance().getStringFromXml(R.string.first_page), position + 1, null);
                }
            }
        });

        momentAdapter = new MomentAdapter();
        momentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserSummary item = (UserSummary) adapter.getItem(position);
                if (item != null) {
                    // Moments open MomentDetailsFragment with the channel id and name passed as
                    // bbs_id and bbs_name, rather than a web page.
                    CommonUtils.trackScreenViewLevels(activity.getString(R.string.sensors_data_track_event_5), item.name);
                    Bundle bundle = new Bundle();
                    bundle.putInt("bbs_id", item.id);
                    bundle.putString("bbs_name", item.name);
                    NavigationHelper.startArbitrary(activity, new MomentDetailsFragment(), bundle);
                    CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.channel_click),
                            String.valueOf(item.id), item.name, MyApplication.getInstance().getStringFromXml(R.string.first_page), position + 1, null);
                }
            }
        });
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (articleAdapter != null) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // Example: a visible range of 1 to 4 contains 2 and refreshes the
                            // articles; a range of 3 to 6 does not.
                            if (manager.findFirstVisibleItemPosition() <= 2 && manager.findLastVisibleItemPosition() >= 2) {
                                articleAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageItem item) {
        bindItem(helper, item);
    }

    /**
     * Dispatches on the holder's view type, which is the row's itemType. Because child adapters
     * are shared, binding a row replaces the data shown by any other row of the same type.
     */
    protected void bindItem(BaseViewHolder helper, final HomePageItem homePageItem) {
        if (homePageItem == null) {
            return;
        }
        // The three more-link ids are registered on every row whatever its type; the clicks go to
        // the item child click listener set on this adapter.
        helper.addOnClickListener(R.id.text_course_more);
        helper.addOnClickListener(R.id.text_hot_course_more);
        helper.addOnClickListener(R.id.text_article_more);

        switch (helper.getItemViewType()) {
            case 0:
                //课程推荐
                SimpleDraweeView courseImageTitle = helper.getView(R.id.image_title);
                ViewGroup.LayoutParams layoutParams = courseImageTitle.getLayoutParams();
                // The header image is the screen width less 28 dp at a 347:160 ratio: a 1080 px
                // screen at 3x density gives width 996 and height 996 * 160 / 347 = 459 after
                // integer division.
                layoutParams.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(28);
                layoutParams.height = layoutParams.width * 160 / 347;
                courseImageTitle.setLayoutParams(layoutParams);

                // An empty list leaves the header image unchanged, and openFirstCourse then
                // ignores the click.
                if (homePageItem.courses.size() > 0) {
                    Course firstCourse = homePageItem.courses.get(0);
                    courseImageTitle.setImageURI(ImageUriUtils.getAccountImageUri(firstCourse.avatar));
                }
                courseImageTitle.setOnClickListener(v -> openFirstCourse(homePageItem, v));

                RecyclerView recyclerView = helper.getView(R.id.recycle_item);
                // A new horizontal layout manager is made on each bind, while the shared course
                // adapter is attached again and given this row's list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(courseAdapter);

                courseAdapter.setNewData(homePageItem.courses);
                break;
            case 1:
                //文章列表
                RecyclerView articleRecyclerView = helper.getView(R.id.recycle_item);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                articleRecyclerView.setLayoutManager(linearLayoutManager);
                // The article adapter is bound to the nested list only when that list has no
                // adapter yet; later binds just swap its data.
                if (articleRecyclerView.getAdapter() == null) {
                    articleAdapter.bindToRecyclerView(articleRecyclerView);
                }
                // Type 1 rows need a non-null article, since its data list is read with no check.
                articleAdapter.setNewData(homePageItem.article.data);
                break;
            case 2:
                //社群列表
                RecyclerView momentRecyclerView = helper.getView(R.id.recycle_item);
                // Moments are laid out in two columns.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                momentRecyclerView.setLayoutManager(gridLayoutManager);
                momentRecyclerView.setAdapter(momentAdapter);

                momentAdapter.setNewData(homePageItem.moment.data);
                break;
            case 3:
                //广告
                viewPager = helper.getView(R.id.viewpager_ad);
                ViewGroup.LayoutParams lpAD = viewPager.getLayoutParams();
                lpAD.width = CommonUtils.getScreenWidth();
                // The pager spans the full width, but its height uses the width less 28 dp at
                // 347:120: with 1080 px and an 84 px margin, 996 * 120 / 347 = 344.
                lpAD.height = (lpAD.width - CommonUtils.dpToPx(28)) * 120 / 347;
                viewPager.setLayoutParams(lpAD);
                viewPager.setAdapter(bannerAdapter);
                viewPager.setOffscreenPageLimit(3);
                bannerAdapter.setItems(homePageItem.ads);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Selecting a page, by a swipe or by the handler, restarts the 3000 ms
                        // countdown, so a manual swipe postpones the next automatic step.
                        bannerAdapter.refreshItem(position, viewPager);
                        if (handler != null) {
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                GudideIndicator indicator = helper.getView(R.id.tab_indicator_ad);
                indicator.setViewPager(viewPager);
                ViewGroup.LayoutParams layoutParamsIndicator = indicator.getLayoutParams();
                // Ten dp per page, so four banners give an indicator 40 dp wide.
                layoutParamsIndicator.width = bannerAdapter.getCount() * CommonUtils.dpToPx(10);
                indicator.setLayoutParams(layoutParamsIndicator);

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 3000);
                }

                // With zero or one banner the indicator is hidden; the handler likewise does not
                // scroll fewer than two pages.
                if (bannerAdapter.getCount() < 2) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
                break;

            case 4:
                //热门课程
                RecyclerView hotCourseRecycler = helper.getView(R.id.recycle_hot_course);
                // Hot courses are stacked vertically in a new layout manager on each bind.
                LinearLayoutManager layoutManagerHotCourse = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                hotCourseRecycler.setLayoutManager(layoutManagerHotCourse);
                hotCourseRecycler.setAdapter(hotCourseAdapter);

                hotCourseAdapter.setNewData(homePageItem.hotCourses);
                break;
        }

    }

    /**
     * An empty courses list makes the click do nothing. The click is tracked as
     * position 1 even when no course URL is configured, unlike list clicks.
     */
    void openFirstCourse(HomePageItem homePageItem, View view) {
        if (homePageItem.courses.isEmpty()) {
            return;
        }
        Course firstCourse = homePageItem.courses.get(0);
        CommonUtils.trackClick(MyApplication.getInstance().getStringFromXml(R.string.open_course_click),
                String.valueOf(firstCourse.id), firstCourse.name, MyApplication.getInstance().getStringFromXml(R.string.first_page), 1, null);

        String coursePath = PreferenceStore.getString("app_course_detail_url", "");
        if (!TextUtils.isEmpty(coursePath)) {
            // The URL has the same P?courseId=<id> form that the course list clicks use.
            CommonUtils.startX5WebActivity(activity, coursePath + "?courseId=" + firstCourse.id);
        }
    }
}
