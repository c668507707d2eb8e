/*
 * Scans a QR code either from the live camera through CaptureManager or from a picked image. For
 * an image, decodeQrFromImage reads it with ZXing and returns the text to the caller under
 * SCAN_RESULT with RESULT_OK. On Android M and later, onCreate first asks for camera and storage
 * access through Dexter and starts the scanner only if nothing is denied; earlier versions start
 * it at once. startScanner wires the buttons and creates captureHelper, and the lifecycle methods
 * forward to it once it exists. The gallery button opens a bottom sheet of images, and a chosen
 * tile or a system picker result is decoded.
 */
package com.norriro.saas.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.utils.FileUtils;
import com.journeyapps.barcodescanner.CaptureManager;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

public class QRCodeScanActivity extends BasicActivity implements CompoundBarcodeView.TorchListener {

    /**
     * Mirrors the torch state that the scanner view reports through onTorchOn and onTorchOff.
     * onTorchToggleClick reads it to decide which way to switch.
     */
    private boolean torchOn = false;
    /**
     * Stays null until startScanner runs, and on Android M and later that waits for the permission
     * result. Every lifecycle method therefore checks it before forwarding.
     */
    private CaptureManager captureHelper;

    @Bind(R.id.flash_light)
    ImageView switchFlashlightButton;

    @Bind(R.id.scanner)
    CompoundBarcodeView barcodeScannerView;

    @Bind(R.id.bottomsheet)
    BottomSheetLayout bottomSheetLayout;

    @Bind(R.id.gallery)
    ImageView galleryButton;

    @Bind(R.id.back)
    ImageView backButton;

