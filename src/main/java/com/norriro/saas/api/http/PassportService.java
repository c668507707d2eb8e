/*
 * Declares the Retrofit endpoints for accounts: checking whether an account exists, sending SMS,
 * email and voice codes, signing up, in and out, binding and unbinding a phone or email, and
 * changing, resetting and setting a password. An identity is given by phone with country_code, by
 * email, or by username, and the fields for the others can be passed as null, since Retrofit drops
 * null query and form values. The send-code calls take a type value that the comments tie to
 * registering, signing in and binding. Most later requests carry key and code fields.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.AccountStatusEntity;
import com.norriro.saas.entities.api.ChangePasswordEntity;
import com.norriro.saas.entities.api.PhoneAndEmailBindEntity;
import com.norriro.saas.entities.api.PhoneAndEmailUnBindEntity;
import com.norriro.saas.entities.api.SMSCodeEntity;
import com.norriro.saas.entities.api.SetPasswordEntity;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.SignOutEntity;
import com.norriro.saas.entities.api.VoiceCodeEntity;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * verifyPhoneCode, verifyEmailCode and verifyAccountCode all call the same send-code path and
 * differ only in which query keys they set: country_code and phone, email alone, or username and
 * via, each with type. checkAccount likewise accepts all four identifiers, and only the non-null
 * ones reach the query string.
 */
public interface PassportService {


    //检测改用户是否注册
    @GET("/v3/passport/check")
    Observable<AccountStatusEntity> checkAccount(@Query("country_code") String country_code,
                                                   @Query("phone") String phone,
                                                   @Query("email") String email,
                                                   @Query("username") String username);



    //发送验证码，注册登录绑定手机号和邮箱时候
    @GET("/v3/passport/send-code")
    Observable<SMSCodeEntity> verifyPhoneCode(
            @Query("country_code") String country_code,
            @Query("phone") String phone,
            @Query("type") int type
    );

    //发送验证码，注册登录绑定手机号和邮箱时候
    @GET("/v3/passport/send-code")
    Observable<SMSCodeEntity> verifyEmailCode(
            @Query("email") String email,
            @Query("type") int type
    );

    //发送语音验证码，注册登录绑定手机号和邮箱时候
    @GET("/v3/passport/send-voice")
    Observable<VoiceCodeEntity> voiceCode(
            @Query("country_code") String country_code,
            @Query("phone") String phone,
            @Query("type") int type
    );

    /**
     * Sends registration as a multipart body with one part per argument. Each part is a
     * RequestBody the caller builds with its own media type, and a null argument is skipped, so
     * optional values such as email or the sign_up_* fields can be left out. The avatar part name
     * closes its quoted name early and appends a filename attribute. The Content-Disposition
     * header Retrofit writes therefore carries filename="image.jpg" after name="avatar", and the
     * server sees a file upload. The call emits the same SignInEntity type as signIn.
     */
    @Multipart
    @POST("/v3/passport/sign-up")
    Observable<SignInEntity> signUp(
            @Part("country_code") RequestBody country_code,
            @Part("phone") RequestBody phone,
            @Part("email") RequestBody email,
            @Part("key") RequestBody key,
            @Part("code") RequestBody code,
            @Part("password") RequestBody password,
            @Part("device_id") RequestBody device_id,
            @Part("fullname") RequestBody fullname,
            @Part("avatar\"; filename=\"image.jpg\" ") RequestBody avatar,
            @Part("city") RequestBody city,
            @Part("industry") RequestBody industry,
            @Part("gender") RequestBody gender,
            @Part("anonym_id") RequestBody anonym_id,
            @Part("sign_up_source") RequestBody sign_up_source,
            @Part("sign_up_medium") RequestBody sign_up_medium,
            @Part("sign_up_term") RequestBody sign_up_term,
            @Part("sign_up_content") RequestBody sign_up_content,
            @Part("sign_up_campaign") RequestBody sign_up_campaign
    );


    //登录接口
    @FormUrlEncoded
    @POST("/v3/passport/sign-in")
    Observable<SignInEntity> signIn(@Field("country_code") String country_code,
                                      @Field("phone") String phone,
                                      @Field("email") String email,
                                      @Field("username") String username,
                                      @Field("key") String key,
                                      @Field("code") String code,
                                      @Field("device_id") String device_id,
                                      @Field("password") String password
    );

    //登出接口
    @POST("/v3/passport/sign-out")
    Observable<SignOutEntity> signOut();

    //绑定手机号和邮箱
    @FormUrlEncoded
    @POST("/v3/passport/bind")
    Observable<PhoneAndEmailBindEntity> bind(@Field("phone") String phone,
                                               @Field("country_code") String country_code,
                                               @Field("email") String email,
                                               @Field("key") String key,
                                               @Field("code") String code
    );

    //解绑手机号和邮箱
    @FormUrlEncoded
    @POST("/v3/passport/unbind")
    Observable<PhoneAndEmailUnBindEntity> unbind(@Field("phone") String phone,
                                            @Field("country_code") String country_code,
                                            @Field("email") String email,
                                            @Field("key") String key,
                                            @Field("code") String code
    );

    //修改密码
    @FormUrlEncoded
    @POST("/v3/passport/change")
    Observable<ChangePasswordEntity> changePassword(@Field("country_code") String countryCode,
                                                      @Field("phone") String phone,
                                                      @Field("email") String email,
                                                      @Field("key") String key,
                                                      @Field("code") String code,
                                                      @Field("device_id") String device_id,
                                                      @Field("old_password") String oldPassword,
                                                      @Field("new_password") String newPassword
    );

    /**
     * Requests a code by username, with via passed through as given and type as in the other
     * send-code calls. The Java parameter is named phone, but its value goes out under the
     * username key.
     */
    @GET("/v3/passport/send-code")
    Observable<SMSCodeEntity> verifyAccountCode(@Query("username") String phone,
                                                  @Query("via") String via,
                                                  @Query("type") int type);


    /**
     * Resets a password using a code instead of the old password. Like changePassword, it posts
     * country_code, phone, email, key, code and device_id. It adds username and via, matching the
     * keys of verifyAccountCode, and sends the new value as password rather than new_password.
     * Both methods emit ChangePasswordEntity.
     */
    @FormUrlEncoded
    @POST("/v3/passport/reset-password")
    Observable<ChangePasswordEntity> resetPassword(@Field("country_code") String countryCode,
                                                     @Field("phone") String phone,
                                                     @Field("email") String email,
                                                     @Field("username") String username,
                                                     @Field("via") String via,
                                                     @Field("key") String key,
                                                     @Field("code") String code,
                                                     @Field("device_id") String device_id,
                                                     @Field("password") String password);

    /**
     * Sends only new_password and device_id, with no old password, key or code in the request, and
     * emits a SetPasswordEntity.
     */
    @FormUrlEncoded
    @POST("/v3/passport/new-password")
    Observable<SetPasswordEntity> setPassword(@Field("new_password") String newPassword,
                                                @Field("device_id") String deviceId);
}
