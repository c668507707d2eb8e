package com.norriro.saas.utils;

import android.app.Activity;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.FundRaisingCreateOrderEntity;
import com.norriro.saas.entities.api.FundRaisingCreateOrderWXEntity;

/**
 * Pays a paid group's join fee: orders it from the server (Alipay or WeChat Pay), then hands the
 * order to PayManager. The orders come back on the bus, so the helper listens there from creation
 * until release().
 */
public class ChannelJoinHelper {

    private final Activity activity;

    public ChannelJoinHelper(Activity activity) {
        this.activity = activity;
        MyApplication.bus().register(this);
    }

    /**
     * fromUserId is who brought the payer in (the inviter, or the channel's creator).
     */
    public void payWithAlipay(String channelId, String fromUserId, String name, String phone, String email) {
        ApiClient.getInstance().createFundRaisingOrder(channelId, fromUserId, name, phone, email);
    }

    public void payWithWechat(String channelId, String fromUserId, String name, String phone, String email) {
        ApiClient.getInstance().createFundRaisingOrderWx(channelId, fromUserId, name, phone, email);
    }

    @Subscribe
    public void handleAlipayOrder(FundRaisingCreateOrderEntity entity) {
        if (entity != null && entity.code == 1) {
            PayManager.getInstance().payWithAlipay(activity, entity.result);
        }
    }

    @Subscribe
    public void handleWechatOrder(FundRaisingCreateOrderWXEntity entity) {
        if (entity != null && entity.code == 1) {
            PayManager.getInstance().payWithWechat(activity, entity.result);
        }
    }

    public void release() {
        MyApplication.bus().unregister(this);
    }
}
