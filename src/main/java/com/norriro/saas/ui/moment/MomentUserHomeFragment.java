/*
 * Shows one user's moment feed in a pull-to-refresh list whose header holds a cover, avatar and
 * name, and lets the signed-in user change their own cover and post. setArguments picks the user
 * id before any view exists. createContentView builds the header, and onViewCreated then wires
 * adapter, paging and the first refresh. Every page goes through request: the fetch and
 * parseEntity run in the background and fill owner and pagination, then the header and list are
 * updated on the main thread. Post, edit and crop results come back through onActivityResult, and
 * a finished post is confirmed by an event to handleMomentPost.
 */
package com.norriro.saas.ui.moment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.VerifiedUserGuard;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.MomentPostEntity;
import com.norriro.saas.entities.api.MomentUserHomeEntity;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.db.MomentOwner;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.adapter.moment.MomentUserHomeAdapter;
import com.norriro.saas.ui.fragment.AbstractPictureChooseFragment;
import com.norriro.saas.ui.widget.loadmore.LMListView;
import com.norriro.saas.ui.widget.loadmore.LoadDataCallback;
import com.norriro.saas.ui.widget.loadmore.LoadMoreRequester;
import com.norriro.saas.ui.widget.loadmore.Pagination;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.yalantis.ucrop.UCrop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.util.List;

/**
 * The list calls request as its LoadMoreRequester to get pages. The parent class drives picture
 * choosing and cropping, calling onPictureChosen and customizeCropOptions here.
 */
public class MomentUserHomeFragment extends AbstractPictureChooseFragment implements LoadMoreRequester {

    /**
     * Filled by the generated ViewBinder during ButterKnife.bind in createContentView and set back
     * to null by its unbind.
     */
    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;

    @Bind(R.id.fragment_listview)
    LMListView<Moment> mMomentListView;

    /**
     * Shown when the post screen returns OK under request code 1231 and dismissed when
     * handleMomentPost receives the result event.
     */
    private ProgressDialog progressDialog;
    MomentUserHomeAdapter adapter;
    /**
     * headerView 的各个View
     */
    View headerView;
    SimpleDraweeView coverView;
    SimpleDraweeView avatarView;
    TextView userNameView ;

    /**
     * Null until the first page is parsed. parseEntity writes it on the background scheduler and
     * updateHeader reads it on the main thread.
     */
    MomentOwner owner = null;
    /**
     * Pagination of the most recently parsed page, handed back to the list with each successful
     * load.
     */
    Pagination pagination = null;

    Uri coverUri = null;
    private AsyncTask<Uri, Void, Void> imageTask = null;

