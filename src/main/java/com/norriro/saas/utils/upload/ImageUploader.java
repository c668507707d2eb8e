/*
 * Runs as a tape Task that compresses a local image, uploads it and reports through
 * UploadCallback. execute() turns imageUrl into a File, then moves the work to the background
 * scheduler. There processFile compresses the image, checks for a network, reads its size and
 * picks an upload call by uploadType. Only the two coded upload types are handled; for any other
 * value neither callback method runs.
 */
package com.norriro.saas.utils.upload;

import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.message.MessageSender;
import com.norriro.saas.entities.api.CommonUpFileEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.utils.FileUtils;

import java.io.File;

import rx.Subscriber;

public class ImageUploader implements com.squareup.tape.Task<ImageUploader.UploadCallback> {

    /**
     * The width and height passed to onSuccess are read from the original file, not from the
     * compressed copy.
     */
    public interface UploadCallback {
        void onSuccess(String url, final int width, final int height);
        void onFailure();
    }
    private String imageUrl;
    private int uploadType;
    private String requestId;
    private Channel channel;

    public ImageUploader(Channel channel, String imageUrl, String requestId, int uploadType) {
        this.imageUrl = imageUrl;
        this.uploadType = uploadType;
        this.requestId = requestId;
        this.uploadType = uploadType;
        this.channel = channel;
    }

    public void execute(final UploadCallback callback) {

        File file = null;
        // new File throws on a null imageUrl; that failure is reported through onFailure before
        // any background work starts.
        try {
            file = new File(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
            return;
        }

        // observeOn moves onNext, and with it the compression and size reading, onto the
        // background scheduler.
        rx.Observable.just(file)
                .observeOn(SchedulerPools.backgroundScheduler)
                .subscribe(new Subscriber<File> () {
                    @Override
                    public void onCompleted() {

                    }

                    // An exception thrown in processFile arrives here and is printed; the callback
                    // gets no call from this path.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(File file) {
                        processFile(file);

                    }

                    public void processFile(File file){
                        File compressFile = FileUtils.compressImage(file.getAbsolutePath());
                        // 当前无网络或是失败
                        if(!MyApplication.hasNetwork() || compressFile == null || !compressFile.exists()){
                            callback.onFailure();
                            return;
                        }

                        // Index 0 is taken as the width and index 1 as the height.
                        int[] sizes = FileUtils.getImageSize(file.getAbsolutePath());
                        final int imgWidth = sizes[0];
                        final int imgHeight = sizes[1];

                        // Moment upload: results are observed on the Android main thread through
                        // AndroidSchedulers.mainThread().
                        if(uploadType == 121231){

                            rx.Observable<CommonUpFileEntity> call = ApiClient.getInstance().uploadMomentImage(compressFile);
                            // When uploadMomentImage returns null, nothing is subscribed and the
                            // callback is never called.
                            if(call != null){
                                call.doOnNext(new rx.functions.Action1<CommonUpFileEntity>(){
                                    @Override
                                    public void call(CommonUpFileEntity entity) {
                                    }
                                })
                                .subscribeOn(SchedulerPools.backgroundScheduler)
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<CommonUpFileEntity> () {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        callback.onFailure();
                                    }

                                    @Override
                                    public void onNext(CommonUpFileEntity entity) {
                                        // The URL is taken from result.moment; the width and
                                        // height are the values read before the upload started.
                                        callback.onSuccess(entity.result.moment, imgWidth, imgHeight);
                                    }
                                });
                            }

                        } else if(uploadType == 3332223){
                            ApiClient.getInstance().uploadMessageImage(compressFile, new Subscriber<CommonUpFileEntity>() {
                                @Override
                                public void onCompleted() {
                                    LogTag.SOCKET_IO.debug("upload message picture completed.");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    callback.onFailure();
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(CommonUpFileEntity commonUpFileEntity) {
                                    // The message URL comes from result.message; onSuccess runs
                                    // before the image message is sent to the channel with the
                                    // same URL, size and requestId.
                                    String imageUrl = commonUpFileEntity.result.message;

                                    callback.onSuccess(imageUrl, imgWidth, imgHeight);

                                    // channel must be non-null here, because its id is read after
                                    // onSuccess has already run.
                                    MessageSender.sendImage(channel.getChannelId(), imageUrl, 4, 1, imgWidth, imgHeight, requestId);
                                }
                            });
                        }
                    }
                });
    }
}
