/*
 * Screen where a user submits identity-verification material: up to two photos and, when tipsType
 * is 0, a name, a credential type and a credential number. The arguments set tipsType before the
 * view exists, and onViewCreated then builds the preference rows. The edit screens, the
 * credential-type sheet and the photo picker send their results back through onActivityResult into
 * those rows and into addPhotoLayout. Submit branches on tipsType: mode 0 validates the fields and
 * posts a multipart body with compressed images, while other modes post the photos alone. Success
 * on either path finishes the host activity with RESULT_OK.
 */
package com.norriro.saas.ui.verified;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.CompleteVerifyEntity;
import com.norriro.saas.entities.api.UserVerifyUploadEntity;
import com.norriro.saas.entities.verify.VerifyPassEntity;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.FixedPhotoPagerActivity;
import com.norriro.saas.ui.fragment.AbstractPictureChooseFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.ui.fragment.edit.UserCardIdEditFragment;
import com.norriro.saas.ui.fragment.edit.UserNameEditFragment;
import com.norriro.saas.ui.widget.PreferenceTextCenterItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.ui.widget.moment.ShootAddPhotoLayout;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements the photo layout's listener, so a tap on a thumbnail opens the pager and a tap on the
 * add tile opens the picker; both report back through onActivityResult.
 */
public class  UserVerifyUploadFragment extends AbstractPictureChooseFragment implements ShootAddPhotoLayout.OnItemClickListener {


    @Bind(R.id.shoot_add_photo)
    ShootAddPhotoLayout addPhotoLayout;
    @Bind(R.id.preference0)
    Preferences preference0;

    @Bind(R.id.preference1)
    Preferences preference1;
    @Bind(R.id.preference3)
    Preferences preference3;
    @Bind(R.id.default_post_button)
    ImageView ivButton;
    @Bind(R.id.topLayout)
    LinearLayout topLayout;
    @Bind(R.id.addPhotoLayout)
    LinearLayout linearaddPhotoLayout;

    /**
     * These rows are built in code rather than bound. They exist only after onViewCreated has run
     * the init methods, so reading them any earlier gets null.
     */
    PreferenceTextItem nameItem;
    PreferenceTextItem credentialTypeItem;
    PreferenceTextItem credentialNoItem;

    PreferenceTextCenterItem submitItem;
    @Bind(R.id.material_photos_submit_tips)
    TextView materialPhotoTips;

    /**
     * 0：显示姓名、证件信息，提交时与照片一起上传
     * <p/>
     * 非0：只上传照片
     */
    private int tipsType;

    /**
     * Created in onActivityCreated. The photo-only upload and the in-verify dialog's confirm
     * button both use it, so those paths rely on that callback having run first.
     */
    private ProgressDialog loadingDialog;
    /**
     * A new dialog is made on each submitVerifyRequest call, and every callback on that path
     * null-checks it before dismissing it.
     */
    ProgressDialog submitDialog;

