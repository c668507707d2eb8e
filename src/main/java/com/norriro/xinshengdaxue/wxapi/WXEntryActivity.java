package com.norriro.xinshengdaxue.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in. WeChat answers a sign-in request by opening this screen (it must be named
 * wxapi.WXEntryActivity); the answer is posted on the bus as a BaseResp, for the sign-in and
 * settings screens, and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static IWXAPI api;

    /**
     * The api for the configured WeChat app id, registered on first use.
     */
    public static IWXAPI getIWXAPI() {
        if (api == null) {
            String appId = AppConfig.getInstance().getWeixinId();
            api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), appId, true);
            api.registerApp(appId);
        }
        return api;
    }

    /**
     * Asks the WeChat app for a sign-in code; without the WeChat app the user is told so and nothing
     * is sent.
     */
    public static void loginWeiXin(Activity activity, IWXAPI api) {
        if (!api.isWXAppInstalled()) {
            new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogStyle))
                    .setTitle(activity.getString(R.string.txt_tips))
                    .setMessage(activity.getString(R.string.wx_not_install))
                    .setPositiveButton(activity.getString(R.string.know), null)
                    .show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!getIWXAPI().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        MyApplication.bus().post(resp);
        finish();
    }
}
