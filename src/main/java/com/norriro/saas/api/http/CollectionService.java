package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.collection.CollectionDeleteEntity;
import com.norriro.saas.entities.api.collection.CollectionDetailEntity;
import com.norriro.saas.entities.api.collection.CollectionListEntity;
import com.norriro.saas.entities.api.collection.CollectionMessageEntity;
import com.norriro.saas.entities.api.collection.CollectionResultBackEntity;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 通过Retrofit框架做接口访问
 * 本类为收藏模块接口绑定类
 */
public interface CollectionService {

    /**
     * 收藏接口
     *
     * @param collection 主键ID
     * @param flag       收藏标记
     */
    @FormUrlEncoded
    @POST("/v3/collection")
    Observable<CollectionResultBackEntity> collection(@Field("collection") String collection, @Field("flag") int flag);

    /**
     * The same call, answered with the HTTP response (201 added, 200 removed).
     */
    @FormUrlEncoded
    @POST("/v3/collection")
    Observable<Response<CollectionResultBackEntity>> collectionResponse(@Field("collection") String collection, @Field("flag") int flag);

    /**
     * 获取收藏
     *
     * @param collectionId 收藏ID
     */
    @GET("/v3/collection/{collection_id}")
    Observable<CollectionDetailEntity> collectionDetail(@Path("collection_id") String collectionId);

    /**
     * 收藏列表
     *
     * @param page  第几页
     * @param limit 显示个数
     */
    @GET("/v3/collection/list")
    Observable<CollectionListEntity> collectionList(@Query("page") int page, @Query("limit") int limit);

    /**
     * 删除收藏
     *
     * @param collectionId 收藏ID
     */
    @FormUrlEncoded
    @POST("/v3/collection/delete")
    Observable<CollectionDeleteEntity> deleteCollection(@Field("collection_id") String collectionId);

    /**
     * 批量删除收藏
     *
     * @param collectionIds 收藏ID
     */
    @FormUrlEncoded
    @POST("/v3/collection/delete")
    Observable<CollectionDeleteEntity> deleteCollections(@Field("collectionIds") String collectionIds);

    /**
     * 搜索收藏
     *
     * @param searchText 查询条件
     * @param page       第几页
     * @param limit      显示个数
     */
    @GET("v3/collection/search")
    Observable<CollectionListEntity> collectionSearch(@Query("search_text") String searchText, @Query("page") int page, @Query("limit") int limit);

    /**
     * 收藏的消息
     *
     * @param messageIds 消息ID
     */
    @FormUrlEncoded
    @POST("/v3/collection/messages")
    Observable<CollectionMessageEntity> messageList(@Field("message_ids") String messageIds);

}
