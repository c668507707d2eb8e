/*
 * Runs a live room session for one LiveEventListener: joining, fetching and caching the selected
 * resource's files, refreshing room info, sending chat messages through a LiveSocketClient,
 * uploading pictures and finding the next lesson in a course schedule. enterRoom creates the
 * socket client for every type except 2 and loads resources only for type 1; loadRoomList may
 * replace a disconnected client and reloads resources. Results reach the view through callbacks
 * that check it for null, since release clears it. chatClient is shared state: sending does
 * nothing until a join has created it, and close and release shut the socket through a static
 * call.
 */
package com.norriro.saas.live.presenter;

import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.course.model.ScheduleResponse;
import com.norriro.saas.live.entity.ChatMessage;
import com.norriro.saas.live.entity.ResourceListEntity;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.RoomListEntity;
import com.norriro.saas.live.entity.UploadResultEntity;
import com.norriro.saas.live.http.LiveApi;
import com.norriro.saas.live.http.LiveSocketClient;
import com.norriro.saas.live.listener.LiveEventListener;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.selvalio.common.util.Md5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Subscriber;

public class LiveRoomPresenter extends BasePresenter {

    /**
     * Set to null by release; every callback checks it, so responses arriving after release update
     * nothing.
     */
    private LiveEventListener view;
    /**
     * Created in enterRoom or loadRoomList; while null, both send methods return early.
     */
    private LiveSocketClient chatClient;

    public LiveRoomPresenter(LiveEventListener view) {
        this.view = view;
    }