    @SuppressWarnings({"unused", "ConstantConditions"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_scan);
        ButterKnife.bind(this);

        // From Android M, camera and storage access must be granted at run time before the camera
        // opens. On older versions the install grants them, so the scanner starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestScanPermissions(savedInstanceState);
        } else {
            startScanner(savedInstanceState);
        }
    }

    /**
     * Requests camera and read-storage access together. The listener starts the scanner only when
     * the denied list is null or empty. Otherwise it shows a settings dialog worded for what was
     * refused, and the scanner stays off. Any exception thrown while building or checking the
     * request is printed and swallowed, which also leaves the scanner unstarted.
     */
    private void requestScanPermissions(final Bundle savedInstanceState) {
        try {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            List<PermissionDeniedResponse> responses = report.getDeniedPermissionResponses();
                            if (responses == null || responses.size() == 0) {
                                startScanner(savedInstanceState);
                            } else {
                                // Only two permissions are requested, so two denials means both
                                // were refused and one combined message covers them.
                                if (responses.size() == 2) {
                                    setPermissionDialog(R.string.camera_storage_request_content, true);
                                } else {
                                    // With a single denial, its permission name picks the camera
                                    // message or the storage message.
                                    for (PermissionDeniedResponse res : responses) {
                                        if (Manifest.permission.CAMERA.equals(res.getRequestedPermission().getName())) {
                                            setPermissionDialog(R.string.camera_request_content, true);
                                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(res.getRequestedPermission().getName())) {
                                            setPermissionDialog(R.string.storage_request_content, true);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues to the system prompt without showing any rationale first.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startScanner(Bundle savedInstanceState) {
        // Registering this activity as the torch listener keeps torchOn in step with the real
        // torch.
        barcodeScannerView.setTorchListener(this);
        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        switchFlashlightButton
                .setOnClickListener(this::onTorchToggleClick);
        galleryButton.setOnClickListener(this::onGalleryButtonClick);
        backButton.setOnClickListener(this::onBackButtonClick);
        if (!hasFlashlight()) {
            switchFlashlightButton.setVisibility(View.GONE);
        }

        // The CaptureManager runs decoding for the live view. initializeFromIntent reads scan
        // settings from the launching intent and any saved state, and decode then starts scanning
        // the preview.
        captureHelper = new CaptureManager(this, barcodeScannerView);
        barcodeScannerView.getBarcodeView().addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {

            }

            @Override
            public void previewStarted() {

            }

            @Override
            public void previewStopped() {

            }

            @Override
            public void cameraClosed() {

            }

            // Any camera error is treated as missing camera access and opens the camera permission
            // dialog. The other preview callbacks do nothing.
            @Override
            public void cameraError(Exception error) {
                setPermissionDialog(R.string.camera_request_content, true);
            }
        });
        captureHelper.initializeFromIntent(getIntent(), savedInstanceState);
        captureHelper.decode();
    }

    /**
     * Check if the device's camera has a Flashlight.
     *
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlashlight() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onTorchOn() {
        torchOn = true;
    }

    @Override
    public void onTorchOff() {
        torchOn = false;
    }

    final void onTorchToggleClick(View v) {
        // torchOn changes only when the scanner view confirms the switch through the torch
        // callbacks, never here.
        if (torchOn) {
            barcodeScannerView.setTorchOff();
        } else {
            barcodeScannerView.setTorchOn();
        }
    }

    final void onGalleryButtonClick(View v) {
        showImageSourceSheet();
    }

    final void onBackButtonClick(View v) {
        finish();
    }

    @Override
    public Toolbar getToolBar() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once created, the helper resumes and pauses along with the activity.
        if (captureHelper != null) {
            captureHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (captureHelper != null) {
            captureHelper.onPause();
        }
    }

    @Override
    public BottomSheetLayout getBottomSheetLayout() {
        // showImageSourceSheet shows and dismisses the picker through this bound layout.
        return bottomSheetLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (captureHelper != null) {
            captureHelper.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (captureHelper != null) {
            captureHelper.onSaveInstanceState(outState);
        }
    }

    /**
     * Builds a sheet of up to 100 device images with no camera tile. The gallery picker tile
     * appears only when buildPickImageIntent finds an app for it, so launching that intent later
     * cannot get null.
     */
    private void showImageSourceSheet() {
        ImagePickerSheetView sheetView = new ImagePickerSheetView.Builder(this)
                .setMaxItems(100)
                .setShowCameraOption(false)
                .setShowPickerOption((buildPickImageIntent() != null))
                .setImageProvider(new ImagePickerSheetView.ImageProvider() {
                    @Override
                    public void onProvideImage(ImageView imageView, Uri imageUri, int size) {
                        // Glide loads each thumbnail centre-cropped and fades it in.
                        Glide.with(QRCodeScanActivity.this)
                                .load(imageUri)
                                .centerCrop()
                                .crossFade()
                                .into(imageView);
                    }
                })
                .setOnTileSelectedListener(new ImagePickerSheetView.OnTileSelectedListener() {
                    @Override
                    public void onTileSelected(ImagePickerSheetView.ImagePickerTile tile) {
                        // The sheet is dismissed first in every case. The picker tile opens the
                        // gallery with request code 4001, which onActivityResult checks. An image
                        // tile is decoded at once, and any other tile shows the error toast.
                        getBottomSheetLayout().dismissSheet();
                        if (tile.isPickerTile()) {
                            startActivityForResult(buildPickImageIntent(), 4001);
                        } else if (tile.isImageTile()) {
                            decodeQrFromImage(tile.getImageUri());
                        } else {
                            showDecodeError();
                        }
                    }
                })
                .setTitle(getBaseContext().getResources().getString(R.string.text_169))
                .create();

        getBottomSheetLayout().showWithSheetView(sheetView);

    }

    private void showDecodeError() {
        showToast(null);
    }

    private void showToast(String message) {
        // A null message falls back to a fixed generic text, which is how showDecodeError reports
        // each failure.
        Toast.makeText(this, message == null ? "Something went wrong." : message, Toast.LENGTH_SHORT)
                .show();
    }

    @Nullable
    private Intent buildPickImageIntent() {
        // Asks for one image from external media, and returns null when no installed activity can
        // handle the pick.
        Intent picImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (picImageIntent.resolveActivity(getPackageManager()) == null) {
            picImageIntent = null;
        }
        return picImageIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick shows nothing. A 4001 result with an
        // image URI is decoded, while any other request code or missing data ends in the decode
        // error.
        if (resultCode == RESULT_OK) {
            Uri selectedImage = null;
            if (requestCode == 4001) {
                if (data != null) {
                    selectedImage = data.getData();
                    if (selectedImage == null) {
                        showDecodeError();
                    }
                }
            }
            if (selectedImage != null) {
                decodeQrFromImage(selectedImage);
            } else {
                showDecodeError();
            }
        }
    }

    /**
     * Decodes a QR code from an image and finishes with RESULT_OK. Decode failures and
     * OutOfMemoryError leave content null; then an error is shown and the activity stays open,
     * as it does for an unloadable image.
     */
    private void decodeQrFromImage(Uri selectedImage) {
        String content = null;
        try {
            // A null bitmap means the image could not be loaded. That case shows its own message
            // and returns, skipping the generic error below.
            Bitmap mBitmap = FileUtils.loadBitmap(selectedImage.toString());
            if (mBitmap != null) {
                int mWidth = mBitmap.getWidth();
                int mHeight = mBitmap.getHeight();
                // The array holds one int per pixel, so a 4000 by 3000 photo needs 12,000,000
                // entries, about 48 MB. Large images can therefore run out of memory, and that
                // error is caught below.
                int[] mData = new int[mWidth * mHeight];
                // Stride equals width, so rows are packed back to back from offset 0.
                mBitmap.getPixels(mData, 0, mWidth, 0, 0, mWidth, mHeight);
                RGBLuminanceSource source = new RGBLuminanceSource(mWidth, mHeight, mData);
                // HybridBinarizer turns luminance into black and white using local thresholds,
                // which copes with uneven lighting in photos.
                BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
                com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();

                EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                List<BarcodeFormat> decodeFormats = Arrays.asList(BarcodeFormat.QR_CODE);
                hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.FALSE);
                // Throws when no readable QR code is found. Each such exception is caught below
                // and leaves content null.
                Result rawResult = reader.decode(binaryBitmap);
                content = rawResult.getText();
            } else {
                // the picked image could not be loaded
                MyApplication.st(R.string.pic_not_support);
                return;
            }

        } catch (com.google.zxing.NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (content == null) {
            showDecodeError();
            return;
        }
        Intent intent = new Intent();
        // The caller reads the decoded text under the SCAN_RESULT key.
        intent.putExtra("SCAN_RESULT", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key press first, and default handling runs only if it does
        // not consume it.
        return (barcodeScannerView.onKeyDown(keyCode, event) || super
                .onKeyDown(keyCode, event));
    }
}
