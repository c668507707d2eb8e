/*
 * Builds WeChat Open SDK share requests for web pages, text, images, music and video, and sends
 * each through the caller's IWXAPI. Each method puts a media object into a WXMediaMessage and
 * fills in the title, description and thumbnail. It then wraps the message in a
 * SendMessageToWX.Req whose scene is the caller's destination and whose transaction comes from
 * buildTransaction. For the timeline scene the description is folded into the title, while other
 * scenes keep the two separate. Passed-in thumbnail bitmaps are fitted to 80 x 80 and PNG-encoded;
 * only the web page methods fall back to the launcher icon.
 */
package com.norriro.saas.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.norriro.saas.R;

/**
 * 分享到微信
 */
public class WeChatShare {

    /**
     * thumb is an image path, not a bitmap. It is mapped to the large post Uri and looked up in
     * ImageShareUtils' cache, so only an already-loaded image is used, and the launcher icon
     * replaces it otherwise.
     */
    public static void shareWebpage(Context context, IWXAPI wxApi, String url, String title, String description,
                                    String thumb, int shareDestination) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // For the timeline, a non-empty description is appended as "title - description" ("News"
        // and "Today" give "News - Today") and msg.description stays unset; other scenes set both
        // fields.
        if (shareDestination == SendMessageToWX.Req.WXSceneTimeline) {
            if (com.google.common.base.Strings.isNullOrEmpty(description)) {
                msg.title = title;
            } else {
                msg.title = title + " - " + description;
            }
        } else {
            msg.title = title;
            msg.description = description;
        }

        if (!TextUtils.isEmpty(thumb)) {
            Bitmap b = ImageShareUtils.loadCachedThumbnail(ImageUriUtils.getPostImageUri(thumb));
            if (b != null) {
                // The cached bitmap goes to setThumbImage unscaled, whereas both fallbacks set PNG
                // bytes of the launcher icon directly.
                msg.setThumbImage(b);
            } else {
                msg.thumbData = CommonUtils.bitmapToPngBytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            }
        } else {
            msg.thumbData = CommonUtils.bitmapToPngBytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(null);
        req.message = msg;
        req.scene = shareDestination;
        wxApi.sendReq(req);
    }


    /**
     * Returns the current millisecond time, prefixed with type when one is given; with the time at
     * 123, "music" yields "music123". Two calls in the same millisecond get the same value.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Same as shareWebpage except that the thumbnail is a caller-supplied bitmap fitted to 80 x 80
     * before PNG encoding. Here shareDestination comes before title in the argument list.
     */
    public static void shareWebpageWithBitmap(Context context, IWXAPI wxApi, String url, int shareDestination,
                                              String title, String des, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        if (shareDestination == SendMessageToWX.Req.WXSceneTimeline) {
            if (com.google.common.base.Strings.isNullOrEmpty(des)) {
                msg.title = title;
            } else {
                msg.title = title + " - " + des;
            }
        } else {
            msg.title = title;
            msg.description = des;
        }

        if (thumb != null) {
            Bitmap thumbBmp = ImageShareUtils.scaleBitmapToFit(thumb, 80, 80);
            msg.thumbData = CommonUtils.bitmapToPngBytes(thumbBmp);
        } else {
            msg.thumbData = CommonUtils.bitmapToPngBytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(null);
        req.message = msg;
        req.scene = shareDestination;
        wxApi.sendReq(req);
    }

    /**
     * The text goes into both the text object and the description. The title is set to an empty
     * string and no thumbnail is attached.
     */
    public static void shareText(IWXAPI wxApi, String text, int shareDestination) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        msg.title = "";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(null);
        req.message = msg;
        req.scene = shareDestination;
        wxApi.sendReq(req);
    }

    /**
     * The file is decoded at full size and then handed to shareImage, which does all the scaling.
     */
    public static void shareImageFile(IWXAPI wxApi, String filePath, int shareDestination, String message) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        shareImage(wxApi, bitmap, shareDestination, message);
    }

    public static void shareImage(IWXAPI wxApi, Bitmap bitmap, int shareDestination, String message) {
        // The shared image is first fitted within 720 x 1280. The thumbnail is derived from that
        // reduced copy and fitted within 80 x 80.
        bitmap = ImageShareUtils.scaleBitmapToFit(bitmap, 720, 1280);
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumbBitmap = ImageShareUtils.scaleBitmapToFit(bitmap, 80, 80);
        msg.thumbData = CommonUtils.bitmapToPngBytes(thumbBitmap);

        // A null or empty message leaves the description unset.
        if (!TextUtils.isEmpty(message)) {
            msg.description = message;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(null);
        req.message = msg;
        req.scene = shareDestination;
        wxApi.sendReq(req);
    }

    /**
     * Unlike the web page methods, a null thumb leaves thumbData unset instead of using the
     * launcher icon, and the transaction is prefixed with "music".
     */
    public static void shareMusic(IWXAPI wxApi, String url, int shareDestination, String title, String description,
                                  Bitmap thumb) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        if (shareDestination == SendMessageToWX.Req.WXSceneTimeline) {
            if (com.google.common.base.Strings.isNullOrEmpty(description)) {
                msg.title = title;
            } else {
                msg.title = title + " - " + description;
            }
        } else {
            msg.title = title;
            msg.description = description;
        }

        if (thumb != null) {
            Bitmap thumbBmp = ImageShareUtils.scaleBitmapToFit(thumb, 80, 80);
            msg.thumbData = CommonUtils.bitmapToPngBytes(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = shareDestination;
        wxApi.sendReq(req);
    }

    /**
     * Follows shareMusic with a video URL and a "video" transaction prefix, but passes the media
     * object to the WXMediaMessage constructor instead of assigning it afterwards.
     */
    public static void shareVideo(IWXAPI wxApi, String url, int shareDestination, String title, String description,
                                  Bitmap thumb) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        WXMediaMessage msg = new WXMediaMessage(video);
        if (shareDestination == SendMessageToWX.Req.WXSceneTimeline) {
            if (com.google.common.base.Strings.isNullOrEmpty(description)) {
                msg.title = title;
            } else {
                msg.title = title + " - " + description;
            }
        } else {
            msg.title = title;
            msg.description = description;
        }
        if (thumb != null) {
            Bitmap thumbBmp = ImageShareUtils.scaleBitmapToFit(thumb, 80, 80);
            msg.thumbData = CommonUtils.bitmapToPngBytes(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = shareDestination;
        wxApi.sendReq(req);
    }
}
