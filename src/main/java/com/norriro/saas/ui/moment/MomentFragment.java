/*
 * Shows the moment feed as a paged list inside a pull-to-refresh frame, with a header for the
 * user's avatar, cover image and notification bar, and an inline comment box. The list calls
 * request() for each page; the stream is parsed on a background scheduler, and that step also
 * stores the cover owner and the pagination used when the page is handed back. Results for
 * posting, commenting, deleting and liking arrive as bus events, which replace the moment in the
 * adapter and redraw the list. Opening the reply box sets waitingForKeyboard, so the global layout
 * listener measures the keyboard and then scrolls the target item above it. Cover changes go
 * through picture choice, crop, a local preview and an upload.
 */
package com.norriro.saas.ui.moment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.otto.Subscribe;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.AppConfig;
import com.norriro.saas.utils.CollectionManager;
import com.norriro.saas.LogTag;
import com.norriro.saas.VerifiedUserGuard;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.MomentCommentCreateEntity;
import com.norriro.saas.entities.api.MomentCommentDeleteEntity;
import com.norriro.saas.entities.api.MomentLikeEntity;
import com.norriro.saas.entities.api.MomentNotifyCountEntity;
import com.norriro.saas.entities.api.MomentPostEntity;
import com.norriro.saas.entities.api.MomentStreamEntity;
import com.norriro.saas.entities.api.P10000Action15Entity;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.db.MomentComment;
import com.norriro.saas.entities.db.MomentDB;
import com.norriro.saas.entities.db.MomentOwner;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.adapter.moment.MomentAdapter;
import com.norriro.saas.ui.fragment.AbstractPictureChooseFragment;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.widget.ExpandableTextView;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;
import com.norriro.saas.ui.widget.loadmore.Pagination;
import com.norriro.saas.ui.widget.moment.CommentEditText;
import com.norriro.saas.ui.widget.moment.RefreshIndicator;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.yalantis.ucrop.UCrop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MomentFragment extends AbstractPictureChooseFragment implements LoadMoreRequester {
    @Bind(R.id.ptr_layout)
    PtrClassicFrameLayout ptrFrame;

    @Bind(R.id.moment_listview)
    LMListView<MomentDB> mMomentListView;
    //动态栏目顶部内容区域
    View headerView;
    //回复栏目
    LinearLayout notifyButton;
    /**
     * Kept visible only while the notification count is above zero; see refreshNotifyBar.
     */
    LinearLayout notifyLayout;
    //封面图像控件
    SimpleDraweeView backgroundImage;
    //排列在topView中的头像控件
    SimpleDraweeView avatarView;
    SimpleDraweeView notifyAvatar;

    TextView notifyCountView;
    TextView userNameView;
    @Bind(R.id.root_layout)
    RelativeLayout rootLayout;
    @Bind(R.id.editTextBodyLl)
    LinearLayout editTextLayout;
    @Bind(R.id.circleEt)
    CommentEditText mInput;

    MomentAdapter momentAdapter;

    @Bind(R.id.sendTv)
    TextView sendButton;

    /**
     * Target of the next comment sent from the input box, set by showReplyInput; commentId stays
     * null when the reply goes to the post rather than to a comment.
     */
    private String postId;
    private String commentId;

    /**
     * The reply-scroll values below are written by showReplyInput and updateKeyboardHeight and
     * read by scrollToReplyPosition, so they only hold meaning in that order.
     */
    int scrollOffset;
    int replyPosition;
    boolean isReply;
    int rootHeight;
    int keyboardHeight;
    int replyOffset; //回复滚动条位置

    private Pagination pagination;

    @Bind(R.id.refresh_indicator)
    RefreshIndicator mRefreshIndicator;

    /**
     * lastTapTime and tapCount count quick taps on the toolbar title; both return to zero once the
     * count reaches five.
     */
    private long lastTapTime;
    private ProgressDialog progressDialog;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * True from showReplyInput until the first layout pass that measures a non-zero keyboard
     * height, which limits the reply scroll to one run per opened reply box.
     */
    boolean waitingForKeyboard = false;
    /**
     * Written inside the stream's map step on the background scheduler and read on the main thread
     * when the page is delivered.
     */
    MomentOwner momentOwner = null;
    Uri pendingImageUri =null;
    private int tapCount=0;

    @Subscribe
    public void momentNotifyNumberChange(P10000Action15Entity p10000Action15Entity) {
        // Any non-null event of this type causes a redraw; the numbers shown come from
        // MomentNotifyHolder, not from the event.
        if (null != p10000Action15Entity) {
            refreshNotifyBar();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user, later calls such as UserSession.getUser() in
        // onActivityCreated have no user, so the hosting activity is closed after a toast.
        if(!UserSession.isLoggedIn()){
            MyApplication.st(String.format(getString(R.string.text_139), AppConfig.getInstance().getAppNameCn()));
            getBasicActivity().finish();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        if (keyboardLayoutListener != null && rootLayout != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated without a parent here and only joins the list in onViewCreated
        // through addHeaderView, so every header field must be assigned before then.
        View rootView = inflater.inflate(R.layout.fragment_moment, container, false);
        ButterKnife.bind(this, rootView);

        headerView = LayoutInflater.from(getBasicActivity()).inflate(R.layout.layout_moment_header, null);
        notifyButton = (LinearLayout) headerView.findViewById(R.id.header_notify_button);
        notifyButton.setOnClickListener(this::openNotifications);
        notifyLayout = (LinearLayout) headerView.findViewById(R.id.header_notify_layout);
        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.header_user_avatar);
        avatarView.setOnClickListener(this::openUserHome);
        userNameView = (TextView) headerView.findViewById(R.id.header_user_name);
        backgroundImage = (SimpleDraweeView) headerView.findViewById(R.id.header_backgroud);
        notifyAvatar =(SimpleDraweeView)headerView.findViewById(R.id.header_notify_avatar);
        notifyCountView=(TextView)headerView.findViewById(R.id.header_notify_count);
        backgroundImage.setOnClickListener(this::showCoverMenu);

        return rootView;
    }

    /**
     * Request code 123 is matched in onActivityResult, which redraws the notification bar when the
     * screen returns RESULT_OK.
     */
    final void openNotifications(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key_moment_notify_type", 1);
        NavigationHelper.startFragmentForResult(this, new MomentNotifyFragment(), bundle, 123);
    }

    final void openUserHome(View v) {
        //打开个场主页
        NavigationHelper.startArbitrary(getBasicActivity(), new MomentUserHomeFragment(), null);
    }

    //=====================更换封面=========================

    final void showCoverMenu(View v) {
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_140), this::onCoverMenuItemSelected);
        menuSheetView.inflateMenu(R.menu.moment_cover_action);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    /**
     * Closes the sheet first when it is showing; only the change_cover item starts the picture
     * chooser, and any item counts as handled.
     */
    private boolean onCoverMenuItemSelected(MenuItem item) {
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }
        if (item.getItemId() == R.id.change_cover) {
            showPictureChooser();
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化下拉刷新控件
        ptrFrame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                LogTag.MOMENT.debug("onUIReset ... ");
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                LogTag.MOMENT.debug("onUIRefreshPrepare ... ");
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                LogTag.MOMENT.debug("onUIRefreshBegin ... ");
                mRefreshIndicator.showIndicator();
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                LogTag.MOMENT.debug("onUIRefreshComplete ... ");
                mRefreshIndicator.hideIndicator();
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                mRefreshIndicator.onPtrPositionChanged(frame, ptrIndicator);
            }
        });
        // Hides the frame's built-in header, so mRefreshIndicator is the only visible pull
        // feedback.
        ptrFrame.getHeaderView().setVisibility(View.GONE);

        mInput.setOnActionListener(this::hideEditText);

        // The header must be added before setAdapter; the list then calls request() on this
        // fragment for its pages and uses ptrFrame for refreshing.
        momentAdapter = new MomentAdapter(this);
        mMomentListView.addHeaderView(headerView);
        mMomentListView.setAdapter(momentAdapter);
        mMomentListView.setRequester((LoadMoreRequester)this);
        mMomentListView.setPtrFrame(ptrFrame);

        //页面已打开，自动刷新
        ptrFrame.postDelayed(ptrFrame::autoRefresh, 100);

        sendButton.setOnClickListener(this::sendComment);

        //==================动态工具栏点击，幽灵按钮所在的地方，判断点击次数。
        View title = getBasicActivity().getToolBar().findViewById(R.id.toolbar_title);
        if (title != null) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    // Taps count only while they fall within 1000 ms of the first tap of a run,
                    // since lastTapTime is not moved on later taps. Taps at 0, 200, 400, 600 and
                    // 800 ms reach five and set the flag; a tap at 1200 ms starts a new run with a
                    // count of 1.
                    if (lastTapTime != 0 && ((time - lastTapTime) <= 1000)) {
                        tapCount += 1;
                    } else {
                        lastTapTime = time;
                        tapCount = 1;
                    }
                    if (tapCount >= 5) {
                        //将注释的标志置位
                        PreferenceStore.put("flag_can_see_all_comment", 1);
                        MyApplication.st(R.string.prompt_open_comment);
                        tapCount = 0;
                        lastTapTime = 0;

                    }
                }
            });
        }

    }

    final void hideEditText() {
        editTextLayout.setVisibility(View.GONE);
    }

    /**
     * Sends to the postId and commentId chosen by showReplyInput; the server's answer comes back
     * as a MomentCommentCreateEntity event, not through a return value. Empty text only shows a
     * toast and leaves the box open.
     */
    private void sendComment(View v) {
        String content = mInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.content_not_null, Toast.LENGTH_SHORT).show();
        } else {
            int flag = PreferenceStore.getInt("flag_can_see_all_comment", 0);
            MomentApiClient.getInstance().createComment(postId, content, commentId,flag);
            mInput.setText("");
            editTextLayout.setVisibility(View.GONE);
            hideKeyboard();
        }
   }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Mirrors the check in onCreate: for a logged-out user none of the setup below runs, so
        // keyboardLayoutListener stays null and onDestroyView has nothing to remove.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        getBasicActivity().setTitle(AppConfig.getInstance().getAppNameCn());
        mMomentListView.setOnTouchListener(this::onEditTextTouch);
        avatarView.setImageURI(ImageUriUtils.getUserAvatarUri(UserSession.getUser().getAvatar()));
        userNameView.setText(UserSession.getUser().getFullname());
        setHasOptionsMenu(true);
        //将页面布局视图树，注册到自动监听函数，当键盘输入弹出等会导致布局变化，该函数可以接受到通知。
        keyboardLayoutListener = this::updateKeyboardHeight;
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        //点击工具条事件监听函数
        if(getBasicActivity()!= null){
            // A title bar click jumps the list back to its first row, the header.
            getBasicActivity().setOnTitleBarClickListener(new BasicActivity.OnTitleBarClickListener() {
                @Override
                public void onTitleBarClick2() {
                    if (mMomentListView != null) {
                        mMomentListView.setSelection(0);
                    }
                }
            });
        }

    }

    /**
     * Any touch-down on the list closes the comment box and keyboard; returning false leaves the
     * event to the list so scrolling still works.
     */
    private boolean onEditTextTouch(View v, MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            editTextLayout.setVisibility(View.GONE);
            hideKeyboard();
        }
        return false;
    }

    /**
     * The keyboard height is what remains of the root view once the visible frame, navigation bar
     * and status bar are taken away. With a root of 1920, a visible frame 1200 tall, a 126
     * navigation bar and a 63 status bar it is 531; with the keyboard closed the frame fills the
     * gap and the result is 0.
     */
    final void updateKeyboardHeight() {
        Rect visibleDisplayFrame = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        rootHeight = rootLayout.getRootView().getHeight();
        int navigationBarHeight = getNavigationBarHeight();
        int statusBarHeight = getStatusBarHeight();

        keyboardHeight = rootHeight - (visibleDisplayFrame.bottom - visibleDisplayFrame.top) - navigationBarHeight - statusBarHeight;

        // Only a measured, non-zero height completes a pending reply: the height is saved to
        // preferences and the list scrolls once, because waitingForKeyboard is cleared first.
        if (keyboardHeight != 0 && waitingForKeyboard) {
            PreferenceStore.put("last_keyboard_height", keyboardHeight);
            waitingForKeyboard = false;
            scrollToReplyPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from MomentNotifyHolder each time the screen returns, in case the count changed
        // while it was hidden.
        refreshNotifyBar();
    }


    //=====================上传动态工具条===========================
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View actionView = LayoutInflater.from(getActivity()).inflate(R.layout.action_button_moment_post, null);
        actionView.findViewById(R.id.action_btn_moment_post).setOnClickListener(this::onPostClick);
        actionView.findViewById(R.id.action_btn_moment_post).setOnLongClickListener(this::onPostLongClick);
        // The action view carries both listeners: a tap goes through the permission check, and a
        // long press opens the post screen with type 1 in the bundle.
        menu.add(1, R.id.actionbar_action_item_0, 1, "").setActionView(actionView).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void onPostClick(View v) {
        checkPermissionsAndPost();
    }

    private boolean onPostLongClick(View v) {
        // Opens the post screen only when ensureVerified returns true; the long click is consumed
        // either way.
        if (VerifiedUserGuard.ensureVerified(getBasicActivity())) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_params_string_key_moment_type", 1);
            NavigationHelper.startFragmentForResult(this, new MomentPostFragment(), bundle, 111);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 is the one used to open MomentPostFragment; a successful return shows a
        // cancelable progress dialog that handleMomentPost dismisses once the post event arrives.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111:
                    progressDialog = ProgressDialog.show(getContext(), null, getResString(R.string.text_172), true);
                    progressDialog.setCancelable(true);
                    break;
                case 123:
                    refreshNotifyBar();
                    break;
            }

        }

        // A successful crop first writes and shows a compressed preview, then uploads the cropped
        // file itself when it exists on disk.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            final Uri mResultUri = UCrop.getOutput(data);
            if (mResultUri == null) {
                Log.e("aaa", " [file not found mResultUri  ]");
                return;
            }
            //显示预览
            File previewFile = FileUtils.getPreviewDir();
            compressAndPreview(mResultUri, previewFile);

            //转换存储路径为文件
            File file = new File(mResultUri.getPath());
            if (file.exists()) {
                //上传到服务器
                MomentApiClient.getInstance().uploadCover(file);
            }
        }

        // A crop error produces a toast and logs the error taken from data.
        if (resultCode == UCrop.RESULT_ERROR) {
            //提示图片格式有问题。
            MyApplication.st(R.string.pic_not_support);
            final Throwable cropError = UCrop.getError(data);
            Log.e("aaa", "picture format error" + cropError.toString());
        }

    }
    @Override
    protected String getSheetTitle() {
        return null;
    }

    @Override
    protected String getCropTitle() {
        return null;
    }

    /**
     * Every chosen picture goes straight into the cropper, and its result comes back through
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    @Override
    protected void onPictureChosen(Uri selectedImageUri) {
        startCrop(this, selectedImageUri);
    }

    @Override
    protected UCrop.Options customizeCropOptions(UCrop.Options options) {
        // Limits the cropped cover to at most 1024 by 1024 pixels.
        options.withMaxResultSize(1024, 1024);
        return options;
    }

    /**
     * The crop result is decoded within 640 dp on each side and written into previewFile; setting
     * the image is posted to backgroundImage so it runs from that view's message queue.
     */
    private void compressAndPreview(final Uri mResultUri, File previewFile) {
        String filePath = CommonUtils.getFilePathFromUri(getBasicActivity(), mResultUri);
        Bitmap compressBitmap = FileUtils.decodeBitmap(filePath, CommonUtils.dipToPxCeil(640.0F), CommonUtils.dipToPxCeil(640.0F));
        File compressFileUri = FileUtils.compressToFile(compressBitmap, 30, previewFile);
        String image = Uri.fromFile(compressFileUri).toString();
        backgroundImage.post(() -> showPreview(image));
    }

    private void showPreview(String image) {
        backgroundImage.setImageURI(ImageUriUtils.getPostImageUri(image));
    }


    public int getStatusBarHeight() {

        int result = 0;
        // Looks up the platform's own status bar dimension by name and returns 0 when the resource
        // is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 50 dp in pixels, rounded up, taken off the reply scroll target in scrollToReplyPosition.
     */
    public int getCommentBarOffset() {
        return CommonUtils.dipToPxCeil(50.0F);
    }

    /**
     * Returns 0 both on devices with a permanent menu key and when the platform dimension is
     * missing, so the keyboard and scroll formulas then subtract nothing for it.
     */
    public int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(getBasicActivity()).hasPermanentMenuKey();

        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && !hasMenuKey) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @TargetApi(21)
    private void scrollToReplyPosition() {
        int offset = editTextLayout.getHeight();
        int navigationBarHeight = getNavigationBarHeight();
        int statusBarHeight = getStatusBarHeight();
        // Adds the header count to turn the adapter position into a list position; showReplyInput
        // resets replyPosition before each run, so the shift is applied once.
        replyPosition += mMomentListView.getHeaderViewsCount();

        // getChildAt uses an index among the visible rows, so the first visible position is
        // subtracted; when the item is off screen the view is null and its height counts as 0.
        View selectedView = mMomentListView.getChildAt(replyPosition - mMomentListView.getFirstVisiblePosition());
        int selectedViewHeight = selectedView != null ? selectedView.getHeight() : 0;
        // The offset puts the item's bottom just above the comment box. With root 1920, keyboard
        // 531, box 120, item 300, status bar 63, navigation bar 126, bar offset 150 and
        // replyOffset 40 the result is 670, so the item's top is placed 670 px below the list's
        // top.
        scrollOffset = rootHeight - keyboardHeight - offset - selectedViewHeight - statusBarHeight - navigationBarHeight - getCommentBarOffset()  + replyOffset;
        mMomentListView.setSelectionFromTop(replyPosition, scrollOffset);
    }

    //发布动态事件
    @Subscribe
    public void handleMomentPost(MomentPostEntity momentPostEntity) {
        // The dialog is dismissed for every post event, including failed ones, and only code 1
        // updates the adapter and starts a refresh.
        if (progressDialog != null) progressDialog.dismiss();
        if (null != momentPostEntity && momentPostEntity.code == 1) {
            momentAdapter.replaceMoment(momentPostEntity.result);
            ptrFrame.postDelayed(ptrFrame::autoRefresh, 100);
        }
    }

    //评论事件
    @Subscribe
    public void handleMomentCommentCreate(MomentCommentCreateEntity momentCommentCreateEntity) {
        if (null != momentCommentCreateEntity) {
            // Each of these events carries the updated moment in result; replaceMoment swaps it
            // into the adapter and refreshList redraws the rows.
            momentAdapter.replaceMoment(momentCommentCreateEntity.result);
            refreshList();
        }
    }

    //删除评论事件
    @Subscribe
    public void handleMomentCommentDelete(MomentCommentDeleteEntity momentCommentDeleteEntity) {
        if (null != momentCommentDeleteEntity) {
            momentAdapter.replaceMoment(momentCommentDeleteEntity.result);
            refreshList();
        }
    }

    //点赞事件
    @Subscribe
    public void handleMomentLike(MomentLikeEntity momentLikeEntity) {
        if (null != momentLikeEntity) {
            momentAdapter.replaceMoment(momentLikeEntity.result);
            refreshList();
        }
    }

    public void refreshList() {
        momentAdapter.notifyDataSetChanged();
    }

    /**
     * Captures where the reply goes and where it sits in the list, then shows the box and
     * keyboard. The scroll waits for the layout pass that measures the keyboard, because
     * updateKeyboardHeight calls scrollToReplyPosition only while waitingForKeyboard is true.
     */
    public void showReplyInput(Moment moment, MomentComment momentComment, int position, boolean reply, int replyOffset) {
        waitingForKeyboard = true;
        this.isReply = reply;
        this.replyOffset = replyOffset;
        replyPosition = position;
        editTextLayout.setVisibility(View.VISIBLE);
        mInput.setText("");
        postId = moment.postId;
        // A comment means a reply to that comment, hinted with the author's name; null means a
        // comment on the post itself, with an empty hint.
        if (momentComment != null) {
            commentId = momentComment.id;
            mInput.setHint(getResString(R.string.text_132) + momentComment.user.name+":");
        } else {
            commentId = null;
            mInput.setHint("");
        }
        mInput.requestFocus();
        showInputKeyboard();
    }

    @Override
    public void showInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInput, 0);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }


    public void showCommentMenu(Moment moment, String commentId, String commentContent, MomentComment momentComment) {
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_135), item -> onCommentMenuItemSelected(commentContent, moment, commentId, item));
        menuSheetView.inflateMenu(R.menu.moment_comment_action);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        // The delete item is hidden unless the comment's author is the logged-in user, and
        // updateMenu is called to redraw the sheet after the change.
        if (!momentComment.userId.equals(UserSession.getUser().getUserId())) {
            menuSheetView.getMenu().findItem(R.id.delete).setVisible(false);
            menuSheetView.updateMenu();
        }
    }

    private boolean onCommentMenuItemSelected(String commentContent, Moment moment, String commentId, MenuItem item) {
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }
        if (item.getItemId() == R.id.copy) {
            ImageUriUtils.copyToClipboard(commentContent);
        } else if (item.getItemId() == R.id.delete) {
            // Removes the first comment whose id matches from the local list, then asks the server
            // to delete it; the delete event later replaces the whole moment. Returning right away
            // means at most one entry is removed, so the loop bound taken before removal is never
            // passed.
            int commentNum = moment.comment.size();

            for (int i = 0; i < commentNum; i++) {
                if (moment.comment.get(i).id.equals(commentId)) {
                    moment.comment.remove(i);

                    int flag = PreferenceStore.getInt("flag_can_see_all_comment", 0);

                    MomentApiClient.getInstance().deleteComment(commentId,flag, null);
                    return true;
                }
            }
        }
        return true;
    }


    @Subscribe
    public void handleMomentNotifyCount(MomentNotifyCountEntity momentNotifyCountEntity) {
        if (null != momentNotifyCountEntity && momentNotifyCountEntity.code == 1) {
            MomentNotifyHolder.update(momentNotifyCountEntity);
            refreshNotifyBar();
        }
    }

    private void refreshNotifyBar(){
        if (MomentNotifyHolder.count > 0) {
            //设置通知栏可见并刷新头像和数量
            notifyLayout.setVisibility(View.VISIBLE);
            if (MomentNotifyHolder.notifyUser != null) {
                notifyAvatar.setImageURI(ImageUriUtils.getUserAvatarUri(MomentNotifyHolder.notifyUser.avatar));
            }
            notifyCountView.setText(MomentNotifyHolder.count + getResString(R.string.text_138));
        } else {
            notifyLayout.setVisibility(View.GONE);
        }

    }

    public void showPictureMenu(Moment moment,String pictureUrl,String width,String height) {
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_25), item -> onPictureMenuItemSelected(pictureUrl, moment, width, height, item));
        menuSheetView.inflateMenu(R.menu.sheet_collect_picture);
        User user = UserSession.getUser();
        // The complaint item is made visible only for moments that are not the current user's,
        // including moments with no userId.
        if (moment.userId == null || !moment.userId.equals(user.userId)) {
            menuSheetView.getMenu().findItem(R.id.complaint).setVisible(true);
        }
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        menuSheetView.updateMenu();
    }

    private boolean onPictureMenuItemSelected(String pictureUrl, Moment moment, String width, String height, MenuItem item) {
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }

        if (item.getItemId() == R.id.collect) {
            // Only pictures whose URL starts with "http" can be collected; any other path shows
            // the failure message instead.
            if (pictureUrl.startsWith("http")) {
                CollectionManager.collectMoment(moment, 2, pictureUrl, width, height);
            } else {
                MyApplication.st(getResString(R.string.picture_store_up_failed));
            }
        } else if (item.getItemId() == R.id.complaint) {
            ComplaintFragment.open(getBasicActivity(), moment.postId, "moment");
        }

        return true;
    }



    public void showMomentMenu(Moment moment) {
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_25), item -> onMomentMenuItemSelected(moment, item));
        menuSheetView.inflateMenu(R.menu.sheet_collect_picture);
        User user = UserSession.getUser();
        if (moment.userId == null || !moment.userId.equals(user.userId)) {
            menuSheetView.getMenu().findItem(R.id.complaint).setVisible(true);
        }
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        menuSheetView.updateMenu();
    }



    private boolean onMomentMenuItemSelected(Moment moment, MenuItem item) {
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }


        if (item.getItemId() == R.id.collect) {
            // Collects the moment as a link, built from its author's id, name and avatar and its
            // extend url, title and icon.
            CollectionManager.collectLink(moment.userId, moment.user.name, moment.user.avatar, moment.extend.url, moment.extend.title, moment.extend.icon);
        } else if (item.getItemId() == R.id.complaint) {
            ComplaintFragment.open(getBasicActivity(), moment.postId, "moment");
        }

        return true;
    }



    public void showTextMenu(ExpandableTextView node, Moment moment) {

        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(getContext(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_25), item -> onTextMenuItemSelected(node, moment, item));
        menuSheetView.inflateMenu(R.menu.moment_text_menu);
        User user = UserSession.getUser();
        if (moment.userId == null || !moment.userId.equals(user.userId)) {
            menuSheetView.getMenu().findItem(R.id.complaint).setVisible(true);
        }
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        menuSheetView.updateMenu();
    }

    private boolean onTextMenuItemSelected(ExpandableTextView node, Moment moment, MenuItem item) {
        // Unlike the other menus, this one handles the chosen item first and closes the sheet
        // afterwards.
        if (item.getItemId() == R.id.copy_to_clipboard) {
            ImageUriUtils.copyToClipboard(node.getText().toString());
        } else if (item.getItemId() == R.id.collect) {
            CollectionManager.collectMoment(moment, 0, null, null, null);
        } else if (item.getItemId() == R.id.complaint) {
            ComplaintFragment.open(getBasicActivity(), moment.postId, "moment");
        }
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }
        return true;

    }


    @Override
    public void request(int page, int offSet, long timeStamp, String ignoreId, LoadDataCallback listReqResult) {
        // With a network, only offSet, ignoreId and the comment flag are passed to
        // getMomentStream; the page number and timestamp are not sent.
        if (MyApplication.hasNetwork()) {
            int flag=PreferenceStore.getInt("flag_can_see_all_comment", 0);
            Observable<MomentStreamEntity> observable = MomentApiClient.getInstance().getMomentStream(offSet, ignoreId,flag);
            if (observable != null) {
                // map runs on the background scheduler, so parseStreamEntity sets momentOwner and
                // pagination before onNext delivers the list on the main thread, where both are
                // read.
                observable.map(this::parseStreamEntity).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and listReqResult is told.
                        e.printStackTrace();
                        listReqResult.onLoadFailed(e.getMessage());
                    }

                    public void onMomentsLoaded(List<Moment> dataList) {
                        // The cover is refreshed with every loaded page whenever the stream
                        // carried an owner record.
                        if (momentOwner != null) {
                            backgroundImage.setImageURI(ImageUriUtils.getPostImageUri(momentOwner.cover));
                        }
                        listReqResult.onLoadSuccess(dataList, pagination);



                    }

                    @Override
                    public void onNext(List list) {
                        onMomentsLoaded((List<Moment>) list);
                    }
                });
            }
        }
    }


    /**
     * Copies the page section into a MomentOwner by going through JSON with Gson, stores the
     * pagination for the list's callback, and returns the raw moment list.
     */
    private List parseStreamEntity(MomentStreamEntity streamEntity) {
        Gson gson = new Gson();
        momentOwner = MomentOwner.objectFromData(gson.toJson(streamEntity.result.page));
        pagination = streamEntity.result.pagination;
        return streamEntity.result.data;
    }

    //=====================权限相关事宜处理======================================================
    private void checkPermissionsAndPost() {
        // From API 23, camera and storage permissions are requested at runtime before posting;
        // older versions skip the request and go straight to the verification check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(getBasicActivity()).withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    List<PermissionDeniedResponse> responses = report.getDeniedPermissionResponses();
                    if (responses == null || responses.size() == 0) {
                        if (VerifiedUserGuard.ensureVerified(getBasicActivity())) {
                            NavigationHelper.startFragmentForResult(MomentFragment.this, new MomentPostFragment(), null, 111);
                        }
                        return;
                    }
                    // Both permissions denied gives one combined prompt; otherwise each denied
                    // permission gets its own prompt, chosen by its name.
                    if (responses.size() == 2) {
                        showPermissionRequest(R.string.camera_storage_request_content);
                    } else {
                        for (PermissionDeniedResponse res : responses) {
                            if (Manifest.permission.CAMERA.equals(res.getRequestedPermission().getName())) {
                                showPermissionRequest(R.string.camera_request_content);
                            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(res.getRequestedPermission().getName())) {
                                showPermissionRequest(R.string.storage_request_content);
                            }
                        }
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continues straight to the system dialog without showing a rationale first.
                    token.continuePermissionRequest();
                }
            }).check();
        } else {
            if (VerifiedUserGuard.ensureVerified(getBasicActivity())) {
                NavigationHelper.startFragmentForResult(this, new MomentPostFragment(), null, 111);
            }
        }
    }
}
