/*
 * Lets a user fill in and pay for a new activity post tied to bbsId. The form collects an avatar,
 * title, goal, fee, content, registration dates, activity dates and a daily task time window. One
 * TextWatcher copies all ten inputs into fields on every change, enables submit only when none is
 * empty, and marks badly ordered dates in red. Submitting goes startSubmit, then upload, then
 * submitContent, then the publish API, then PasswordInputActivity for payment, whose outcome
 * returns as a WalletPayEvent or WalletPayCancelEvent. The avatar, title, goal, fee and content
 * are saved as a draft on pause, restored per bbsId, and deleted on stop once keepDraft is false.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.otto.Subscribe;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.api.http.BbsApi;
import com.norriro.saas.entities.api.bbs.PublishActivityPostEntity;
import com.norriro.saas.entities.api.wallet.WalletPayEntity;
import com.norriro.saas.entities.db.ActivityPostCache;
import com.norriro.saas.entities.event.TimePickerEvent;
import com.norriro.saas.entities.event.WalletPayCancelEvent;
import com.norriro.saas.entities.event.WalletPayEvent;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.activities.PasswordInputActivity;
import com.norriro.saas.ui.widget.CustomScrollView;
import com.norriro.saas.ui.widget.bbs.MediaView;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.norriro.saas.ui.widget.dialog.TimePickerFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.DateTimeUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Description:
 * </p>
 * 发起活动页面
 */

public class PublishActivityPostFragment extends BBSBasicFragment<ActivityPostCache> {

    /**
     * These are argument keys. KEY_BBS_ID is also passed as the key for draft lookup and deletion,
     * paired with the bbsId value.
     */
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_BBS_ID = "bbs_id";
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult use to tell results
     * apart.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * These must equal the tags passed to TimePickerFragment.show in onClick, because
     * handleTimePicker compares event.tag against them to route the chosen time.
     */
    private static final String TIMEPICKER_TAG_1 = "task_begin_time_picker";
    private static final String TIMEPICKER_TAG_2 = "task_end_time_picker";
    private static final String TIMEPICKER_FORMAT_1 = "HH:mm";
    //输入框
    @Bind(R.id.layout_container)
    LinearLayout mLayoutContainer;
    @Bind(R.id.layout_fee)
    LinearLayout mLayoutFee;
    @Bind(R.id.image_avatar)
    SimpleDraweeView mAvatarImage;
    @Bind(R.id.text_title)
    EditText mTitleText;
    @Bind(R.id.text_goal)
    EditText mGoalText;
    @Bind(R.id.text_fee)
    EditText mFeeText;
    @Bind(R.id.text_content)
    EditText mContentText;
    @Bind(R.id.text_apply_begin_at)
    TextView mApplyBeginAtText;
    @Bind(R.id.text_apply_end_at)
    TextView mApplyEndAtText;
    @Bind(R.id.text_activity_begin_at)
    TextView mActivityBeginAtText;
    @Bind(R.id.text_activity_end_at)
    TextView mActivityEndAtText;
    @Bind(R.id.text_task_begin_at)
    TextView mTaskBeginAtText;
    @Bind(R.id.text_task_end_at)
    TextView mTaskEndAtText;
    @Bind(R.id.btn_submit_activity_apply)
    Button mSubmitButton;
    @Bind(R.id.scroll_container)
    CustomScrollView mScrollView;

