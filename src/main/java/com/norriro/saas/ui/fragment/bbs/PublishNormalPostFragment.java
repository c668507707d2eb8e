/*
 * Screen for writing a normal forum post: trimmed text plus a MediaView for photos and voice, with
 * a draft kept per board. onCreate reads the board id, name and draft type from the arguments.
 * onViewCreated builds the media view and a text watcher that keeps content current and posts its
 * length on the app bus. onActivityCreated restores a draft keyed by board id and replays its
 * media as bus events. onPause saves a draft while keepDraft holds, and onStop clears it
 * otherwise. startSubmit uploads files first or calls submitContent, which validates and publishes
 * through BbsApi; a result code of 1 ends the screen.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.BbsApi;
import com.norriro.saas.entities.api.bbs.PublishNormalPostEntity;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.entities.event.MediaNotifyEvent;
import com.norriro.saas.entities.event.MediaPhotosEvent;
import com.norriro.saas.entities.event.MediaVoiceEvent;
import com.norriro.saas.entities.event.PublishCountEvent;
import com.norriro.saas.entities.event.RemainsTimeEvent;
import com.norriro.saas.ui.widget.bbs.MediaView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 发表普通帖子
 */
public class PublishNormalPostFragment extends BBSBasicFragment {

    @Bind(R.id.text_content)
    EditText mContentText;
    @Bind(R.id.layout_container)
    LinearLayout mLayoutContainer;
    @Bind(R.id.text_remains_time)
    TextView mRemainsTimeText;

    /**
     * Set only from the arguments; bbsId also serves as the draft's post key, stored as a string.
     */
    private int bbsId;
    private String bbsName;
    private int draftType; // 草稿类型

