package com.norriro.saas.me.http;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiRequester;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.me.http.interfaces.MeService;
import com.norriro.saas.me.model.ItemState;
import com.norriro.saas.me.model.LinkItem;
import com.norriro.saas.me.model.ListResponse;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Eager singleton wrapping MeService calls. Each request builds a fresh service so the current
 * login token is picked up.
 */
public class MeHttpManager {
    private static final int PANEL_HOME = 1;
    private static final int PANEL_POPUP = 2;

    private static final MeHttpManager instance = new MeHttpManager();

    private MeHttpManager() {
    }

    public static MeHttpManager getInstance() {
        return instance;
    }

    private String getToken() {
        return UserSession.isLoggedIn() ? UserSession.getToken() : null;
    }

    private MeService createService() {
        return ServiceFactory.createService(MeService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
    }

    /**
     * 首页广告；may return null when no service can be built.
     */
    public Observable<ListResponse> getHomeAd() {
        MeService service = createService();
        if (service == null) return null;
        return service.getPanels(PANEL_HOME).subscribeOn(SchedulerPools.backgroundScheduler);
    }

    /**
     * 启动弹窗广告：the subscriber gets the first advert; with none it only completes.
     */
    public void getPopupAd(Subscriber<LinkItem> subscriber) {
        if (MyApplication.hasNetwork()) {
            MeService service = createService();
            if (service != null) {
                Observable<LinkItem> observable = service.getPanels(PANEL_POPUP).filter(new Func1<ListResponse, Boolean>() {
                    @Override
                    public Boolean call(ListResponse response) {
                        return response != null && response.results != null && !response.results.isEmpty();
                    }
                }).map(new Func1<ListResponse, LinkItem>() {
                    @Override
                    public LinkItem call(ListResponse response) {
                        return response.results.get(0);
                    }
                });
                ApiRequester.getInstance().execute(observable, subscriber);
            }
        }
    }

    public void queryCollectionStatus(String userId, String itemId, int type, Subscriber<ItemState> subscriber) {
        if (MyApplication.hasNetwork()) {
            MeService service = createService();
            if (service != null) ApiRequester.getInstance().execute(service.queryCollectionStatus(userId, itemId, type), subscriber);
        }
    }
}
