package com.norriro.saas.ui.moment;

import android.text.TextUtils;

import com.norriro.saas.MyApplication;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.utils.upload.queue.QueueSizeChangedEvent;
import com.norriro.saas.utils.upload.queue.UploadSuccessEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Photo moments waiting for their pictures, by key: the local photos and the text. The pictures go
 * through the application's upload queue one at a time, in the order they were queued, so each
 * finished upload (the queue shrinking) belongs to the oldest draft, and an UploadSuccessEvent
 * before it gives that picture's address. When all of a draft's pictures are done, the moment is
 * posted with the addresses of those that uploaded (none uploaded: nothing is posted).
 */
public class PostDraftStore {
    private static PostDraftStore instance;

    private final LinkedHashMap<String, ArrayList<String>> photos = new LinkedHashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private final ArrayList<String> uploadedUrls = new ArrayList<>();
    private int finishedCount;
    private int queueSize;

    public static synchronized PostDraftStore getInstance() {
        if (instance == null) {
            instance = new PostDraftStore();
            MyApplication.bus().register(instance);
        }
        return instance;
    }

    /**
     * A draft without photos queues no upload, so it is not kept.
     */
    public synchronized void savePhotos(String key, ArrayList<String> photos) {
        if (!photos.isEmpty()) {
            this.photos.put(key, photos);
        }
    }

    public synchronized void saveText(String key, String text) {
        if (photos.containsKey(key)) {
            texts.put(key, text);
        }
    }

    @Subscribe
    public synchronized void onUploadSuccess(UploadSuccessEvent event) {
        if (!photos.isEmpty()) {
            uploadedUrls.add(event.url);
        }
    }

    @Subscribe
    public synchronized void onQueueSizeChanged(QueueSizeChangedEvent event) {
        boolean uploadFinished = event.size < queueSize;
        queueSize = event.size;
        if (!uploadFinished || photos.isEmpty()) {
            return;
        }
        String key = photos.keySet().iterator().next();
        finishedCount++;
        if (finishedCount >= photos.get(key).size()) {
            if (!uploadedUrls.isEmpty()) {
                ApiClient.getInstance().postPhotoMoment(texts.get(key), TextUtils.join(",", uploadedUrls), key);
            }
            photos.remove(key);
            texts.remove(key);
            uploadedUrls.clear();
            finishedCount = 0;
        }
    }
}
