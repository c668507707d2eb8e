/*
 * Binds shared endpoints for Retrofit: file uploads, a key-value ping, feedback, the charge
 * channel, payment orders, the QR-code scan and sign-in steps, and a patch check. Every method
 * returns an RxJava Observable, so each request runs on subscription, and the interface holds no
 * state.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.ChargeEntity;
import com.norriro.saas.entities.api.CommonUpFileEntity;
import com.norriro.saas.entities.api.FeedbackEntity;
import com.norriro.saas.entities.api.FundRaisingCreateOrderEntity;
import com.norriro.saas.entities.api.FundRaisingCreateOrderWXEntity;
import com.norriro.saas.entities.api.JspatchEntity;
import com.norriro.saas.entities.api.PingEntity;
import com.norriro.saas.entities.api.QRCodeCancelSignInEntity;
import com.norriro.saas.entities.api.QRCodeConfirmSignInEntity;
import com.norriro.saas.entities.api.QRCodeScanResultEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 通过Retrofit框架做接口访问
 * 本类为通用接口绑定类
 */
public interface CommonService {

    /**
     * The RequestBody is sent untouched, so the caller sets its content type and layout; the
     * configured converter parses the reply as a list of strings.
     */
    @POST("/misc/files")
    Observable<List<String>> pictureUpload(@Body RequestBody multilpartTypedJson);

    @GET("/v1/kv/client/x")
    Observable<List<PingEntity>> ping();

    /**
     * The part name carries a filename clause, so the part header names field message and file
     * image.jpg; both are fixed by this string, not by the body. pictureFeedbackUpload builds the
     * identical request.
     */
    @Multipart
    @POST("/v3/upload/picture")
    Observable<CommonUpFileEntity> pictureMessageUpload(@Part("message\"; filename=\"image.jpg\" ") RequestBody file);

    @Multipart
    @POST("/v3/upload/picture")
    Observable<CommonUpFileEntity> pictureFeedbackUpload(@Part("message\"; filename=\"image.jpg\" ") RequestBody file);

    /**
     * Same upload path with field voice, and the filename stays voice.jpg whatever the body holds.
     */
    @Multipart
    @POST("/v3/upload/picture")
    Observable<CommonUpFileEntity> pictureMessageVoiceUpload(@Part("voice\"; filename=\"voice.jpg\" ") RequestBody file);

    @Multipart
    @POST("/v3/upload/picture")
    Observable<CommonUpFileEntity> audioFileUpload(@Part("codecVoice\"; filename=\"test.amr\" ") RequestBody file);

    @Multipart
    @POST("/v3/upload/picture")
    Observable<CommonUpFileEntity> pictureMomentUpload(@Part("moment\"; filename=\"image.jpg\" ") RequestBody file);

    @Multipart
    @POST("/v3/upload/picture")
    Observable<CommonUpFileEntity> pictureAvatarUpload(@Part("avatar\"; filename=\"image.jpg\" ") RequestBody file);

    // 意见反馈提交
    @FormUrlEncoded
    @POST("/v3/feedback/submit")
    Observable<FeedbackEntity> feedbackSubmit(@Field("text") String feedback);

    //    获取当前收费频道
    @GET("/v3/app/charge-channel")
    Observable<ChargeEntity> charge();

    /**
     * Each map entry becomes one form field via toString; Retrofit throws on a null key or value
     * instead of skipping it.
     */
    @FormUrlEncoded
    @POST("/v3/payment/order/create")
    Observable<FundRaisingCreateOrderEntity> fundRaisingCreateOrder(@FieldMap Map<String, Object> map);

    /**
     * Takes the same map shape as fundRaisingCreateOrder but posts to wcorder/create.
     */
    @FormUrlEncoded
    @POST("/v3/payment/wcorder/create")
    Observable<FundRaisingCreateOrderWXEntity> fundRaisingCreateOrderWX(@FieldMap Map<String, Object> map);

    //    二维码扫描
    @GET("/v3/r")
    Observable<QRCodeScanResultEntity> qrcodeScanResult(@Query("qr") String qr);

    //    二维码登录扫描确认
    @GET("/v3/r/confirm")
    Observable<QRCodeConfirmSignInEntity> qrcodeConfirmSignIn(@Query("qr") String qr);

    //    二维码登录取消扫描
    @GET("/v3/r/cancel")
    Observable<QRCodeCancelSignInEntity> qrcodeCancelSignIn(@Query("qr") String qr);

    //    查询是否需要更新Jspatch
    @GET("/v3/jspatch/check")
    Observable<JspatchEntity> checkJspatch(@Query("app_version") String app_version, @Query("version") int versionCode, @Query("system_type") String system_type);
}