    //返回key
    private static final String RESULT_KEY = "postId";
    /**
     * Kept as a field so onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    //键盘状态
    private boolean keyboardShowing = false;
    private BottomSheetLayout bottomSheetLayout;
    //头像图片路径
    private String avatarPath;
    //data
    private String channelId;
    /**
     * Stays 0 when the arguments bundle is missing, empty, or lacks bbs_id.
     */
    private int bbsId;
    /**
     * These ten fields are the textWatcher's snapshot of the form. Submission and draft saving
     * read these fields, not the views.
     */
    private String title;
    private String goal;
    private String fee;
    private String content;
    private String applyBeginAt;
    private String applyEndAt;
    private String activityBeginAt;
    private String activityEndAt;
    private String taskBeginAt;
    private String taskEndAt;
    //活动天数
    private long activityDays;
    /**
     * Filled from the first uploaded URL in submitContent, which is the avatar because startSubmit
     * puts it at index 0.
     */
    private String uploadImagePath;//上传后的头像图片路径
    /**
     * Set by every createImageFile call; the camera branch of onActivityResult reads it because
     * the capture intent returns no data URI.
     */
    private Uri cameraImageUri;
    private PublishActivityPostEntity publishResult;
    //监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            title = mTitleText.getText().toString().trim();
            goal = mGoalText.getText().toString().trim();
            fee = mFeeText.getText().toString().trim();
            content = mContentText.getText().toString().trim();
            applyBeginAt = mApplyBeginAtText.getText().toString().trim();
            applyEndAt = mApplyEndAtText.getText().toString().trim();
            activityBeginAt = mActivityBeginAtText.getText().toString().trim();
            activityEndAt = mActivityEndAtText.getText().toString().trim();
            taskBeginAt = mTaskBeginAtText.getText().toString().trim();
            taskEndAt = mTaskEndAtText.getText().toString().trim();
            //检查
            if (TextUtils.isEmpty(title) ||
                    TextUtils.isEmpty(goal) ||
                    TextUtils.isEmpty(fee) ||
                    TextUtils.isEmpty(content) ||
                    TextUtils.isEmpty(applyBeginAt) ||
                    TextUtils.isEmpty(applyEndAt) ||
                    TextUtils.isEmpty(activityBeginAt) ||
                    TextUtils.isEmpty(activityEndAt) ||
                    TextUtils.isEmpty(taskBeginAt) ||
                    TextUtils.isEmpty(taskEndAt)) {
                // The null checks let the watcher run even when the view fields are not bound.
                if (mSubmitButton != null) {
                    mSubmitButton.setEnabled(false);
                }
            } else {
                if (mSubmitButton != null) {
                    mSubmitButton.setEnabled(true);
                }
            }

            // For a pair in the wrong order, only the earlier value turns red and the later one is
            // reset to normal. The apply end date is also recolored by the
            // apply-end/activity-begin check further down, and that later check's color wins.
            if (!TextUtils.isEmpty(applyBeginAt) && !TextUtils.isEmpty(applyEndAt)) {
                if (!DateTimeUtils.isInOrder(applyBeginAt, applyEndAt, "yyyy-MM-dd")) {
                    //提示结束日期小于开始日期
                    mApplyBeginAtText.setTextColor(Color.RED);
                    mApplyEndAtText.setTextColor(getResources().getColor(R.color.bbs_page_text_color));
                } else {
                    mApplyBeginAtText.setTextColor(getResources().getColor(R.color.bbs_page_text_color));
                }
            }

            if (!TextUtils.isEmpty(activityBeginAt) && !TextUtils.isEmpty(activityEndAt)) {
                if (!DateTimeUtils.isInOrder(activityBeginAt, activityEndAt, "yyyy-MM-dd")) {
                    mActivityBeginAtText.setTextColor(Color.RED);
                    mActivityEndAtText.setTextColor(getResources().getColor(R.color.bbs_page_text_color));
                } else {
                    mActivityBeginAtText.setTextColor(getResources().getColor(R.color.bbs_page_text_color));
                    // The day count is inclusive. Begin and end two days apart give daysBetween 2
                    // and activityDays 3, which the fee hint shows; validateContent then requires
                    // the fee to be a multiple of 3.
                    activityDays = DateTimeUtils.daysBetween(activityBeginAt, activityEndAt) + 1;
                    if (activityDays != -1) {
                        mFeeText.setHint(String.format(getString(R.string.text_bbs_apply_for_item_cost_hint_1), String.valueOf(activityDays)));
                    }
                }
            }

            if (!TextUtils.isEmpty(applyEndAt) && !TextUtils.isEmpty(activityBeginAt)) {
                if (!DateTimeUtils.isInOrder(applyEndAt, activityBeginAt, "yyyy-MM-dd")) {
                    mApplyEndAtText.setTextColor(Color.RED);
                    mActivityBeginAtText.setTextColor(getResources().getColor(R.color.bbs_page_text_color));
                } else {
                    mApplyEndAtText.setTextColor(getResources().getColor(R.color.bbs_page_text_color));
                }
            }

