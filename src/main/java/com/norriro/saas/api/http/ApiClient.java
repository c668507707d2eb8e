/*
 * Each public method here wraps one server endpoint. It checks MyApplication.hasNetwork(), asks
 * ServiceFactory for a service interface (usually carrying the session token from getToken()),
 * builds the request, and then does one of three things. It hands the request to ApiRequester,
 * with or without a caller's subscriber; or it returns an unsubscribed Observable; or it runs a
 * blocking retrofit2 Call and returns its body. getUserDetail also writes the fetched user into
 * the local ORMLite tables and the session. The wallet methods seal their fields with DES, RSA and
 * an MD5 signature through executeWallet and sealWalletFields, which share the wallet key cache
 * held in the single instance.
 */
package com.norriro.saas.api.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.AccountStatusEntity;
import com.norriro.saas.entities.api.AnnouncementEntity;
import com.norriro.saas.entities.api.C10002Entity;
import com.norriro.saas.entities.api.ChargeEntity;
import com.norriro.saas.entities.api.CheckUserInChannelEntity;
import com.norriro.saas.entities.api.CommonUpFileEntity;
import com.norriro.saas.entities.api.NotificationCountEntity;
import com.norriro.saas.entities.api.PR10000Entity;
import com.norriro.saas.entities.api.PR10003Entity;
import com.norriro.saas.entities.api.PingEntity;
import com.norriro.saas.entities.api.PostListEntity;
import com.norriro.saas.entities.api.PrivilegeEntity;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.SignOutEntity;
import com.norriro.saas.entities.api.SimpleEntity;
import com.norriro.saas.entities.api.UserCareerDeleteEntity;
import com.norriro.saas.entities.api.UserCareerPaginationEntity;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.api.UserSearchEntity;
import com.norriro.saas.entities.api.collection.CollectionDeleteEntity;
import com.norriro.saas.entities.api.collection.CollectionDetailEntity;
import com.norriro.saas.entities.api.collection.CollectionListEntity;
import com.norriro.saas.entities.api.collection.CollectionMessageEntity;
import com.norriro.saas.entities.api.contact.AttentionEntity;
import com.norriro.saas.entities.api.wallet.CreateChargeEntity;
import com.norriro.saas.entities.api.wallet.CreateTransferEntity;
import com.norriro.saas.entities.api.wallet.DESKeyEntity;
import com.norriro.saas.entities.api.wallet.DeleteRecordsEntity;
import com.norriro.saas.entities.api.wallet.PayRecordsEntity;
import com.norriro.saas.entities.api.wallet.RSAKeyEntity;
import com.norriro.saas.entities.api.wallet.WalletCheckPwdEntity;
import com.norriro.saas.entities.api.wallet.WalletCheckRealEntity;
import com.norriro.saas.entities.api.wallet.WalletImageCodeEntity;
import com.norriro.saas.entities.api.wallet.WalletPayEntity;
import com.norriro.saas.entities.api.wallet.WalletPayPasswordEntity;
import com.norriro.saas.entities.api.wallet.WalletPhoneResultEntity;
import com.norriro.saas.entities.chat.C10003Entity;
import com.norriro.saas.entities.chat.C10009Entity;
import com.norriro.saas.entities.chat.C30001Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.MomentExtend;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.entity.ChatMessage;
import com.norriro.saas.ui.content.MomentType;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.HotPatchManager;
import com.norriro.saas.utils.Base64;
import com.norriro.saas.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Holds no per-request state. The only mutable fields are the wallet key cache near the end, which
 * every caller shares through the single instance.
 */
public class ApiClient {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and there is never a
     * second instance with its own wallet key cache.
     */
    private static ApiClient instance = new ApiClient();

    /**
     * Private, so getInstance is the only way in.
     */
    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Returns null whenever no user is signed in, so every service built below with getToken()
     * gets null rather than the last session's token. sealWalletFields compares this same value
     * against the token its wallet keys were fetched under.
     */
    private String getToken() {
        String token = null;
        if (UserSession.isLoggedIn()) {
            token = UserSession.getToken();
        }
        return token;
    }

    /**
     * Builds the service against the consul URL with an explicit null token and no hasNetwork
     * check. The returned Observable runs on SchedulerPools.backgroundScheduler and delivers on
     * the Android main thread. Nothing happens until the caller subscribes.
     */
    public rx.Observable<List<PingEntity>> pingServer() {
        CommonService commonService = ServiceFactory.createService(CommonService.class,
                AppConfig.getInstance().getConsulUrl(), null);
        // A null return reaches the caller directly, so callers must test for null before
        // subscribing.
        if (commonService == null) return null;

        // subscribeOn decides where the request runs wherever it sits in the chain. observeOn only
        // moves the delivery of the reply to the main thread, so the two can appear in this order.
        rx.Observable<List<PingEntity>> observable = commonService.ping()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(SchedulerPools.backgroundScheduler);
        return observable;
    }

