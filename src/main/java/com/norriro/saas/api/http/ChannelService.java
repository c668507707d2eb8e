/*
 * Binds the chat-group server API for Retrofit, which turns each annotated method into one HTTP
 * request. It covers group creation and edits, membership, muting, blackboard and live-call
 * switches, announcements, one-to-one chats, and the fund-raising account book under /v3/accounts.
 * Most methods return an RxJava Observable, which runs its request when subscribed. The three
 * whose names end in Sync return a Call, to be run with execute or enqueue. The interface holds no
 * state, and some endpoints such as c10002 and c10009 are bound more than once, differing only in
 * the fields sent or the return wrapper.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.AnnouncementEntity;
import com.norriro.saas.entities.api.C10002Entity;
import com.norriro.saas.entities.api.C50002Entity;
import com.norriro.saas.entities.api.ChangeMicStatusEntity;
import com.norriro.saas.entities.api.ChannelAvatarEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingCreateQuotaEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingDeleteEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingIncomeDetailEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingIncomeEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingPayoutEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingPayoutRecordEntity;
import com.norriro.saas.entities.api.ChannelWithFundRaisingSummarizeEntity;
import com.norriro.saas.entities.api.CheckUserInChannelEntity;
import com.norriro.saas.entities.api.NumberOfChannel;
import com.norriro.saas.entities.api.UserInChannelEntity;
import com.norriro.saas.entities.chat.C10000ResultEntity;
import com.norriro.saas.entities.chat.C10001Entity;
import com.norriro.saas.entities.chat.C10003Entity;
import com.norriro.saas.entities.chat.C10005Entity;
import com.norriro.saas.entities.chat.C10006Entity;
import com.norriro.saas.entities.chat.C10009Entity;
import com.norriro.saas.entities.chat.C10012Entity;
import com.norriro.saas.entities.chat.C20000ResultEntity;
import com.norriro.saas.entities.chat.C20001ResultEntity;
import com.norriro.saas.entities.chat.C20002ResultEntity;
import com.norriro.saas.entities.chat.C20003ResultEntity;
import com.norriro.saas.entities.chat.C20004ResultEntity;
import com.norriro.saas.entities.chat.C20005ResultEntity;
import com.norriro.saas.entities.chat.C20007ResultEntity;
import com.norriro.saas.entities.chat.C20008ResultEntity;
import com.norriro.saas.entities.chat.C30001Entity;
import com.norriro.saas.entities.chat.C40000ResultEntity;
import com.norriro.saas.entities.chat.C42000ResultEntity;
import com.norriro.saas.entities.chat.C50000ResultEntity;
import com.norriro.saas.entities.chat.C50001ResultEntity;
import com.norriro.saas.entities.chat.C50003ResultEntity;
import com.norriro.saas.entities.chat.C50004ResultEntity;
import com.norriro.saas.entities.chat.ChannelsListEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * A path that starts with a slash resolves from the host root of the base URL. Paths without one,
 * such as live-mic-status and the announcement paths, resolve against the base URL's own path, so
 * the two forms only meet when the base URL has no path segment. Fields named with [] and bound to
 * a List repeat once per element: ids of ["a", "b"] go out as user_ids[]=a&user_ids[]=b.
 */
public interface ChannelService {
    // 　创建通用聊天组
    @FormUrlEncoded
    @POST("/v3/channel/c10000")
    Observable<C10000ResultEntity> createCommonChannel(@Field("name") String name, @Field("user_ids[]") List<String> ids, @Field("request_id") String uuid, @Field("special_type") int special_type, @Field("avatar") String avatar);

    // 　创建付费聊天组
    @FormUrlEncoded
    @POST("/v3/channel/c40000")
    Observable<C40000ResultEntity> createFundsChannel(@Field("name") String name, @Field("join_pay") float pay, @Field("user_ids[]") List<String> ids, @Field("request_id") String uuid);

    // 　删除聊天组
    @FormUrlEncoded
    @POST("/v3/channel/c10001")
    Observable<C10001Entity> deleteChannel(@Field("channel_id") String channelId);

    // 　修改置顶聊天组
    @FormUrlEncoded
    @POST("/v3/channel/c10005")
    Observable<C10005Entity> topChannel(@Field("channel_id") String channelId, @Field("top") int top);

    // 　获取当前聊天组数量
    @GET("/v3/channel/number-of-channel")
    Observable<NumberOfChannel> numberOfChannel();

    // 　修改聊天组
    @FormUrlEncoded
    @POST("/v3/channel/c10002")
    Observable<C10002Entity> modifyChannel(@Field("channel_id") String channelId, @Field("name") String name, @Field("join_pay") float money, @Field("announcement") String announcement);

