/*
 * Provides the shared machinery for BBS compose fragments: a send button placed in the action bar,
 * an optional ORMLite draft table, and an upload pipeline for the picked photos and voice clip. A
 * send tap hides the keyboard and calls the subclass's startSubmit. getUploadFiles must run before
 * uploadFiles, because it sets the fileCount that the upload completion compares against. Uploads
 * run on a background scheduler and report on the main thread, filling messages and voiceUrls, and
 * submitContent runs once the success count equals fileCount. loadImageSizes fills imageWidths and
 * imageHeights in the same order as the photo list.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.CommonUpFileEntity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.bbs.MediaView;
import com.norriro.saas.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Base for BBS compose screens: holds the send action, the picked media, and the upload results
 * that subclasses read after submitContent runs.
 */
public abstract class BBSBasicFragment<T> extends BasicFragment {

    protected TextView sendButton;
    protected MediaView mediaView;

    protected ProgressDialog progressDialog;
    /**
     * Holds the server message strings from successful image uploads; it is filled by uploadFiles
     * and cleared when a new upload starts. flatMap merges the uploads, so entries may arrive in
     * completion order rather than path order.
     */
    protected ArrayList<String> messages = new ArrayList<>();
    /**
     * Holds the pixel widths and heights of the photos, index-aligned with mediaView.getPhotos()
     * and filled only by loadImageSizes; an undecodable file adds -1.
     */
    protected ArrayList<Integer> imageWidths = new ArrayList<>();
    protected ArrayList<Integer> imageHeights = new ArrayList<>();
    /**
     * Holds the codecVoice values of successful voice uploads, cleared at the start of each upload
     * run.
     */
    protected ArrayList<String> voiceUrls = new ArrayList<>();
    protected ArrayList<String> pendingFiles = new ArrayList<>();

