/*
 * Declares the Retrofit endpoints for the wallet and payment requests, and names the Gson entity
 * classes their JSON replies are parsed into. Most methods return an RxJava Observable that sends
 * the request when subscribed, while getKey and desKey return a Call that the caller must execute
 * or enqueue itself. Form-encoded POSTs send their arguments in the request body, and GETs send
 * them as query parameters; every path is relative to the base URL the Retrofit instance is built
 * with. The password, identity, SMS and payment methods share one shape: an app id, a param
 * string, a signature and a wallet or pay key.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.entities.api.wallet.CreateChargeEntity;
import com.norriro.saas.entities.api.wallet.CreateTransferEntity;
import com.norriro.saas.entities.api.wallet.DESKeyEntity;
import com.norriro.saas.entities.api.wallet.DeleteRecordsEntity;
import com.norriro.saas.entities.api.wallet.ImageCodeVerifyEntity;
import com.norriro.saas.entities.api.wallet.PayRecordsEntity;
import com.norriro.saas.entities.api.wallet.RSAKeyEntity;
import com.norriro.saas.entities.api.wallet.WalletCheckPwdEntity;
import com.norriro.saas.entities.api.wallet.WalletCheckRealEntity;
import com.norriro.saas.entities.api.wallet.WalletImageCodeEntity;
import com.norriro.saas.entities.api.wallet.WalletInfoEntity;
import com.norriro.saas.entities.api.wallet.WalletPayEntity;
import com.norriro.saas.entities.api.wallet.WalletPayPasswordEntity;
import com.norriro.saas.entities.api.wallet.WalletPhoneResultEntity;
import com.norriro.saas.entities.api.wallet.WalletUndoEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface WalletService {

    /**
     * Fetches an image code for one device id; checkImageCode later sends a device_id field
     * alongside the code the user typed.
     */
    @GET("v3/wallet/get-image-code")
    Observable<WalletImageCodeEntity> getImageCode(@Query("device_id") String device_id);

    //检查图片验证码
    @FormUrlEncoded
    @POST("v3/wallet/check-image-code")
    Observable<ImageCodeVerifyEntity> checkImageCode(@Field("device_id") String device_id, @Field("image_code") String image_code);

    //检查短信验证码
    @FormUrlEncoded
    @POST("v3/wallet/check-sms-code")
    Observable<WalletPhoneResultEntity> checkSms(@Field("app_id") String app_id, @Field("param") String param, @Field("type") int type, @Field("signature") String signature, @Field("wallet_key") String wallet_key);

    //检查身份证
    @FormUrlEncoded
    @POST("v3/wallet/check-real")
    Observable<WalletCheckRealEntity> checkRealInfo(@Field("app_id") String app_id, @Field("param") String param, @Field("signature") String signature, @Field("wallet_key") String wallet_key);

    //检查密码
    @FormUrlEncoded
    @POST("v3/wallet/check-pwd")
    Observable<WalletCheckPwdEntity> checkPwd(@Field("app_id") String app_id, @Field("param") String param, @Field("type") int type, @Field("signature") String signature, @Field("wallet_key") String wallet_key);

    //设置支付密码
    @FormUrlEncoded
    @POST("v3/wallet/set-pwd")
    Observable<WalletPayPasswordEntity> setPwd(@Field("app_id") String app_id, @Field("param") String param, @Field("type") int type, @Field("signature") String signature, @Field("wallet_key") String wallet_key);


    //获取RSA公钥
    @FormUrlEncoded
    @POST("v3/wallet/get-key")
    Call<RSAKeyEntity> getKey(@Field("app_id") String app_id, @Field("user_id") String user_id, @Field("device_id") String device_id, @Field("client_ip") String client_ip);
    //获取签名密钥
    @GET("v3/wallet/get-signature-key")
    Call<DESKeyEntity> desKey();

    //创建一个charge对象
    @FormUrlEncoded
    @POST("v3/payment/create-charge")
    Observable<CreateChargeEntity> createCharge(@Field("app_id") String app_id, @Field("param") String param, @Field("signature") String signature, @Field("pay_key") String pay_key);

    //支付
    @FormUrlEncoded
    @POST("v3/payment/pay")
    Observable<WalletPayEntity> pay(@Field("app_id") String app_id, @Field("param") String param, @Field("signature") String signature, @Field("pay_key") String pay_key);

    /**
     * Posts to the same path as pay, with the same four form fields. Only the reply type differs:
     * it is read as WalletUndoEntity, whose result is also a boolean.
     */
    @FormUrlEncoded
    @POST("v3/payment/pay")
    Observable<WalletUndoEntity> undo(@Field("app_id") String app_id, @Field("param") String param, @Field("signature") String signature, @Field("pay_key") String pay_key);

    //创建转账
    @FormUrlEncoded
    @POST("v3/payment/create-transfer ")
    Observable<CreateTransferEntity> createTransfer(@Field("app_id") String app_id, @Field("param") String param, @Field("signature") String signature, @Field("pay_key") String pay_key);

    //获取充值记录 支付记录
    @GET("v3/wallet/pay-records")
    Observable<PayRecordsEntity> payRecords(@Query("page") int page, @Query("limit") int limit, @Query("charge_type") int charge_type);

    /**
     * Sends one int record id as a form field, the same type as
     * PayRecordsEntity.ResultEntity.recordId. The reply's result is a boolean.
     */
    @FormUrlEncoded
    @POST("v3/wallet/delete-records ")
    Observable<DeleteRecordsEntity> deleteRecords(@Field("record_id") int record_id);

    /**
     * Unlike the other calls keyed by app, user and device, this one sends those ids as query
     * parameters on a GET rather than as form fields.
     */
    @GET("v3/wallet/wallet-info ")
    Observable<WalletInfoEntity> queryWalletInfo(@Query("app_id") String app_id, @Query("user_id") String user_id, @Query("device_id") String device_id);
}
