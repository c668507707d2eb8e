/*
 * A fragment that shows a horizontal, reorderable strip of photos limited to maxPhoto. The
 * adapter's list keeps a "+" entry last as the add tile, so every count subtracts one. Photos come
 * from a restored draft, from the photo picker (request 1) and from the preview pager (request 2).
 * After each change the count text is refreshed and MediaNotifyEvent and MediaPhotosEvent are
 * posted. Opening the picker needs camera and storage permissions on Android M and later, plus
 * VerifiedUserGuard's check. onActivityCreated restores the draft before the adapter is built, so
 * restored photos come before the "+" tile.
 */
package com.norriro.saas.ui.widget.bbs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.VerifiedUserGuard;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.entities.event.MediaNotifyEvent;
import com.norriro.saas.entities.event.MediaPhotosEvent;
import com.norriro.saas.ui.activities.FixedPhotoPagerActivity;
import com.norriro.saas.ui.fragment.BasicFragment;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * 图片画廊视图
 */
public class GalleryView extends BasicFragment {

    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.text_count)
    TextView mCountText;

    private GalleryAdapter adapter;
    /**
     * Starts as an empty list and is replaced by the draft's list when one exists. openPhotoPager
     * later assigns it a copy that has no "+".
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback dragCallback;

    /**
     * Used as the value of the "type" key when looking up the saved draft.
     */
    private int draftType;
    /**
     * Stays 0 if no "max_photo" argument is given. In that case hasSize 0 >= 0 always shows the
     * limit message instead of the picker.
     */
    private int maxPhoto;
    private LinearLayoutManager layoutManager;

    /**
     * Holds the permission dialog that is showing, so a second denial in the same check does not
     * stack another dialog on top.
     */
    private AlertDialog permissionDialog;

    /**
     * Both values travel in the arguments, so they survive fragment re-creation and are read back
     * in onCreate.
     */
    public static GalleryView newInstance(int draftType, int maxPhoto) {
        GalleryView fragment = new GalleryView();
        Bundle args = new Bundle();
        args.putInt("draft_type", draftType);
        args.putInt("max_photo", maxPhoto);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            draftType = bundle.getInt("draft_type");
            maxPhoto = bundle.getInt("max_photo");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_bbs_gallery, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before setupAdapter, because it replaces photoPaths and the adapter is
        // built from that field.
        restoreDraftPhotos();

        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getBasicActivity());
        //水平
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        setupAdapter();
        // The adapter must exist first, because the count is taken from its item count.
        updateCountText();
    }

    private void setupAdapter() {
        // Added after the draft is restored, so a draft of [a, b] becomes [a, b, "+"] and an empty
        // gallery becomes just ["+"].
        photoPaths.add("+");
        adapter = new GalleryAdapter(photoPaths);
        adapter.openLoadAnimation();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                    //移除
                    case R.id.image_delete:
                        GalleryView.this.adapter.remove(position);
                        updateCountText();
                        postMediaEvents();
                        break;

                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The choice is made by the entry's content and not by its position, so after a
                // drag the "+" entry still opens the picker.
                String filepath = GalleryView.this.adapter.getItem(position);
                if ("+".equals(filepath)) {
                    //检测权限和开启相册
                    checkPermissionsAndPick();
                } else {
                    //打开图片预览
                    openPhotoPager(position);
                }
            }
        });

        dragCallback = new ItemDragAndSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Swipe flags are set, but only dragging is turned on below; the "+" tile can be dragged
        // like the rest, and is put back in the last position when a drag ends.
        dragCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        // Only dragging is switched on, so the swipe flags set above have no effect on the rows.
        adapter.enableDragItem(itemTouchHelper);
        adapter.setOnItemDragListener(dragListener);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * This is a field initializer, so it is already set when onActivityCreated calls setupAdapter
     * and passes it to the adapter.
     */
    OnItemDragListener dragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            List data = adapter.getData();
            // When a drag leaves "+" somewhere other than last, it is moved back. For example, [a,
            // "+", b] becomes [a, b] and then [a, b, "+"]. A list that already ends in "+" is left
            // alone.
            if (!data.isEmpty() && !"+".equals(data.get(data.size() - 1)) && data.remove("+")) {
                data.add("+");
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                //增加照片
                case 1:
                    List<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        // Inserting at size-1 puts the picked photos just before the add tile. For
                        // example, [a, b, "+"] with p and q picked becomes [a, b, p, q, "+"].
                        adapter.addData(adapter.getData().size() - 1, photos);
                        // Scrolls toward the end of the strip so the newly added photos come into
                        // view.
                        mRecyclerView.smoothScrollToPosition(adapter.getItemCount());
                        updateCountText();
                        postMediaEvents();
                    }
                    break;

                //预览后照片列表
                case 2:
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        // The pager returns photos without the add tile, so "+" is appended before
                        // the whole list is replaced. For example, [a, c] becomes [a, c, "+"].
                        photos.add(photos.size(), "+");
                        //整体替换
                        adapter.setNewData(photos);
                        updateCountText();
                        postMediaEvents();
                    }
                    break;

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    private void startPhotoPicker() {
        // The "+" tile is excluded. With maxPhoto 9 and 4 items, hasSize is 3 and the picker
        // allows 6 more photos. With 10 items, the limit message is shown instead.
        int hasSize = adapter.getItemCount() - 1;
        if (hasSize >= maxPhoto) {
            MyApplication.st(String.format(getString(R.string.limit_max_photo), Integer.valueOf(maxPhoto)));
        } else {
            PhotoPicker.builder()
                    .setPhotoCount(maxPhoto - hasSize)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .start(getBasicActivity(), GalleryView.this, 1);
        }
    }

    private void restoreDraftPhotos() {
        // Only a draft with a non-empty image list replaces photoPaths. Otherwise the gallery
        // starts empty.
        DraftEditCache draft = DraftEditCache.restoreDraft("type", draftType);
        if (draft != null && draft.imagePaths != null && draft.imagePaths.size() > 0) {
            photoPaths = draft.imagePaths;
            // The Handler uses the current thread's looper. The Runnable reads the photoPaths
            // field when it runs one second later, which is after setupAdapter has appended "+".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyApplication.bus().post(new MediaPhotosEvent(photoPaths));
                }
            }, 1000L);
        }
    }

    //***权限和拍照***

    private void checkPermissionsAndPick() {
        // Below Android M the permissions are granted at install, so only the verification check
        // stands before the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(getBasicActivity())
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            List<PermissionDeniedResponse> responseList = report.getDeniedPermissionResponses();
                            // A null or empty list of denials means both the camera and storage
                            // permissions were granted.
                            if (responseList == null || responseList.size() == 0) {
                                if (VerifiedUserGuard.ensureVerified(getBasicActivity())) {
                                    startPhotoPicker();
                                }
                            } else if (responseList.size() == 2) {
                                showPermissionDialog(R.string.camera_storage_request_content);
                            } else {
                                // Exactly one permission was denied here, and the message is
                                // chosen by that permission's name.
                                for (PermissionDeniedResponse res : responseList) {
                                    if (Manifest.permission.CAMERA.equals(res.getRequestedPermission().getName())) {
                                        showPermissionDialog(R.string.camera_request_content);
                                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(res.getRequestedPermission().getName())) {
                                        showPermissionDialog(R.string.storage_request_content);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continuing the request without a rationale screen shows the system
                            // prompt again straight away.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            if (VerifiedUserGuard.ensureVerified(getBasicActivity())) {
                startPhotoPicker();
            }
        }
    }

    private void showPermissionDialog(int contentId) {
        //只能有一个
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            String content = String.format(getString(contentId),
                    AppConfig.getInstance().getAppNameCn());
            permissionDialog = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(),
                    R.style.AlertDialogStyle))
                    .setTitle(R.string.pesmission_request)
                    .setMessage(content)
                    .setPositiveButton(R.string.to_set, this::openAppSettings)
                    .setNegativeButton(R.string.cancel, this::dismissPermissionDialog)
                    .create();
            permissionDialog.show();
        }
    }

    void openAppSettings(DialogInterface dialog, int which) {
        //app系统设置
        Intent localIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        getBasicActivity().startActivity(localIntent);
        permissionDialog.dismiss();
        // The field is reset so that the next denial builds a fresh dialog.
        permissionDialog = null;
    }

    void dismissPermissionDialog(DialogInterface dialog, int which) {
        permissionDialog.dismiss();
        // Setting the field to null is what lets showPermissionDialog create a dialog again later.
        permissionDialog = null;
    }

    private void openPhotoPager(int position) {
        // A copy of the adapter's list is used, so removing "+" here leaves the add tile in the
        // adapter.
        photoPaths = new ArrayList<String>(adapter.getData());
        //去"+"号
        photoPaths.remove(adapter.getItemCount() - 1);
        // Because "+" is last, a photo's adapter position is the same as its index in the copied
        // list, so current_item points at the tapped photo. The result returns under request code
        // 2.
        Intent intent = new Intent(getBasicActivity(), FixedPhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("photos", photoPaths);
        //删除按钮开关
        intent.putExtra("show_delete", true);
        startActivityForResult(intent, 2);
    }

    private void updateCountText() {
        // Shows the photo count without the add tile against the limit. For example, 4 items with
        // maxPhoto 9 gives 3 and 9.
        mCountText.setText(String.format(
                getString(R.string.text_bbs_gallery_photos_count), Integer.valueOf(adapter.getItemCount() - 1),
                Integer.valueOf(maxPhoto)));
    }

    private void postMediaEvents() {
        // Index 0 is sent as the slot, and the count leaves out the "+" tile.
        MyApplication.bus().post(new MediaNotifyEvent(0, adapter.getItemCount() - 1));
        // The posted list is the adapter's own data list, with the "+" entry still in it.
        MyApplication.bus().post(new MediaPhotosEvent(adapter.getData()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed so it does not stay on screen after the
        // fragment is destroyed.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }
}
