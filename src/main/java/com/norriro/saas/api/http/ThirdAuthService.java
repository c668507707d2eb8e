/*
 * Declares the Retrofit endpoints for third-party sign-in: reading and closing a binding,
 * exchanging a WeChat code and state for auth info, and signing in with a third_auth_id and
 * user_id. loginByWechat returns the same ThirdAuthInfoEntity type as getInfo.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.thirdauth.CloseBindEntity;
import com.norriro.saas.entities.api.thirdauth.ThirdAuthInfoEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * No path here has a leading slash, so each resolves against the base URL's path. signIn is the
 * only POST and is form-encoded; the others are GETs with query values or none.
 */
public interface ThirdAuthService {

    // get /v3/third-auth/get-info
    // 获取第三方认证信息(是否绑定)
    @GET("v3/third-auth/get-info")
    Observable<ThirdAuthInfoEntity> getInfo();

    // get /v3/third-auth/close-bind
    // 解绑第三方认证
    @GET("v3/third-auth/close-bind")
    Observable<CloseBindEntity> closeBind();

    // get /v3/third-auth/login-by-weixin-client-app
    // 验证码换取 token
    @GET("v3/third-auth/login-by-weixin-client-app")
    Observable<ThirdAuthInfoEntity> loginByWechat(
            @Query("code") String code,
            @Query("state") String state,
            @Query("type") int type
    );

    // post v3/third-auth/sign-in
    // 登录
    @FormUrlEncoded
    @POST("v3/third-auth/sign-in")
    Observable<SignInEntity> signIn(
            @Field("third_auth_id") String third_auth_id,
            @Field("user_id") String user_id,
            @Field("device_id") String device_id
    );

}
