/*
 * Turns image paths into Uris or URL strings sized for their display role, and offers small
 * helpers for clipboard copying and link styling. Each image getter returns a res-scheme Uri to a
 * bundled placeholder when the path is empty, otherwise it passes the path to buildResizedUri or
 * buildResizedUrl with a fixed target size. The builders only rewrite paths that start with
 * "http", replacing any existing imageView2 query with one for the requested width and height.
 * Other paths pass through unchanged.
 */
package com.norriro.saas.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.widget.TextView;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;

public class ImageUriUtils {

    /**
     * Computed once at class load from dp: avatars are 64 dp square and link icons 84 dp, while
     * large images use a fixed 640 px whatever the density.
     */
    private static int avatarSize = CommonUtils.dipToPxCeil(64);
    private static int largeImageSize = 640;
    private static int linkIconSize = CommonUtils.dipToPxCeil(84);

    public static void copyToClipboard(String cpStr) {
        ClipboardManager myclipboard = (ClipboardManager) MyApplication.getInstance().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The clip is plain text labelled with the app's English name from AppConfig.
        ClipData myclip = ClipData.newPlainText(AppConfig.getInstance().getAppNameEn(), cpStr);
        myclipboard.setPrimaryClip(myclip);
        MyApplication.st(MyApplication.getInstance().getStringFromXml(R.string.text_335));
    }


    public static Uri getUserAvatarUri(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            // The Uri's path is the numeric resource id of the default image, under the res
            // scheme.
            return new Uri.Builder().scheme("res").path(
                    String.valueOf(R.mipmap.ic_user_default)).build();
        } else {
            return buildResizedUri(imagePath, avatarSize, avatarSize);
        }
    }

    public static Uri getGroupAvatarUri(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return new Uri.Builder().scheme("res").path(
                    String.valueOf(R.mipmap.ic_group_default)).build();
        } else {
            return buildResizedUri(imagePath, avatarSize, avatarSize);
        }
    }

    public static Uri getPanelImageUri(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return new Uri.Builder().scheme("res").path(
                    String.valueOf(R.mipmap.app_panel_pic_icon)).build();
        } else {
            return buildResizedUri(imagePath, largeImageSize, largeImageSize);
        }
    }

    public static Uri getAccountImageUri(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return new Uri.Builder().scheme("res").path(
                    String.valueOf(R.mipmap.home_account_bitmap_3)).build();
        } else {
            return buildResizedUri(imagePath, largeImageSize, largeImageSize);
        }
    }

    /**
     * Unlike the Uri getters, an empty path gives an empty string rather than a placeholder.
     */
    public static String getThumbnailUrl(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return "";
        } else {
            return buildResizedUrl(imagePath, largeImageSize, largeImageSize);
        }
    }

    public static Uri getLinkIconUri(String iconPath) {
        if (TextUtils.isEmpty(iconPath)) {
            return new Uri.Builder().scheme("res").path(
                    String.valueOf(R.mipmap.ic_link_default)).build();
        } else {
            return buildResizedUri(iconPath, linkIconSize, linkIconSize);
        }
    }

    public static Uri getPostImageUri(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return new Uri.Builder().scheme("res").path(
                    String.valueOf(R.mipmap.ic_post_default_large)).build();
        } else {

            buildResizedUri(imagePath, largeImageSize, largeImageSize).toString();

            return buildResizedUri(imagePath, largeImageSize, largeImageSize);
        }
    }

    /**
     * Adds the app's styled links to the view's text and installs the link library's touchable
     * movement method, so the link spans receive taps.
     */
    public static void linkifyText(TextView view) {
        com.klinker.android.link_builder.LinkBuilder.on(view).addLinks(com.norriro.saas.ui.links.LinkColorStyle.forContext(view.getContext()).buildLinks()).build();
        view.setMovementMethod(com.klinker.android.link_builder.TouchableMovementMethod.getInstance());
    }

    public static void linkifyTextWithColor(TextView view, @ColorInt int linkColor) {
        com.klinker.android.link_builder.LinkBuilder.on(view).addLinks(com.norriro.saas.ui.links.LinkColorStyle.forContextWithColor(view.getContext(), linkColor).buildLinks()).build();
        view.setMovementMethod(com.klinker.android.link_builder.TouchableMovementMethod.getInstance());
    }

    private static Uri buildResizedUri(String originPath, int widthPx, int heightPx) {
        if (originPath.startsWith("http")) {
            int pos = originPath.indexOf("?imageView2/0/w/");
            if (pos > 0) {
                originPath = originPath.substring(0, originPath.indexOf("?imageView2/0/w/"));
            }
            return Uri.parse(originPath + "?imageView2/0/w/" + widthPx + "/h/"
                    + heightPx);
        } else {
            return Uri.parse(originPath);
        }
    }

    /**
     * Applies the same rewriting as buildResizedUri but returns the string without parsing it.
     */
    private static String buildResizedUrl(String originPath, int widthPx, int heightPx) {
        if (originPath.startsWith("http")) {
            int pos = originPath.indexOf("?imageView2/0/w/");
            if (pos > 0) {
                originPath = originPath.substring(0, originPath.indexOf("?imageView2/0/w/"));
            }
            return originPath + "?imageView2/0/w/" + widthPx + "/h/"
                    + heightPx;
        } else {
            return originPath;
        }
    }
}
