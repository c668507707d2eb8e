/*
 * Handles long presses on an X5 WebView. For a pressed image it fetches or decodes the picture,
 * tries to read a QR code from it, and shows a bottom-sheet menu to send it to a channel, share it
 * to WeChat, save it, or act on the QR text. onLongClick dispatches on the hit-test type. The
 * image path stores the bitmap and QR text in fields that the menu's click handler reads later, so
 * a newer image press replaces what an open menu acts on. WeChat sharing goes through the IWXAPI
 * registered in the constructor, and remote images are downloaded first behind a lazily created
 * progress dialog.
 */
package com.norriro.saas.x5;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.utils.Base64;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.ImageShareUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.WeChatShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

/**
 * Install this as the WebView's long-click listener; it needs the hosting X5WebActivity because
 * menus are shown in that activity's bottom-sheet layout.
 */
public class X5LongPressListenerWrapper implements View.OnLongClickListener {
    private WebView webview;
    private X5WebActivity mContext;
    /**
     * These hold the last decoded image and its QR text; both are overwritten on each image press
     * and read when a menu item is tapped.
     */
    private Bitmap bitmap;
    private String text;
    private IWXAPI api;
    /**
     * This dialog is created on the first network share and reused afterwards; it is public, so
     * other code can reach the same dialog.
     */
    public ProgressDialog mProgress;

    public X5LongPressListenerWrapper(WebView webview, X5WebActivity context) {
        this.webview = webview;
        mContext = context;
        // The app id is read once here and registered before the api is used for any share.
        String appId = AppConfig.getInstance().getWeixinId();
        api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the press; false, for unlisted types and for handlers that
        // decline, leaves the WebView's default long-press behavior in place.
        boolean result = false;
        WebView.HitTestResult hitTestResult = webview.getHitTestResult();
        // raw hit test result types
        switch (hitTestResult.getType()) {
            // Each raw type code selects a handler; any type not listed falls through with result
            // still false.
            case 0:
                result = doUnknownAreaPressEvent();
                break;
            case 1:
            case 6:
                result = doAnchorLongPressEvent();
                break;
            case 5:
                result = doImageLongPressEvent();
                break;
            case 8:
                result = doImageLongPressEvent();
                break;
            case 9:
                result = doTextLongPressEvent();
                break;
        }
        return result;
    }


