/*
 * Receives Xiaomi push callbacks. When a registration succeeds, it uploads the token for the
 * signed-in user and caches it locally. When a notification is clicked, it routes by its extras to
 * a live room, an article web page or the splash screen. Arrival, pass-through and command
 * callbacks are only logged. The routing and the token key match those used by
 * HuaWeiMessageReceiver.
 */
package com.norriro.saas.utils.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.NotificationApi;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.ui.activities.SplashActivity;
import com.norriro.saas.utils.DeviceIdUtils;
import com.norriro.saas.x5.X5WebActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MIMessageReceiver extends PushMessageReceiver {

    /**
     * Log tag used only by onNotificationMessageArrived.
     */
    private final String tag = "MIMessageReceiver";


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        LogTag.YANGBINGBING.info("MIMessageReceiver: onReceivePassThroughMessage is called.");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // A null message or null extras opens nothing at all, not even the splash screen.
        if(miPushMessage != null){
            Map<String,String> extraMap = miPushMessage.getExtra();
            if(extraMap != null){
                // The live room check comes first, so extras carrying the live keys and article_id
                // open the live room.
                if(extraMap.containsKey("liveshow_id") && extraMap.containsKey("product_id")){
                    String live_id = extraMap.get("liveshow_id");
                    String course_id = extraMap.get("product_id");
                    LiveActivity.openLiveNewTask(context,live_id,course_id,null);
                }else if(extraMap.containsKey("article_id")){
                    String postId = extraMap.get("article_id");
                    Intent intent = new Intent(context, X5WebActivity.class);
                    Bundle bundle = new Bundle();
                    // The post id is appended as a query parameter to the configured post-detail
                    // URL; the share button is hidden.
                    bundle.putString("bundle_params_string_key_link_address", AppConfig.getInstance().getPostDetailUrl()+"?post_id="+postId);
                    bundle.putBoolean("bundle_params_string_key_hidden_share",true);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else {
                    // Any other extras, including an empty map, fall back to launching the splash
                    // screen in a new task.
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.e(tag, "onNotificationMessageArrived is called.");
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogTag.YANGBINGBING.info("MIMessageReceiver: onCommandResult is called. ");
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Null command arguments or an empty list leave both the server and the cached token
        // unchanged.
        if (miPushCommandMessage != null) {
            List<String> args = miPushCommandMessage.getCommandArguments();
            if (args != null && args.size() > 0) {
                // The first command argument is taken as the registration token.
                String token = args.get(0);
                User user = UserSession.getUser();
                // The upload happens only for a signed-in user, but the local cache below is
                // updated either way.
                if (user != null) {
                    NotificationApi.getInstance().updatePushToken(user.userId, DeviceIdUtils.getDeviceId2(), token);
                }
                String localToken = PreferenceStore.getString("xiaomi_push", "");
                // Writes only when the token differs from the cached one, which starts as "" when
                // nothing is stored.
                if (!localToken.equals(token)) {
                    PreferenceStore.put("xiaomi_push", (Object) token);
                }
            }
        }
    }

}