    /**
     * Trimmed text kept current by the watcher and read by validation, draft saving and the
     * publish call. setText during draft restore also fires the watcher, so restored text reaches
     * this field too.
     */
    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // Missing or empty arguments leave bbsId and draftType at 0 and bbsName null.
        if (extras != null && !extras.isEmpty()) {
            bbsId = extras.getInt("bbs_id");
            bbsName = extras.getString("bbs_name");
            draftType = extras.getInt("draft_type");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_publish_normal_post, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is stored in the inherited mediaView field; the draft restore and save code
        // checks that field for null before using it.
        mediaView = new MediaView(getContext(), draftType, true, 9, true, 1000);
        mLayoutContainer.addView(mediaView);

        mContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means leading and trailing spaces never count: for "  hi  " the length
                // posted is 2, and all-blank text reads as empty in validateContent.
                content = mContentText.getText().toString().trim();
                MyApplication.bus().post(new PublishCountEvent(content.length()));
            }
        });
        // setFilters replaces every filter set earlier, leaving only this one with its limit of
        // 1000 and its tip string.
        mContentText.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 1000, R.string.text_bbs_post_content_tips_limit_1000)});
        // The keyboard request waits 200 ms instead of running during this layout pass.
        mContentText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(mContentText);
            }
        }, 200);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_bbs_action_title_publish));

        // A draft matches when its post_id equals the board id as text, e.g. bbsId 42 finds the
        // draft onPause saved with postId "42".
        DraftEditCache cache = DraftEditCache.restoreDraft("post_id", String.valueOf(bbsId));
        if (cache != null) {
            mContentText.setText(cache.content);
            // Puts the caret after the restored text instead of at its start.
            mContentText.setSelection(mContentText.getText().length());

            if (mediaView != null) {
                if (cache.imagePaths != null && cache.imagePaths.size() > 0) {
                    // Photos and voice are replayed through the bus, each preceded by its own
                    // MediaNotifyEvent, rather than set on mediaView directly.
                    MyApplication.bus().post(new MediaNotifyEvent(0, 1));
                    MyApplication.bus().post(new MediaPhotosEvent(cache.imagePaths));
                }

                if (!TextUtils.isEmpty(cache.audioPath)) {
                    MyApplication.bus().post(new MediaNotifyEvent(1, 1));
                    MyApplication.bus().post(new MediaVoiceEvent(cache.audioPath, cache.audioTime));
                }
            }
        } else {
            // With no draft for this board, drafts stored under this draft type are cleared.
            DraftEditCache.clearDraft("type", draftType);
        }

        CommonUtils.trackScreenViewLevels(getResString(R.string.sensors_data_track_event_6), bbsName);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing by type before saving means each pause replaces the type's draft instead of
        // adding a second one.
        DraftEditCache.clearDraft("type", draftType);

        // 仍可编辑且有内容时保存草稿
        List<String> files = getUploadFiles();
        // Attached media alone is enough to save: blank text with one upload file still writes a
        // draft.
        if (keepDraft && (!TextUtils.isEmpty(content) || files.size() > 0)) {
            DraftEditCache cache = new DraftEditCache();
            cache.postId = String.valueOf(bbsId);
            cache.type = draftType;
            cache.content = content;
            if (mediaView != null) {
                List<String> photoFiles = mediaView.getPhotos();
                if (photoFiles != null && photoFiles.size() > 0) {
                    // imagePaths is an ArrayList, so this cast succeeds only when getPhotos
                    // returns that list type.
                    cache.imagePaths = (ArrayList<String>) photoFiles;
                }
                // 第一项为语音路径，第二项为时长
                List<String> voiceRecoder = mediaView.getVoiceRecoder();
                if (voiceRecoder != null && voiceRecoder.size() > 0) {
                    cache.audioPath = voiceRecoder.get(0);
                    cache.audioTime = voiceRecoder.get(1);
                }
            }

            DraftEditCache.saveDraft(cache);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already run and skipped saving when keepDraft is false, so this removes the
        // last stored draft for the type, leaving none.
        if (!keepDraft) {
            DraftEditCache.clearDraft("type", draftType);
        }
    }

    /**
     * 根据事件显示或隐藏剩余时间
     */
    @Subscribe
    public void handleRemainsTime(RemainsTimeEvent event) {
        // Each RemainsTimeEvent that asks for visibility shows retainsTime as plain digits; any
        // other event hides the text view.
        if (event != null) {
            if (event.visibility) {
                mRemainsTimeText.setText(String.valueOf(event.retainsTime));
                mRemainsTimeText.setVisibility(View.VISIBLE);
            } else {
                mRemainsTimeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void startSubmit() {
        // Editing is locked before any network work; each failure path in this class (failed
        // validation, onError, a non-1 result code) unlocks it again.
        setEditable(false);

        List<String> files = getUploadFiles();
        // Uploads are started only when there are files; otherwise the post is sent at once.
        if (files != null && files.size() > 0) {
            uploadFiles(files);
        } else {
            submitContent();
        }
    }

    @Override
    protected boolean validateContent() {
        boolean canPublish = true;

        // A post needs at least one of trimmed text, messages or voiceUrls; e.g. only spaces and
        // no media fails, unlocks editing and shows a tip.
        if (TextUtils.isEmpty(content) && messages.size() <= 0 && voiceUrls.size() <= 0) {
            canPublish = false;
            setEditable(true);
            MyApplication.st(getString(R.string.moment_text_tips_bbs_empty_content));
        }

        return canPublish;
    }

    @Override
    protected void submitContent() {
        if (validateContent()) {
            // Runs before the request, which passes imageWidths and imageHeights along with the
            // messages.
            loadImageSizes();

            // Only onNext acts on a result; onError just unlocks editing without showing a
            // message.
            BbsApi.getInstance().publishNormalPost(bbsId, 1, "", content, messages, imageWidths, imageHeights, null, voiceUrls, pendingFiles, new Subscriber<PublishNormalPostEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    setEditable(true);
                }

                @Override
                public void onNext(PublishNormalPostEntity entity) {
                    handleSubmitResult(entity);
                }
            });
        }
    }

    private void handleSubmitResult(PublishNormalPostEntity entity) {
        // Code 1 is the only success: clearing keepDraft makes the following onPause skip saving
        // and onStop clear the draft, then the entity is posted on the bus and the activity
        // finished. Any other code unlocks editing and shows the server's message; a null entity
        // only unlocks editing.
        if (entity != null && entity.code == 1) {
            keepDraft = false;
            MyApplication.bus().post(entity);
            getBasicActivity().finish();
        } else {
            setEditable(true);
            if (entity != null) {
                MyApplication.st(entity.message);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields set through ButterKnife once the view is destroyed.
        ButterKnife.unbind(this);
    }
}