    /**
     * Whose moments are shown. Comparing it with the session user's id decides whether the cover,
     * post entry and notify button are enabled.
     */
    private String userId;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null && args.containsKey("bundle_params_key_string_user_id")) {
            userId = args.getString("bundle_params_key_string_user_id");
        }
        // Example: a bundle without the key, or with an empty string, leaves userId empty, so the
        // signed-in user's own feed is shown.
        if (TextUtils.isEmpty(userId)) {
            userId = UserSession.getUser().getUserId();
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBasicActivity().setTitle(getString(R.string.tv_dynamic));
        View root = inflater.inflate(R.layout.fragment_listview, container, false);
        ButterKnife.bind(this, root);

        // Inflated without a parent because onViewCreated adds it to the list as a header view,
        // which needs this method to have run first.
        headerView = LayoutInflater.from(getBasicActivity()).inflate(R.layout.layout_moment_header, null);
        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.header_user_avatar);
        avatarView.setOnClickListener(this::openUserDetail);
        userNameView = (TextView) headerView.findViewById(R.id.header_user_name);
        coverView = (SimpleDraweeView) headerView.findViewById(R.id.header_backgroud);
        if (UserSession.getUser().getUserId().equals(userId)) {
            // 看自己的动态时, 点击封面可更换封面

            coverView.setOnClickListener(this::showCoverMenu);
        }

        View postView = headerView.findViewById(R.id.post_moment_layout);

        if (UserSession.getUser().getUserId().equals(userId)) {
            // 如果看自己, 则显示"发表"入口

            postView.setVisibility(View.VISIBLE);
            // Wrapping the post layout in the adapter's view holder reuses its default post layout
            // and button, so this header entry is set up the same way the adapter sets up that
            // layout.
            MomentUserHomeAdapter.MomentViewHolder holder = new MomentUserHomeAdapter.MomentViewHolder(postView);
            holder.showDefaultPostLayout();
            holder.defaultPostButton.setOnClickListener(this::onPostClick);
        }else {
            // 如果是看别人的动态, 则隐藏"发表"入口
            postView.setVisibility(View.GONE);
        }


        return root;
    }

    /**
     * Opens the detail page of the viewed user, which is not necessarily the signed-in one,
     * passing userId under "user_id".
     */
    final void openUserDetail(View view) {
        UserDetailFragment userFragment = new UserDetailFragment();
        Bundle params = new Bundle();
        params.putString("user_id", userId);
        NavigationHelper.startArbitrary(getBasicActivity(), userFragment, params);
    }

    /**
     * Shows the cover action menu in the activity's bottom sheet. The chosen item is handled by
     * onCoverMenuItemSelected.
     */
    private void showCoverMenu(View view) {

        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST,
                        getResString(R.string.text_140), this::onCoverMenuItemSelected);
        menuSheetView.inflateMenu(R.menu.moment_cover_action);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    /**
     * Closes the sheet before opening the picture chooser so the two are not shown together.
     * Returns true for every item, marking it handled.
     */
    private boolean onCoverMenuItemSelected(MenuItem menuItem) {

        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }

        if (menuItem.getItemId() == R.id.change_cover) {
            // 选择一个相册/相机的图片作为Cover.
            showPictureChooser();

        }

        return true;
    }

    /**
     * From API 23 on, camera and storage permissions are requested at runtime before the post
     * screen opens. Below that only the verification check runs. Request code 1231 routes the post
     * screen's result to onActivityResult.
     */
    private void onPostClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                com.karumi.dexter.Dexter.withActivity(getBasicActivity())
                        .withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {

                            @Override
                            public void onPermissionsChecked(com.karumi.dexter.MultiplePermissionsReport report) {
                                List<com.karumi.dexter.listener.PermissionDeniedResponse> permissionList = report.getDeniedPermissionResponses();
                                // A null or empty denied list means both permissions were granted,
                                // and the post screen opens only if VerifiedUserGuard also passes.
                                if (permissionList == null || permissionList.size() == 0) {
                                    if (VerifiedUserGuard.ensureVerified(getBasicActivity())) {
                                        NavigationHelper.startFragmentForResult(MomentUserHomeFragment.this, new MomentPostFragment(), null, 1231);
                                    }
                                } else {
                                    // Two denials means both requested permissions were refused,
                                    // so one combined message is shown. With one denial the loop
                                    // shows only that permission's message.
                                    if (permissionList.size() == 2) {
                                        showPermissionRequest(R.string.camera_storage_request_content);
                                    } else {
                                        for (com.karumi.dexter.listener.PermissionDeniedResponse permission : permissionList) {
                                            if (Manifest.permission.CAMERA.equals(permission.getRequestedPermission().getName())) {
                                                showPermissionRequest(R.string.camera_request_content);
                                            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.getRequestedPermission().getName())) {
                                                showPermissionRequest(R.string.storage_request_content);
                                            }
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> permissions, com.karumi.dexter.PermissionToken token) {
                                // Continues straight to the system prompt without showing a
                                // rationale of its own.
                                token.continuePermissionRequest();
                            }
                        }).check();
            } catch (Exception e) {
                // A failure while starting the permission check is only printed, and the post
                // screen is not opened.
                e.printStackTrace();
            }
        } else {
            if (VerifiedUserGuard.ensureVerified(getBasicActivity())) {
                NavigationHelper.startFragmentForResult(this, new MomentPostFragment(), null, 1231);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The frame's own header is hidden, so a pull shows no classic refresh header above the
        // list header.
        ptrFrame.getHeaderView().setVisibility(View.GONE);
        mMomentListView.addHeaderView(headerView);
        adapter = new MomentUserHomeAdapter(this);
        mMomentListView.setAdapter(adapter);
        mMomentListView.setRequester(this);
        mMomentListView.setPtrFrame(ptrFrame);
        // Posted with a 100 ms delay so the first refresh starts after this setup has returned.
        // autoRefresh leads to the first call to request.
        ptrFrame.postDelayed(ptrFrame::autoRefresh, 100);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        if (getBasicActivity() != null) {
            // A title bar tap scrolls the list back to the top. The null check covers a tap after
            // unbind has cleared mMomentListView.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The empty title is enough because the custom action view supplies the button's content.
        // It is always shown as an action.
        if (UserSession.getUser().getUserId().equals(userId)) {
            // "看我" 的时候才显示"动态回复"
            View customActionView = LayoutInflater.from(getActivity()).inflate(R.layout.action_button_moment_notify, null);
            customActionView.findViewById(R.id.action_btn_moment_notify).setOnClickListener(this::openNotifyPage);
            menu.add(1, R.id.actionbar_action_item_0, 1, "") // 添加一个按钮
                    .setActionView(customActionView)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    private void openNotifyPage(View view) {
        NavigationHelper.startArbitrary(getBasicActivity(), new MomentNotifyFragment(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 1231 only the progress dialog appears here, and the list changes later in
        // handleMomentPost. For 1233 the data may carry an updated moment, a deleted id, or both.
        // They are applied in that order.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1231:
                    // 发表动态返回
                    progressDialog = ProgressDialog.show(getContext(), null, getResString(R.string.text_172), true);
                    progressDialog.setCancelable(true);
                    break;
                case 1233:
                    // 动态被更新或删除
                    if (data != null) {

                        if (data.hasExtra("bundle_params_moment_data_key")) {
                            Moment absentData = data.getParcelableExtra("bundle_params_moment_data_key");
                            adapter.replaceMoment(absentData);
                        }

                        if (data.hasExtra("result_key_string_deleted_moment_id")) {
                            String deleteId = data.getStringExtra("result_key_string_deleted_moment_id");
                            adapter.removeMoment(deleteId);
                        }

                    }
                    break;
            }
        }
        // Shows a compressed preview of the crop in the header at once, then uploads the cropped
        // file itself, not the preview. The upload happens only if a file exists at the result
        // Uri's path.
        if(resultCode==Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            final Uri mResultUri = UCrop.getOutput(data);
            if(mResultUri == null) {
                Log.e("aaa", " [file not found mResultUri  ]");
                return ;
            }
            File previewCoverFile = FileUtils.getPreviewDir();
            compressAndUpload(mResultUri, previewCoverFile);
            // 上传cover

            File file = new File(mResultUri.getPath());
            if (file.exists()) {
                MomentApiClient.getInstance().uploadCover(file);

            }
        }
        // Checked for any request code. A crop error shows an unsupported-picture message and logs
        // the error taken from data.
        if(resultCode== UCrop.RESULT_ERROR) {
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
     * Every chosen picture goes straight to cropping, and the result comes back to
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    @Override
    protected void onPictureChosen(Uri uri) {

        startCrop(this, uri);

    }

    @Override
    protected UCrop.Options customizeCropOptions(UCrop.Options options) {
        // Caps the cropped result at 1024 by 1024 pixels.
        options.withMaxResultSize(1024, 1024);
        return options;
    }
    /**
     * Decodes the picture within CommonUtils.dipToPxCeil(640) in each direction and compresses it
     * with a setting of 30 into the preview file. The file returned by compressToFile replaces the
     * one passed in. The cover is set through coverView.post, so the image change runs from the
     * view's message queue.
     */
    private void compressAndUpload(Uri srcUri, File previewFile){
        String originPhotoPath = CommonUtils.getFilePathFromUri(getBasicActivity(), srcUri);
        Bitmap bitmap = FileUtils.decodeBitmap(originPhotoPath, CommonUtils.dipToPxCeil(640.0F), CommonUtils.dipToPxCeil(640.0F));
        previewFile = FileUtils.compressToFile(bitmap, 30, previewFile);
        final String coverUriStr = Uri.fromFile(previewFile).toString();
        coverView.post(() -> setCover(coverUriStr));
    }
    private void setCover(String uriStr){
        coverView.setImageURI(ImageUriUtils.getPostImageUri(uriStr));
    }
    /**
     * Only page and extra are passed on to getUserMoments. parseEntity runs on the background
     * scheduler, while the header update and the callback run on the main thread. A failure
     * reports its message through onLoadFailed.
     */
    @Override
    public void request(int direction, int page, long timestamp, String extra, LoadDataCallback listParseCallback) {
        if (MyApplication.hasNetwork()) {
            rx.Observable<MomentUserHomeEntity> homeEntityObservable = MomentApiClient.getInstance().getUserMoments(userId, page, extra);
            if (homeEntityObservable != null) {
                homeEntityObservable.map(this::parseEntity)
                        .subscribeOn(SchedulerPools.backgroundScheduler)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber() {
                            @Override
                            public void onNext(Object o) {
                                // The single emitted item is the list returned by parseEntity.
                                updateHeader((List<Moment>) o);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                listParseCallback.onLoadFailed(e.getMessage());
                            }

                            // Refreshes cover, avatar and name from the latest owner on every
                            // loaded page, then passes the list and the stored pagination to the
                            // load-more list.
                            public void updateHeader(List<Moment> list) {
                                if (owner != null) {
                                    coverView.setImageURI(ImageUriUtils.getPostImageUri(owner.cover));
                                    if (owner.user != null) {
                                        avatarView.setImageURI(ImageUriUtils.getUserAvatarUri(owner.user.avatar));
                                        userNameView.setText(owner.user.name);
                                    }
                                }
                                listParseCallback.onLoadSuccess(list, pagination);
                            }
                        });
            }

        }
    }
    /**
     * Turns the response's page object into a MomentOwner by a Gson round trip. It sets owner and
     * pagination for updateHeader as a side effect and returns the raw moment list.
     */
    private List parseEntity(MomentUserHomeEntity homeEntity){
        owner = MomentOwner.objectFromData(new com.google.gson.Gson().toJson(homeEntity.result.page));
        pagination = homeEntity.result.pagination;
        return homeEntity.result.data;
    }
    /**
     * Otto event that ends a post. The progress dialog is dismissed for any event, including a
     * null one, but only code 1 adds the returned moment to the adapter and triggers a refresh
     * after 100 ms.
     */
    @Subscribe
    public void handleMomentPost(MomentPostEntity momentPostEntity) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (momentPostEntity != null && momentPostEntity.code == 1) {
            if (adapter != null) {
                adapter.replaceMoment(momentPostEntity.result);
            }
            if (ptrFrame != null) {
                // 发帖后, 自动刷新
                ptrFrame.postDelayed(ptrFrame::autoRefresh, 100);
            }
        }
    }
}
