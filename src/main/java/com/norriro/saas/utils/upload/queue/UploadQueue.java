package com.norriro.saas.utils.upload.queue;

import com.norriro.saas.MyApplication;
import com.norriro.saas.utils.upload.ImageUploader;
import com.squareup.tape.InMemoryObjectQueue;
import com.squareup.tape.TaskQueue;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Uploads pictures one at a time, in the order they were queued (a Tape task queue). After each
 * upload the task leaves the queue; a QueueSizeChangedEvent, and for a success an
 * UploadSuccessEvent with the picture's address, are posted on the bus.
 */
public class UploadQueue extends TaskQueue<ImageUploader> {

    private boolean running;

    public UploadQueue() {
        super(new InMemoryObjectQueue<ImageUploader>());
    }

    public void enqueue(ImageUploader task) {
        add(task);
        post(new QueueSizeChangedEvent(size()));
        executeNext();
    }

    private synchronized void executeNext() {
        if (running || size() == 0) {
            return;
        }
        running = true;
        peek().execute(new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url, int width, int height) {
                finish(new UploadSuccessEvent(url));
            }

            @Override
            public void onFailure() {
                finish(null);
            }
        });
    }

    private synchronized void finish(UploadSuccessEvent event) {
        remove();
        running = false;
        if (event != null) {
            post(event);
        }
        post(new QueueSizeChangedEvent(size()));
        executeNext();
    }

    private static void post(Object event) {
        Observable.just(event).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                MyApplication.bus().post(o);
            }
        });
    }
}