    private boolean doImageLongPressEvent() {

        // The hit test is read again so the extra holds the image source, which is either a
        // network address or an inline data URL, both handled below.
        String photoUrl = webview.getHitTestResult().getExtra();
        // Any source containing gif is consumed with true but gets no menu.
        if (photoUrl.contains("gif")) {
            return true;
        }


        if (photoUrl.startsWith("http")) {

            final String tmpFile = ImageShareUtils.getTempImagePath(photoUrl);

            File file = new File(tmpFile);

            // The temp path is derived from the URL, so an earlier copy of the same image may
            // already be there; it is deleted first, and a failed delete is only logged.
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception we) {
                we.printStackTrace();
            }
            // The menu appears only from completed; on a download error the exception is only
            // logged and no menu shows, though the press was already consumed.
            FileDownloader.getImpl().create(photoUrl).setPath(tmpFile).setListener(new FileDownloadSampleListener() {

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    super.error(task, e);
                    e.printStackTrace();
                }

                // The menu is shown even if decoding fails; bitmap and text are then null, so
                // nothing of an earlier picture is offered.
                @Override
                protected void completed(BaseDownloadTask task) {
                    // Clearing first makes a missing file leave null here rather than the previous
                    // image.
                    bitmap = null;
                    try {

                        FileInputStream fis = new FileInputStream(tmpFile);
                        bitmap = BitmapFactory.decodeStream(fis);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // QR decoding is skipped for a null bitmap, so text stays null and the QR
                    // entry gets hidden.
                    text = bitmap == null ? null : ImageShareUtils.decodeQrCode(bitmap);
                    showBottomSheetOperation(photoUrl);
                }
            }).start();
            return true;
        } else {
            // inline data url: decode the base64 payload
            byte[] decodedString = new byte[0];
            try {
                // Everything after the first "base64," marker is the payload, e.g.
                // data:image/png;base64,AAAA yields AAAA; an encoding error leaves the empty
                // array.
                decodedString = Base64.decode(photoUrl.split("base64,")[1]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Unlike the network branch, decoding, saving to a URL-keyed temp file and QR reading
            // all run synchronously here before the menu is built.
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ImageShareUtils.saveBitmapToTempFile(bitmap, photoUrl);
            text = ImageShareUtils.decodeQrCode(bitmap);
            showBottomSheetOperation(photoUrl);
            return true;
        }


    }

    /**
     * Builds the menu through the rx chain so the sheet is shown on the scheduler chosen by
     * AndroidSchedulers.mainThread(), since download callbacks may arrive elsewhere.
     */
    private void showBottomSheetOperation(String photoUrl) {
        Observable.just(photoUrl)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s -> {
                CustomMenuSheetView menuSheetView = new CustomMenuSheetView(mContext, CustomMenuSheetView.MenuSheetType.LIST, R.string.select_operation, new CustomMenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each tap closes the sheet first, then acts; any exception from the
                        // chosen action is logged and the tap still reports as handled.
                        if (mContext.getBottomSheetLayout().isSheetShowing()) {
                            mContext.getBottomSheetLayout().dismissSheet();
                        }
                        try {
                            switch (item.getItemId()) {
                                case R.id.send_to_friend:

                                    Bundle bundle = new Bundle();
                                    // The action code and key names, spelling included, must match
                                    // what the channel-selection screen reads from the bundle.
                                    bundle.putInt("bundle_params_int_key_action_type", 74324);
                                    bundle.putString("result_string_key_share_image", photoUrl);
                                    if (bitmap != null) {
                                        bundle.putInt("result_string_key_share_image_width", bitmap.getWidth());
                                        bundle.putInt("result_string_key_share_image_heitht", bitmap.getHeight());
                                    } else {
                                        // Without a bitmap, fixed 1080 by 960 dimensions are sent
                                        // in place of the real size.
                                        bundle.putInt("result_string_key_share_image_width", 1080);
                                        bundle.putInt("result_string_key_share_image_heitht", 960);
                                    }

                                    NavigationHelper.startArbitrary(mContext, new ChannelSelectFragment(), bundle);
                                    break;
                                case R.id.send_to_wx:

                                    // The last argument selects the WeChat target: 0 for this chat
                                    // entry, 1 for the circle entry below.
                                    downloadImageToShare(mContext, photoUrl, 0);

                                    break;
                                case R.id.send_to_circle:

                                    downloadImageToShare(mContext, photoUrl, 1);
                                    break;
                                case R.id.store:

                                    // bitmap and text are read at tap time, so they reflect the
                                    // most recent image press.
                                    ImageShareUtils.saveBitmapWithPermission(bitmap, mContext);
                                    break;
                                case R.id.scan_QRcode:

                                    ImageShareUtils.handleScanResult(text, mContext);
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                menuSheetView.inflateMenu(R.menu.picture_operation);
                // Both WeChat entries are forced visible whatever the menu resource declares.
                menuSheetView.getMenu().findItem(R.id.send_to_wx).setVisible(true);
                menuSheetView.getMenu().findItem(R.id.send_to_circle).setVisible(true);
                // The QR entry is shown only when decoding found text; it is hidden when text is
                // null.
                if (text == null) {
                    menuSheetView.getMenu().findItem(R.id.scan_QRcode).setVisible(false);
                }
                // updateMenu applies the visibility changes before the sheet is shown.
                menuSheetView.updateMenu();
                mContext.getBottomSheetLayout().showWithSheetView(menuSheetView);
            });
    }

    /**
     * Data URLs are written to a file and shared at once with no dialog; other URLs are downloaded
     * into one fixed "tmp" file in app storage, so each share overwrites the previous download. A
     * null url does nothing, and a null api skips the share.
     */
    private void downloadImageToShare(final Context c, String url, int type) {
        if (url != null) {

            if (url.toString().startsWith("data")) {
                if (api != null) {
                    WeChatShare.shareImageFile(api, FileUtils.saveDataUrlToFile(url.toString()), type, null);
                }
            } else {
                if (mProgress == null) {
                    mProgress = new ProgressDialog(c);
                    mProgress.setMessage(c.getResources().getString(R.string.loading_pic));
                }
                mProgress.show();

                final File local = new File(c.getFilesDir(), "tmp");

                FileDownloader.getImpl().create(url).setPath(local.getAbsolutePath()).setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The dialog is dismissed on completion and on error; the other callbacks
                        // leave it showing.
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        if (api != null) {

                            WeChatShare.shareImageFile(api, local.getAbsolutePath(), type, null);

                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        e.printStackTrace();
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        // A failed download shows the download-failure string through
                        // MyApplication.st, and nothing is shared.
                        MyApplication.st(R.string.picture_download_fail);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
            }
        }
    }


    /**
     * These handlers decline the press, so the WebView keeps its default behavior for the matching
     * hit types.
     */
    private boolean doUnknownAreaPressEvent() {
        return false;
    }

    private boolean doAnchorLongPressEvent() {
        return false;
    }

    private boolean doEdiableAreaLongPressEvent() {
        return false;
    }

    private boolean doTextLongPressEvent() {
        return false;
    }
}
