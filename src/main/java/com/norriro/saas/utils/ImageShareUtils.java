/*
 * Static helpers for images in the app. They decode a QR code from a bitmap and route its text to
 * an API call, a web view or a text screen. They open the channel picker to share an image by path
 * or by URL. They save bitmaps to shared storage once the write permission is granted and announce
 * the files to the media scanner, and they write per-id temp PNGs. They also load a Fresco
 * disk-cached image as a thumbnail no larger than 80 by 80; the class holds no fields, so calls
 * share no state.
 */
package com.norriro.saas.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.NotFoundException;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.x5.X5WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

public class ImageShareUtils {

    /**
     * Copies the ARGB pixels into one array of width*height ints, converts them to luminance,
     * binarizes with HybridBinarizer and reads the result with the ZXing QR reader; the text comes
     * back, or null when no code is found or it fails checksum or format checks.
     */
    public static String decodeQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Stride equals width, so rows are packed and index y*width+x holds pixel (x, y).
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        //开始解码
        QRCodeReader reader = new QRCodeReader();
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> decodeFormats = Arrays.asList(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.FALSE);
        Result result = null;
        String qrCodeStr = null;
        try {
            // Any of the three ZXing failures below leaves qrCodeStr null, which handleScanResult
            // shows as unreadable.
            result = reader.decode(binaryBitmap);
            qrCodeStr = result.getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return qrCodeStr;
    }

    /**
     * Picks one of four outcomes: null shows the cannot-recognize text screen; text under the
     * configured QR scan URL goes to ApiClient.scanQrcode with the remainder; any other http or
     * https link opens in X5WebActivity; anything else is shown verbatim in TextViewFragment.
     */
    public static void handleScanResult(String scanResult, BasicActivity basicActivity) {
        if (scanResult == null) {//未能识别二维码
            Bundle bundle = new Bundle();
            bundle.putString("bundle_params_key_string_text",
                    basicActivity.getResources().getString(R.string.cant_distinguish_qr));
            bundle.putString("bundle_params_actionbar_title",
                    basicActivity.getResources().getString(R.string.text_161));
            NavigationHelper.startArbitrary(basicActivity,
                    new TextViewFragment(), bundle);
        } else {
            String newScanResult = scanResult.replace("http://", "").replace("https://", "");
            String newQrScanUrl = AppConfig.getInstance().getQrScanUrl().replace("http://", "")
                    .replace("https://", "");
            if (newScanResult.startsWith(newQrScanUrl)) {
                String subfix = newScanResult.replace(newQrScanUrl, "");
                ApiClient apiClient = ApiClient.getInstance();

                apiClient.scanQrcode(subfix);
            } else {
                // Tests the unstripped text, since newScanResult no longer carries a scheme.
                if (scanResult.startsWith("http://") || scanResult.startsWith("https://")) {
                    openLinkInWebView(scanResult, basicActivity);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_params_key_string_text", scanResult);
                    bundle.putString("bundle_params_actionbar_title",
                            basicActivity.getResources().getString(R.string.text_161));
                    NavigationHelper.startArbitrary(basicActivity, new TextViewFragment(), bundle);
                }
            }
        }
    }

