/*
 * Shows a moment's images in a swipeable pager with a top bar and a bottom bar laid over them, and
 * lets the user like the moment, write a comment or open its comment page. Arguments supply the
 * moment id and the image URIs. onActivityCreated loads the moment detail through MomentApiClient,
 * and bindMoment fills the bars. Image taps, which arrive as ClickImageCallBackEvent, and page
 * changes flip both bars through two boolean flags. Results from the edit and detail screens come
 * back through onActivityResult, and the back key hands the current moment to the hosting
 * activity.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.MomentDetailEntity;
import com.norriro.saas.entities.api.MomentLikeEntity;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.db.MomentLike;
import com.norriro.saas.entities.db.MomentUserExtra;
import com.norriro.saas.entities.event.ClickImageCallBackEvent;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.fragment.edit.SingleLineEditFragment;
import com.norriro.saas.ui.moment.MomentDetailFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;

public class PhotosAddCommentFragment extends BasicFragment implements ViewPager.OnPageChangeListener {

    @OnClick(R.id.ivBack)
    void back() {
        // Closes without setting a result, unlike onBackPressed, which returns the moment.
        getBasicActivity().finish();
    }

    @OnClick(R.id.linearLikeOrNotLayout)
    void like() {
        if (moment != null) {//先判断 moment是否有数据，如果没数据，就直接return了
            // The like state is read before the request. It only decides how the local like list
            // is patched, since both branches send the same toggleLike call.
            final boolean liked = moment.isLiked;
            if (liked) {
                MomentApiClient.getInstance().toggleLike(moment.postId, new Subscriber<MomentLikeEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Failures show nothing and leave the like state on screen as it was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MomentLikeEntity entity) {
                        if (entity != null && entity.code == 1) {
                            // handleLikeResult replaces moment with entity.result before the loop,
                            // so the removal and the isLiked reset below act on the returned
                            // moment.
                            handleLikeResult(entity);
                            int len = moment.like.size();
                            // Removes only the first like whose userId matches the session user
                            // and then stops. If no like matches, the list is left unchanged.
                            for (int i = 0; i < len; i++) {
                                MomentLike execute = moment.like.get(i);
                                if (execute.userId.equals(UserSession.getUser().getUserId())) {
                                    moment.like.remove(i);
                                    break;
                                }
                            }
                            moment.isLiked = false;
                        }
                    }
                });
            } else {
                // A like record for the current user is built before the request so it can be
                // appended as soon as the server confirms. Its id comes from the current time in
                // milliseconds.
                final MomentUserExtra userExtra = new MomentUserExtra();
                userExtra.avatar = UserSession.getUser().getAvatar();
                userExtra.name = UserSession.getUser().getFullname();
                final MomentLike momentLike = new MomentLike();
                momentLike.id = String.valueOf(System.currentTimeMillis());
                momentLike.user = userExtra;
                momentLike.userId = UserSession.getUser().getUserId();
                momentLike.postId = moment.postId;
                MomentApiClient.getInstance().toggleLike(moment.postId, new Subscriber<MomentLikeEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MomentLikeEntity entity) {
                        if (entity != null && entity.code == 1) {
                            // The record is appended first, and then handleLikeResult swaps in the
                            // server's moment and refreshes the like label, icon and count.
                            moment.like.add(momentLike);
                            handleLikeResult(entity);
                        }
                    }

                });
            }
        }
    }


    @OnClick(R.id.tvCommentMyslef)
    void commentOwn() {
        //此时如果 moment没有数据，就不跳转到写评论页面了
        if (moment != null) {
            Bundle args = new Bundle();
            // These extras give SingleLineEditFragment its prompt text and an empty placeholder.
            // Request code 2016 is matched again in onActivityResult.
            args.putString("bundle_params_string_key_tips", getString(R.string.please_input_own_comment));
            args.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", "");
            NavigationHelper.startFragmentForResult(PhotosAddCommentFragment.this, new SingleLineEditFragment(), args, 2016);
        }
    }


    @OnClick(R.id.linearCommentAmouts)
    void goCommentDetail() {
        //此时如果 moment没有数据，就不跳转到详情页面了
        if (moment != null) {
            Bundle args = new Bundle();
            // Request code 1233 can come back with a moment id, which triggers a reload, or with
            // result code 2003, which closes this screen.
            args.putString("bundle_params_key_moment_id", moment.postId);
            NavigationHelper.startFragmentForResult(PhotosAddCommentFragment.this, new MomentDetailFragment(), args, 1233);
        }
    }

    @Bind(R.id.mViewPager)
    ViewPager mViewPager;
    @Bind(R.id.linearCommentBottom)
    LinearLayout linearCommentBottomLayout;
    @Bind(R.id.tvIsLike)
    TextView tvLike;
    @Bind(R.id.tvCommentMyslef)
    TextView tvCommentMySelf;
    @Bind(R.id.tvLikeAmounts)
    TextView tvLikeAmounts;
    @Bind(R.id.tvCommentAmounts)
    TextView tvCommentAmounts;
    @Bind(R.id.tvMyWords)
    TextView tvMyWords;
    @Bind(R.id.tvMyWordsSingle)
    TextView tvMywordsSingle;
    @Bind(R.id.ivLike)
    ImageView ivLike;
    @Bind(R.id.linearTop)
    LinearLayout linearTop;
    @Bind(R.id.tvCreatTime)
    TextView tvCreateTime;
    @Bind(R.id.tvSizeCurrent)
    TextView tvSizeCurrent;

    /**
     * Used both as the result extra in onBackPressed and as the moment argument for each page
     * fragment.
     */
    public static final String BUNDLE_PARAMS_MOMENT_KEY = "bundle_params_moment_data_key";
    public static final String BUNDLE_PARAMS_STRING_MOMENT_ID_KEY = "bundle_params_key_moment_id";
    public static final String BUNDLE_PARAMS_IMAGE_LIST_STRING_KEY = "bundle_params_image_list_string_key";
    /**
     * Starts empty so the pager has zero pages and the counter stays hidden when no image list is
     * passed.
     */
    private List<String> imageUris = new ArrayList<>();
    private List<PhotoAddCommentDetailFragment> pageFragments = new ArrayList<>();
    private PhotoPagerAdapter pagerAdapter;
    private String ownComment;
    /**
     * Means the bottom bar is currently hidden, so the next toggleBottomBar will show it.
     */
    private boolean bottomHidden;
    /**
     * Means the top bar counts as visible, so the next toggleTopBar will hide it with the pop-up
     * animation.
     */
    private boolean topVisible;
    private Moment moment;
    private String momentId;
    /**
     * Set from the server's comment list in bindMoment and raised by one locally when a comment
     * comes back from the edit screen.
     */
    private int commentCount;
    /**
     * Set when a comment comes back from the edit screen, so the next onActivityCreated skips one
     * moment reload and then clears the flag.
     */
    private boolean commentJustPosted;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A key that is absent keeps the field's current value.
        if (args.containsKey(BUNDLE_PARAMS_STRING_MOMENT_ID_KEY)) {
            momentId = args.getString(BUNDLE_PARAMS_STRING_MOMENT_ID_KEY);
        }
        if (args.containsKey(BUNDLE_PARAMS_IMAGE_LIST_STRING_KEY)) {
            imageUris = args.getStringArrayList(BUNDLE_PARAMS_IMAGE_LIST_STRING_KEY);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moment_viewpage_comment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from this fragment's child manager, so the page fragments belong to this fragment.
        pagerAdapter = new PhotoPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The counter appears only when there are two or more images. With 3 images it starts at
        // "1/3".
        if (imageUris.size() <= 1) {
            tvSizeCurrent.setVisibility(View.GONE);
        } else {
            tvSizeCurrent.setVisibility(View.VISIBLE);
            tvSizeCurrent.setText(1 + "/" + imageUris.size());
        }
        mViewPager.setOnPageChangeListener(this);
        ((BasicActivity) getActivity()).getSupportActionBar().hide();
        // With both flags set to true, the single toggleBottomBar call shows the bottom bar, and
        // topVisible is left true, so the first image tap hides both bars.
        topVisible = bottomHidden = true;
        toggleBottomBar();
        if (commentJustPosted) {
            commentJustPosted = false;
        } else {
            // Without a moment id nothing is loaded and moment stays null, so the like, comment
            // and detail handlers do nothing.
            if (!TextUtils.isEmpty(momentId)) {
                loadMomentDetail();
            }
        }
    }

    /**
     * 点击图片后获取事件
     */
    @Subscribe
    public void onImageClicked(ClickImageCallBackEvent event) {
        if (event != null) {
            // Each tap flips both bars together, so they stay in step.
            if (event.isClick()) {
                toggleBottomBar();
                toggleTopBar();
            }
        }
    }

    /**
     * 滑动监听
     *
     * @param position             之前滑到的位置
     * @param positionOffset       该View的左边缘在最近一个页面滚动事件中的偏移量
     * @param positionOffsetPixels 偏移的像素值
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 页面选中监听
     *
     * @param position 当前选中的位置
     */
    @Override
    public void onPageSelected(int position) {
        // position is zero-based. Page index 2 of 5 images shows "3/5".
        tvSizeCurrent.setText((position + 1) + "/" + imageUris.size());
        // These flags are set so the two toggles end with both bars hidden after every page change.
        bottomHidden = false;
        topVisible = true;
        toggleBottomBar();
        toggleTopBar();
    }

    /**
     * 滑动状态改变的监听
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * like() calls this only after it has checked that code is 1, so here moment is replaced by
     * the server's copy and the like views are refreshed.
     */
    private void handleLikeResult(MomentLikeEntity entity) {
        if (entity.code == 1) {
            moment = entity.result;
            updateLikeState();
        } else {
            MyApplication.st(entity.message);
        }
    }

    private void updateLikeState() {
        // Both branches write the count, even "0". bindMoment instead shows an empty string when
        // there are no likes.
        if (moment.isLiked) {
            tvLikeAmounts.setText("" + moment.like.size());
            tvLike.setText(getString(R.string.cancel));
            ivLike.setImageResource(R.drawable.friendactivity_comment_likeicon_select);
        } else {
            tvLike.setText(getString(R.string.is_like));
            tvLikeAmounts.setText("" + moment.like.size());
            ivLike.setImageResource(R.drawable.friendactivity_comment_likeicon_normal);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment result is used only when the edit screen returned OK with a non-empty
        // result_content extra.
        if (requestCode == 2016 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (null != bundle && bundle.containsKey("result_content")) {
                ownComment = bundle.getString("result_content");
                if (!TextUtils.isEmpty(ownComment)) {
                    commentJustPosted = true;
                    // The count is raised locally without waiting for createComment; bindMoment
                    // resets commentCount from the server list the next time the moment loads.
                    commentCount += 1;
                    tvCommentAmounts.setText("" + commentCount);
                    // The preference flag defaults to 0 when it has never been stored, and it is
                    // passed to createComment together with the text.
                    int flag = PreferenceStore.getInt("flag_can_see_all_comment", 0);
                    MomentApiClient.getInstance().createComment(moment.postId, ownComment, null, flag);
                }
            }
        }
        // The detail screen returned a moment id, so that id becomes momentId and the moment is
        // loaded again.
        if (requestCode == 1233 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("bundle_params_key_moment_id")) {
            momentId = data.getExtras().getString("bundle_params_key_moment_id");
            loadMomentDetail();
        }
        // For result code 2003 the deleted-moment-id extra is passed on to the hosting activity
        // with RESULT_OK, and the screen closes.
        if (requestCode == 1233 && resultCode == 2003 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("result_key_string_deleted_moment_id", data.getExtras().getString("result_key_string_deleted_moment_id"));
            getBasicActivity().setResult(Activity.RESULT_OK, intent);
            getBasicActivity().finish();
        }
    }

    private void loadMomentDetail() {
        // If getMomentDetail returns null, nothing is subscribed and no loading state changes.
        Observable<MomentDetailEntity> observable = MomentApiClient.getInstance().getMomentDetail(momentId);
        if (observable != null) {
            // The request runs on the background scheduler and results arrive on the main thread,
            // so onNext can update views directly.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(SchedulerPools.backgroundScheduler).subscribe(new Subscriber<MomentDetailEntity>() {

                @Override
                public void onCompleted() {
                    // hideLoading runs on both completion and error, so the loading state ends
                    // whatever the outcome.
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    hideLoading();
                    MyApplication.st(getResString(R.string.request_fail_message));
                }

                @Override
                public void onNext(MomentDetailEntity momentDetailEntity) {
                    // Any code other than 1 closes the screen after a message. onError prints
                    // the stack trace and calls hideLoading.
                    if (momentDetailEntity.code == 1) {
                        // The loaded moment is also kept in the field, so the like, comment and
                        // detail handlers can use it from then on.
                        moment = momentDetailEntity.result;
                        bindMoment(moment);
                    } else {
                        MyApplication.st(getResString(R.string.text_137));
                        getBasicActivity().finish();
                    }
                }

            });
        }
    }

    private void bindMoment(Moment moment) {
        if (moment != null) {
            if (moment.isLiked) {
                tvLike.setText(getString(R.string.cancel));
                ivLike.setImageResource(R.drawable.friendactivity_comment_likeicon_select);
            } else {
                tvLike.setText(getString(R.string.is_like));
                ivLike.setImageResource(R.drawable.friendactivity_comment_likeicon_normal);
            }
            // The day of month is padded to two digits: day 7 becomes "07" and day 12 stays "12".
            int day = moment.createdAtAsDate().getDayOfMonth();
            String currentDay = null;
            if (day > 9) {
                currentDay = String.valueOf(day);
            } else {
                currentDay = String.valueOf("0" + day);
            }
            // The month number is passed to monthToName as a string, for example "3" for March,
            // and the result is joined with two resource strings around the padded day.
            tvCreateTime.setText(CommonUtils.monthToName(String.valueOf(moment.createdAtAsDate().getMonthOfYear()))
                    + getResString(R.string.text_92) + currentDay + getResString(R.string.text_349));
            tvMyWords.setText(moment.text);
            // Both text views get the same text, and toggleBottomBar decides which of the two is
            // visible.
            tvMywordsSingle.setText(moment.text);
            if (moment.like.size() > 0) {
                tvLikeAmounts.setText("" + moment.like.size());
            } else {
                tvLikeAmounts.setText("");
            }
            // This overwrites any local count added after posting a comment, so the count matches
            // the server again.
            commentCount = moment.comment.size();
            if (moment.comment.size() > 0) {
                tvCommentAmounts.setText("" + moment.comment.size());
            } else {
                tvCommentAmounts.setText("");
            }
        }
    }

    /**
     * The animation starts before the visibility changes. INVISIBLE keeps the bar's space in the
     * layout, so the page does not shift.
     */
    private void toggleTopBar() {
        if (!topVisible) {
            linearTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_down_anim));
            linearTop.setVisibility(View.VISIBLE);
            topVisible = true;
        } else {
            linearTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_up_anim));
            linearTop.setVisibility(View.INVISIBLE);
            topVisible = false;
        }
    }

    /**
     * When the bottom bar is shown, the full text appears and the single-line text is removed.
     * When it is hidden, the bar and the full text go invisible and only the single-line text
     * shows.
     */
    private void toggleBottomBar() {
        if (bottomHidden) {
            linearCommentBottomLayout.setVisibility(View.VISIBLE);
            tvMyWords.setVisibility(View.VISIBLE);
            tvMywordsSingle.setVisibility(View.GONE);
            bottomHidden = false;
        } else {
            linearCommentBottomLayout.setVisibility(View.INVISIBLE);
            tvMyWords.setVisibility(View.INVISIBLE);
            tvMywordsSingle.setVisibility(View.VISIBLE);
            bottomHidden = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent();
        // If loading never succeeded, moment is null and the extra carries null.
        intent.putExtra(BUNDLE_PARAMS_MOMENT_KEY, moment);
        getBasicActivity().setResult(Activity.RESULT_OK, intent);
        getBasicActivity().finish();
        // Returning true tells the caller the back key has been handled.
        return true;
    }

    /**
     * Creates one page fragment per image URI in the order of imageUris.
     */
    class PhotoPagerAdapter extends FragmentPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the child manager has no fragment for
            // that position yet. Each page gets its URI and whatever moment is loaded at that
            // moment, which may still be null.
            PhotoAddCommentDetailFragment fragment = new PhotoAddCommentDetailFragment();
            Bundle args = new Bundle();
            args.putString("bundle_params_image_uri_key", imageUris.get(position));
            args.putParcelable(PhotosAddCommentFragment.BUNDLE_PARAMS_MOMENT_KEY, moment);
            fragment.setArguments(args);
            pageFragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows imageUris, so an empty list gives a pager with no pages.
            return imageUris.size();
        }
    }
}