    /**
     * Forwards to CourseApi.getCourseRole with the caller's raw Subscriber; nothing is shown or
     * handled here.
     */
    public void subscribeProduct(String productId, Subscriber subscriber) {
        CourseApi.getInstance().getCourseRole(productId, subscriber);
    }
    /**
     * Joins a room as the current user, sending userId and fullname from UserSession, with the
     * dialog shown until the call ends.
     */
    public void enterRoom(final String liveId, final int type, final int role) {
        if(view != null) view.showProgressDialog(true);
        LiveApi.getInstance().joinRoom(liveId, UserSession.getUser().userId,
                UserSession.getUser().fullname, null, type, role, new Subscriber<RoomInfoEntity>() {
                    @Override
                    public void onCompleted() {
                        if(view != null) view.showProgressDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null) view.showProgressDialog(false);
                    }

                    @Override
                    public void onNext(RoomInfoEntity romInfoEntity) {
                        handleRoomInfo(romInfoEntity);
                    }

                    public void handleRoomInfo(RoomInfoEntity romInfoEntity) {
                        if(view != null) {
                            // The view receives every response, including null or failed ones,
                            // before the code check.
                            view.refreshJoinInfo(romInfoEntity);
                        }
                        if(romInfoEntity == null || romInfoEntity.code != 1) return;
                        // Type 2 joins get no chat socket, so sendTextMessage and sendMessage
                        // later do nothing.
                        if(type != 2) {
                            chatClient = new LiveSocketClient(liveId);
                        }
                        // Only type 1 prefetches the selected resource, using the room id from the
                        // response rather than the liveId argument.
                        if(type == 1) {
                            loadResources(romInfoEntity.data.id, romInfoEntity.data.liveResourceSel.id);
                        }
                    }

                });
    }

    /**
     * Closes the chat socket when a chat client exists.
     */
    public void close() {
        // The null check only gates the static closeSocket call; chatClient itself stays set
        // afterwards.
        if (chatClient != null) {
            LiveSocketClient.closeSocket();
        }
    }

    /**
     * Fetches one resource by id for a room, caches its files and passes the response to the view;
     * an empty id or liveId returns before the dialog is shown.
     */
    public void loadResources(final String liveId, String id) {
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(liveId)) return;
        if(view != null) view.showProgressDialog(true);
        LiveApi.getInstance().getResourceInfo(liveId, id, new Subscriber<ResourceListEntity>() {

            @Override
            public void onCompleted() {
                if(view != null) view.showProgressDialog(false);
            }

            @Override
            public void onError(Throwable e) {
                if(view != null) view.showProgressDialog(false);
            }

            @Override
            public void onNext(ResourceListEntity resourceEntity) {
                handleResourceList(resourceEntity);
            }

            public void handleResourceList(ResourceListEntity resourceEntity) {
                // Downloads are started before the view is notified; downloadResources itself
                // skips null or empty data.
                LiveRoomPresenter.this.downloadResources(resourceEntity);
                if(view != null) view.resourceLoaded(resourceEntity);
            }

        });
    }

    /**
     * Caches every link of each resource under the app data dir in course/ plus the MD5 of the
     * resource id, doing the file work on SchedulerPools.backgroundScheduler2.
     */
    private void downloadResources(ResourceListEntity resourceEntity) {
        if(resourceEntity == null || resourceEntity.data == null
                || resourceEntity.data.size() < 1) return;
        rx.Observable
        .just((Object)resourceEntity.data)
        .map(new Func1() {
            @Override
            public Object call(Object url) {
                // The raw Func1 receives the list as Object, so it is cast back here.
                List<UploadResultEntity.UploadResourceEntity> resources = (List<UploadResultEntity.UploadResourceEntity>) url;
                int len = resources.size();
                for (int i = 0; i < len; i++) {
                    UploadResultEntity.UploadResourceEntity resourceItem = resources.get(i);
                    // Resources with no links are skipped, and no folder is made for them.
                    if (resourceItem.links == null || resourceItem.links.size() <= 0) continue;
                    String parentPath = CommonUtils.getAppDataDir(MyApplication.getInstance()) + "/course/" + Md5.getMD5ofStr(resourceItem.id);
                    File parentDirs = new File(parentPath);
                    // Created first so that list() below reads this folder's contents.
                    if (!parentDirs.exists()) parentDirs.mkdirs();
                    // Only the file count is compared: for example, three links with two cached
                    // files downloads all three again, while three links with three files
                    // downloads nothing.
                    int existCount = parentDirs.list().length;
                    // 本地文件数与资源链接数不一致时重新下载
                    if (existCount != resourceItem.links.size()) {
                        for (UploadResultEntity.ResourceLinkItem resLink : resourceItem.links) {
                            String destPath = FileUtils.buildCachePath(parentDirs.getAbsolutePath(), resLink.link);
                            // Each link is queued through FileDownloader with a destination built
                            // by FileUtils.buildCachePath from the folder and the link.
                            FileDownloader.getImpl().create(resLink.link).setPath(destPath).start();
                        }
                    }
                }
                // The mapped value is unused; the subscriber below only logs errors.
                return null;
            }

        })
        .subscribeOn(SchedulerPools.backgroundScheduler2)
        .observeOn(rx.schedulers.Schedulers.computation())
        .subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {

            }
        });

    }

    /**
     * Fetches room info for the given ids and acts on the first room; errors are ignored and no
     * dialog is shown.
     */
    public void loadRoomList(ArrayList<String> liveIds) {
        LiveApi.getInstance().getLiveInfo(liveIds, new Subscriber<RoomListEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RoomListEntity romListInfoEntity) {
                handleRoomList(romListInfoEntity);
            }

            public void handleRoomList(RoomListEntity romListInfoEntity) {
                // The view receives every response before the success check.
                if(view != null) view.refreshLiveInfo(romListInfoEntity);
                if(romListInfoEntity == null ||romListInfoEntity.code != 1
                        || romListInfoEntity.data == null || romListInfoEntity.data.size() <= 0) {
                    return;
                }
                // Only the first entry is used, so with two ids the second room reaches the view
                // but drives no reconnect or resource load.
                RoomInfoEntity.RoomDetail romInfo = romListInfoEntity.data.get(0);
                // Reconnects only when a chat client already exists; with type 2 there is none.
                if(LiveRoomPresenter.this.chatClient != null && !LiveRoomPresenter.this.chatClient.getSocket().connected()) {
                    // The replacement client connects with the room id taken from the response.
                    LiveRoomPresenter.this.chatClient = new LiveSocketClient(romInfo.id);
                }
                // Resources reload on every successful refresh, whether or not the socket was
                // replaced.
                LiveRoomPresenter.this.loadResources(romInfo.id, romInfo.liveResourceSel.id);
            }
        });
    }

    /**
     * Builds a minimal ChatMessage with only content and msgType -1 and sends it on the calling
     * thread; empty text or a missing client returns early.
     */
    public void sendTextMessage(String message) {
        if(chatClient == null || TextUtils.isEmpty(message)) return;
        ChatMessage emsg = new ChatMessage();
        emsg.content = message;
        emsg.msgType = -1;
        chatClient.sendMessage(emsg);
    }

    /**
     * Sends a prepared message on SchedulerPools.backgroundScheduler2 rather than the calling
     * thread; send errors are only logged.
     */
    public void sendMessage(final ChatMessage message) {
        if(chatClient == null) return;
        rx.Observable
        .just(message)
        .map(new Func1() {
            @Override
            public Object call(Object o) {
                ChatMessage chatMessage = (ChatMessage) o;
                // chatClient is read when this runs, so a client replaced in the meantime is the
                // one used.
                chatClient.sendMessage(chatMessage);
                return null;
            }
        })
        .subscribeOn(SchedulerPools.backgroundScheduler2)
        .observeOn(rx.schedulers.Schedulers.computation())
        .subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Uploads the message's pictures via ApiClient and reports back with the same message object
     * so the view can match the result.
     */
    public void uploadFile(final ChatMessage message) {
        ApiClient.getInstance().uploadLivePictures(message, new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.fileUploadResult(message, null);
                }
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> urls) {
                handleUploadedUrls(urls);
            }

            public void handleUploadedUrls(List<String> links) {
                // Only the first returned URL is reported; a null or empty list reports null, the
                // same as an error.
                if(view == null) return;
                if (links != null && links.size() > 0) {
                    view.fileUploadResult(message, links.get(0));
                    return;
                }
                view.fileUploadResult(message, null);
            }

        });
    }

    /**
     * Closes the socket if a client was made and drops the view, after which every callback skips
     * its view update.
     */
    public void release() {
        if (chatClient != null) {
            LiveSocketClient.closeSocket();
        }
        if (view != null) {
            view = null;
        }
    }

    /**
     * Requests a course's schedules and reports the first lesson that has not ended, or the last
     * lesson when all have ended.
     */
    public void loadSchedule(String courseID) {
        CourseApi.getInstance().getCourseSchedules(courseID, null,
                1, 100, new Subscriber<ScheduleResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ScheduleResponse scheduleResponse) {
                        handleSchedules(scheduleResponse);
                    }

                    public void handleSchedules(ScheduleResponse scheduleResponse) {
                        // A null response or schedules object reports nothing, whereas an empty
                        // rows list reports index 0 with zero times.
                        if (scheduleResponse == null || scheduleResponse.schedules == null) {
                            return;
                        }
                        if (scheduleResponse.schedules.rows == null || scheduleResponse.schedules.rows.size() == 0) {//API接口返回数据为空
                            if (view != null) view.nextLessionTime(0, 0, 0);
                            return;
                        }
                        List<ScheduleResponse.ScheduleItem> scheduleList = scheduleResponse.schedules.rows;
                        // beginTime and endTime are compared directly with
                        // System.currentTimeMillis, so they must be epoch milliseconds.
                        long currentTime = System.currentTimeMillis();
                        boolean timeReady = false;
                        int len = scheduleList.size();
                        for (int i = 0; i < len; i++) {
                            ScheduleResponse.ScheduleItem sitem = scheduleList.get(i);
                            ScheduleResponse.ScheduleItem nextSItem = null;
                            if (i + 1 <= len - 1) {
                                nextSItem = scheduleList.get(i + 1);
                            }
                            // 找到第一节尚未结束的课程
                            if (!timeReady) {
                                // A lesson qualifies when now is before its begin or before its
                                // end, so one already running counts; with lessons ending at 10
                                // and 20 and now at 15, index 1 is reported.
                                if (currentTime < sitem.beginTime || currentTime < sitem.endTime) {
                                    timeReady = true;
                                    if (view != null) {
                                        view.nextLessionTime(i, sitem.beginTime, sitem.endTime);
                                    }
                                }
                            }
                            // 结束循环
                            if (timeReady) {
                                // Stops at the first match, so later lessons are never reported.
                                break;
                            }
                            // 所有课程均已结束，则显示最后课程
                            if (!timeReady && (i == len - 1) && currentTime > sitem.endTime) {
                                if (view != null) view.nextLessionTime(i, sitem.beginTime, sitem.endTime);
                            }
                        }
                    }
                });
    }
}