    //  邀请成员进付费群
    @FormUrlEncoded
    @POST("/v3/channel/c42000")
    Observable<C42000ResultEntity> fundsChannelInvite(@Field("channel_id") String channelId, @Field("user_ids[]") List<String> ids, @Field("type") int type);

    //    　查询聊天组所有成员
    @FormUrlEncoded
    @POST("/v3/channel/c10003")
    Call<C10003Entity> c10003Sync(@Field("channel_id") String channelId, @Field("seq") int seq);

    //　　查询聊天组信息
    @GET("/v3/channel/c10009")
    Observable<C10009Entity> queryChannel(@Query("channel_id") String channelId);

    //　　查询聊天组信息
    @GET("/v3/channel/c10009")
    Call<C10009Entity> m10009Sync(@Query("channel_id") String channelId);

    //  查询聊天组列表
    @GET("/v3/channel/c10008")
    Observable<ChannelsListEntity> c10008();

    //  查询聊天组人数
    @GET("/v3/channel/c10012")
    Observable<C10012Entity> queryChannelUserNum(@Query("channel_id") String channelId);

    //  通过用户名片点击进群
    @FormUrlEncoded
    @POST("/v3/channel/c20004")
    Observable<C20004ResultEntity> applyToJoin(@Field("channel_id") String channelId);

    //  邀请成员
    @FormUrlEncoded
    @POST("/v3/channel/c20002")
    Observable<C20002ResultEntity> inviteChannel(@Field("channel_id") String channelId, @Field("user_ids[]") List<String> ids);

    //  加入频道
    @FormUrlEncoded
    @POST("/v3/channel/c20000")
    Observable<C20000ResultEntity> joinPublicChannel(@Field("channel_id") String channelId, @Field("request_id") String uuid);

    //  踢出群聊
    @FormUrlEncoded
    @POST("/v3/channel/c20003")
    Observable<C20003ResultEntity> kickOutUser(@Field("channel_id") String channelId, @Field("user_id") String userId);

    //  退出群聊
    @FormUrlEncoded
    @POST("/v3/channel/c20001")
    Observable<C20001ResultEntity> quitChannel(@Field("channel_id") String channelId);

    //  设置全员禁言／取消禁言
    @FormUrlEncoded
    @POST("/v3/channel/c50004")
    Observable<C50004ResultEntity> switchMuteAnything(@Field("channel_id") String channelId, @Field("type") int type);

    //  设置内容为要穿透的黑板消息
    @FormUrlEncoded
    @POST("/v3/channel/c50000")
    Observable<C50000ResultEntity> setBlackBoardMsg(@Field("channel_id") String channelId, @Field("message_id") String messageId);

    //    大群开关
    @FormUrlEncoded
    @POST("/v3/channel/c50001")
    Observable<C50001ResultEntity> switchBlackBoard(@Field("channel_id") String channelId, @Field("status") int status);

    //    开始视频通话
    @FormUrlEncoded
    @POST("/v3/channel/c50002")
    Observable<C50002Entity> openLiveSchema(@Field("channel_id") String channelId, @Field("live_schema") int liveSchema);

    // 视频会议中开关mic的状态
    @FormUrlEncoded
    @POST("v3/channel/live-mic-status")
    Observable<ChangeMicStatusEntity> changeMicStatus(@Field("channel_id") String channelId, @Field("schema") int schema, @Field("live_mic_status") int liveMicStatus, @Field("live_device_id") String liveDeviceId);

    //    断开视频通话
    @FormUrlEncoded
    @POST("/v3/channel/c50003")
    Observable<C50003ResultEntity> closeLiveSchema(@Field("channel_id") String channelId);

    // 查询聊天组特权
    @GET("/v3/channel/check/channel-create-privilege")
    Observable<ChannelWithFundRaisingCreateQuotaEntity> channelCreatePrivilege(@Query("type") int type);

    //  用户在群对于信息
    @GET("/v3/channel/namecard")
    Observable<UserInChannelEntity> channelForUserInfo(@Query("channel_id") String channelId, @Query("from_user_id") String from_user_id);

    // 群设置须要头像参数
    @GET("/v3/channel/avatar")
    Observable<ChannelAvatarEntity> channelAvatar(@Query("channel_id") String channelId);

    // 群公告
    @GET("v3/channel/announcement/{channel_id}")
    Observable<AnnouncementEntity> getAnnouncement(@Path("channel_id") String channelId);

    // 群公告更新  type:0 公告  1推荐
    @FormUrlEncoded
    @POST("v3/channel/announcement/update")
    Observable<C10002Entity> updateAnnouncement(@Field("channel_id") String channelId, @Field("announcement") String content, @Field("type") int type);

    // 用户在某群中的状态
    @FormUrlEncoded
    @POST("v3/channel/user-in-channel-status")
    Call<CheckUserInChannelEntity> checkUserInChannelSync(@Field("channel_id") String channelId);

