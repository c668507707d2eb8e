package com.norriro.saas.me.http.interfaces;

import com.norriro.saas.me.model.ItemState;
import com.norriro.saas.me.model.ListResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit definition of the "me" endpoints: the advert panels and the collection status of an
 * item.
 */
public interface MeService {

    // 广告位：type 1 首页轮播，type 2 启动弹窗
    @GET("/v4/panels")
    Observable<ListResponse> getPanels(@Query("type") int type);

    // 查询某条内容是否已收藏
    @GET("/v3/collection/status")
    Observable<ItemState> queryCollectionStatus(@Query("user_id") String userId, @Query("item_id") String itemId, @Query("type") int type);
}
