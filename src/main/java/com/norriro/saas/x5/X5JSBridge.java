/*
 * Exposes @JavascriptInterface methods to a page in a web view. Each call either posts an event on
 * the application bus for the hosting screen to handle, starts a payment, or opens a native
 * screen. Typed events are parsed from JSON with Gson, while loose key lookups use org.json
 * through parseJson. Navigation methods cast mContext to Activity, so those calls need the bridge
 * to be built with an Activity.
 */
package com.norriro.saas.x5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.course.view.CoursePlanFragment;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.event.HideMoreButtonEvent;
import com.norriro.saas.entities.event.PurchasedCourseEvent;
import com.norriro.saas.entities.event.PurchasedVIPEvent;
import com.norriro.saas.entities.event.X5EnterChannelCallback;
import com.norriro.saas.entities.event.X5ShareImage;
import com.norriro.saas.entities.event.X5ShareMsgEvent;
import com.norriro.saas.entities.event.X5ShowCameraEvent;
import com.norriro.saas.entities.event.X5ShowImage;
import com.norriro.saas.entities.event.X5UpdateTitleEvent;
import com.norriro.saas.entities.event.X5UpdateWebInfoEvent;
import com.norriro.saas.LogTag;
import com.norriro.saas.me.view.UserDetailFragment;
import com.norriro.saas.moments.view.HomeworkListFragment;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.fragment.ComplaintFragment;
import com.norriro.saas.ui.fragment.contact.ChangeAccountFragment;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.PayManager;
import com.norriro.saas.x5.utils.WebViewJavaScriptFunction;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class X5JSBridge implements WebViewJavaScriptFunction {

    /**
     * Values matched against the "pname" field in jumptoNativePage.
     */
    private static final String PNAME_COURSE_DETAIL_PAGE = "course_detail_page";
    private static final String PNAME_HOMEWORK_PAGE = "homework_page";
    private static final String PNAME_USER_DETAIL = "user_detail";
    private static final String PNAME_CHANNEL_CHAT = "channel_chat";
    private static final String PNAME_BIND_PHONE_PAGE = "bind_phone_page";
    private static final String PNAME_MEIQIA_PAGE = "meiqia_page";
    private static final String PNAME_CHANNEL_GROUP = "channel_group";
    private static final String PNAME_REPORT_PAGE = "report_page";


    /**
     * Cast to Activity by the navigation methods; the intent-based paths need only a Context.
     */
    private Context mContext;

    public X5JSBridge(Context context) {
        mContext = context;
    }

    @Override
    public void onJsFunctionCalled(String tag) {

    }

    @JavascriptInterface
    public void getSharePreviewImage(String title, String desc, String stringUrl) {
        // X5ShareImage receives the URL before the description, the reverse of this method's
        // parameter order.
        MyApplication.bus().post(new X5ShareImage(title, stringUrl, desc));
    }

    @JavascriptInterface
    public void getPostUserId(String user_id) {
        // Logs the user id, then opens the same profile screen that gotoUserDetailPage opens.
        LogTag.WANGJJ.info(user_id);
        UserDetailFragment fragment = new UserDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        NavigationHelper.startArbitrary((Activity) mContext, fragment, bundle);
    }

    @JavascriptInterface
    public void imgSingleTap(String img) {
        MyApplication.bus().post(new X5ShowImage(img));
    }

    @JavascriptInterface
    public void openCamera(int index, int maxSize) {
        // The index and size limit are forwarded unchanged for the screen that subscribes to
        // X5ShowCameraEvent.
        MyApplication.bus().post(new X5ShowCameraEvent(index, maxSize));
    }

    @JavascriptInterface
    public void shareToWX(String options) {
        MyApplication.bus().post(new X5ShareMsgEvent(options));
    }

    /**
     * Gson maps the JSON fields onto the event. An empty string is skipped, and a body that yields
     * null posts nothing.
     */
    @JavascriptInterface
    public void updateWebInfo(String params) {
        if (!TextUtils.isEmpty(params)) {
            X5UpdateWebInfoEvent event = new Gson().fromJson(params, X5UpdateWebInfoEvent.class);
            if (event != null) {
                MyApplication.bus().post(event);
            }
        }
    }

    @JavascriptInterface
    public void updateTitle(String params) {
        if (!TextUtils.isEmpty(params)) {
            X5UpdateTitleEvent event = new Gson().fromJson(params, X5UpdateTitleEvent.class);
            if (event != null) {
                MyApplication.bus().post(event);
            }
        }
    }

    /**
     * Expects a flat JSON object of strings, such as {"platform":"1","orderInfo":"..."}. "1" goes
     * to payWithAlipay, "2" to payWithWechat, and any other value does nothing.
     */
    @JavascriptInterface
    public void payforbyNative(String params) {
        if (!TextUtils.isEmpty(params)) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map = new Gson().fromJson(params, type);
            String platform = map.get("platform");
            String orderInfo = map.get("orderInfo");
            switch (platform) {
                case "1":
                    PayManager.getInstance().payWithAlipay(mContext, orderInfo);
                    break;
                case "2":
                    PayManager.getInstance().payWithWechat(mContext, orderInfo);
                    break;
            }
        }
    }

    /**
     * Accepted from the page but has no native effect.
     */
    @JavascriptInterface
    public void shouldBounces(String state) {
    }

    /**
     * optInt yields 0 when course_id is missing or not numeric. A numeric string such as "12" is
     * coerced to 12.
     */
    @JavascriptInterface
    public void purchasedCourse(String params) {
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject = parseJson(params);
            if (jsonObject != null) {
                MyApplication.bus().post(new PurchasedCourseEvent(jsonObject.optInt("course_id")));
            }
        }
    }

    /**
     * The hidden flag is passed as an int, 0 when absent.
     */
    @JavascriptInterface
    public void hideMoreButton(String params) {
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject = parseJson(params);
            if (jsonObject != null) {
                MyApplication.bus().post(new HideMoreButtonEvent(jsonObject.optInt("hidden")));
            }
        }
    }

    @JavascriptInterface
    public void purchasedVIP() {
        MyApplication.bus().post(new PurchasedVIPEvent());
    }

    /**
     * Expects {"pname":..., "options":...}. options may be a JSON string or a nested object,
     * because optString turns an object into its text before it is parsed again. Unknown pname
     * values are ignored.
     */
    @JavascriptInterface
    public void jumptoNativePage(String params) {
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObjectParams = parseJson(params);
            if (jsonObjectParams != null && !TextUtils.isEmpty(jsonObjectParams.optString("pname"))) {
                // A missing or unparseable options value gives null here. The bind_phone_page and
                // meiqia_page cases do not read options.
                JSONObject jsonObjectOptions = parseJson(jsonObjectParams.optString("options"));
                switch (jsonObjectParams.optString("pname")) {
                    case PNAME_COURSE_DETAIL_PAGE:
                        gotoCourseDetailPage(jsonObjectOptions.optString("course_id"), jsonObjectOptions.optString("course_name"), jsonObjectOptions.optString("job_id"), jsonObjectOptions.optString("bbs_id"), jsonObjectOptions.optString("live_show_id"));
                        break;
                    case PNAME_HOMEWORK_PAGE:
                        Bundle bundle = new Bundle();
                        // homework_id is read as a long, 0 when absent, and is stored under the
                        // bbs_id key.
                        bundle.putLong("bbs_id", jsonObjectOptions.optLong("homework_id"));
                        bundle.putString("bbs_title", jsonObjectOptions.optString("title"));
                        NavigationHelper.startArbitrary((Activity) mContext, new HomeworkListFragment(), bundle);
                        break;
                    case PNAME_USER_DETAIL:
                        String userId = jsonObjectOptions.optString("userId");
                        gotoUserDetailPage(userId);
                        break;
                    case PNAME_CHANNEL_CHAT:
                        String channelId = jsonObjectOptions.optString("channelId");
                        gotoChannelChatPage(channelId);
                        break;
                    case PNAME_BIND_PHONE_PAGE:
                        gotoBindPhonePage();
                        break;
                    case PNAME_MEIQIA_PAGE:
                        gotoMeiqiaPage();
                        break;
                    case PNAME_CHANNEL_GROUP:
                        String id = jsonObjectOptions.optString("channelId");
                        // Unlike channel_chat, this opens the conversation without checking the
                        // local channel store, and reuses the top instance through SINGLE_TOP.
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        intent.putExtra("intent_params_key_channel_id", id);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                        break;
                    case PNAME_REPORT_PAGE:
                        String type = jsonObjectOptions.optString("type");
                        String reportId = jsonObjectOptions.optString("id");
                        ComplaintFragment.open((Activity) mContext, reportId, type);
                        break;
                }
            }
        }
    }

    /**
     * Returns null after logging the stack trace when the text is not a JSON object, including for
     * an empty string. Callers check for null.
     */
    private JSONObject parseJson(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void gotoUserDetailPage(String userId) {
        UserDetailFragment fragment = new UserDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        NavigationHelper.startArbitrary((Activity) mContext, fragment, bundle);
    }

    private void gotoChannelChatPage(String channelId) {
        // The channel must exist locally. Otherwise X5EnterChannelCallback(0) is posted so the
        // page side can react.
        Channel c = Channel.queryById(channelId);
        if (c != null) {
            Intent intent = new Intent(mContext, MessageActivity.class);
            intent.putExtra("intent_params_key_channel_id", channelId);
            mContext.startActivity(intent);
        } else {
            MyApplication.bus().post(new X5EnterChannelCallback(0));
        }
    }

    private void gotoMeiqiaPage() {
        HashMap<String, String> clientInfo = new HashMap<>();
        // The chat screen is prefilled with the name and phone of the current session user.
        clientInfo.put("name", UserSession.getUser().fullname);
        clientInfo.put("tel", UserSession.getUser().phone);
        Intent intent = new MQIntentBuilder(mContext)
                .setClientInfo(clientInfo) //客户资料
                .build(); //获取生成的聊天页面的 Intent 对象
        mContext.startActivity(intent);
    }


    private void gotoBindPhonePage() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_int_key_action_type", 1112);
        NavigationHelper.startArbitrary((Activity) mContext, new ChangeAccountFragment(), bundle);
    }

    /**
     * All five ids are forwarded as strings; optString supplies "" for any key missing from
     * options.
     */
    private void gotoCourseDetailPage(String courseId, String courseName, String jobId, String bbsId, String liveShowId) {
        CoursePlanFragment fragment = new CoursePlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id", courseId);
        bundle.putString("course_name", courseName);
        bundle.putString("job_id", jobId);
        bundle.putString("bbs_id", bbsId);
        bundle.putString("live_show_id", liveShowId);
        NavigationHelper.startArbitrary((Activity) mContext, fragment, bundle);
    }
}