    /**
     * Posts to the same c10002 endpoint as modifyChannel, but the form body carries only
     * channel_id and avatar, so name, join_pay and announcement are absent from the request;
     * avatarPath is sent as plain text and no file is uploaded here.
     */
    @FormUrlEncoded
    @POST("/v3/channel/c10002")
    Observable<C10002Entity> modifyChannelAvatar(@Field("channel_id") String channelId, @Field("avatar") String avatarPath);

    /**
     * Uses the c10002 endpoint with only join_pay; the float is written in its toString form, so
     * 9.9f goes out as join_pay=9.9, and as a primitive it is always present.
     */
    @FormUrlEncoded
    @POST("/v3/channel/c10002")
    Observable<C10002Entity> modifyChannelFunds(@Field("channel_id") String channelId, @Field("join_pay") float value);

    /**
     * Uses the c10002 endpoint once more, carrying only special_type, the same field
     * createCommonChannel sets when a group is made.
     */
    @FormUrlEncoded
    @POST("/v3/channel/c10002")
    Observable<C10002Entity> modifyChannelType(@Field("channel_id") String channelId, @Field("special_type") int value);


    /**
     * Sends only the channel and an int result, with no user id; the result value is passed
     * through unchecked.
     */
    @FormUrlEncoded
    @POST("/v3/channel/c20007")
    Observable<C20007ResultEntity> dealInvitationForMe(@Field("channel_id")String channelId, @Field("result") int result);

    /**
     * Unlike most calls here, it is keyed by a field named id rather than channel_id; result is
     * passed through unchanged.
     */
    @FormUrlEncoded
    @POST("/v3/channel/c20005")
    Observable<C20005ResultEntity> dealJoinApply(@Field("id") String id , @Field("result") int result);

    /**
     * Has the same form shape as quitChannel and deleteChannel, only channel_id, but targets
     * c20008.
     */
    @FormUrlEncoded
    @POST("/v3/channel/c20008")
    Observable<C20008ResultEntity> deleteSingleChat(@Field("channel_id") String channelId);

    /**
     * A GET keyed by the to query value rather than a channel id; Retrofit leaves a null to out of
     * the query string.
     */
    @GET("/v3/channel/c30001")
    Observable<C30001Entity> querySingleChat(@Query("to") String to);

    /**
     * The parameter is called type, but its form key is notification.
     */
    @FormUrlEncoded
    @POST("/v3/channel/c10006")
    Observable<C10006Entity> SetNotifyType(@Field("channel_id") String channel_id, @Field("notification") int type);

    /**
     * Adds a payout entry to the account book under /v3/accounts; amount goes through toString, so
     * 100.5f is sent as amount=100.5.
     */
    @FormUrlEncoded
    @POST("/v3/accounts/record-payout")
    Observable<ChannelWithFundRaisingPayoutRecordEntity> channelPayoutRecord(@Field("channel_id") String channelId, @Field("amount") float amount, @Field("description") String description);

    /**
     * page, limit and timestamp are primitives and always sent, while Retrofit drops channel_id or
     * fund_raising_id from the query string when either is null.
     */
    @GET("/v3/accounts/income-query-2")
    Observable<ChannelWithFundRaisingIncomeDetailEntity> channelIncomeDetail(@Query("page") int page, @Query("limit") int limit, @Query("timestamp") long timestamp,
                                                                      @Query("channel_id") String channel_id, @Query("fund_raising_id") String fund_raising_id);

    /**
     * Takes the same paging trio as channelIncomeDetail, filtered only by channel_id.
     */
    @GET("/v3/accounts/payout-query")
    Observable<ChannelWithFundRaisingPayoutEntity> channelPayout(@Query("page") int page, @Query("limit") int limit, @Query("timestamp") long timestamp,
                                                          @Query("channel_id") String channel_id);


    /**
     * income-query-1 takes the same parameters as channelPayout; the fund_raising_id filter exists
     * only on income-query-2.
     */
    @GET("/v3/accounts/income-query-1")
    Observable<ChannelWithFundRaisingIncomeEntity> channelIncome(@Query("page") int page, @Query("limit") int limit, @Query("timestamp") long timestamp,
                                                          @Query("channel_id") String channel_id);

    @GET("/v3/accounts/summarize")
    Observable<ChannelWithFundRaisingSummarizeEntity> channelSummarize(@Query("channel_id") String channel_id);

    /**
     * Deletes by accountbook_id, not by the channel_id that channelPayoutRecord sends when it
     * creates entries.
     */
    @FormUrlEncoded
    @POST("/v3/accounts/remove-payout-record")
    Observable<ChannelWithFundRaisingDeleteEntity> removeFundItem(@Field("accountbook_id") String accountbook_id);
}
