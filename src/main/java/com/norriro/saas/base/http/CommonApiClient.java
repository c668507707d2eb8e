/*
 * Wraps the common API for stars and assessments behind one eagerly created singleton. Each public
 * method first checks for a network connection, then builds an ICommonApiService from
 * ServiceFactory with the configured common API URL and the session token. It hands the resulting
 * Observable and the caller's Subscriber to ApiRequester. With no network, or when the service
 * comes back null, the method returns without ever calling the subscriber, so callers get no error
 * callback in that case.
 */
package com.norriro.saas.base.http;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiRequester;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.base.entitys.common.IdResponse;
import com.norriro.saas.base.entitys.common.StarDetailEntity;
import com.norriro.saas.base.entitys.common.StarsEntity;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

public class CommonApiClient {

    private static final CommonApiClient INSTANCE = new CommonApiClient();

    private CommonApiClient() {
    }

    public static CommonApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Yields null when no user is logged in, so the service is built without a session token.
     */
    private String getToken() {
        return UserSession.isLoggedIn() ? UserSession.getToken() : null;
    }

    //http请求部分---------------------------------------------------------------------------------

    public void fetchStars(Subscriber<List<StarsEntity>> subscriber) {
        if (MyApplication.hasNetwork()) {
            ICommonApiService apiService = ServiceFactory.createService(
                    ICommonApiService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
            if (apiService != null) {
                ApiRequester.getInstance().execute(apiService.getStar(), subscriber);
            }
        }
    }

    public void submitAssessments(JSONObject dataObj, Subscriber<IdResponse> subscriber) {
        if (MyApplication.hasNetwork()) {
            ICommonApiService apiService = ServiceFactory.createService(
                    ICommonApiService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
            if (apiService != null) {
                // The JSON object is serialized with toString and sent as the raw request body
                // with an application/json media type.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                        dataObj.toString());
                ApiRequester.getInstance().execute(apiService.submitAssessments(body), subscriber);
            }
        }
    }

    public void fetchAssessments(String productId, String stageId, Subscriber<StarDetailEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ICommonApiService apiService = ServiceFactory.createService(
                    ICommonApiService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
            if (apiService != null) {
                // Without a session user, the user id path segment is the empty string rather than
                // null.
                String userId = "";
                if (UserSession.getUser() != null) {
                    userId = UserSession.getUser().userId;
                }
                ApiRequester.getInstance().execute(apiService.getAssessments(userId, productId,
                        stageId), subscriber);
            }
        }
    }

}