    /**
     * Number of paths getUploadFiles returned, which uploadedCount must reach before submitContent
     * runs.
     */
    protected int fileCount = 0;
    /**
     * Counts uploads answered with code 1 in the current run; it is reset in the subscriber's
     * onStart.
     */
    private int uploadedCount = 0;
    protected boolean keepDraft = true;
    /**
     * Draft table of the subclass, set by initDao; subclasses that keep no draft row leave it null.
     */
    protected Dao<T, Integer> dao;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass hook runs here so dao is set before later lifecycle steps can use the cache
        // methods.
        initDao();
    }

    /**
     * Empty by default; an override assigns dao, and without one dao stays null.
     */
    protected void initDao() {
    }

    /**
     * Returns the first row whose column equals value, with the value bound through SelectArg
     * instead of being written into the SQL. Any exception, including one from a null dao, is
     * printed and becomes null, so null means either no match or a failure.
     */
    protected T queryCache(String column, int value) {
        try {
            return dao.queryBuilder().where().eq(column, new SelectArg(value)).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts or updates by the row's id through createOrUpdate; a failure is only printed and the
     * caller gets no signal.
     */
    protected void saveCache(T cache) {
        try {
            dao.createOrUpdate(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row whose column equals value; as with the other cache methods, errors are
     * printed and swallowed.
     */
    protected void deleteCache(String column, int value) {
        try {
            DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
            builder.where().eq(column, new SelectArg(value));
            builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the send button never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen leaves the foreground.
        this.hideKeyboard();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LayoutInflater factory = LayoutInflater.from(getActivity());

        // The send control is an inflated TextView used as the item's action view, which lets
        // setEditable enable or disable it directly.
        View actionView = factory.inflate(R.layout.action_option_button_no_bg, null);
        sendButton = (TextView) actionView.findViewById(R.id.action_option_button);
        sendButton.setVisibility(View.VISIBLE);
        // Each menu rebuild creates a fresh, enabled button and rebinds sendButton to it.
        sendButton.setEnabled(true);
        sendButton.setText(R.string.text_bbs_send_card);
        sendButton.setOnClickListener(v -> onSendClick(v));
        // The title is empty because the action view supplies the text; SHOW_AS_ACTION_ALWAYS
        // keeps the item in the bar instead of the overflow menu.
        menu.add(Menu.FIRST, R.id.actionbar_action_item_0, Menu.FIRST, "")
                .setActionView(actionView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    /**
     * Hides the keyboard before handing control to the subclass's startSubmit.
     */
    void onSendClick(View v) {
        hideKeyboard();
        startSubmit();
    }

    /**
     * Builds the upload list from all photo paths first, then the first voice recording if it is
     * non-empty. With no mediaView it returns null and leaves fileCount unchanged. Example: two
     * photos and one recording give three paths and fileCount 3.
     */
    protected List<String> getUploadFiles() {
        if (mediaView == null) return null;
        List<String> fileList = new ArrayList<>();
        List<String> pictures = mediaView.getPhotos();
        if (pictures != null && pictures.size() > 0) {
            fileList.addAll(pictures);
        }

        String audio = mediaView.getVoiceRecoder().get(0);
        if (!TextUtils.isEmpty(audio)) {
            fileList.add(audio);
        }
        // Empty photo paths are counted here but dropped by uploadFiles' filter, so an empty entry
        // keeps fileCount above uploadedCount and onCompleted never calls submitContent.
        fileCount = fileList.size();
        return fileList;
    }

    /**
     * 设置是否可编辑
     */
    protected void setEditable(boolean editable) {
        // true re-enables send and dismisses a dialog that is showing. false disables send and
        // opens a modal, non-cancelable progress dialog, replacing the progressDialog reference.
        if (editable) {
            if (sendButton != null)
                sendButton.setEnabled(true);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            if (sendButton != null)
                sendButton.setEnabled(false);
            progressDialog = ProgressDialog.show(getContext(), null, getResString(R.string.text_325), true);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Uploads each non-empty path: names ending in .amr go to the audio endpoint as files, and
     * anything else is resolved through getFileFromUri and sent as an image. The work subscribes
     * on the background scheduler and is observed on the main thread, so the subscriber callbacks
     * may touch views and the shared lists.
     */
    protected void uploadFiles(List<String> fileList) {
        Observable.from(fileList)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .flatMap(new Func1<String, Observable<CommonUpFileEntity>>() {
                    @Override
                    public Observable<CommonUpFileEntity> call(String path) {
                        Observable<CommonUpFileEntity> result;
                        if (!path.endsWith(".amr")) {
                            File imageFile = getFileFromUri(Uri.fromFile(new File(path)));
                            result = ApiClient.getInstance().uploadFeedbackImage(imageFile);
                        } else {
                            result = ApiClient.getInstance().uploadAudioFile(new File(path));
                        }
                        return result;
                    }
                })
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonUpFileEntity>() {
                    @Override
                    public void onStart() {
                        // onStart runs at subscription, before any result, so the counter and
                        // lists reflect only this run.
                        uploadedCount = 0;
                        messages.clear();
                        voiceUrls.clear();
                    }

                    @Override
                    public void onCompleted() {
                        // Completion calls submitContent only when every counted file
                        // returned code 1; any failed upload leaves the screen waiting with the
                        // dialog state already reset by setEditable(true).
                        if (fileCount == uploadedCount) {
                            submitContent();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        setEditable(true);
                    }

                    @Override
                    public void onNext(CommonUpFileEntity upFileEntity) {
                        handleUploadResult(upFileEntity);
                    }

                    public void handleUploadResult(CommonUpFileEntity upFileEntity) {
                        // A null result is neither counted nor reported.
                        if (upFileEntity != null) {
                            // Code 1 counts as success whether the result carries an image
                            // message, a voice URL or neither; a non-empty message takes
                            // precedence over codecVoice.
                            if (upFileEntity.code == 1) {
                                if (!TextUtils.isEmpty(upFileEntity.result.message)) {
                                    messages.add(upFileEntity.result.message);
                                } else if (!TextUtils.isEmpty(upFileEntity.result.codecVoice)) {
                                    voiceUrls.add(upFileEntity.result.codecVoice);
                                }
                                uploadedCount++;
                            } else {
                                // A rejected file unlocks the screen and shows the server message;
                                // the stream goes on with the remaining files.
                                setEditable(true);
                                MyApplication.st(upFileEntity.message);
                            }
                        }
                    }
                });
    }

    /**
     * Turns the file Uri back into a path through CommonUtils, then into a File through FileUtils.
     */
    private File getFileFromUri(Uri selectedImageUri) {
        String picturePath = CommonUtils.getFilePathFromUri(getBasicActivity(), selectedImageUri);
        return com.norriro.saas.utils.FileUtils.getFile(picturePath);
    }

    /**
     * Reads each photo's dimensions with inJustDecodeBounds, which decodes only the header and
     * allocates no pixels; a file that cannot be decoded yields -1 for both. Example: photos of
     * 1080x1920 and 640x480 give widths [1080, 640] and heights [1920, 480].
     */
    protected void loadImageSizes() {
        if (mediaView == null) return;
        // Cleared first so repeated calls do not append to the values from an earlier call.
        imageWidths.clear();
        imageHeights.clear();
        List<String> pictures = mediaView.getPhotos();
        if (pictures != null && pictures.size() > 0) {
            for (String imgPath : pictures) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                imageWidths.add(options.outWidth);
                imageHeights.add(options.outHeight);
            }
        }
    }

    @Override
    protected void showKeyboardFor(View editText) {
        if (editText != null) {
            // showSoftInput acts on a focused view, so focus is requested first.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissed here so a dialog still showing from setEditable(false) is not left up after
        // the fragment detaches.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called on each send tap, after the keyboard is hidden.
     */
    protected abstract void startSubmit();


    protected abstract boolean validateContent();

    /**
     * Called from the upload completion once uploadedCount equals fileCount; by then messages and
     * voiceUrls hold this run's results.
     */
    protected abstract void submitContent();

}