    /**
     * Lets the permission check run its follow-up only when no requested permission was denied.
     */
    private interface PermissionCallback {
        void onGranted();
    }
    /**
     * Bound to the large add button; the picker opens only once camera and storage access are
     * granted.
     */
    @OnClick(R.id.default_post_button)
    void choosePic(){
        requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                openPhotoPicker();
            }
        });
    }

    /**
     * The photo viewer opens only when imageFlag ends up non-zero. imageUri must be set together
     * with it, because that branch calls toString on it.
     */
    @OnClick({ R.id.card1, R.id.card2})
    void clickImage(View v){

        Resources r = getResources();
        Uri imageUri = null;
        int imageFlag = 0;
        switch (v.getId()){
            default:
        }
        if (imageFlag != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_params_string_key_image_uri", imageUri.toString());
            bundle.putString("source_fragment_tag", "image");
            NavigationHelper.startArbitrary(getBasicActivity(), new MessagePhotoFragment(), bundle);
        }
    }
    /**
     * On API 23 (M) and later, this asks at runtime for camera and storage-read access through
     * Dexter, and calls back only when nothing is denied. Earlier versions grant these at install
     * time, so there the callback runs at once.
     */
    private void requestPermissions(final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.karumi.dexter.Dexter.withActivity(getBasicActivity())
                    .withPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE})
                    .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            List<com.karumi.dexter.listener.PermissionDeniedResponse> responses = report.getDeniedPermissionResponses();
                            if (responses == null || responses.size() == 0) {
                                if (callback != null) {
                                    callback.onGranted();
                                }

                                return;
                            }

                            // Two denied responses means both permissions were refused, which gets
                            // one combined prompt. Otherwise each denied permission gets its own
                            // prompt; for example, if only CAMERA is refused, the camera message
                            // is shown.
                            if (responses.size() == 2) {
                                showPermissionRequest(R.string.camera_storage_request_content);
                            } else {
                                for (com.karumi.dexter.listener.PermissionDeniedResponse res : responses) {
                                    if (android.Manifest.permission.CAMERA.equals(res.getRequestedPermission().getName())) {
                                        showPermissionRequest(R.string.camera_request_content);
                                    } else if (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(res.getRequestedPermission().getName())) {
                                        showPermissionRequest(R.string.storage_request_content);
                                    }
                                }

                            }

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> list, PermissionToken permissionToken) {
                            // Goes straight on to the system dialog without showing a rationale
                            // first.
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
        } else if (callback != null) {
            callback.onGranted();
        }
    }

    /**
     * Caps the selection at two photos in all. With one already chosen, the picker allows 2 - 1 =
     * 1 more; with two or more, only the limit toast is shown. onAddClick repeats this same logic.
     */
    private void openPhotoPicker() {
        int size = 0;
        size = addPhotoLayout.getPhotos() == null ? 0 : addPhotoLayout.getPhotos().size();
        if (size >= 2) {
            MyApplication.st(R.string.limit_2_photo);
            return;
        }
        me.iwf.photopicker.PhotoPicker
                .builder()
                .setPhotoCount(2 - size)
                .setShowCamera(true)
                .setShowGif(true)
                .start(getBasicActivity(), this, REQUEST_CODE_CHOOSE_PHOTOS);
    }

    /**
     * Reads the mode before the view is built. A missing key gives 0, which selects the full form.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            tipsType = args.getInt("bundle_params_verify_key_tips");
        }

    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_authentication, container, false);
        // Has to run before onViewCreated touches any bound field.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivButton.setVisibility(View.VISIBLE);
        // The order matters: initCredentialTypeItem must run before initCardIdItem, which adds
        // credentialTypeItem to preference1, and before updateTipsText reads that row's text.
        initNameItem();
        initCredentialTypeItem();
        initCardIdItem();
        submitItem = new PreferenceTextCenterItem(getBasicActivity(), getResources().getString(R.string.submit), getResources().getColor(R.color.app_primary_color), v -> onSubmitClick(v));
        preference3.addPreferences(submitItem);
        // The name and credential rows are shown only in mode 0; other modes hide topLayout and
        // collect photos alone.
        if (tipsType == 0) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        addPhotoLayout.setOnItemClickListener(this);
        updateTipsText();
        // If a verification is already pending, the user is warned as soon as the screen opens.
        if (UserSession.isInVerify()) {
            showInVerifyDialog();
        }

    }
    private void onSubmitClick (View v){
        if (tipsType == 0) {
            validateAndSubmit();
        } else {
            uploadImagesAndVerify();
        }
    }

    /**
     * In mode 0 the tip names the chosen credential type, so the credential-type sheet calls this
     * again whenever the type changes.
     */
    private void updateTipsText() {
        if (tipsType == 0) {
            String tips = String.format(getResources().getString(R.string.please_support_material), credentialTypeItem.getRightText());
            materialPhotoTips.setText(tips);
        } else {
            materialPhotoTips.setText(R.string.supply_data);
        }
    }

    private void showInVerifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle));

        String msg = getString(R.string.in_verify_prompt);
        builder.setMessage(String.format(msg, AppConfig.getInstance().getAppNameCn()));
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> onDialogConfirm(dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        loadingDialog.dismiss();

    }


    /**
     * The checks run in order and stop at the first failure, with a toast. They fail when the name
     * still shows its initial text, when there is no credential type, when the number still shows
     * its initial text, or when there is no photo. text_374 and text_377 are the rows' starting
     * texts, so a match means the field was never filled.
     */
    private void validateAndSubmit() {
        if (nameItem.getRightText().equals(getResString(R.string.text_374))) {
            MyApplication.st(getResString(R.string.text_375));
        } else if (TextUtils.isEmpty(credentialTypeItem.getRightText())) {
            MyApplication.st(getResString(R.string.text_376));
        } else if (credentialNoItem.getRightText().equals(getResString(R.string.text_377))) {
            MyApplication.st(getResString(R.string.text_378));
        } else if (addPhotoLayout.getPhotos().size() < 1) {
            MyApplication.st(getResString(R.string.text_379));
        } else {

            // The number must be longer than five characters and contain only ASCII letters and
            // digits. For example, "ab12cd" passes and is sent as "AB12CD", while "12345" (too
            // short) and "ab-123" (a hyphen) get the error toast.
            if (!TextUtils.isEmpty(credentialNoItem.getRightText()) && credentialNoItem.getRightText().length() > 5 && credentialNoItem.getRightText().matches("^[a-zA-Z0-9]*$")) {

                submitVerifyRequest(addPhotoLayout.getPhotos(), nameItem.getRightText(), credentialTypeItem.getRightText(), credentialNoItem.getRightText().toUpperCase());
            } else {
                MyApplication.st(getResString(R.string.text_380));
            }

        }
    }

    private void initNameItem() {
        // A tap opens the name editor with request code 1000. The current name goes along as a
        // placeholder only once one has been entered, and onActivityResult writes the edited value
        // back into this row.
        nameItem = new PreferenceTextItem(getActivity(), getResString(R.string.name), getResString(R.string.text_374), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (!nameItem.getRightText().equals(getResString(R.string.text_374))) {
                    bundle.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", nameItem.getRightText());
                }
                NavigationHelper.startFragmentForResult(UserVerifyUploadFragment.this, new UserNameEditFragment(), bundle, 1000);
            }
        });

        preference0.addPreferences(nameItem);

    }

    private void initCardIdItem() {
        // Request code 1001 sends the edited number back into this row. The tips string is always
        // passed, but the current value only once it differs from the initial text.
        credentialNoItem = new PreferenceTextItem(getActivity(), getResString(R.string.text_382), getResString(R.string.text_377), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_params_string_key_tips", getResString(R.string.text_377));
                if (!UserVerifyUploadFragment.this.credentialNoItem.getRightText().equals(getResString(R.string.text_377))) {
                    bundle.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", UserVerifyUploadFragment.this.credentialNoItem.getRightText());

                }
                NavigationHelper.startFragmentForResult(UserVerifyUploadFragment.this, new UserCardIdEditFragment(), bundle, 1001);
            }
        });

        preference1.addPreferences(credentialTypeItem, credentialNoItem);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Photo-only path. It rejects an empty list, then compresses each photo into a new temp file
     * on the calling thread and adds it as part image_0, image_1 and so on, each with the file
     * name image.jpg.
     */
    private void uploadImagesAndVerify() {
        if (addPhotoLayout == null || addPhotoLayout.getPhotos().size() == 0) {
            MyApplication.st(getResString(R.string.text_379));
            return;
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        int len = addPhotoLayout.getPhotos().size();
        for (int i = 0; i < len; i++) {
            File fullFile = FileUtils.createTempImageFile();
            compressImage(Uri.fromFile(new File(addPhotoLayout.getPhotos().get(i))), fullFile);
            RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtils.getMimeType(fullFile.getAbsolutePath())), fullFile);
            multipartBuilder.addFormDataPart("image_" + i, "image.jpg", fileBody);

        }

        // The dialog cannot be cancelled until one of the subscriber callbacks dismisses it.
        loadingDialog.show();
        loadingDialog.setMessage(getResString(R.string.text_383));
        loadingDialog.setCancelable(false);
        MomentApiClient.getInstance().uploadImages(multipartBuilder.build(), new rx.Subscriber<CompleteVerifyEntity>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loadingDialog.dismiss();

            }

            @Override
            public void onNext(CompleteVerifyEntity completeVerifyEntity) {
                handleVerifyResult(completeVerifyEntity);
            }

            // A null entity is ignored. A true result shows the success toast and finishes the
            // activity with RESULT_OK; a false one shows the failure toast and keeps the screen
            // open.
            public void handleVerifyResult(CompleteVerifyEntity completeVerifyEntity) {
                loadingDialog.dismiss();
                if (completeVerifyEntity == null) {
                    return;
                }
                if (completeVerifyEntity.result) {
                    MyApplication.st(getResString(R.string.text_384));
                    getBasicActivity().setResult(Activity.RESULT_OK);
                    getBasicActivity().finish();
                } else {
                    MyApplication.st(getResString(R.string.text_385));
                }
            }
        });
    }

    /**
     * The row is only created here; initCardIdItem is what adds it to the layout.
     */
    private void initCredentialTypeItem() {
        credentialTypeItem = new PreferenceTextItem(getActivity(), getResString(R.string.text_386), getResString(R.string.text_387), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCredentialTypeSheet();
            }
        });

    }


    /**
     * Shows the credential types as a bottom sheet. A pick closes the sheet, stores the matching
     * SchedulerPools constant as the row text and refreshes the tip. An item id outside the four
     * cases leaves the text empty, which validateAndSubmit then rejects.
     */
    private void showCredentialTypeSheet() {
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(getContext(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_386), new CustomMenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (bottomSheetLayout.isSheetShowing()) {
                            bottomSheetLayout.dismissSheet();
                        }

                        String text = "";
                        switch (item.getItemId()) {
                            case R.id.idCard:
                                text = SchedulerPools.ID_CARD_TYPE;
                                break;
                            case R.id.driveLicense:
                                text = SchedulerPools.DRIVE_LICENSE_TYPE;
                                break;
                            case R.id.passport:
                                text = SchedulerPools.PASSPORT_TYPE;
                                break;
                            case R.id.mtps:
                                text = SchedulerPools.MTPS_TYPE;
                                break;
                        }
                        UserVerifyUploadFragment.this.credentialTypeItem.setRightText(text);
                        updateTipsText();
                        return true;
                    }
                });
        menuSheetView.inflateMenu(R.menu.sheet_choose_card_type);
        bottomSheetLayout.showWithSheetView(menuSheetView);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new ProgressDialog(getContext());
    }

    /**
     * Kept apart from 1000, 1001 and 1003 so that onActivityResult can tell picker results from
     * the others.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTOS = 1002;

    @Override
    protected String getSheetTitle() {
        return null;
    }

    @Override
    protected String getCropTitle() {
        return null;
    }

    /**
     * Empty, so the base class's chosen-picture callback does nothing here; photos reach
     * addPhotoLayout through onActivityResult instead.
     */
    @Override
    protected void onPictureChosen(Uri selectedImageUri) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results that carry data are handled, and result_content stays an empty
        // string when the extra is missing.
        if (resultCode == Activity.RESULT_OK && null != data) {
            String resultContent = "";
            Bundle bundle = data.getExtras();

            if (bundle != null) {
                if (bundle.containsKey("result_content")) {
                    resultContent = bundle.getString("result_content");
                }
            }

            switch (requestCode) {
                case 1000:
                    nameItem.setRightText(resultContent);
                    break;
                case 1001:
                    credentialNoItem.setRightText(resultContent);
                    break;
                // Appends the new picks to the photos already shown, and the add button hides once
                // any photo exists. If the total goes over two, for example one existing plus two
                // new makes three, only the first two are kept and the limit toast is shown.
                case REQUEST_CODE_CHOOSE_PHOTOS:
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    List<String> photosSelectedBefore = new ArrayList<String>();
                    photosSelectedBefore.addAll(addPhotoLayout.getPhotos());
                    photosSelectedBefore.addAll(photos);
                    if (photosSelectedBefore.size() > 0) {
                        ivButton.setVisibility(View.GONE);
                        ivButton.setEnabled(false);
                    } else {
                        ivButton.setVisibility(View.VISIBLE);
                        ivButton.setEnabled(true);
                    }
                    if (photosSelectedBefore.size() > 2) {
                        MyApplication.st(R.string.limit_2_photo);
                        addPhotoLayout.setPhotos(photosSelectedBefore.subList(0, 2));
                    } else {
                        addPhotoLayout.setPhotos(photosSelectedBefore);

                    }
                    break;
                // This is the result from the pager opened by onPhotoClick; its returned list
                // replaces the current photos outright.
                case 1003:
                    List<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    addPhotoLayout.setPhotos(selectedPhotos);
                    break;
            }
        } else if(requestCode == 2000 && resultCode == Activity.RESULT_OK){
            getBasicActivity().setResult(Activity.RESULT_OK);
            getBasicActivity().finish();
        }
    }

    /**
     * Opens the full-screen pager at the tapped index with deletion turned on; its result comes
     * back under code 1003.
     */
    @Override
    public void onPhotoClick(int position) {
        Intent intent = new Intent(getBasicActivity(), FixedPhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("photos", addPhotoLayout.getPhotos());
        intent.putExtra("show_delete", true);
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onAddClick() {
        int size = 0;
        size = addPhotoLayout.getPhotos() == null ? 0 : addPhotoLayout.getPhotos().size();
        if (size >= 2) {
            MyApplication.st(R.string.limit_2_photo);
            return;
        }
        me.iwf.photopicker.PhotoPicker
                .builder()
                .setPhotoCount(2 - size)
                .setShowCamera(true)
                .setShowGif(true)
                .start(getBasicActivity(), this, REQUEST_CODE_CHOOSE_PHOTOS);
    }

    /**
     * Resolves the Uri to a file path, decodes the bitmap with the bounds 1080 and 1920, and
     * compresses it into the given file. Callers read the file they passed in.
     */
    private File compressImage(Uri imageUri, File file) {
        String imagePath = CommonUtils.getFilePathFromUri(getBasicActivity(), imageUri);
        Bitmap bitmap = FileUtils.decodeBitmap(imagePath, 1080, 1920);
        return FileUtils.compressToFile(bitmap, 30, file);
    }

    /**
     * Full-form path. It shows a dialog the user cannot cancel, then sends the body built by
     * buildVerifyRequestBody through submitVerify on the main thread. The dialog is dismissed when
     * the build fails, when the send fails or completes, and when a response arrives.
     */
    public void submitVerifyRequest(final List<String> photos, final String realName, final String credentialType, final String credentialNo) {
        submitDialog = new ProgressDialog(getContext());
        submitDialog.setMessage(getResString(R.string.text_399));
        submitDialog.setCancelable(false);
        submitDialog.show();
        // the request body (with compressed images) is built off the main thread
        rx.Observable.just(new Object()).map(o -> buildVerifyRequestBody(photos, realName, credentialType, credentialNo, o)).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<MultipartBody.Builder>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (submitDialog != null) {
                    submitDialog.dismiss();
                }

                e.printStackTrace();
            }

            @Override
            public void onNext(MultipartBody.Builder builder) {
                submitRequest(builder);
            }

            public void submitRequest(MultipartBody.Builder builder) {
                MomentApiClient.getInstance().submitVerify(builder.build(), new rx.Subscriber<UserVerifyUploadEntity>() {
                    @Override
                    public void onCompleted() {
                        if (submitDialog != null) {
                            submitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (submitDialog != null) {
                            submitDialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UserVerifyUploadEntity userVerifyEntity) {
                        handleUploadResult(userVerifyEntity);
                    }

                    public void handleUploadResult(UserVerifyUploadEntity userVerifyEntity) {
                        if (submitDialog != null) {
                                submitDialog.dismiss();
                            }
                        // Only code 1 is acted on. It sets the cached user's verifyStatus to 2,
                        // posts a VerifyPassEntity with that same status on the app bus, and
                        // finishes with RESULT_OK.
                        if (userVerifyEntity.code == 0) {
                        } else if (userVerifyEntity.code == 1) {
                            Toast.makeText(getContext(), getResString(R.string.text_401), Toast.LENGTH_SHORT).show();
                            if (UserSession.getUser() != null) {
                                UserSession.getUser().verifyStatus = 2;
                            }
                            VerifyPassEntity verifyPassEntity = new VerifyPassEntity();
                            verifyPassEntity.verifyStatus = 2;
                            MyApplication.bus().post(verifyPassEntity);
                            getBasicActivity().setResult(Activity.RESULT_OK);
                            getBasicActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the parts image_0, image_1 and so on, one per photo in list order, then real_name,
     * credential_type as its numeric code, and credential_no. The last parameter receives the
     * value emitted by the Observable.
     */
    final MultipartBody.Builder buildVerifyRequestBody(List photos, String realName, String credentialType, String credentialNo, Object o1) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        int len = photos.size();
        for (int i = 0; i < len; i++) {
            File fullFile = FileUtils.createTempImageFile();
            compressImage(Uri.fromFile(new File((String) photos.get(i))), fullFile);
            RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtils.getMimeType(fullFile.getAbsolutePath())), fullFile);
            multipartBuilder.addFormDataPart("image_" + i, "image.jpg", fileBody);
        }
        multipartBuilder.addFormDataPart("real_name", realName);
        multipartBuilder.addFormDataPart("credential_type", String.valueOf(getCredentialTypeCode(credentialType)));
        multipartBuilder.addFormDataPart("credential_no", credentialNo);
        return multipartBuilder;
    }

    /**
     * Maps the type text to the numeric code sent as credential_type: ID_CARD_TYPE gives 1,
     * DRIVE_LICENSE_TYPE 2, PASSPORT_TYPE 3 and MTPS_TYPE 4. Any other text falls back to 1, so an
     * unrecognised type is sent as an ID card.
     */
    private int getCredentialTypeCode(String certificateContents) {
        int certificateType = 1;
        if (certificateContents.equals(SchedulerPools.ID_CARD_TYPE)) {
            certificateType = 1;
        } else if (certificateContents.equals(SchedulerPools.DRIVE_LICENSE_TYPE)) {
            certificateType = 2;
        } else if (certificateContents.equals(SchedulerPools.PASSPORT_TYPE)) {
            certificateType = 3;
        } else if (certificateContents.equals(SchedulerPools.MTPS_TYPE)) {
            certificateType = 4;
        }
        return certificateType;
    }
}
