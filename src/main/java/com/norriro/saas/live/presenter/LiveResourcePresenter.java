/*
 * Drives resource and feature requests for a live room through LiveApi and reports to two optional
 * listeners: LiveEventListener shows and hides the progress dialog, LiveResourceListener receives
 * loaded lists, upload results and selection errors. Every request except fetchRoomInfo shows the
 * dialog before calling LiveApi and hides it in onCompleted or onError. uploadPhotos chains into
 * selectResource when an upload returns exactly one link. Requests that send a user id read
 * UserSession.getUser().userId at call time.
 */
package com.norriro.saas.live.presenter;

import com.norriro.saas.UserSession;
import com.norriro.saas.live.entity.BooleanResultEntity2;
import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.live.entity.ResourceListEntity;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.UploadResultEntity;
import com.norriro.saas.live.http.LiveApi;
import com.norriro.saas.live.listener.LiveEventListener;
import com.norriro.saas.live.listener.LiveResourceListener;

import java.util.List;

import rx.Subscriber;

public class LiveResourcePresenter extends BasePresenter {

    private LiveResourceListener view;
    private LiveEventListener liveView;

    /**
     * The liveId argument is not stored; each method takes its own room id.
     */
    public LiveResourcePresenter(LiveResourceListener view, LiveEventListener liveView, String liveId) {
        this.view = view;
        this.liveView = liveView;
    }

    /**
     * Asks LiveApi.switchFeatureStatus to set one feature's status for the current user; the
     * integer result reaches a handler with an empty body, so only the dialog reflects the
     * outcome.
     */
    public void updateLiveState(String liveId, int type, int status) {
        if( liveView != null) liveView.showProgressDialog(true);
        LiveApi.getInstance().switchFeatureStatus(liveId, UserSession.getUser().userId, type, status, new Subscriber<IntegerResultEntity>() {

            // Both terminal callbacks hide the dialog because an Rx subscriber ends with exactly
            // one of onCompleted or onError.
            @Override
            public void onCompleted() {
                if(liveView != null) liveView.showProgressDialog(false);
            }

            @Override
            public void onError(Throwable e) {
                if(liveView != null) liveView.showProgressDialog(false);
            }

            @Override
            public void onNext(IntegerResultEntity integerResultEntity) {
                handleIntegerResult(integerResultEntity);
            }

            public void handleIntegerResult(IntegerResultEntity integerResultEntity) {

            }

        });
    }

    /**
     * Requests a room's resources with a null resource id and hands the raw response, failed or
     * not, to resourceListLoaded.
     */
    public void loadResourceList(String roomId) {
        if( liveView != null) liveView.showProgressDialog(true);
        LiveApi.getInstance().getResourceInfo(roomId, null, new Subscriber<ResourceListEntity>() {

            @Override
            public void onCompleted() {
                if(liveView != null) liveView.showProgressDialog(false);
            }

            @Override
            public void onError(Throwable e) {
                if(liveView != null) liveView.showProgressDialog(false);
            }

            @Override
            public void onNext(ResourceListEntity resourceEntity) {
                handleResourceList(resourceEntity);
            }

            public void handleResourceList(ResourceListEntity resourceEntity) {
                if(view != null) view.resourceListLoaded(resourceEntity);
            }
        });
    }

    /**
     * Uploads local files for a room; the listener sees each response first, then a successful
     * single-link upload is selected automatically.
     */
    public void uploadPhotos(final String liveId, List<String> filesPath) {
        if(liveView != null) liveView.showProgressDialog(true);
        LiveApi.getInstance().uploadFiles(liveId, filesPath, new Subscriber<UploadResultEntity>() {

            @Override
            public void onCompleted() {
                if(liveView != null) liveView.showProgressDialog(false);
            }

            @Override
            public void onError(Throwable e) {
                if(liveView != null) liveView.showProgressDialog(false);
                e.printStackTrace();
            }

            @Override
            public void onNext(UploadResultEntity resourceEntity) {
                handleUploadResult(resourceEntity);
            }

            public void handleUploadResult(UploadResultEntity resourceEntity) {
                // Notified before validation so the view also learns of failed or empty uploads.
                if(view != null) view.filesUploaded(resourceEntity);
                // Code 1 marks success; any other code, or missing data or links, stops after the
                // notification.
                if(resourceEntity == null || resourceEntity.code != 1
                        || resourceEntity.data == null || resourceEntity.data.links == null) {
                    return;
                }
                // Only a single-link upload is auto-selected: zero links or two links return here
                // and leave the choice to the user.
                if(resourceEntity.data.links.size() != 1) return;
                selectResource(resourceEntity.data.liveId, resourceEntity.data.id, resourceEntity.data.links.get(0).link);
            }
        });
    }

    /**
     * Marks a resource as the room's selected one for the current user; transport errors and any
     * response without code 1 both call resourceSelError, while success calls nothing on the
     * listener.
     */
    public void selectResource(String roomId, String id, String link) {
        if( liveView != null) liveView.showProgressDialog(true);
        LiveApi.getInstance().selectResource(roomId, UserSession.getUser().userId,
                id, link, new Subscriber<BooleanResultEntity2>() {
                    @Override
                    public void onCompleted() {
                        if (liveView != null) liveView.showProgressDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (liveView != null) liveView.showProgressDialog(false);
                        if (view != null) view.resourceSelError();
                    }

                    @Override
                    public void onNext(BooleanResultEntity2 booleanResultEntity) {
                        handleSelectResult(booleanResultEntity);
                    }

                    public void handleSelectResult(BooleanResultEntity2 booleanResultEntity) {
                        // A null body is treated as failure as well.
                        if (view != null && (booleanResultEntity == null ||
                                booleanResultEntity.code != 1)) {
                            view.resourceSelError();
                        }
                    }

                });
    }

    /**
     * Passes status straight to LiveApi.switchLiveStatus with the caller's subscriber; no dialog
     * is shown and no result is handled here.
     */
    public void fetchRoomInfo(String liveId, int status, Subscriber<RoomInfoEntity> subscriber) {
        LiveApi.getInstance().switchLiveStatus(liveId, status, subscriber);
    }
}
