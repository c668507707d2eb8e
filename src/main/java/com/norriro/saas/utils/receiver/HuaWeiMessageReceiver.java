/*
 * Handles events from the Huawei push agent. On a new token, it uploads the token for the
 * signed-in user and caches it in preferences. On a notification event, it opens a live room, an
 * article web page or the splash screen, depending on which keys the extras carry. The routing and
 * the preference key match those used by MIMessageReceiver.
 */
package com.norriro.saas.utils.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.norriro.saas.AppConfig;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.NotificationApi;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.utils.DeviceIdUtils;
import com.norriro.saas.x5.X5WebActivity;

public class HuaWeiMessageReceiver extends PushEventReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // A null token is ignored entirely: nothing is uploaded and the cache is left untouched.
        if (token != null) {
            User user = UserSession.getUser();
            if (user != null) {
                NotificationApi.getInstance().updatePushToken(user.userId, DeviceIdUtils.getDeviceId2(), token);
            }
            // The token is cached under the "xiaomi_push" key, the same key MIMessageReceiver
            // writes, so the last token from either service wins. The "" default means the first
            // token is always stored.
            String localToken = PreferenceStore.getString("xiaomi_push", "");
            if (!localToken.equals(token)) {
                PreferenceStore.put("xiaomi_push", (Object) token);
            }
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        try {
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (extras != null) {
            // A live room needs both keys. Extras with only one of them fall through to the
            // article check or the splash screen.
            if (extras.containsKey("liveshow_id") && extras.containsKey("product_id")) {
                String live_id = extras.getString("liveshow_id");
                String course_id = extras.getString("product_id");
                LiveActivity.openLiveNewTask(context,live_id,course_id,null);
            }else if (extras.containsKey("article_id")) {
                String postId  = extras.getString("article_id");
                Intent intent = new Intent(context, X5WebActivity.class);
                Bundle bundle = new Bundle();
                // The article id is appended as a post_id query parameter to the configured
                // post-detail URL, and sharing is hidden.
                bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getPostDetailUrl()+"?post_id="+postId);
                bundle.putBoolean("bundle_params_string_key_hidden_share",true);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        // The superclass handler runs after routing, including when extras are null and nothing
        // was opened.
        super.onEvent(context, event, extras);
    }
}
