/*
 * Sends third-party sign-in and binding requests. Each call builds a new service carrying the
 * current token, then hands its observable and the caller's subscriber to ApiRequester, which
 * applies the shared response handling.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.thirdauth.CloseBindEntity;
import com.norriro.saas.entities.api.thirdauth.ThirdAuthInfoEntity;

public class ThirdAuthRequester {
    /**
     * Created eagerly; holds no state.
     */
    private static ThirdAuthRequester instance = new ThirdAuthRequester();

    private ThirdAuthRequester() {}

    public static ThirdAuthRequester getInstance() {
        return instance;
    }

    /**
     * Read at call time, so each request carries the token of whoever is logged in then, or none.
     */
    private String getAuthToken() {
        return UserSession.isLoggedIn() ? UserSession.getToken() : null;
    }

    public void loginByWechat(String code, String state, rx.Subscriber<ThirdAuthInfoEntity> subscriber) {
        // When offline, or when service creation returns null, the subscriber is never called and
        // gets no onError either.
        if (MyApplication.hasNetwork()) {
            ThirdAuthService thirdAuthService = ServiceFactory.createService(ThirdAuthService.class, getAuthToken());
            if (thirdAuthService != null) {
                ApiRequester.getInstance().execute(thirdAuthService.loginByWechat(code, state, 3), subscriber);
            }
        }
    }

    public void closeBind(rx.Subscriber<CloseBindEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ThirdAuthService thirdAuthService = ServiceFactory.createService(ThirdAuthService.class, getAuthToken());
            if (thirdAuthService != null) {
                ApiRequester.getInstance().execute(thirdAuthService.closeBind(), subscriber);
            }
        }
    }

    public void getInfo(rx.Subscriber<ThirdAuthInfoEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ThirdAuthService thirdAuthService = ServiceFactory.createService(ThirdAuthService.class, getAuthToken());
            if (thirdAuthService != null) {
                ApiRequester.getInstance().execute(thirdAuthService.getInfo(), subscriber);
            }
        }
    }

    public void signIn(String thirdAuthId, String userId, rx.Subscriber<SignInEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            ThirdAuthService thirdAuthService = ServiceFactory.createService(ThirdAuthService.class, getAuthToken());
            if (thirdAuthService != null) {
                // A successful SignInEntity (code 1) updates UserSession inside ApiRequester
                // before this subscriber's onNext runs.
                ApiRequester.getInstance().execute(thirdAuthService.signIn(thirdAuthId, userId, MyApplication.getDeviceId_2()), subscriber);
            }
        }
    }
}
