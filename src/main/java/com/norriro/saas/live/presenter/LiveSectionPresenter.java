/*
 * Thin pass-through to LiveApi for selector work in a live section: creating a selector from JSON,
 * submitting a user's chosen item keys with a status, and querying selector statistics. Each
 * method forwards its arguments unchanged and gives the caller's subscriber straight to LiveApi,
 * so all result handling lies with the caller.
 */
package com.norriro.saas.live.presenter;

import com.norriro.saas.base.ApiResult;
import com.norriro.saas.live.entity.LiveStatisticsEntity;
import com.norriro.saas.live.http.LiveApi;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;

public class LiveSectionPresenter {

    public void submitSectionJson(String liveId, String sectionId, JSONObject json, Subscriber<ApiResult> subscriber) {
        LiveApi.getInstance().createSelector(liveId, sectionId, json, subscriber);
    }

    public void submitSelector(String liveId, String sectionId, String selectorId,
                               String userId, ArrayList<String> itemKey, Integer selectorStatus, Subscriber<ApiResult> subscriber) {
        LiveApi.getInstance().submitSelector(liveId,
                sectionId,
                selectorId,
                userId,
                itemKey,
                selectorStatus,
                subscriber);
    }

    public void loadSelector(String liveId, String sectionId,
                               String selectorId, Subscriber<LiveStatisticsEntity> subscriber) {
        LiveApi.getInstance().querySelector(liveId,
                sectionId,
                selectorId,
                subscriber);
    }
}