    /**
     * Opens ChannelSelectFragment with action type 2, a local image path and its size in pixels.
     */
    public static void shareImageToChannel(BasicActivity basicActivity, int imgWidth, int imgHeight, String path) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key_action_type", 2);
        bundle.putString("result_string_key_share_image", path);
        bundle.putInt("result_string_key_share_image_width", imgWidth);
        bundle.putInt("result_string_key_share_image_heitht", imgHeight);
        NavigationHelper.startArbitrary(basicActivity, new ChannelSelectFragment(), bundle);
    }

    /**
     * Same bundle keys as shareImageToChannel; only the action type and the meaning of the image
     * string differ.
     */
    public static void shareImageUrlToChannel(BasicActivity basicActivity, String imgUrl, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key_action_type", 74324);
        bundle.putString("result_string_key_share_image", imgUrl);
        bundle.putInt("result_string_key_share_image_width", width);
        bundle.putInt("result_string_key_share_image_heitht", height);
        NavigationHelper.startArbitrary(basicActivity, new ChannelSelectFragment(), bundle);
    }

    /**
     * On API 23 and above the write permission is requested at runtime through Dexter, and the
     * save starts only once it is granted; a denial shows the app's storage permission dialog
     * instead. Below 23 the permission is granted at install, so the save starts at once.
     */
    public static void saveBitmapWithPermission(final Bitmap bitmap, final BasicActivity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            Dexter.withActivity(activity)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    saveBitmapAsync(bitmap);
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    activity.setPermissionDialog(R.string.storage_request_content, false);
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Goes on with the request without showing a rationale, so the system prompt
                    // appears directly.
                    token.continuePermissionRequest();
                }
            }).check();
        } else {
            saveBitmapAsync(bitmap);
        }
    }

    /**
     * A null bitmap is ignored with no message. The file is written on the AsyncTask background
     * thread, and the toast is shown from onPostExecute on the main thread.
     */
    public static void saveBitmapAsync(Bitmap bitmap) {
        if (bitmap != null) {
            final String filePath = Environment.getExternalStorageDirectory() + File.separator + "norriro/cache/";
            AsyncTask asyncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File file = new File(filePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The file name is derived from the current time in milliseconds, with a
                        // .png suffix.
                        String pcitureName = Base64.encode(String.valueOf(System.currentTimeMillis()).getBytes()) + ".png";
                        File cacheFile = new File(file, pcitureName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(cacheFile);
                            // PNG is lossless, so the quality value 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            //通知系统扫描新保存的图片
                            scanMediaFile(cacheFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // doInBackground returns a Boolean, so the cast unboxes it; false shows
                    // store_error, and true shows store_success with the folder path filled in.
                    if (!(boolean) o) {
                        MyApplication.st(MyApplication.getInstance().getStringFromXml(R.string.store_error));
                    } else {
                        MyApplication.st(MyApplication.getInstance().getString(R.string.store_success, filePath));
                    }
                }
            };
            asyncTask.execute();
        }
    }

    //扫描媒体文件
    public static void scanMediaFile(File file) {
        //通知系统媒体文件夹更新
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI through the application
        // context, so gallery apps index the new image.
        Uri uri = Uri.fromFile(file);
        mediaScanIntent.setData(uri);
        MyApplication.getInstance().sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the bitmap as PNG to the path getTempImagePath gives for this id, deleting any
     * earlier file first so each id keeps one file; nothing is written when external storage is
     * not mounted, and write errors are only printed.
     */
    public static void saveBitmapToTempFile(Bitmap bitmap, String feedId) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String filePath = getTempImagePath(feedId);
            File cacheFile = new File(filePath);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(cacheFile);
                // As above, the quality value 50 is ignored for PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also creates the temp folder as a side effect. The name is the MD5 of the id, so each id
     * maps to its own file.
     */
    public static String getTempImagePath(String feedId) {
        // The folder is "temp" under CommonUtils.getAppDataDir.
        File cacheFile = new File(CommonUtils.getAppDataDir(MyApplication.getInstance()).getAbsolutePath() + File.separator + "temp");
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        String pcitureName = Md5Utils.md5(feedId);
        File outFile = new File(cacheFile, pcitureName + ".png");
        // Only the path is returned; the image itself is written by saveBitmapToTempFile.
        return outFile.getAbsolutePath();
    }

    /**
     * Hands the URL to X5WebActivity under the link-address key.
     */
    private static void openLinkInWebView(String url, BasicActivity detailWebViewActivity) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_link_address", url);
        Intent _rdwebIntent = new Intent(detailWebViewActivity, X5WebActivity.class);
        _rdwebIntent.putExtras(bundle);
        detailWebViewActivity.startActivity(_rdwebIntent);
    }

    /**
     * Builds the encoded cache key Fresco uses for this URI, reads the matching file from its main
     * disk cache, decodes it and shrinks it to fit 80 by 80. When the image is not in the disk
     * cache the resource is null and the exception is caught, so null is returned and nothing is
     * fetched.
     */
    public static Bitmap loadCachedThumbnail(Uri uriString) {
        Bitmap result = null;
        try {
            ImageRequest request = ImageRequest.fromUri(uriString);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            // The cast requires the main file cache to hand back file-backed resources.
            File thumb = ((FileBinaryResource) resource).getFile();
            Bitmap origin = BitmapFactory.decodeFile(thumb.getAbsolutePath());
            result = scaleBitmapToFit(origin, 80, 80);
            // Only recycled when scaling made a new bitmap; if origin was already small, it is the
            // returned bitmap and is kept.
            if (result != origin) {
                origin.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Shrinks a bitmap that exceeds either bound and returns it unchanged otherwise. The rate
     * comes from the width when it is too wide, else from the height, and each side is then
     * clamped to its bound. Example: 200x100 into 80x80 gives rate 2.5 and 80x40; 100x400 gives
     * rate 1.25 and 80x320, whose height is clamped to 80. The input is recycled when a scaled
     * copy is made, so the caller must not use it afterwards; any exception, such as a null
     * bitmap, yields null.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = bitmap;

            if (resultBitmap.getWidth() > maxWidth || resultBitmap.getHeight() > maxHeight) {
                float rate;
                if (resultBitmap.getWidth() > maxWidth) {
                    rate = (float) resultBitmap.getWidth() / maxWidth;
                } else {
                    rate = (float) resultBitmap.getHeight() / maxHeight;
                }
                int targetHeight = (int) (resultBitmap.getHeight() / rate);
                int targetWidth = (int) (resultBitmap.getWidth() / rate);
                if (targetHeight > maxHeight) {
                    targetHeight = maxHeight;
                }
                if (targetWidth > maxWidth) {
                    targetWidth = maxWidth;
                }
                Bitmap zoom = Bitmap.createScaledBitmap(resultBitmap, targetWidth, targetHeight, true);
                resultBitmap.recycle();
                resultBitmap = zoom;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultBitmap = null;
        }

        return resultBitmap;
    }

    /**
     * 获得遮罩图片
     *
     * @param maskId  遮罩图片资源ID
     */
    public static Drawable getDrawableCompat(Context context, int maskId) {
        Drawable mask_bg;
        // Context.getDrawable exists from API 21; older versions use the Resources call, and a
        // null result becomes an IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mask_bg = context.getDrawable(maskId);
        } else {
            mask_bg = context.getResources().getDrawable(maskId);
        }
        if (mask_bg == null)
            throw new IllegalArgumentException("maskId is invalid");
        return mask_bg;
    }
}
