package com.norriro.saas.utils;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.entities.db.AliPayResult;
import com.norriro.xinshengdaxue.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Hands a server order to Alipay or WeChat Pay. Alipay's result is posted on the bus as an
 * AliPayResult, whose status the paying screens show.
 */
public class PayManager {

    private static PayManager instance;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * PayTask.pay blocks until the user leaves Alipay, so it runs on a background thread; the
     * result is posted on the main thread.
     */
    public void payWithAlipay(Context context, final String orderInfo) {
        final Activity activity = (Activity) context;
        Observable.just(orderInfo)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String order) {
                        return new PayTask(activity).pay(order, true);
                    }
                }).subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String result) {
                MyApplication.bus().post(new AliPayResult(result));
            }
        });
    }

    /**
     * orderInfo is the server's WeChat order (JSON with appid, partnerid, prepayid, package,
     * noncestr, timestamp and sign); WeChat answers the app itself.
     */
    public void payWithWechat(Context context, String orderInfo) {
        PayReq req = new PayReq();
        try {
            JSONObject order = new JSONObject(orderInfo);
            req.appId = order.optString("appid", AppConfig.getInstance().getWeixinId());
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.st(R.string.text_68);
            return;
        }
        IWXAPI api = WXEntryActivity.getIWXAPI();
        if (!api.isWXAppInstalled()) {
            MyApplication.st(R.string.wx_not_install);
            return;
        }
        api.sendReq(req);
    }
}
