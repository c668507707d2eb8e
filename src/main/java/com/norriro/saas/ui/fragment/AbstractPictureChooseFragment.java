/*
 * Base fragment for choosing a picture from a bottom sheet that offers recent images, a camera
 * option and a gallery picker. showPictureChooser first checks the storage permission (request
 * code 0) and then shows the sheet in the host's BottomSheetLayout, which is fetched in
 * onActivityCreated and so must be set before that. A camera capture writes to a file made by
 * createImageFile, whose uri is kept in imageUri and read back for result code 1; gallery picks
 * come back under code 2; a chosen thumbnail is passed on at once. Each successful choice ends in
 * onPictureChosen, and startCrop can then open a square UCrop editor.
 */
package com.norriro.saas.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.ui.activities.BasicActivity;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 加载图片Fragment父类
 *
 * @see BottomSheetLayout 底部选择器
 * @see ImagePickerSheetView 底部抽屉.
 */
public abstract class AbstractPictureChooseFragment extends BasicFragment {
    // 底部选择抽屉.
    protected BottomSheetLayout bottomSheetLayout;
    /**
     * Set by every createImageFile call, including the one in startCrop, and read in
     * onActivityResult for the camera result; each later call replaces the earlier uri.
     */
    private Uri imageUri = null;
    private Toast toast;
    /**
     * Shows what-0 messages as a toast, reusing one Toast so that a new message replaces the text
     * of the previous one.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    String message = (String) msg.obj;
                    if (toast == null) {
                        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                    }

                    toast.setText(message);
                    toast.show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Holds the prompt from showPermissionRequest; it is used to skip a second prompt while one is
     * showing and to dismiss it.
     */
    private AlertDialog dialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a BasicActivity, or the cast fails; the sheet methods below depend on
        // this field being set here.
        bottomSheetLayout = ((BasicActivity) getActivity()).getBottomSheetLayout();
    }

    private boolean isStoragePermissionMissing() {
        // Below API 16 the check is skipped and the permission counts as present.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE} permission.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request code 0 is what onRequestPermissionsResult matches to open the sheet
            // afterwards.
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            // Request the permission. The result will be received in onRequestPermissionsResult().
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 is the storage request; a single granted result opens the sheet, while a denial
        // or the empty result of a cancelled request only logs.
        if (requestCode == 0) {
            // Received permission result for storage permission.
            //Check if the only required permission has been granted
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImagePickerSheet();
            } else {
                LogTag.CAI_YING.debug("Sheet is useless without access to external storage :/");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void showPictureChooser() {
        // Any open permission prompt is closed first so it does not sit over the sheet.
        dismissPromptDialog();
        if (isStoragePermissionMissing()) {
            requestStoragePermission();
        } else {
            showImagePickerSheet();
        }
    }

    /**
     * Tells the user that a permission (named by contentId, which takes the app name) is missing
     * and offers the app settings. Only one such dialog shows at a time.
     */
    protected void showPermissionRequest(int contentId) {
        if (dialog == null || !dialog.isShowing()) {
            // The string behind contentId must hold one format placeholder, which receives the
            // app's Chinese name.
            String content = String.format(getString(contentId), AppConfig.getInstance().getAppNameCn());
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.pesmission_request)
                    .setMessage(content)
                    .setPositiveButton(R.string.to_set, (d, which) -> startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            dialog.show();
        }
    }

    protected void dismissPromptDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The sheet lists at most 30 images, and the camera and picker tiles appear only when some
     * installed activity can handle the matching intent.
     */
    private void showImagePickerSheet() {
        // Show a sheet to pick an image
        ImagePickerSheetView sheetView = new ImagePickerSheetView.Builder(getActivity())
                .setMaxItems(30)
                .setShowCameraOption(createCaptureIntent() != null)
                .setShowPickerOption(createPickImageIntent() != null)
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
                    public void onTileSelected(ImagePickerSheetView.ImagePickerTile tile) {
                        // The sheet closes before any branch runs, so a camera or picker activity
                        // opens over the plain screen.
                        bottomSheetLayout.dismissSheet();

                        if (tile.isCameraTile()) {
                            // From API 23 the camera permission is checked at run time through
                            // Dexter; a denial shows the no_permission_camera toast and no capture
                            // starts.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                try {
                                    com.karumi.dexter.Dexter.withActivity(getBasicActivity())
                                            .withPermission(Manifest.permission.CAMERA)
                                            .withListener(new com.karumi.dexter.listener.single.PermissionListener() {
                                                @Override
                                                public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResponse) {
                                                    MyApplication.st(
                                                            getResources().getString(R.string.no_permission_camera));
                                                }

                                                @Override
                                                public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse permissionGrantedResponse) {
                                                    dispatchTakePicture();
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission,
                                                              com.karumi.dexter.PermissionToken token) {
                                                    // Goes straight on to the system prompt without
                                                    // showing a rationale first.
                                                    token.continuePermissionRequest();
                                                }
                                            })
                                            .check();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                dispatchTakePicture();
                            }
                        } else if (tile.isPickerTile()) {
                            // The result arrives in onActivityResult under code 2.
                            startActivityForResult(createPickImageIntent(), 2);
                        } else if (tile.isImageTile()) {
                            // A thumbnail tile already carries a uri, so no activity result is
                            // needed.
                            onPictureChosen(tile.getImageUri());
                        } else {
                            onPickFailed();
                        }
                    }
                })
                .setTitle(getSheetTitle() == null ? getResString(R.string.text_168) : getSheetTitle())
                .create();
        bottomSheetLayout.showWithSheetView(sheetView);
    }

    /**
     * create file for image saving
     *
     * @return the created image file
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile puts a unique number between this prefix and ".jpg", so two shots taken
        // in the same second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // The public Pictures directory is created if it is missing; if the file still cannot be
        // made, createTempFile throws the IOException that callers catch.
        if (!storageDir.exists())
            storageDir.mkdirs();

        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Stored because the camera result is handled from this field, not from the returned
        // Intent.
        imageUri = Uri.fromFile(imageFile);
        return imageFile;
    }

    @Nullable
    private Intent createPickImageIntent() {
        Intent picImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Null when no installed app handles the pick, which hides the picker tile.
        if (picImageIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            picImageIntent = null;
        }
        return picImageIntent;
    }

    @Nullable
    private Intent createCaptureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            takePictureIntent = null;
        }
        return takePictureIntent;
    }

    /**
     * Dispatch capture photo intent
     */
    private void dispatchTakePicture() {
        Intent takePictureIntent = createCaptureIntent();
        if (takePictureIntent != null) {
            // Create the File where the photo should go
            try {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
                // The result comes back as code 1 and is read from imageUri.
                startActivityForResult(takePictureIntent, 1);
            } catch (IOException e) {
                // When the file cannot be made, no capture starts and the failure is only logged.
                logUploadError("Could not create imageFile for camera");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored without calling onPickFailed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) { // result of the intent created by createPickImageIntent
                // A null Intent on code 2 is ignored, while an Intent without data counts as a
                // failed pick.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        onPictureChosen(selectedImage);
                    } else {
                        onPickFailed();
                    }
                }
            } else if (requestCode == 1) {
                // The returned Intent is not read for the camera; the uri saved when the file was
                // made stands for the photo.
                Uri selectedImage = imageUri;
                if (selectedImage != null) {
                    onPictureChosen(selectedImage);
                } else {
                    onPickFailed();
                }
            }
        }
    }

    /**
     * 裁截图片.
     *
     * @param <T>               Activity or Fragment, 用于图片裁截.
     * @param sourceFilePath    图片路径
     */
    protected <T> void startCrop(final T t,
                                 Uri sourceFilePath) {
        try {
            // The crop output goes to a new temp file, and making that file also replaces
            // imageUri.
            Uri purposePic = Uri.fromFile(createImageFile());
            com.yalantis.ucrop.UCrop uCrop = com.yalantis.ucrop.UCrop.of(sourceFilePath,
                    purposePic);
            uCrop = buildUCrop(uCrop, 30);
            // If t is neither a Fragment nor an Activity, nothing starts.
            if (t instanceof Fragment) {
                uCrop.start(getContext(), (Fragment) t);
            } else if (t instanceof Activity) {
                uCrop.start((Activity) t);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private com.yalantis.ucrop.UCrop buildUCrop(@NonNull com.yalantis.ucrop.UCrop uCrop, int quality) {
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        // JPEG output at the given quality, which is 30 when called from startCrop; the frame is
        // shown, the grid and the bottom controls are hidden, and free-style cropping is off.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(1, 0, 3);
        options.setCompressionQuality(quality);
        options.setImageToCropBoundsAnimDuration(300);
        options.setShowCropGrid(false);
        options.setShowCropFrame(true);
        options.setHideBottomControls(true);
        options.setToolbarTitle(getCropTitle());
        options.setStatusBarColor(getContext().getResources()
                .getColor(R.color.actionbar_divider_color));
        options.setToolbarColor(getContext().getResources()
                .getColor(R.color.actionbar_divider_color));
        options.setFreeStyleCropEnabled(false);

        // A non-null return from customizeCropOptions replaces these options and skips the 640 by
        // 640 limit, while the default null keeps them and caps the result at 640 pixels per side;
        // the hook is called twice with the same options.
        if (customizeCropOptions(options) != null) {
            options = customizeCropOptions(options);
        } else {
            options.withMaxResultSize(640,
                    640);
        }
        // 图片的比 width:height
        options.withAspectRatio(1f, 1f);

        // The 1:1 ratio is set after either branch, so it also applies to options returned by
        // customizeCropOptions.
        return uCrop.withOptions(options);
    }

    /**
     * Hook for subclasses; the default null keeps buildUCrop's own settings and its 640 pixel cap.
     */
    protected com.yalantis.ucrop.UCrop.Options customizeCropOptions(com.yalantis.ucrop.UCrop.Options options) {
        return null;
    }

    /**
     * 选中图片后回调
     *
     * @param selectionImage Uri of chosen image
     */
    protected abstract void onPictureChosen(Uri selectionImage);

    /**
     * 底部选择抽屉的标题, 为 null 时使用默认标题
     */
    protected abstract String getSheetTitle();

    protected abstract String getCropTitle();

    /**
     * Reports through logUploadError with a null message, so the log line ends in "null".
     */
    private void onPickFailed() {
        logUploadError(null);
    }

    /**
     * log the failures when uploading pictures
     *
     * @param message error message
     */
    private void logUploadError(String message) {
        LogTag.CAI_YING.debug("upload user verify error : " + message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dialog is the permission prompt of showPermissionRequest, if one was shown.
        if (dialog != null) {
            // Dismissing the dialog on destroy keeps it from outliving the activity's window.
            dialog.dismiss();
        }

    }
}
