/*
 * Downloads voice clips by URL into a voice folder under the app data directory, reusing a file
 * already on disk and merging repeat requests for one URL into a single task. One process-wide
 * instance keeps three collections: unfinished tasks keyed by URL, the set already started, and a
 * queue of those waiting. loadVoice adds or reorders queued tasks and then calls
 * startPendingTasks, which keeps at most four running. Each finished task notifies its callbacks,
 * drops itself from the collections and calls startPendingTasks again to fill the freed slot.
 */
package com.norriro.saas.ui.widget.message;

import android.net.Uri;
import android.text.TextUtils;

import com.norriro.saas.MyApplication;
import com.norriro.saas.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VoiceDownloadManager {
    /**
     * Limit on tasks started and not yet finished; startPendingTasks leaves further tasks queued
     * until one of them finishes.
     */
    private final static int MAX_TASK_COUNT = 4;
    private static VoiceDownloadManager instance;
    private HashMap<String, VoiceDownloadTask> tasksByUrl = new HashMap<>();
    private HashSet<VoiceDownloadTask> runningTasks = new HashSet<>();
    private LinkedList<VoiceDownloadTask> pendingTasks = new LinkedList<>();

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static VoiceDownloadManager getInstance() {
        if (instance == null) {
            instance = new VoiceDownloadManager();
        }
        return instance;
    }

    /**
     * A prior task goes to the head of the queue and starts before any waiting one; otherwise it
     * waits behind all queued tasks.
     */
    private void enqueueTask(boolean prior, VoiceDownloadTask paramLoadBitmapTask) {
        if (prior) {
            pendingTasks.addFirst(paramLoadBitmapTask);
        } else {
            pendingTasks.addLast(paramLoadBitmapTask);
        }
    }

    /**
     * Does nothing for an empty URL or one without a slash. The local name is the URL's last
     * segment with its leading slash, so a URL ending in /clip.amr maps to clip.amr in the voice
     * folder. If that file exists, the callback gets its URI at once and nothing is queued.
     */
    public void loadVoice(String voiceUrl, VoiceDownloadCallback voiceCallback, boolean reportProgress, boolean prior) {
        if (!TextUtils.isEmpty(voiceUrl) && voiceUrl.contains("/")) {

            File file = new File(CommonUtils.getAppDataDir(MyApplication.getInstance()) + "/voice",
                    voiceUrl.substring(voiceUrl.lastIndexOf("/")));
            if (!file.exists()) {
                // A known URL joins the existing task: the callback is attached and immediately
                // told the current progress. A task still waiting is moved to the front or back
                // according to prior, while a started task keeps running.
                if (tasksByUrl.containsKey(voiceUrl)) {
                    VoiceDownloadTask task = tasksByUrl.get(voiceUrl);
                    if (voiceCallback != null) {
                        task.addCallback(voiceCallback);
                        if (reportProgress) {
                            task.setReportProgress(reportProgress);
                        }
                    }
                    if (!runningTasks.contains(task)) {
                        pendingTasks.remove(task);
                        enqueueTask(prior, task);
                    }
                } else {
                    // A new task is registered and queued only when a callback is given; without
                    // one it is discarded and nothing is downloaded.
                    VoiceDownloadTask task = new VoiceDownloadTask(voiceUrl, reportProgress);
                    if (voiceCallback != null) {
                        task.addCallback(voiceCallback);
                        tasksByUrl.put(voiceUrl, task);
                        enqueueTask(prior, task);

                    }
                }
                // Runs after every cache miss, so a task just queued starts at once if fewer than
                // four are running.
                startPendingTasks();
            } else {
                // 从缓存中直接加载
                if (voiceCallback != null) {
                    Uri uri = Uri.fromFile(file);
                    voiceCallback.onSuccess(voiceUrl, uri);
                    return;
                }
            }
        }
    }

    /**
     * Moves tasks from the head of the queue into the running set until four are running or the
     * queue is empty. For example, with three running and two queued, only the first queued task
     * starts. An exception from execute is printed and ends the loop, leaving later tasks queued.
     */
    public void startPendingTasks() {
        try {
            while (runningTasks.size() < MAX_TASK_COUNT && !pendingTasks.isEmpty()) {
                VoiceDownloadTask loadBitmapTask = pendingTasks.removeFirst();
                runningTasks.add(loadBitmapTask);
                loadBitmapTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One download for one URL, shared by every caller that asked for it; it fans progress and the
     * result out to its callbacks and unregisters itself from the manager's collections when done.
     */
    public class VoiceDownloadTask extends com.norriro.saas.api.http.VoiceDownloadTask {

        private List<VoiceDownloadCallback> callbacks = new ArrayList<>();

        private boolean reportProgress;

        /**
         * Last value passed to updateProgress, replayed to callbacks that join later.
         */
        private int progress = 0;

        public VoiceDownloadTask(String voiceUrl, boolean reportProgress) {
            url = voiceUrl;
            this.reportProgress = reportProgress;
        }

        private void notifyProgress(Integer progress) {
            Iterator<VoiceDownloadCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                VoiceDownloadCallback voiceCallback = iterator.next();
                if (voiceCallback != null) {
                    voiceCallback.onProgress(url, progress);
                }
            }
        }

        /**
         * Tells the new callback that the task has started and how far it has got before adding
         * it, so a caller joining at 40 receives onProgress(url, 40) right away.
         */
        public void addCallback(VoiceDownloadCallback bitmapCallback) {
            bitmapCallback.onStart(this);
            bitmapCallback.onProgress(url, progress);
            callbacks.add(bitmapCallback);
        }

        public String getUrl() {
            return url;
        }

        /**
         * A null URI reaches each callback as onError, and any other URI as onSuccess. The task
         * leaves both the URL map and the running set before startPendingTasks, so the count check
         * there sees the freed slot, and a later loadVoice for the same URL creates a new task.
         */
        protected void deliverResult(Uri uri) {
            Iterator<VoiceDownloadCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                VoiceDownloadCallback bitmapCallback = iterator.next();
                if (bitmapCallback != null) {
                    if (uri != null) {
                        bitmapCallback.onSuccess(url, uri);
                    } else {
                        bitmapCallback.onError();
                    }
                }
            }
            tasksByUrl.remove(url);
            runningTasks.remove(this);
            startPendingTasks();
            super.onPostExecute(uri);
        }

        @Override
        protected void onPostExecute(Uri o) {
            deliverResult(o);

        }


        @Override
        protected void onPreExecute() {
            // Tells every callback progress 0 before the download begins.
            notifyProgress(0);
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(Integer[] values) {
            updateProgress(values);
        }

        protected void updateProgress(Integer... values) {
            // Only the first value is used, and it is kept for callbacks that join later.
            progress = values[0];
            notifyProgress(progress);
            super.onProgressUpdate(values);
        }

        public void removeCallback(VoiceDownloadCallback bitmapCallback) {
            callbacks.remove(bitmapCallback);
        }

        public void setReportProgress(boolean reportProgress) {
            this.reportProgress = reportProgress;
        }
    }


    public interface VoiceDownloadCallback {

        void onError();

        void onStart(VoiceDownloadTask task);

        void onProgress(String url, int progress);

        void onSuccess(String url, Uri uri);
    }


}