            if (!TextUtils.isEmpty(taskBeginAt) && !TextUtils.isEmpty(taskEndAt)) {
                // Task times are compared as HH:mm clock times, not as dates.
                if (!DateTimeUtils.isInOrder(taskBeginAt, taskEndAt, "HH:mm")) {
                    mTaskBeginAtText.setTextColor(Color.RED);
                    mTaskEndAtText.setTextColor(getResources().getColor(R.color.bbs_page_text_color));
                } else {
                    mTaskBeginAtText.setTextColor(getResources().getColor(R.color.bbs_page_text_color));
                }
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read once. A missing channel_id leaves channelId null, and that value is
        // passed on to the MediaView.
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            channelId = args.getString(KEY_CHANNEL_ID);
            bbsId = args.getInt(KEY_BBS_ID);
        }
    }

    //----------------------------------------------Override methods--------------------------------------------------------------
    //基类库方法
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills every @Bind field from the inflated view through the generated
        // ViewBinder, so the view fields are usable only after this returns.
        View contentView = inflater.inflate(R.layout.fragment_bbs_publish_activity_post, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * add a MediaView
         */
        mediaView = new MediaView(getContext(), channelId, true, 10);
        mediaView.setVisibility(View.GONE);
        mLayoutContainer.addView(mediaView);

        // With one watcher on every input, any change rechecks the whole form.
        mTitleText.addTextChangedListener(textWatcher);
        mGoalText.addTextChangedListener(textWatcher);
        mFeeText.addTextChangedListener(textWatcher);
        mContentText.addTextChangedListener(textWatcher);
        mApplyBeginAtText.addTextChangedListener(textWatcher);
        mApplyEndAtText.addTextChangedListener(textWatcher);
        mActivityBeginAtText.addTextChangedListener(textWatcher);
        mActivityEndAtText.addTextChangedListener(textWatcher);
        mTaskBeginAtText.addTextChangedListener(textWatcher);
        mTaskEndAtText.addTextChangedListener(textWatcher);

        // Length limits are 16 characters for the title, 100 for the goal and 1000 for the
        // content. The fee has no filter; its range is checked only at submit.
        mTitleText.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 16, R.string.text_bbs_activity_title_tips_limit)});
        mGoalText.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 100, R.string.text_bbs_post_goal_tips_limit_100)});
        mContentText.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 1000, R.string.text_bbs_post_content_tips_limit_1000)});

        mScrollView.setNeedScrillChild(mContentText);

        // The media panel is visible exactly while the content field has focus. The keyboard
        // listener reads this visibility to decide whether to hide the fee row.
        mContentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mediaView.setVisibility(View.VISIBLE);
                }else {
                    mediaView.setVisibility(View.GONE);
                }
            }
        });


        // The post with a delay defers opening the keyboard on the title until after onViewCreated
        // has returned; showKeyboardFor comes from the base class.
        mTitleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(mTitleText);
            }
        }, 200);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_bbs_action_title_apply_for));
        setHasOptionsMenu(false);
        // The host must be a BasicActivity, because of this cast. showImagePicker later shows its
        // sheet in the bottom sheet layout fetched here.
        bottomSheetLayout = ((BasicActivity) getActivity()).getBottomSheetLayout();
        // The draft restores only the avatar, title, goal, fee and content, so dates and task
        // times always start empty. Each setText fires the watcher, so the restored values reach
        // the snapshot fields at once.
        ActivityPostCache activityPostCache = queryCache(KEY_BBS_ID, bbsId);
        if (activityPostCache != null) {
            avatarPath = activityPostCache.avatarPath;
            if (!TextUtils.isEmpty(avatarPath)) {
                mAvatarImage.setImageURI(Uri.parse("file://" + avatarPath));
            }
            mTitleText.setText(activityPostCache.title);
            mGoalText.setText(activityPostCache.goal);
            mFeeText.setText(activityPostCache.fee);
            mContentText.setText(activityPostCache.content);
        }

        //监听键盘事件
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                getBasicActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getBasicActivity().getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                boolean visible = heightDifference > screenHeight / 3;
                if (keyboardShowing && !visible || !keyboardShowing && visible) {
                    keyboardShowing = visible;
                    // The fee row is hidden only while the keyboard is up and the media panel is
                    // visible, that is, while the content field is being edited; every other state
                    // shows it.
                    if (keyboardShowing && mediaView.getVisibility() == View.VISIBLE) {
                        mLayoutFee.setVisibility(View.GONE);
                    } else {
                        mLayoutFee.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        getBasicActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause while keepDraft is set, including when the camera or
        // PasswordInputActivity covers this screen. It saves the watcher's snapshot values.
        if (keepDraft) {
            saveCache(new ActivityPostCache(bbsId, avatarPath, title, goal, fee, content));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Works with handleWalletPayEvent: after a successful payment keepDraft is false, so
        // finishing skips the save in onPause and the draft is deleted here.
        if (!keepDraft) {
            deleteCache(KEY_BBS_ID, bbsId);
        }
    }


    //------------------------------------------------Protected methods----------------------------------------------------------
    @Override
    protected void initDao() {
        // If the DAO cannot be obtained, the exception is only printed and dao keeps its previous
        // value.
        try {
            dao = MyApplication.getDataBaseHelper().getActivityPostCacheDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startSubmit() {
        // The media panel is hidden before submitting. An avatar is required: without one, the
        // head-image prompt is raised and editing is turned back on.
        mediaView.setVisibility(View.GONE);

        //提交
        final List<String> tasks = getUploadFiles();
        if (!TextUtils.isEmpty(avatarPath)) {
            //提交,第一个为头像
            tasks.add(0, avatarPath);
            fileCount = tasks.size();
            if (tasks == null || tasks.size() <= 0) {   //不需要上传文件
                submitContent();
            } else {
                uploadFiles(tasks);
            }
        } else {
            MyApplication.st(R.string.text_bbs_post_head_tips);
            setEditable(true);
        }
    }

    /**
     * Each failure raises a message and re-enables both editing and the submit button, so the user
     * can correct the form and submit again. Checks run in order: fee range, fee divisible by the
     * activity days, then date order.
     */
    @Override
    protected boolean validateContent() {
        //价格,天数,日期判断
        try {
            // The fee must parse as an integer from 1 to 1000. A value such as 12.5 throws
            // NumberFormatException and is handled by the catch below.
            if (TextUtils.isEmpty(fee) || Integer.parseInt(fee) < 1 || Integer.parseInt(fee) > 1000) {
                MyApplication.st(R.string.text_bbs_item_cost_alert);
                setEditable(true);
                mSubmitButton.setEnabled(true);
                return false;
            }
        } catch (NumberFormatException e) {
            MyApplication.st(R.string.text_bbs_item_cost_alert);
            setEditable(true);
            mSubmitButton.setEnabled(true);
            return false;
        }

        // 创建报名活动,已到天数和价格不能整除;
        // 活动天数未算出时(日期顺序不对)交由日期校验提示
        if (activityDays > 0 && (Integer.parseInt(fee)) % (activityDays) != 0) {
            MyApplication.st(R.string.text_bbs_item_cost_alert_1);
            setEditable(true);
            mSubmitButton.setEnabled(true);
            return false;
        }

        //日期校验
        if (!validateDates()) {
            setEditable(true);
            mSubmitButton.setEnabled(true);
            return false;
        }

        return true;
    }

    /**
     * Checks the four orderings in sequence and stops at the first failure, so only one message
     * appears even when several pairs are wrong. The first three compare yyyy-MM-dd dates and the
     * last compares HH:mm times.
     */
    private boolean validateDates() {
        //日期判断
        //1,报名开始日期<=结束日期
        if (!DateTimeUtils.isInOrder(applyBeginAt, applyEndAt, "yyyy-MM-dd")) {
            MyApplication.st(getString(R.string.toast_bbs_time_1));
            return false;
        } else if (!DateTimeUtils.isInOrder(activityBeginAt, activityEndAt, "yyyy-MM-dd")) { //活动开始与结束
            MyApplication.st(getString(R.string.toast_bbs_time_2));
            return false;
        } else if (!DateTimeUtils.isInOrder(applyEndAt, activityBeginAt, "yyyy-MM-dd")) {  //报名结束与活动开始
            MyApplication.st(getString(R.string.toast_bbs_time_3));
            return false;
        } else if (!DateTimeUtils.isInOrder(taskBeginAt, taskEndAt, "HH:mm")) {  //任务时间段
            MyApplication.st(getString(R.string.toast_bbs_time_4));
            return false;
        }

        return true;
    }

    @Override
    protected void submitContent() {
        // Nothing is sent unless validation passes. The progress dialog cannot be cancelled and
        // stays open through payment; only an API error, a failed reply or a pay event dismisses
        // it.
        if (validateContent()) {
            hideKeyboard();
            progressDialog = ProgressDialog.show(getContext(), null, getResString(R.string.text_325), true);
            progressDialog.setCancelable(false);

            mSubmitButton.setEnabled(false);

            //上传后的头像
            uploadImagePath = messages.remove(0);

            //活动附件
            loadImageSizes();


            // The fee is sent as an int; validateContent has already confirmed that it parses.
            BbsApi.getInstance()
                    .publishActivityPost(title, uploadImagePath, bbsId, goal, applyBeginAt,
                            applyEndAt, activityBeginAt, activityEndAt, taskBeginAt,
                            taskEndAt, Integer.parseInt(fee), content,
                            messages, imageWidths, imageHeights, null, voiceUrls, pendingFiles, new Subscriber() {
                                @Override
                                public void onNext(Object o) {
                                    onResult((PublishActivityPostEntity) o);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // An API error dismisses the dialog and re-enables the button
                                    // so submission can be retried.
                                    progressDialog.dismiss();
                                    mSubmitButton.setEnabled(true);
                                }

                                // A reply with code 1 carries the new post id under postId. That
                                // id goes to PasswordInputActivity as the order to pay, and the
                                // dialog stays up until a pay event arrives. Any other reply
                                // re-enables submitting and passes the server message, if any, to
                                // MyApplication.st.
                                public void onResult(PublishActivityPostEntity entity) {
                                    if (entity != null && entity.code == 1) {
                                        publishResult = entity;
                                        String productId = entity.result.get(RESULT_KEY).getAsString();
                                        Intent intent = new Intent(getContext(), PasswordInputActivity.class);
                                        intent.putExtra(PasswordInputActivity.EXTRA_LAUNCH_MODE, PasswordInputActivity.LAUNCH_MODE_PAY);
                                        intent.putExtra(PasswordInputActivity.EXTRA_PAY_TYPE, PasswordInputActivity.TYPE_PAY_PRODUCT);
                                        intent.putExtra(PasswordInputActivity.EXTRA_ORDER_INFO, productId);
                                        startActivity(intent);
                                    } else {
                                        progressDialog.dismiss();
                                        mSubmitButton.setEnabled(true);
                                        if (entity != null) {
                                            MyApplication.st(entity.message);
                                        }
                                    }
                                }
                            });
        }
    }

    //------------------------------------------Event Bus----------------------------------------------------------------------
    /**
     * 发布活动支付结果
     */
    @Subscribe
    public void handleWalletPayEvent(WalletPayEvent event) {
        // The pay result arrives as JSON. Code 1 means paid, so keepDraft is cleared before
        // finishing, which makes onStop delete the draft instead of onPause saving it. Any other
        // code reopens the form for editing.
        if (event != null && !TextUtils.isEmpty(event.json)) {
            WalletPayEntity entity = new Gson().fromJson(event.json, WalletPayEntity.class);
            if (entity != null && entity.code == 1) {
                keepDraft = false;
                getBasicActivity().finish();
            } else {
                progressDialog.dismiss();
                mSubmitButton.setEnabled(true);
                setEditable(true);
                MyApplication.st(entity.message);
            }
        }
    }

    /**
     * 取消交易
     */
    @Subscribe
    public void handleWalletPayCancelEvent(WalletPayCancelEvent event) {
        // Assumes a payment was started from submitContent, so progressDialog has been created.
        progressDialog.dismiss();
        // Only the dialog and the button are reset; the editable state is left unchanged.
        mSubmitButton.setEnabled(true);
    }

    //--------------------------------------------Event response----------------------------------------------------------------


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three request codes in a chain. A gallery pick and a camera capture both lead to
        // cropImage, and the crop result produces the preview.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE && data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    cropImage(selectedImage);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera branch ignores data because launchCamera passed EXTRA_OUTPUT; the
                // image is read back through cameraImageUri instead.
                Uri selectedImage = cameraImageUri;
                if (selectedImage != null) {
                    cropImage(selectedImage);
                }
            } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
                final Uri mResultUri = UCrop.getOutput(data);
                if (mResultUri == null) {
                    return;
                }
                final File previewFile = FileUtils.getPreviewDir();
                // Compression runs on the background scheduler, and its result is delivered on the
                // main thread, where showPreview updates the avatar view.
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onNext(compressPreview(mResultUri, previewFile));
                    }
                }).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        showPreview((String) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void showPreview(String content) {
                        mAvatarImage.setImageURI(Uri.parse(content));
                        avatarPath = content.substring("file://".length());
                    }
                });

            }
        }
        // This check runs whether or not the RESULT_OK branch ran, and catches failed crops.
        if (resultCode == UCrop.RESULT_ERROR) {
            MyApplication.st(R.string.pic_not_support);
            final Throwable cropError = UCrop.getError(data);
            Log.e("aaa", "picture format error" + cropError.toString());
        }
    }

    private String compressPreview(Uri mResultUri, File previewFile) {
        if (!previewFile.exists()) {
            previewFile.mkdirs();
        }

        File outFile = FileUtils.compressToFile(FileUtils
                .decodeBitmap(mResultUri.toString(), CommonUtils
                        .dpToPx(40), CommonUtils.dpToPx(40)), 100, previewFile);

        return Uri.fromFile(outFile).toString();
    }


    @OnClick({R.id.image_avatar, R.id.text_apply_begin_at, R.id.text_apply_end_at,
            R.id.text_activity_begin_at, R.id.text_activity_end_at, R.id.text_task_begin_at,
            R.id.text_task_end_at, R.id.btn_submit_activity_apply})
    public void onClick(View view) {
        // Each date field passes its position in the form as the type, which showDatePicker uses
        // as a day offset from today. The time pickers are shown with tags equal to
        // TIMEPICKER_TAG_1 and TIMEPICKER_TAG_2 so that handleTimePicker can route the chosen
        // time.
        switch (view.getId()) {
            case R.id.image_avatar:
                onAvatarClicked();
                break;
            case R.id.text_apply_begin_at:
                showDatePicker(mApplyBeginAtText, 0);
                break;
            case R.id.text_apply_end_at:
                showDatePicker(mApplyEndAtText, 1);
                break;
            case R.id.text_activity_begin_at:
                showDatePicker(mActivityBeginAtText, 2);
                break;
            case R.id.text_activity_end_at:
                showDatePicker(mActivityEndAtText, 3);
                break;
            case R.id.text_task_begin_at:
                TimePickerFragment beginTimePickerFragment = new TimePickerFragment();
                beginTimePickerFragment.show(getFragmentManager(), "task_begin_time_picker");
                break;
            case R.id.text_task_end_at:
                TimePickerFragment endTimePickerFragment = new TimePickerFragment();
                endTimePickerFragment.show(getFragmentManager(), "task_end_time_picker");
                break;
            case R.id.btn_submit_activity_apply:
                startSubmit();
                break;
            default:
                break;
        }
    }

    private void onAvatarClicked() {
        // When storage permission is missing, the picker opens later from
        // onRequestPermissionsResult, and only once permission is granted.
        hideKeyboard();

        if (needsStoragePermission()) {
            requestStoragePermission();
        } else {
            showImagePicker();
        }
    }

    //判断是否需要存储权限
    private boolean needsStoragePermission() {
        // The runtime check applies only from JELLY_BEAN (API 16); on older versions this returns
        // false and the picker opens directly.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(
                getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    //请求存储权限
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            requestPermissions(new
                            String[]{permission},
                    REQUEST_STORAGE_PERMISSION);
        } else {
            requestPermissions(new
                            String[]{permission},
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only a single granted result opens the picker. A denial is just logged, so the next
            // tap on the avatar asks again.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImagePicker();
            } else {
                LogTag.CAI_YING.debug("Sheet is useless without access to external storage :/");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showImagePicker() {
        // Shows up to 30 recent images. The camera and gallery tiles appear only when some app can
        // handle the matching intent. Thumbnails are loaded with Glide and center-cropped.
        ImagePickerSheetView sheetView = new ImagePickerSheetView.Builder(getActivity())
                .setMaxItems(30)
                .setShowCameraOption(buildCameraIntent() != null)
                .setShowPickerOption(buildPickImageIntent() != null)
                .setImageProvider(new ImagePickerSheetView.ImageProvider() {
                    @Override
                    public void onProvideImage(ImageView imageView, Uri imageUri, int size) {
                        Glide.with(getActivity())
                                .load(imageUri)
                                .centerCrop()
                                .crossFade()
                                .into(imageView);
                    }
                })
                .setOnTileSelectedListener(new ImagePickerSheetView.OnTileSelectedListener() {
                    @Override
                    public void onTileSelected(ImagePickerSheetView.ImagePickerTile selectedTile) {
                        // The sheet is dismissed before the tile is acted on. On API 23 and above
                        // the camera needs a runtime CAMERA grant through Dexter: a rationale
                        // prompt just continues the request, and a denial raises the
                        // no-camera-permission text.
                        bottomSheetLayout.dismissSheet();
                        if (selectedTile.isCameraTile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                try {
                                    Dexter.withActivity(getBasicActivity()).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted(PermissionGrantedResponse response) {
                                            launchCamera();
                                        }

                                        @Override
                                        public void onPermissionDenied(PermissionDeniedResponse response) {
                                            MyApplication.st(getResources().getString(R.string.no_permission_camera));
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                            token.continuePermissionRequest();
                                        }
                                    }).check();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                launchCamera();
                            }
                        } else if (selectedTile.isPickerTile()) {
                            startActivityForResult(buildPickImageIntent(), REQUEST_PICK_IMAGE);
                        } else if (selectedTile.isImageTile()) {
                            // A recent image tile is cropped directly, with no activity result in
                            // between.
                            cropImage(selectedTile.getImageUri());
                        }
                    }
                })
                .setTitle(getString(R.string.choose_avatar)).create();
        bottomSheetLayout.showWithSheetView(sheetView);
    }

    private void cropImage(Uri selectedImageUri) {
        cropImageFor(this, selectedImageUri);
    }

    /**
     * The crop is written to a new file from createImageFile, which also overwrites
     * cameraImageUri. Starting with a fragment target sends the crop result to this fragment's
     * onActivityResult as UCrop.REQUEST_CROP; a target that is neither a fragment nor an activity
     * starts no crop.
     */
    private <T> void cropImageFor(T target, Uri sourceFilePath) {
        try {
            Uri purposePic = Uri.fromFile(createImageFile());
            UCrop uCrop = UCrop.of(sourceFilePath, purposePic);
            uCrop = applyCropOptions(uCrop, 30);
            if (target instanceof Fragment) {
                uCrop.start(getContext(), (Fragment) target);
            } else if (target instanceof Activity) {
                uCrop.start((Activity) target);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces a fixed square crop: JPEG at the given quality (30 from cropImageFor), a 1:1 aspect
     * ratio, free-style cropping off, output of at most 640 by 640, and bottom controls hidden.
     */
    private UCrop applyCropOptions(@NonNull UCrop uCrop, int quality) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(1, 0, 3);
        options.setCompressionQuality(quality);
        options.setImageToCropBoundsAnimDuration(300);
        options.setShowCropGrid(false);
        options.setShowCropFrame(true);
        options.setHideBottomControls(true);
        options.setToolbarTitle(getString(R.string.choose_avatar));

        options.setStatusBarColor((getContext().getResources().getColor(R.color.actionbar_divider_color)));
        options.setToolbarColor((getContext().getResources().getColor(R.color.actionbar_divider_color)));
        options.setFreeStyleCropEnabled(false);

        options.withMaxResultSize(640, 640);
        options.withAspectRatio(1.0F, 1.0F);

        return uCrop.withOptions(options);
    }

    @Nullable
    private Intent buildCameraIntent() {
        // Returns null when no installed app handles image capture. That hides the camera tile and
        // makes launchCamera do nothing.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            takePictureIntent = null;
        }
        return takePictureIntent;
    }

    @Nullable
    private Intent buildPickImageIntent() {
        // Returns null when nothing handles picking from the external image store, which hides the
        // gallery tile.
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (pickImageIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            pickImageIntent = null;
        }
        return pickImageIntent;
    }

    private void launchCamera() {
        Intent takePictureIntent = buildCameraIntent();
        if (takePictureIntent != null) {
            try {
                // The capture is written to a new file through EXTRA_OUTPUT. If that file cannot
                // be created, the camera is not launched.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            } catch (IOException e) {
            }
        }
    }

    // Create an image file and remember its uri
    private File createImageFile() throws IOException {
        // Names follow JPEG_ plus a yyyyMMdd_HHmmss timestamp plus an underscore, and
        // createTempFile adds a unique suffix, so two calls within the same second still get
        // different files in the public Pictures directory. Every call replaces cameraImageUri.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        cameraImageUri = Uri.fromFile(image);
        return image;
    }

//--------------------------------------------datetime picker-----------------------------------------------

    private void showDatePicker(final TextView targetView, int type) {
        // The type moves both the initial and the minimum date forward by that many days from
        // today: 0 for apply begin, 1 for apply end, 2 for activity begin and 3 for activity end.
        if (targetView != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, type);
            final DatePickerDialog dpd = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            String yearText = String.valueOf(year);
                            // monthOfYear is zero-based, so 2 becomes "03" and 9 becomes "10".
                            // Days below 10 get a leading zero, so 5 becomes "05". The resulting
                            // yyyy-MM-dd text matches the format the date checks parse, and
                            // setText fires the watcher.
                            String month = String.valueOf(monthOfYear >= 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1)));
                            String day = String.valueOf(dayOfMonth > 9 ? (dayOfMonth) : ("0" + dayOfMonth));
                            targetView.setText(yearText + "-" + month + "-" + day);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dpd.setMinDate(calendar);
            dpd.show(getBasicActivity().getFragmentManager(), null);
        }
    }

    // Time event
    @Subscribe
    public void handleTimePicker(TimePickerEvent event) {
        // Each tag check is separate, so only the field matching the picker's tag changes. The
        // time is stored in the same HH:mm format validateDates uses, and setText then makes the
        // watcher re-read the same value.
        if (event != null) {
            if (TIMEPICKER_TAG_1.equals(event.tag)) {
                taskBeginAt = event.time.toString(TIMEPICKER_FORMAT_1);
                if (!TextUtils.isEmpty(taskBeginAt)) {
                    mTaskBeginAtText.setText(taskBeginAt);
                }

            }
            if (TIMEPICKER_TAG_2.equals(event.tag)) {
                taskEndAt = event.time.toString(TIMEPICKER_FORMAT_1);
                if (!TextUtils.isEmpty(taskEndAt)) {
                    mTaskEndAtText.setText(taskEndAt);
                }

            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener sits on the activity's decor view, which outlives this fragment's view, so
        // it must be removed here. removeOnGlobalLayoutListener exists only from API 16; older
        // versions use the earlier method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getBasicActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getBasicActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        // Unbinding comes last and nulls the view fields, after the listener removal has finished
        // with them.
        ButterKnife.unbind(this);
    }
}