    /**
     * Fire-and-forget. It sends the app version name, HotPatchManager's current patch version and
     * the literal "android", using the service built without a token. The reply is not returned to
     * the caller.
     */
    public void checkPatch() {
        if (!MyApplication.hasNetwork()) return;

        CommonService commonService = ServiceFactory.createService(CommonService.class);
        if (commonService == null) return;

        // The third argument is always "android", whatever device or build is running.
        rx.Observable<?> observable = commonService.checkJspatch(CommonUtils.getAppVersionName(),HotPatchManager.getPatchVersion(),"android");
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Unlike most methods here, it skips the hasNetwork check. It returns an Observable already
     * set to request on the background scheduler and deliver on the main thread, or null when the
     * service cannot be built.
     */
    public rx.Observable<ChargeEntity> getCharge() {
        CommonService commonService = ServiceFactory.createService(CommonService.class, getToken());
        if (commonService == null) return null;

        rx.Observable<ChargeEntity> observable = commonService.charge ()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(SchedulerPools.backgroundScheduler);
        return observable;
    }

    /**
     * Builds the same consul ping with the same schedulers as pingServer. It returns a fresh cold
     * Observable on each call, or null when the service cannot be built.
     */
    public rx.Observable<List<PingEntity>> checkServerStatus() {

        CommonService commonService = ServiceFactory.createService(CommonService.class
                , AppConfig.getInstance().getConsulUrl(), null);

        if (commonService == null) return null;

        rx.Observable<List<PingEntity>> observable = commonService.ping()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(SchedulerPools.backgroundScheduler);

        return observable;

    }

    /**
     * The params map goes to userUpdate exactly as given. Keys and values are whatever the caller
     * chose, and nothing is validated here.
     */
    public void updateUser(Map<String, String> params) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;
        rx.Observable<?> observable = userService.userUpdate(params);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * When offline or when the service cannot be built, it returns without touching the
     * subscriber, so the subscriber gets neither onNext nor onError.
     */
    public void queryMemberScore(String channelid, String botUserId, String userid, rx.Subscriber<SimpleEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;
        rx.Observable<SimpleEntity> observable = userService.queryMemberScore(channelid, botUserId, userid);
        ApiRequester.getInstance().execute(observable, subscriber);
    }


    /**
     * The keyword is passed through untouched. An empty keyword still produces a request.
     */
    public void searchUser(String keyword, rx.Subscriber<UserSearchEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;

        rx.Observable<UserSearchEntity> observable = userService.userSearch(keyword);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Fetches a user and, through doOnNext, caches it locally before the subscriber sees the same
     * entity. The cache write therefore runs on whichever thread emits the reply, ahead of the
     * caller's onNext.
     */
    public void getUserDetail(String userid, rx.Subscriber<UserDetailEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;

        // The raw Action1 receives Object, so the cast relies on userDetail emitting
        // UserDetailEntity. Any other type would throw ClassCastException inside the stream and
        // reach the subscriber's onError.
        rx.Observable<UserDetailEntity> observable = userService.userDetail(userid).doOnNext(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                saveUserDetail((UserDetailEntity) o);
            }

            public void saveUserDetail(UserDetailEntity entity) {
                // Only a reply with code 1 and a non-null result is stored. Any other code, or a
                // missing body, leaves the database and session untouched and still reaches the
                // subscriber unchanged.
                if (null == entity || entity.code != 1 || entity.result == null) {
                    return;
                }
                try {
                    User tUser =   entity.result;
                    // Runs before createOrUpdate, so whatever labelsToString sets on tUser is
                    // written with the row.
                    tUser.labelsToString ();
                    Dao<User, String> userDao = MyApplication.getDataBaseHelper().getUserDao();
                    // createOrUpdate inserts the row if its id is new and overwrites it otherwise,
                    // so repeated fetches of the same user never duplicate rows.
                    userDao.createOrUpdate(tUser);

                    Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                    // Updates only channel rows whose user_id is this user and whose channel_type
                    // is 1, copying the new avatar and full name into them. Rows of other channel
                    // types keep their stored values.
                    UpdateBuilder<Channel, String> builderChannel = channelDao.updateBuilder();
                    builderChannel.where().eq("user_id", tUser.userId).and().eq("channel_type", 1);
                    builderChannel.updateColumnValue("avatar", tUser.avatar);
                    builderChannel.updateColumnValue("user_fullname", tUser.fullname);
                    builderChannel.update();

                    Dao<Message, String> messageDao = MyApplication.getDataBaseHelper().getMessageDao();
                    MyApplication.getDataBaseHelper().getUserDao().createOrUpdate (tUser);
                    // Every stored message whose creator is this user gets the fresh avatar and
                    // full name. Older messages therefore display the current profile after one
                    // fetch.
                    UpdateBuilder<Message, String> builderMsg = messageDao.updateBuilder();
                    builderMsg.where().eq("creator",tUser.getUserId ());
                    builderMsg.updateColumnValue("user_avatar", tUser.avatar);
                    builderMsg.updateColumnValue("user_fullname", tUser.fullname);
                    builderMsg.update();

                    // The contact row is updated only when one already exists for this user id.
                    // Fetching a stranger's details never creates a contact.
                    Contact contact = Contact.queryByUserId (tUser.userId);
                    if (contact != null){
                        Contact.update (tUser.userId,tUser.fullname,tUser.avatar);
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Replaces the session user only when the fetched id equals the signed-in user's
                // id. Details of other users never overwrite the session.
                if(UserSession.getUser ()!= null && UserSession.getUser().getUserId () != null
                        && UserSession.getUser().getUserId ().equals (entity.result.getUserId ())){
                    UserSession.setUser (entity.result);
                }
            }
        });

        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * page, limit and timestamp are forwarded in that order. Paging rules are the server's.
     */
    public void getUserCareers(int page, int limit, long timestamp, rx.Subscriber<UserCareerPaginationEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;

        rx.Observable<UserCareerPaginationEntity> observable =
                userService.userCareers(page, limit, timestamp);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * The career type chooses the extra fields. Type 0 adds school and major, type 1 adds company
     * and title, and any other type sends only type, begun_at and finished_at. For example, type 1
     * with company "Acme" and title "Engineer" sends type "1", both dates, company and title, and
     * drops the school and major arguments.
     */
    public void createUserCareer(int type, String timeFrom, String timeTo, String school, String major, String company, String jobTitle) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        // The int is sent as a decimal string, so type 1 travels as "1".
        params.put("type", String.valueOf(type));
        params.put("begun_at", timeFrom);
        params.put("finished_at", timeTo);

        switch (type) {
            case 0: {
                params.put("school", school);
                params.put("major", major);
                break;
            }
            case 1: {
                params.put("company", company);
                params.put("title", jobTitle);
                break;
            }
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;

        rx.Observable<?> observable = userService.userCareerCreate(params);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Builds the same field set as createUserCareer plus career_id, so the server can tell which
     * record to change. The same type switch decides which of school, major, company and title are
     * included.
     */
    public void updateUserCareer(String careerId, int type, String timeFrom, String timeTo, String school, String major, String company, String jobTitle) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("career_id", careerId);
        params.put("type", String.valueOf(type));
        params.put("begun_at", timeFrom);
        params.put("finished_at", timeTo);

        switch (type) {
            case 0: {
                params.put("school", school);
                params.put("major", major);
                break;
            }
            case 1: {
                params.put("company", company);
                params.put("title", jobTitle);
                break;
            }
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;

        rx.Observable<?> observable = userService.userCareerUpdate(params);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * The result is delivered to the given subscriber. Offline or without a service, the method
     * returns silently.
     */
    public void deleteUserCareer(String careerId, rx.Subscriber<UserCareerDeleteEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;

        rx.Observable<UserCareerDeleteEntity> observable = userService.userCareerDelete(careerId);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Always requests with the fixed argument 4. Callers cannot choose another value.
     */
    public void createChannelPrivilege() {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        rx.Observable<?> observable = channelService.channelCreatePrivilege(4);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * The channelId goes to channelAvatar as is. The reply is not returned to the caller.
     */
    public void getChannelAvatar(final String channelId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        rx.Observable<?> observable = channelService.channelAvatar(channelId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * The first three arguments are fixed at 1, 10000 and the current time in milliseconds. Every
     * call therefore asks for the same window, measured from the moment of the call.
     */
    public void getChannelIncome(final String channelId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.channelIncome(1, 10000, System.currentTimeMillis(), channelId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Uses the same fixed 1, 10000 and current time as getChannelIncome, narrowed to one
     * fundraising id within the channel.
     */
    public void getChannelIncomeDetail(final String channelId, final String fundRaisingId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.channelIncomeDetail(1, 10000, System.currentTimeMillis(), channelId, fundRaisingId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Uses the same fixed 1, 10000 and current-time arguments as getChannelIncome, sent to the
     * payout endpoint.
     */
    public void getChannelPayout(final String channelId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.channelPayout(1, 10000, System.currentTimeMillis(), channelId);
        ApiRequester.getInstance().execute(observable);

    }

    /**
     * The accountId is passed through unchanged. Nothing checks that it belongs to a channel the
     * user owns.
     */
    public void removeFundItem(final String accountId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.removeFundItem(accountId);
        ApiRequester.getInstance().execute(observable);
    }

    public void summarizeChannel(final String channelId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.channelSummarize(channelId);
        ApiRequester.getInstance().execute(observable);

    }

    /**
     * The amount travels as a float, so values such as 0.1 are carried at float precision rather
     * than as an exact decimal.
     */
    public void recordChannelPayout(final String channelId, float amount, String description) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.channelPayoutRecord(channelId, amount, description);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Asks about fromUserId within channelId. The reply is not handed back to the caller.
     */
    public void getChannelUserInfo(final String channelId, final String fromUserId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.channelForUserInfo(channelId, fromUserId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * The whole file becomes the request body with media type multipart/form-data. OkHttp reads
     * the file when the body is written, so it must still exist when the request actually runs.
     * The subscriber is raw, so its element type is not checked at compile time.
     */
    public void uploadVoiceMessage(File file, rx.Subscriber subscriber) {
        if (!MyApplication.hasNetwork()) return;

        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        rx.Observable<CommonUpFileEntity> observable = commonService.pictureMessageVoiceUpload(requestBody);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Returns the bare upload Observable with no schedulers applied, so the caller must choose
     * threads and subscribe. It returns null when offline or when the service cannot be built.
     */
    public rx.Observable<CommonUpFileEntity> uploadFeedbackImage(File file) {
        if (!MyApplication.hasNetwork()) return null;

        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return null;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        return commonService.pictureFeedbackUpload(requestBody);
    }
    /**
     * Same contract as uploadFeedbackImage: a cold, unscheduled Observable or null, sent to the
     * audio upload endpoint.
     */
    public rx.Observable<CommonUpFileEntity> uploadAudioFile(File file) {
        if (!MyApplication.hasNetwork()) return null;

        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return null;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        return commonService.audioFileUpload(requestBody);
    }

    /**
     * Same body construction as uploadVoiceMessage, sent to the picture message endpoint. Offline,
     * the subscriber is never called.
     */
    public void uploadMessageImage(File file, rx.Subscriber subscriber) {
        if (!MyApplication.hasNetwork()) return;

        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        rx.Observable<CommonUpFileEntity> observable = commonService.pictureMessageUpload(requestBody);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * The avatar file is sent as the whole body. The outcome reaches only the given subscriber.
     */
    public void uploadAvatar(File file, rx.Subscriber subscriber) {
        if (!MyApplication.hasNetwork()) return;
        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        rx.Observable<CommonUpFileEntity> observable = commonService.pictureAvatarUpload(requestBody);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * The message text goes to feedbackSubmit unmodified. An empty string still makes a request.
     */
    public void submitFeedback(String msg) {
        if (!MyApplication.hasNetwork()) return;
        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return;

        rx.Observable<?> observable = commonService.feedbackSubmit(msg);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Sends the scanned QR payload to the server as received. No parsing happens on the device.
     */
    public void scanQrcode(String info) {
        if (!MyApplication.hasNetwork()) return;
        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return;

        rx.Observable<?> observable = commonService.qrcodeScanResult(info);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Confirms a QR sign-in with the same scanned payload. cancelQrSignIn below sends the same
     * payload to the cancel endpoint.
     */
    public void confirmQrSignIn(String info) {
        if (!MyApplication.hasNetwork()) return;
        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return;

        rx.Observable<?> observable = commonService.qrcodeConfirmSignIn(info);
        ApiRequester.getInstance().execute(observable);
    }
    public void cancelQrSignIn(String info) {
        if (!MyApplication.hasNetwork()) return;
        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return;

        rx.Observable<?> observable = commonService.qrcodeCancelSignIn(info);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * 众筹
     */
    public void createFundRaisingOrder (String channelId, String from_user_id, String user_name, String user_phone, String user_email){
        // Unlike most methods here, being offline shows the R.string.text_1 message to the user
        // before returning.
        if (!MyApplication.hasNetwork ()) {
            MyApplication.st(R.string.text_1);
            return;
        }

        // The values are Objects, so order_type stays the number 1 rather than the string "1".
        Map<String,Object> map = new HashMap<> ();
        map.put ("order_type", 1);
        map.put ("pay_method", "alipay");
        map.put ("channel_id", channelId);
        // Dereferences UserSession.getUser() directly, so a signed-in user is a precondition.
        map.put ("user_id", UserSession.getUser ().getUserId ());
        map.put ("from_channel", "android");
        map.put ("client_unique_id", MyApplication.getDeviceId_2());
        map.put ("pay_method_sub", "");
        map.put ("description", "");
        map.put ("from_user_id", from_user_id);
        // The subject is the localized R.string.text_2, so its wording follows the device
        // language.
        map.put ("subject", MyApplication.getInstance ().getResources ().getString (R.string.text_2));
        // Null contact fields become empty strings, so user_name, user_phone and user_email are
        // always present in the map.
        map.put ("user_name", user_name == null ? "" :user_name);
        map.put ("user_phone", user_phone == null ? "" : user_phone);
        map.put ("user_email", user_email == null ? "" : user_email);

        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());

        if (commonService == null) return;
        rx.Observable<?> observable = commonService.fundRaisingCreateOrder (map);
        ApiRequester.getInstance ().execute (observable);
    }

    /**
     * 众筹
     */
    public void createFundRaisingOrderWx (String channelId, String from_user_id, String user_name, String user_phone, String user_email){
        // Shows the same offline message as createFundRaisingOrder.
        if (!MyApplication.hasNetwork ()) {
            MyApplication.st(R.string.text_1);
            return;
        }

        Map<String,Object> map = new HashMap<> ();
        map.put ("order_type", 1);
        // Differs from createFundRaisingOrder only in the pay_method value, the extra trade_type
        // "APP" entry and the service method called. The other keys and defaults are identical.
        map.put ("pay_method", "wcpay");
        map.put ("channel_id", channelId);
        map.put ("user_id", UserSession.getUser ().getUserId ());
        map.put ("from_channel", "android");
        map.put ("client_unique_id", MyApplication.getDeviceId_2());
        map.put ("pay_method_sub", "");
        map.put ("description", "");
        map.put ("from_user_id", from_user_id);
        map.put ("subject", MyApplication.getInstance ().getResources ().getString (R.string.text_2));
        map.put ("trade_type","APP");
        map.put ("user_name", user_name == null ? "" :user_name);
        map.put ("user_phone", user_phone == null ? "" : user_phone);
        map.put ("user_email", user_email == null ? "" : user_email);

        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());

        if (commonService == null) return;
        rx.Observable<?> observable = commonService.fundRaisingCreateOrderWX (map);
        ApiRequester.getInstance ().execute (observable);
    }

    /**
     * 发送__网页消息给服务端(请求结果为异步回调)
     */
    public void postWebPageMoment(String summary, MomentExtend extendEntity, String key) {
        if (!MyApplication.hasNetwork()) {
            return;
        }
        // Gson turns a null extendEntity into the JSON text "null", so a null extend still sends a
        // string.
        String extend = new com.google.gson.Gson().toJson(extendEntity);
        postMoment(MomentType.WEB_PAGE.value, summary, null, extend, key);
    }

    /**
     * 发送__文本消息给服务端(请求结果为异步回调)
     */
    public void postPlainTextMoment(String content, String key) {
        if (!MyApplication.hasNetwork()) {
            return;
        }
        // Sends the content as the summary with no picture URLs and no extend JSON.
        postMoment(MomentType.PLAIN_TEXT.value, content, null, null, key);
    }

    /**
     * 发送__图片消息给服务端(请求结果为异步回调); pictureUrls are the uploaded addresses, comma
     * separated.
     */
    public void postPhotoMoment(String content, String pictureUrls, String key) {
        if (!MyApplication.hasNetwork()) {
            return;
        }
        // pictureUrls is forwarded unchanged, so the caller must upload the images first, for
        // example through uploadMomentImage, and join the returned addresses.
        postMoment(MomentType.PHOTO.value, content, pictureUrls, null, key);
    }

    /**
     * 发送__朋友圈消息给服务端(请求结果为异步回调)
     */
    private void postMoment(int type, String summary, String pictureUrls, String extend, String key) {
        // Each public wrapper has already checked the network. This check repeats it for any
        // direct caller.
        if (!MyApplication.hasNetwork()) {
            return;
        }

        MomentService momentService = ServiceFactory.createService(MomentService.class, getToken());
        if (momentService != null) {
            // The third argument to post is always null, and summary carries either the text
            // content or the web page summary.
            rx.Observable<?> observable = momentService.post(type, summary, null, pictureUrls, extend);
            ApiRequester.getInstance().execute(observable);
        }
    }

    /**
     * 上传__朋友圈图片
     */
    public rx.Observable<CommonUpFileEntity> uploadMomentImage(File file) {
        // A cold, unscheduled Observable for one image upload, or null when offline or without a
        // service. The caller subscribes and picks the threads.
        if (!MyApplication.hasNetwork()) return null;

        CommonService commonService = ServiceFactory.createService(CommonService.class
                , getToken());
        if (commonService == null) return null;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        return commonService.pictureMomentUpload(requestBody);
    }

    /**
     * 直播上传图片的接口
     */
    public void uploadLivePictures(ChatMessage chatMessage, rx.Subscriber<List<String>> subscriber) {

        // Unlike most methods here, being offline is reported to the subscriber through onError,
        // so the caller's error path runs.
        if (!MyApplication.hasNetwork()) {
            subscriber.onError(new Throwable("no network"));
            return;
        }

        // Built against the common API URL explicitly, with the session token.
        CommonService iService = ServiceFactory.createService(CommonService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
        if(iService == null) return;

        File file;
        try {
            // chatMessage.content must be an absolute file-scheme URI. A malformed string or
            // another scheme throws, and that error reaches the subscriber's onError instead of
            // escaping.
            file = new File(new URI(chatMessage.content));
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(new Throwable(e.getMessage()));
            return;
        }
        // A FORM multipart with three parts: live_id from the message id, user_id of the signed-in
        // user, and the image under the name pic with the file's own name.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("live_id", chatMessage.messageId);
        // UserSession.getUser() is dereferenced, so a signed-in user is required.
        builder.addFormDataPart("user_id", UserSession.getUser().userId);
        // The image part comes from FileUtils.buildImageRequestBody, given the absolute path, null
        // and 0.
        RequestBody requestBody = FileUtils.buildImageRequestBody(file.getAbsolutePath(), null, 0);
        builder.addFormDataPart("pic", file.getName(), requestBody);

        MultipartBody requestBodyForm = builder.build();

        ApiRequester.getInstance().execute(iService.pictureUpload(requestBodyForm), subscriber);
    }

    /**
     * All five query values are forwarded in order. The meaning of type and last is left to
     * PostService.
     */
    public void getPostList(String channelId, int page, int type, String last, int limit, rx.Subscriber<PostListEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PostService postService = ServiceFactory.createService(PostService.class, getToken());
        if (postService == null) return;

        rx.Observable<PostListEntity> observable =
                postService.list(channelId, page, type, last, limit);

        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * page and limit go straight to collectionList. No bounds are applied here.
     */
    public void getCollectionList(int page,int limit, rx.Subscriber<CollectionListEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        CollectionService collectionService = ServiceFactory.createService(CollectionService.class, getToken());
        if (collectionService == null) return;
        rx.Observable<CollectionListEntity> observable =
                collectionService.collectionList(page,limit);

        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Like getCollectionList but filtered by query. An empty query is still sent.
     */
    public void searchCollections(String query, int page, int limit, rx.Subscriber<CollectionListEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        CollectionService collectionService = ServiceFactory.createService(CollectionService.class, getToken());
        if (collectionService == null) return;
        rx.Observable<CollectionListEntity> observable =
                collectionService.collectionSearch(query,page,limit);

        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * ids is one string holding every id to delete. Its format is whatever the endpoint expects
     * and is not checked here.
     */
    public void deleteCollections(String ids,  rx.Subscriber<CollectionDeleteEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        CollectionService collectionService = ServiceFactory.createService(CollectionService.class, getToken());
        if (collectionService == null) return;
        rx.Observable<CollectionDeleteEntity> observable =
                collectionService.deleteCollections(ids);

        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Deletes a single collection by id. The result is delivered to the same subscriber type as
     * deleteCollections.
     */
    public void deleteCollection(String id,  rx.Subscriber<CollectionDeleteEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        CollectionService collectionService = ServiceFactory.createService(CollectionService.class, getToken());
        if (collectionService == null) return;
        rx.Observable<CollectionDeleteEntity> observable =
                collectionService.deleteCollection(id);

        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * ids is passed as one string, as in deleteCollections.
     */
    public void getCollectionMessages(String ids, rx.Subscriber<CollectionMessageEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        CollectionService collectionService = ServiceFactory.createService(CollectionService.class, getToken());
        if (collectionService == null) return;
        rx.Observable<CollectionMessageEntity> observable =
                collectionService.messageList(ids);

        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Fetches one collection's detail and delivers it to the subscriber.
     */
    public void getCollectionDetail(String collectionId, rx.Subscriber<CollectionDetailEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        CollectionService collectionService = ServiceFactory.createService(CollectionService.class, getToken());
        if (collectionService == null) return;
        rx.Observable<CollectionDetailEntity> observable =
                collectionService.collectionDetail(collectionId);

        ApiRequester.getInstance().execute(observable, subscriber);
    }


    /**
     * The trailing argument is always 0L. Callers control channel, type, key, page and limit only.
     */
    public void searchPost(String channelId, int type, String key, int page, int limit, rx.Subscriber<PostListEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PostService postService = ServiceFactory.createService(PostService.class, getToken());
        if (postService == null) return;

        rx.Observable<PostListEntity> observable =
                postService.searchPost(channelId, type, key, page, limit, 0L);

        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Wraps service creation and dispatch in catches for both Exception and Error, so any failure
     * there is only logged. The subscriber hears nothing about it.
     */
    public void getNotificationCount(rx.Subscriber<NotificationCountEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        try {
            NotificationService notificationService = ServiceFactory.createService(NotificationService.class, getToken());
            if (notificationService == null) return;

            rx.Observable<NotificationCountEntity> observable = notificationService.notificationCount();
            ApiRequester.getInstance().execute(observable, subscriber);
        }catch (Exception e){
            e.printStackTrace ();
        }catch (Error e){
            e.printStackTrace ();
        }

    }


    /**
     * Blocks the calling thread on Call.execute(). Android rejects network I/O on the main thread,
     * so this must run on a background thread. It returns null when offline, when the service
     * cannot be built, on an IOException, or when the HTTP response is unsuccessful, because
     * retrofit2's body() is null then.
     */
    public PR10000Entity getPrivilegeConfig() {
        PR10000Entity result = null;
        try {
            if (!MyApplication.hasNetwork()) return result;

            PrivilegeService privilegeService = ServiceFactory.createService(PrivilegeService.class, getToken());
            if (privilegeService == null) return result;

            Call<PR10000Entity> observable = privilegeService.pr10000Sync();
            result = observable.execute().body();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * roleCode and type are forwarded unchanged. Failures before dispatch are silent and the
     * subscriber is not called.
     */
    public void grantPrivilege(String channelId, String userId, int roleCode, int type, final rx.Subscriber<PrivilegeEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;

        PrivilegeService privilegeService = ServiceFactory.createService(PrivilegeService.class, getToken());
        if (privilegeService == null) return;

        rx.Observable<PrivilegeEntity> observable = privilegeService.pr10002(channelId, userId, roleCode, type);
        ApiRequester.getInstance().execute(observable, subscriber);
    }


    /**
     * Catches Exception and Error around creation and dispatch, so a failure before the request
     * starts is only logged.
     */
    public void getPrivilegeByChannels(ArrayList<String> ids, rx.Subscriber<PR10003Entity> subscriber){
        try {
            if (!MyApplication.hasNetwork()) return;

            PrivilegeService privilegeService = ServiceFactory.createService(PrivilegeService.class, getToken());
            if (privilegeService == null) return;

            rx.Observable<PR10003Entity> observable =  privilegeService.pr10003(ids);
            ApiRequester.getInstance().execute(observable, subscriber);
        }catch (Exception e){
            e.printStackTrace ();
        }catch (Error e){
            e.printStackTrace ();
        }
    }

    /**
     * The blocking counterpart of getPrivilegeByChannels. It has the same threading rule and null
     * cases as getPrivilegeConfig, and only an IOException is caught.
     */
    public PR10003Entity getPrivilegeByChannelsSync (ArrayList<String> ids) {
        PR10003Entity result = null;
        try {
            if (!MyApplication.hasNetwork()) return result;

            PrivilegeService privilegeService = ServiceFactory.createService(PrivilegeService.class, getToken());
            if (privilegeService == null) return result;

            Call<PR10003Entity> observable = privilegeService.pr10003Sync (ids);
            result = observable.execute().body();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes the user's privilege in the channel. The reply goes to the subscriber.
     */
    public void revokePrivilege(String channelId, String userId, final rx.Subscriber<PrivilegeEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;

        PrivilegeService privilegeService = ServiceFactory.createService(PrivilegeService.class, getToken());
        if (privilegeService == null) return;

        rx.Observable<PrivilegeEntity> observable = privilegeService.pr10004(channelId, userId);
        ApiRequester.getInstance().execute(observable, subscriber);
    }


    /**
     * Same arguments as grantPrivilege, sent to the update endpoint.
     */
    public void updatePrivilege(String channelId, String userId, int roleCode, int type, final rx.Subscriber<PrivilegeEntity> subscriber) {
        if (!MyApplication.hasNetwork()) return;

        PrivilegeService privilegeService = ServiceFactory.createService(PrivilegeService.class, getToken());
        if (privilegeService == null) return;

        rx.Observable<PrivilegeEntity> observable = privilegeService.pr10005(channelId, userId, roleCode, type);
        ApiRequester.getInstance().execute(observable, subscriber);
    }


    /**
     * The arguments are reordered for the service: specialType moves from first to fourth, after
     * requestid, and avatars comes last.
     */
    public void createCommonChannel(int specialType, String groupname, List<String> chatters, String requestid, String avatars) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        rx.Observable<?> observable = channelService.createCommonChannel(groupname, chatters, requestid, specialType, avatars);
        ApiRequester.getInstance().execute(observable);
    }

    public void deleteChannel(String channelid) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        rx.Observable<?> observable = channelService.deleteChannel(channelid);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * The announcement text rides along with the name and join fee in the same request.
     */
    public void modifyChannel(String channelid, String groupname, float joinPay,String Announcement) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        rx.Observable<?> observable = channelService.modifyChannel(channelid ,groupname , joinPay , Announcement );
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Only the channel type changes. The result reaches the subscriber as a C10002Entity.
     */
    public void modifyChannelType(String channelid, int specialType,final rx.Subscriber<C10002Entity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        rx.Observable<C10002Entity> observable = channelService.modifyChannelType(channelid , specialType);
        ApiRequester.getInstance().execute(observable , subscriber);
    }
    public void modifyChannelAvatar(String channelid, String avatar,final rx.Subscriber<C10002Entity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        rx.Observable<C10002Entity> observable = channelService.modifyChannelAvatar(channelid , avatar);
        ApiRequester.getInstance().execute(observable , subscriber);
    }

    /**
     * Sends only the join fee, as a float.
     */
    public void modifyChannelFunds(String channelId, float joinPay) {
        if (!MyApplication.hasNetwork()) {
            return;
        }
        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.modifyChannelFunds(channelId , joinPay);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Blocking, so it belongs off the main thread. It returns the response body directly from
     * inside the try. Any Exception or Error, a missing network or a missing service leaves it
     * returning null.
     */
    public C10003Entity getChannelSeqSync (String channelId,int seq){
        C10003Entity entity  = null;
        if (!MyApplication.hasNetwork()) {
            return entity;
        }
        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return entity;

        try {
            return channelService.c10003Sync(channelId,seq).execute().body();
        }catch (Exception e){
            e.printStackTrace ();
        }catch (Error e){
            e.printStackTrace ();
        }
        return entity;
    }

    /**
     * tag is forwarded as given. Its values are the server's.
     */
    public void topChannel(final String channelId, int tag) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.topChannel(channelId, tag);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Forwards the notify type as given to SetNotifyType.
     */
    public void setNotifyType(final String channelId, int type) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.SetNotifyType(channelId, type);
        ApiRequester.getInstance().execute(observable);
    }

    public void queryChannel(String channelId, rx.Subscriber<C10009Entity> subscriber) {
        // A null or empty channelId returns before any request, without calling the subscriber.
        if (TextUtils.isEmpty(channelId) || !MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<C10009Entity> observable = channelService.queryChannel(channelId);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Blocking counterpart of queryChannel, using a different service method, m10009Sync. It
     * returns null for an empty id, when offline, without a service, on any caught Exception or
     * Error, or when the HTTP body is absent.
     */
    public C10009Entity queryChannelSync( String channelId) {
        C10009Entity result = null;
        if (TextUtils.isEmpty(channelId)) {
            return result;
        }

        if (!MyApplication.hasNetwork()) {
            return result;
        }

        try {
            ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
            if (channelService == null) return null;

            Call<C10009Entity> observable = channelService.m10009Sync(channelId );
            result = observable.execute().body();
        }catch (Exception e){
            e.printStackTrace ();
        }catch (Error e){
            e.printStackTrace ();
        }

        return result;
    }

    /**
     * requestId travels with the join request. The caller supplies it.
     */
    public void joinPublicChannel(String channelId, String requestId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.joinPublicChannel(channelId, requestId);
        ApiRequester.getInstance().execute(observable);
    }

    public void quitChannel(String channelId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.quitChannel(channelId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Every user id in the list goes in one request.
     */
    public void inviteToChannel(String channelId, List<String> userIds) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.inviteChannel(channelId, userIds);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Removes one user from the channel. The reply is not returned to the caller.
     */
    public void kickOutUser(String channelId, String userId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.kickOutUser(channelId, userId);
        ApiRequester.getInstance().execute(observable);
    }

    public void applyToJoin(String channelId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.applyToJoin(channelId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Asks the server to delete a one-to-one chat channel by id. The reply is not returned to the
     * caller.
     */
    public void deleteSingleChat(String channelId) {

        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.deleteSingleChat(channelId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * to is the other party. The resulting C30001Entity goes to the subscriber.
     */
    public void querySingleChat(String to, rx.Subscriber<C30001Entity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<C30001Entity> observable = channelService.querySingleChat(to);
        ApiRequester.getInstance().execute(observable,subscriber);
    }

    /**
     * name, fee, invitees and requestId go to the service in the same order they arrive.
     */
    public void createFundsChannel(String name, float joinPay, List<String> userIds, String requestId) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.createFundsChannel(name, joinPay, userIds, requestId);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * type is forwarded alongside the invitee list.
     */
    public void inviteToFundsChannel(String channelId, List<String> userIds, int type) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;

        rx.Observable<?> observable = channelService.fundsChannelInvite(channelId, userIds, type);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * The reply reaches the subscriber. Local session state is not cleared here; clear() must be
     * called separately to drop the wallet keys.
     */
    public void signOut(rx.Subscriber<SignOutEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        rx.Observable<SignOutEntity> observable = passportService.signOut();
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Requests a phone verification code of codeType using the current token, which is null when
     * nobody is signed in.
     */
    public void sendPhoneCode(String countryCode, String phone, int codeType) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        rx.Observable<?> observable = passportService.verifyPhoneCode(countryCode, phone, codeType);
        ApiRequester.getInstance().execute(observable);
    }

    public void sendEmailCode(String email, int codeType) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        rx.Observable<?> observable = passportService.verifyEmailCode(email, codeType);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * via is passed next to the account to say how the code should be delivered. Both are
     * forwarded as strings.
     */
    public void sendAccountCode(String account, String via, int codeType) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        rx.Observable<?> observable = passportService.verifyAccountCode(account, via, codeType);
        ApiRequester.getInstance().execute(observable);
    }

    public void sendVoiceCode(String countryCode, String phone, int codeType) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        // Built without a token, unlike the other code senders.
        PassportService passportService = ServiceFactory.createService(PassportService.class);
        if (passportService == null) return;

        rx.Observable<?> observable = passportService.voiceCode(countryCode, phone, codeType);
        ApiRequester.getInstance().execute(observable);
    }

    public void signInByPhone(String countryCode, String phone, String challenge, String code, String password, String client_unique_id, rx.Subscriber<SignInEntity> subscriber) {
        // The service is built before the network check. Either failure returns silently without
        // calling the subscriber.
        PassportService passportService = ServiceFactory.createService(PassportService.class);
        if (!MyApplication.hasNetwork() || passportService == null) {
            return;
        }
        // signIn takes country code, phone, email, username, challenge, code, device id and
        // password in that order. Each sign-in variant fills only its own slots and leaves the
        // rest null.
        rx.Observable<SignInEntity> observable = passportService.signIn(countryCode, phone, null, null, challenge, code, client_unique_id, password);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    public void signInByEmail(String email, String challenge, String code, String password, String client_unique_id, rx.Subscriber<SignInEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class);
        if (passportService == null) return;

        rx.Observable<SignInEntity> observable = passportService.signIn(null, null, email, null, challenge, code, client_unique_id, password);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    public void signInByUsername(String userAccount, String password, String client_unique_id, rx.Subscriber<SignInEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class);
        if (passportService == null) return;
        // A username sign-in sends no challenge and no code, only the account, device id and
        // password.
        rx.Observable<SignInEntity> observable = passportService.signIn(null, null, null, userAccount, null, null, client_unique_id, password);
        ApiRequester.getInstance().execute(observable, subscriber);
    }


    /**
     * Built without a token, so the check works before sign-in. Any of the four identifiers may be
     * null.
     */
    public void checkAccount(String countryCode, String phone,String email, String username, rx.Subscriber<AccountStatusEntity> subscriber){
        if(!MyApplication.hasNetwork()) return;

        PassportService passportService = ServiceFactory.createService(PassportService.class);
        if (passportService == null) return;

        rx.Observable<AccountStatusEntity> observable =  passportService.checkAccount(countryCode,phone,email,username);
        ApiRequester.getInstance().execute(observable, subscriber);
    }


    public void signUp(String countryCode, String phone, String email, String phoneChallenge, String phoneCode, String password, String deviceId, String fullname, File avatarFile, String currentCity, String industry, String gender, rx.Subscriber<SignInEntity> subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class);
        if (passportService == null) return;

        // Every text field becomes a text/plain part, with null mapped to "", so the request
        // always carries every field.
        RequestBody bCountryCode = RequestBody.create(MediaType.parse("text/plain"), ((countryCode == null) ? "" : countryCode));
        RequestBody bPhone = RequestBody.create(MediaType.parse("text/plain"), ((phone == null) ? "" : phone));
        RequestBody bEmail = RequestBody.create(MediaType.parse("text/plain"), ((email == null) ? "" : email));
        RequestBody bPhoneChallenge = RequestBody.create(MediaType.parse("text/plain"), ((phoneChallenge == null) ? "" : phoneChallenge));
        RequestBody bPhoneCode = RequestBody.create(MediaType.parse("text/plain"), ((phoneCode == null) ? "" : phoneCode));
        RequestBody bPassword = RequestBody.create(MediaType.parse("text/plain"), ((password == null) ? "" : password));
        RequestBody bDeviceId = RequestBody.create(MediaType.parse("text/plain"), ((deviceId == null) ? "" : deviceId));
        RequestBody bFullname = RequestBody.create(MediaType.parse("text/plain"), ((fullname == null) ? "" : fullname));
        RequestBody bAvatarFile = null;
        // The avatar part stays null when no file is given.
        if (avatarFile != null) {
            bAvatarFile = RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile);
        }
        RequestBody bCurrentCity = RequestBody.create(MediaType.parse("text/plain"), ((currentCity == null) ? "" : currentCity));
        RequestBody bIndustry = RequestBody.create(MediaType.parse("text/plain"), ((industry == null) ? "" : industry));
        RequestBody bSex = RequestBody.create(MediaType.parse("text/plain"), ((gender == null) ? "" : gender));

        // The analytics SDK's anonymous id is sent with the sign-up, empty when it has none.
        String anonymousId = SensorsDataAPI.sharedInstance(MyApplication.getInstance()).getAnonymousId();
        RequestBody bAnonymousId = RequestBody.create(MediaType.parse("text/plain"), (TextUtils.isEmpty(anonymousId) ? "" : anonymousId));

        // The five attribution values are read through CommonUtils.getMetaDataString under the
        // SENSORS_ANALYTICS_UTM_* names. Each becomes an empty part when blank.
        String signUpSource = CommonUtils.getMetaDataString("SENSORS_ANALYTICS_UTM_SOURCE");
        RequestBody bSignUpSource = RequestBody.create(MediaType.parse("text/plain"), (TextUtils.isEmpty(signUpSource) ? "" : signUpSource));

        String signUpMedium = CommonUtils.getMetaDataString("SENSORS_ANALYTICS_UTM_MEDIUM");
        RequestBody bSignUpMedium = RequestBody.create(MediaType.parse("text/plain"), (TextUtils.isEmpty(signUpMedium) ? "" : signUpMedium));

        String signUpTerm = CommonUtils.getMetaDataString("SENSORS_ANALYTICS_UTM_TERM");
        RequestBody bSignUpTerm = RequestBody.create(MediaType.parse("text/plain"), (TextUtils.isEmpty(signUpTerm) ? "" : signUpTerm));

        String signUpContent = CommonUtils.getMetaDataString("SENSORS_ANALYTICS_UTM_CONTENT");
        RequestBody bSignUpContent = RequestBody.create(MediaType.parse("text/plain"), (TextUtils.isEmpty(signUpContent) ? "" : signUpContent));

        String signUpCampaign = CommonUtils.getMetaDataString("SENSORS_ANALYTICS_UTM_CAMPAIGN");
        RequestBody bSignUpCampaign = RequestBody.create(MediaType.parse("text/plain"), (TextUtils.isEmpty(signUpCampaign) ? "" : signUpCampaign));

        // Eighteen parts in a fixed order that must match PassportService.signUp: the eight
        // identity fields, avatar, city, industry, gender, then the anonymous id and the five
        // attribution values.
        rx.Observable<SignInEntity> observable = passportService.signUp(bCountryCode, bPhone, bEmail, bPhoneChallenge, bPhoneCode, bPassword, bDeviceId, bFullname, bAvatarFile, bCurrentCity, bIndustry, bSex,
                bAnonymousId, bSignUpSource,bSignUpMedium,bSignUpTerm,bSignUpContent,bSignUpCampaign);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * Sets the signed-in user's username. The outcome is not returned to the caller.
     */
    public void updateUsername(String username) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return;

        rx.Observable<?> observable = userService.username(username);
        ApiRequester.getInstance().execute(observable);
    }

    public void resetPasswordByPhone(String countryCode, String phone, String challenge, String code, String password) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        // resetPassword takes country code, phone, email, account, via, challenge, code, device id
        // and password. The phone variant fills the first two slots.
        rx.Observable<?> observable = passportService.resetPassword(countryCode, phone, null, null, null, challenge, code, MyApplication.getDeviceId_2(), password);
        ApiRequester.getInstance().execute(observable);
    }

    public void resetPasswordByEmail(String email, String challenge, String code, String password) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        // The email variant fills only the third identity slot. The device id always comes from
        // getDeviceId_2.
        rx.Observable<?> observable = passportService.resetPassword(null, null, email, null, null, challenge, code, MyApplication.getDeviceId_2(), password);
        ApiRequester.getInstance().execute(observable);
    }

    public void resetPasswordByAccount(String userAccount,String via, String challenge, String code, String password) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        // The account variant fills the account and via slots and leaves phone and email null.
        rx.Observable<?> observable = passportService.resetPassword(null, null, null, userAccount,via, challenge, code, MyApplication.getDeviceId_2(), password);
        ApiRequester.getInstance().execute(observable);
    }

    public void changePassword(String oldPassword, String newPassword) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        // changePassword takes country code, phone, email, challenge, code, device id, old
        // password and new password. This variant sends only the device id and the two passwords.
        rx.Observable<?> observable = passportService.changePassword(null, null, null, null, null, MyApplication.getDeviceId_2(), oldPassword, newPassword);
        ApiRequester.getInstance().execute(observable);
    }

    public void changePasswordByPhone(String countryCode, String phone, String challenge, String code, String email, String newPassword) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        // Proves identity with a phone or email code instead of the old password, so the
        // old-password slot is null.
        rx.Observable<?> observable = passportService.changePassword(countryCode, phone, email, challenge, code, MyApplication.getDeviceId_2(), null, newPassword);
        ApiRequester.getInstance().execute(observable);
    }

    public void unbindAccount(String phone, String countryCode, String email, String challenge, String code) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        // unbind and bind below take the same five arguments in the same order: phone, country
        // code, email, challenge, code.
        rx.Observable<?> observable = passportService.unbind(phone, countryCode, email, challenge, code);
        ApiRequester.getInstance().execute(observable);
    }

    public void bindAccount(String phone, String countryCode, String email, String challenge, String code) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        rx.Observable<?> observable = passportService.bind(phone, countryCode, email, challenge, code);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Sends only the new password and device id, without any old password or code.
     */
    public void setPassword(String password) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PassportService passportService = ServiceFactory.createService(PassportService.class, getToken());
        if (passportService == null) return;

        rx.Observable<?> observable = passportService.setPassword(password, MyApplication.getDeviceId_2());
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Returns the unsubscribed, unscheduled Observable, or null when offline or without a service.
     */
    public rx.Observable<AttentionEntity> getAttentionList() {
        if (!MyApplication.hasNetwork()) {
            return null;
        }
        UserService userService = ServiceFactory.createService(UserService.class, getToken());
        if (userService == null) return null;

        return userService.getAttentionList();
    }

    /**
     * Fetches the channel's announcement for the subscriber.
     */
    public void getAnnouncement(String channelid, final rx.Subscriber<AnnouncementEntity> subscriber){
        if (!MyApplication.hasNetwork()) {
            return;
        }
        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        rx.Observable<AnnouncementEntity> observable = channelService.getAnnouncement(channelid);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    public void updateAnnouncement(String channelid,String content,final rx.Subscriber<C10002Entity> subscriber){
        if (!MyApplication.hasNetwork()) {
            return;
        }
        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return;
        // The third argument is always 1.
        rx.Observable<C10002Entity> observable = channelService.updateAnnouncement(channelid,content, 1);
        ApiRequester.getInstance().execute(observable , subscriber);
    }

    /**
     * Fire-and-forget. The count is not returned to the caller.
     */
    public void getPostUncheckCount(){
        if (!MyApplication.hasNetwork()) {
            return;
        }

        PostService postService = ServiceFactory.createService(PostService.class, getToken());
        if (postService == null) return;

        rx.Observable<?> observable = postService.postUncheckCount();
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Blocking, with the same catch-all and null results as getChannelSeqSync.
     */
    public CheckUserInChannelEntity checkUserInChannelSync (String channelId){
        CheckUserInChannelEntity result = null;
        if (!MyApplication.hasNetwork()) {
            return result;
        }
        ChannelService channelService = ServiceFactory.createService(ChannelService.class, getToken());
        if (channelService == null) return result;

        try {
            return channelService.checkUserInChannelSync(channelId).execute().body();
        }catch (Exception e){
            e.printStackTrace ();
        }catch (Error e){
            e.printStackTrace ();
        }
        return result;
    }

    // ------------------------------------------ wallet ------------------------------------------

    /**
     * The wallet endpoints' RSA public key and signature keys, fetched by the first encrypted
     * wallet call of each signed-in session (the token they were fetched under); clear drops them
     * at sign-out.
     */
    private volatile String walletKeyToken;
    /**
     * volatile, so keys stored by one background thread are seen when a later request seals on
     * another. sealWalletFields writes walletKeyToken last, after both keys.
     */
    private volatile String walletPublicKey;
    private volatile DESKeyEntity.ResultEntity walletSignatureKey;

    /**
     * Forgets the wallet keys of the signed-out session.
     */
    public void clear() {
        // After this, walletPublicKey is null, so the next encrypted wallet call fetches both keys
        // again under whatever token is current then.
        walletKeyToken = null;
        walletPublicKey = null;
        walletSignatureKey = null;
    }

    /**
     * One encrypted wallet request: receives the sealed param, signature and key.
     */
    private interface WalletCall<T> {
        /**
         * The three strings arrive in the order sealWalletFields returns them: param, then
         * signature, then key.
         */
        rx.Observable<T> send(WalletService walletService, String param, String signature, String key);
    }

    /**
     * Sends the fields as JSON in "param", DES-encrypted with a fresh key that travels
     * RSA-encrypted with the server's public key as wallet_key / pay_key; "signature" is
     * md5(key1 + param + key2) with the signature keys. Sealing runs on the background thread, so
     * the key requests do too. The reply goes to the bus.
     */
    private <T> void executeWallet(final Map<String, Object> fields, final WalletCall<T> call) {
        // When offline or without a service, nothing is sent and nothing is reported, as with the
        // other fire-and-forget methods.
        if (!MyApplication.hasNetwork()) {
            return;
        }
        final WalletService walletService = ServiceFactory.createService(WalletService.class, getToken());
        if (walletService == null) return;

        // defer postpones sealing until subscription, so each subscription builds a new DES key
        // and ciphertext rather than replaying one made at call time.
        rx.Observable<T> observable = rx.Observable.defer(new rx.functions.Func0<rx.Observable<T>>() {
            @Override
            public rx.Observable<T> call() {
                try {
                    String[] sealed = sealWalletFields(walletService, fields);
                    return call.send(walletService, sealed[0], sealed[1], sealed[2]);
                } catch (Exception e) {
                    return rx.Observable.error(e);
                }
            }
        });
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Returns {param, signature, key}, refreshing the cached keys first when needed. It makes
     * blocking calls, so it must run off the main thread.
     */
    private String[] sealWalletFields(WalletService walletService, Map<String, Object> fields) throws Exception {
        String token = getToken();
        // Refetches when either key is missing, when nobody is signed in, or when the token has
        // changed since the last fetch. For example, if user A signs out and user B signs in
        // without clear(), B's token differs from walletKeyToken and fresh keys are fetched. A
        // null token records null, so it refetches every time.
        if (walletPublicKey == null || walletSignatureKey == null || token == null || !token.equals(walletKeyToken)) {
            // The fourth getKey argument is always null. UserSession.getUser() must be non-null,
            // or the resulting exception ends up in onError through defer.
            RSAKeyEntity rsaKey = walletService.getKey(AppConfig.appId, UserSession.getUser().getUserId(),
                    MyApplication.getDeviceId_2(), null).execute().body();
            // Both key calls are blocking execute() calls made in sequence. The RSA key comes
            // first, then the signature keys.
            DESKeyEntity signatureKey = walletService.desKey().execute().body();
            // retrofit2 yields a null body for unsuccessful responses too, so an HTTP error also
            // becomes this IOException and the cache stays as it was.
            if (rsaKey == null || rsaKey.result == null || signatureKey == null || signatureKey.result == null) {
                throw new IOException("wallet keys not available");
            }
            walletPublicKey = rsaKey.result.publicKey;
            walletSignatureKey = signatureKey.result;
            // The token is stored only after both keys are set, so a matching token means a
            // complete key pair was fetched under it.
            walletKeyToken = token;
        }
        // A new random 8-byte DES key for every request. It is never cached, so each param is
        // encrypted under a different key.
        byte[] secret = new byte[8];
        new SecureRandom().nextBytes(secret);
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "DES"));
        // Gson JSON in UTF-8, DES/ECB/PKCS5Padding, then Base64. For example, {"pwd":"123456"} is
        // 16 bytes, and PKCS5 adds a whole 8-byte block, giving 24 bytes of ciphertext. HashMap
        // order is unspecified, so key order in the JSON may vary, but the signature is taken over
        // whatever string is sent.
        String param = Base64.encode(des.doFinal(new Gson().toJson(fields).getBytes("UTF-8")));
        // The server's public key is Base64 X.509 SubjectPublicKeyInfo. PKCS#1 output is as long
        // as the modulus, so a 2048-bit key turns the 8-byte secret into 256 bytes before
        // encoding.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(walletPublicKey))));
        String key = Base64.encode(rsa.doFinal(secret));
        // Computed over the encoded ciphertext, so it must use exactly the param string passed to
        // send. Re-encoding param afterwards would break the match.
        String signature = Md5Utils.md5(walletSignatureKey.key1 + param + walletSignatureKey.key2);
        return new String[]{param, signature, key};
    }

    /**
     * Balance and security state of the signed-in user's wallet, posted as a WalletInfoEntity.
     */
    public void getWalletInfo() {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        WalletService walletService = ServiceFactory.createService(WalletService.class, getToken());
        if (walletService == null) return;

        rx.Observable<?> observable = walletService.queryWalletInfo(AppConfig.appId,
                UserSession.getUser().getUserId(), MyApplication.getDeviceId_2());
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * An unsubscribed request for a new image code of this device, or null when offline or when
     * the service cannot be built.
     */
    public rx.Observable<WalletImageCodeEntity> getImageCode() {
        // Nothing is sent until the caller subscribes. The code is tied to this device id.
        if (!MyApplication.hasNetwork()) return null;

        WalletService walletService = ServiceFactory.createService(WalletService.class, getToken());
        if (walletService == null) return null;

        return walletService.getImageCode(MyApplication.getDeviceId_2());
    }

    /**
     * Sends the same device id as getImageCode, so the check is made against the image code
     * requested from this device.
     */
    public void verifyImageCode(String imageCode) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        WalletService walletService = ServiceFactory.createService(WalletService.class, getToken());
        if (walletService == null) return;

        rx.Observable<?> observable = walletService.checkImageCode(MyApplication.getDeviceId_2(), imageCode);
        ApiRequester.getInstance().execute(observable);
    }

    /**
     * Type 1 checks the code for setting a password (binding the number to the wallet), type 2
     * for resetting it, with the promise of the real-name check.
     */
    public void checkSmsCode(final int type, String phone, String countryKey, String smsKey, String code, String promiseKey) {
        // Every value is placed in the sealed JSON. type alone travels as a plain argument next to
        // it.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("phone", phone);
        fields.put("country_key", countryKey);
        fields.put("key", smsKey);
        fields.put("code", code);
        fields.put("promise", promiseKey);
        executeWallet(fields, new WalletCall<WalletPhoneResultEntity>() {
            @Override
            public rx.Observable<WalletPhoneResultEntity> send(WalletService walletService, String param, String signature, String key) {
                return walletService.checkSms(AppConfig.appId, param, type, signature, key);
            }
        });
    }

    /**
     * The device id is added inside the sealed fields, pairing the image code with the device that
     * requested it.
     */
    public void checkRealInfo(String name, String certificateType, String certificateNumber, String imageCode, String phone, String countryKey) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("name", name);
        fields.put("certificate_type", certificateType);
        fields.put("certificate_no", certificateNumber);
        fields.put("image_code", imageCode);
        fields.put("device_id", MyApplication.getDeviceId_2());
        fields.put("phone", phone);
        fields.put("country_key", countryKey);
        executeWallet(fields, new WalletCall<WalletCheckRealEntity>() {
            @Override
            public rx.Observable<WalletCheckRealEntity> send(WalletService walletService, String param, String signature, String key) {
                return walletService.checkRealInfo(AppConfig.appId, param, signature, key);
            }
        });
    }

    /**
     * Only the password is sealed. type is sent in the clear as a separate argument.
     */
    public void checkPayPassword(final int type, String password) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("pwd", password);
        executeWallet(fields, new WalletCall<WalletCheckPwdEntity>() {
            @Override
            public rx.Observable<WalletCheckPwdEntity> send(WalletService walletService, String param, String signature, String key) {
                return walletService.checkPwd(AppConfig.appId, param, type, signature, key);
            }
        });
    }

    /**
     * Type 1 sets the first password (SMS promise), 2 resets it (SMS and real-name promises), 3
     * changes it (password promise).
     */
    public void setPayPassword(final int type, String password, String confirmPassword, String promiseSmsKey, String promisePwdKey, String promiseRealKey) {
        // All three promise fields are always put in the map. Under Gson's default settings,
        // entries whose value is null are left out of the JSON.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("pwd", password);
        fields.put("confirm_pwd", confirmPassword);
        fields.put("sms_promise", promiseSmsKey);
        fields.put("pwd_promise", promisePwdKey);
        fields.put("real_promise", promiseRealKey);
        executeWallet(fields, new WalletCall<WalletPayPasswordEntity>() {
            @Override
            public rx.Observable<WalletPayPasswordEntity> send(WalletService walletService, String param, String signature, String key) {
                return walletService.setPwd(AppConfig.appId, param, type, signature, key);
            }
        });
    }

    /**
     * A top-up charge of amount (yuan) through channel ("wx" or "alipay") for the Ping++ SDK.
     */
    public void createCharge(String amount, String channel) {
        // amount is sent as the caller's string, so its formatting is preserved exactly in the
        // sealed JSON.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("amount", amount);
        fields.put("channel", channel);
        executeWallet(fields, new WalletCall<CreateChargeEntity>() {
            @Override
            public rx.Observable<CreateChargeEntity> send(WalletService walletService, String param, String signature, String key) {
                return walletService.createCharge(AppConfig.appId, param, signature, key);
            }
        });
    }

    /**
     * Pays an order (type 1) or a product (type 2) from the wallet balance with the pay password.
     */
    public void walletPay(String orderId, String password, int payType) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("order_id", orderId);
        fields.put("pwd", password);
        // An int in an Object map, so Gson writes it as a number: pay_type 1 becomes "pay_type":1,
        // not "1".
        fields.put("pay_type", payType);
        executeWallet(fields, new WalletCall<WalletPayEntity>() {
            @Override
            public rx.Observable<WalletPayEntity> send(WalletService walletService, String param, String signature, String key) {
                return walletService.pay(AppConfig.appId, param, signature, key);
            }
        });
    }

    /**
     * Withdraws amount (yuan) to the bound WeChat account with the pay password.
     */
    public void createTransfer(String amount, String password) {
        // amount stays a string, as in createCharge, and the password is sealed with it.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("amount", amount);
        fields.put("pwd", password);
        executeWallet(fields, new WalletCall<CreateTransferEntity>() {
            @Override
            public rx.Observable<CreateTransferEntity> send(WalletService walletService, String param, String signature, String key) {
                return walletService.createTransfer(AppConfig.appId, param, signature, key);
            }
        });
    }

    /**
     * An unencrypted, token-authenticated listing. The raw subscriber receives a PayRecordsEntity.
     */
    public void getPayRecords(int page, int limit, int chargeType, rx.Subscriber subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        WalletService walletService = ServiceFactory.createService(WalletService.class, getToken());
        if (walletService == null) return;

        rx.Observable<PayRecordsEntity> observable = walletService.payRecords(page, limit, chargeType);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

    /**
     * recordId is an int here, unlike the string ids used elsewhere. The raw subscriber receives a
     * DeleteRecordsEntity.
     */
    public void deleteRecord(int recordId, rx.Subscriber subscriber) {
        if (!MyApplication.hasNetwork()) {
            return;
        }

        WalletService walletService = ServiceFactory.createService(WalletService.class, getToken());
        if (walletService == null) return;

        rx.Observable<DeleteRecordsEntity> observable = walletService.deleteRecords(recordId);
        ApiRequester.getInstance().execute(observable, subscriber);
    }

}
