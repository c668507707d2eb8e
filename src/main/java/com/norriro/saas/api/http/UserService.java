/*
 * Declares the HTTP endpoints for users, careers, name cards, real-name verification and privacy
 * settings as Retrofit methods. Each annotation maps a Java call to a path and encodes its
 * arguments as query parameters, form fields, a raw body or a multipart part. Most methods return
 * an rx `Observable` that sends nothing until subscribed; one returns a `Call` for blocking use.
 * Because every path starts with "/", Retrofit resolves it against the host root of the base URL
 * and drops any path segment the base URL has.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.CompleteVerifyEntity;
import com.norriro.saas.entities.api.ModifyShieldConfigEntity;
import com.norriro.saas.entities.api.NameCardCreateEntity;
import com.norriro.saas.entities.api.NameCardDetailEntity;
import com.norriro.saas.entities.api.NameCardListEntity;
import com.norriro.saas.entities.api.ShieldConfigEntity;
import com.norriro.saas.entities.api.SimpleEntity;
import com.norriro.saas.entities.api.SocialContactCountEntity;
import com.norriro.saas.entities.api.U10002Entity;
import com.norriro.saas.entities.api.U20000Entity;
import com.norriro.saas.entities.api.UserAccountEntity;
import com.norriro.saas.entities.api.UserCareerCreateEntity;
import com.norriro.saas.entities.api.UserCareerDeleteEntity;
import com.norriro.saas.entities.api.UserCareerPaginationEntity;
import com.norriro.saas.entities.api.UserCareerUpdateEntity;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.api.UserFriendsEntity;
import com.norriro.saas.entities.api.UserSearchEntity;
import com.norriro.saas.entities.api.UserUpdateEntity;
import com.norriro.saas.entities.api.UserVerifyEntity;
import com.norriro.saas.entities.api.UserVerifyUploadEntity;
import com.norriro.saas.entities.api.contact.AttentionEntity;
import com.norriro.saas.entities.chat.U10001Entity;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {

    @FormUrlEncoded
    @POST("/user/findByIds")
    Observable<U10001Entity> u10001(@Field("ids[]") ArrayList<String> arrayList);

    /**
     * Same request as `u10001`, but the `Call` lets a caller run `execute()` synchronously on a
     * background thread instead of subscribing.
     */
    @FormUrlEncoded
    @POST("/user/findByIds")
    Call<U10001Entity> u10001Sync(@Field("ids[]") ArrayList<String> arrayList);

    /**
     * The int `page` and `limit` are always sent, while a null `search_text` or `channel_id` is
     * left out of the query.
     */
    @GET("/v3/user/u10002")
    Observable<U10002Entity> u10002(@Query("search_text") String search_text,
                                    @Query("channel_id") String channel_id, @Query("page") int page,
                                    @Query("limit") int limit);

    @GET("/v3/user/u10003")
    Observable<U10002Entity> u10003(@Query("channel_id") String channel_id, @Query("page") int page,
                                    @Query("limit") int limit, @Query("timestamp") long timestamp);

    @FormUrlEncoded
    @POST("/v3/user/u20000")
    Observable<U20000Entity> u20000(@Field("status") int status);

    /**
     * This path is also used by `userSearch`; the two are told apart only by the HTTP method, POST
     * here and GET there.
     */
    @FormUrlEncoded
    @POST("/v3/user/username")
    Observable<UserAccountEntity> username(@Field("username") String name);

    @GET("/v3/user/username")
    Observable<UserSearchEntity> userSearch(@Query("username") String name);

    @FormUrlEncoded
    @PUT("/v3/user/profile")
    Observable<UserUpdateEntity> userUpdate(@FieldMap Map<String, String> paramMap);

    @GET("/v3/user/detail/new")
    Observable<UserDetailEntity> userDetail(@Query("id") String id);

    @FormUrlEncoded
    @POST("/v3/career")
    Observable<UserCareerCreateEntity> userCareerCreate(@FieldMap Map<String, String> paramMap);

    /**
     * Same path as `userCareerCreate`, told apart only by PUT versus POST.
     */
    @FormUrlEncoded
    @PUT("/v3/career")
    Observable<UserCareerUpdateEntity> userCareerUpdate(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("/v3/career/delete")
    Observable<UserCareerDeleteEntity> userCareerDelete(@Field("career_id") String career_id);

    @GET("/v3/career/careers")
    Observable<UserCareerPaginationEntity> userCareers(@Query("page") int page, @Query("limit") int limit, @Query("timestamp") long timestamp);

    @GET("/v3/user/friends")
    Observable<UserFriendsEntity> userFriends(@Query("user_id") String userId);

    /**
     * The `RequestBody` is sent as-is, so the caller sets its content type and encoding.
     */
    @POST("/v3/realname-verify/create")
    Observable<UserVerifyUploadEntity> userRealnameVerifyUpload(@Body RequestBody requestBody);

    @POST("/v3/realname-verify/add-evidence")
    Observable<CompleteVerifyEntity> userVerifyCompleteMaterial(@Body RequestBody requestBody);

    @Multipart
    @POST("/v3/user/bussiness-card")
    Observable<UserVerifyEntity> userVerifyUpload(@Part("verify\"; filename=\"image.jpg\" ") RequestBody requestBody);


    @FormUrlEncoded
    @POST("/v3/namecard/create")
    Observable<NameCardCreateEntity> nameCardCreate(@Field("career_ids") String careerIds,
                                                    @Field("description") String description,
                                                    @Field("remark") String remark);

    @GET("/v3/namecard/detail")
    Observable<NameCardDetailEntity> nameCardDetail(@Query("namecard_id") String nameCardId);

    /**
     * Sent as three form fields in one POST, even though it reads data; null IDs are left out of
     * the form.
     */
    @FormUrlEncoded
    @POST("/v3/bot/score")
    Observable<SimpleEntity> queryMemberScore(@Field("channel_id") String channelId,
                                              @Field("bot_user_id") String botUserId, @Field("user_id") String userId);

    @GET("/v3/namecard/list")
    Observable<NameCardListEntity> nameCardList();

    @GET("/v3/friends/get-my-attention-list")
    Observable<AttentionEntity> getAttentionList();

    @GET("/v3/user/shield-config")
    Observable<ShieldConfigEntity> queryShieldConfig(@Query("user_id") String userId);

    /**
     * The shield setting is sent as a bare int form field, and its meaning is decided by the
     * server.
     */
    @FormUrlEncoded
    @POST("/v3/user/modify-shield-config")
    Observable<ModifyShieldConfigEntity> modifyShieldConfig(@Field("shield") int shield);

    /**
     * Counts of the user's moments, posts and blog articles.
     */
    @GET("/v3/user/social-count")
    Observable<SocialContactCountEntity> socialContactCount();

}
