/*
 * Screen for writing a homework reply made of text plus media from a MediaView, where type, read
 * from the arguments, picks the text limit, the title and the draft key. onCreate reads the
 * arguments, onViewCreated sets up the limit, the media view and the count watcher, and
 * onActivityCreated sets the title and restores a saved draft. The text watcher keeps the trimmed
 * content field current. onPause writes that text and the media to a draft while keepDraft is set,
 * and onStop clears drafts once keepDraft is false. startSubmit uploads files or goes to
 * submitContent, which validates, sends the reply and, on success, finishes the activity.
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
import com.norriro.saas.entities.api.bbs.ReplyEntity;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.event.MediaNotifyEvent;
import com.norriro.saas.entities.event.MediaPhotosEvent;
import com.norriro.saas.entities.event.MediaVoiceEvent;
import com.norriro.saas.entities.event.PublishCountEvent;
import com.norriro.saas.entities.event.RemainsTimeEvent;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.ui.widget.bbs.MediaView;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FinishHomeworkFragment extends BBSBasicFragment {

    /**
     * type 1 keys drafts by toUserId and uses a 500-character filter; type 2 uses a 3000-character
     * watcher; any value other than 1 keys drafts by postId, and any value other than 1 or 2 gets
     * no length limit.
     */
    private int type;
    private long postId, pid;
    private String toUserId, postName;
    private long oneLevelId;
    private int draftType;

    /**
     * Trimmed text of mContentText, updated after each edit; it is null until the first edit or
     * draft restore, and TextUtils.isEmpty treats null as empty.
     */
    private String content;
    @Bind(R.id.text_content) EditText mContentText;
    @Bind(R.id.layout_container) LinearLayout mContainerLayout;
    @Bind(R.id.text_remains_time) TextView mRemainsTimeText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, or empty ones, every field keeps its Java default, so type stays 0
        // and neither length limit in onViewCreated applies.
        if (args != null && !args.isEmpty()) {
            // Only type has an explicit default, 2 when the key is absent.
            type = args.getInt("type", 2);
            postId = args.getLong("post_id");
            toUserId = args.getString("to_user_id");
            pid = args.getLong("pid");
            oneLevelId = args.getLong("one_level_id");
            draftType = args.getInt("draft_type");
            postName = args.getString("post_name");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_finish_homework, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // maxCount is also passed to MediaView; it stays 0 when type is neither 1 nor 2.
        int maxCount = 0;
        if (type == 1) {
            maxCount = 500;
            // Type 1 stops input at 500 with a filter, while type 2 below lets a change in and
            // then cuts it back in LengthLimitWatcher.
            mContentText.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 500, R.string.text_bbs_post_content_tips_limit_500)});
        } else if (type == 2) {
            maxCount = 3000;
            mContentText.addTextChangedListener(new LengthLimitWatcher(3000));
        }
        mediaView = new MediaView(getContext(), draftType, true, 9, true, maxCount);
        mContainerLayout.addView(mediaView);


        // The trimmed text becomes content, which validation, submit and draft saving all read,
        // and its length is posted as a PublishCountEvent; for example, "  ab " gives 2.
        mContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                content = mContentText.getText().toString().trim();
                MyApplication.bus().post(new PublishCountEvent(content.length()));
            }
        });
        // The keyboard request is posted to the edit text's queue with a 200 ms delay rather than
        // made at once.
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

        String title = getString(R.string.text_bbs_action_title_finish_homework);
        // Type 1 titles the screen with the user's full name when User.queryById finds toUserId,
        // falling back to the reply title; other types keep the finish-homework title.
        if (type == 1) {
            User user = User.queryById(toUserId);
            if (user == null) {
                title = getString(R.string.text_bbs_action_title_reply_homework);
            } else {
                title = getString(R.string.text_132) + ":" + user.fullname;
            }
        }
        getBasicActivity().setTitle(title);

        // Drafts are looked up by the same key onPause writes: toUserId for type 1, otherwise
        // postId as a string.
        DraftEditCache draft = DraftEditCache.restoreDraft("post_id", type == 1 ? toUserId : String.valueOf(postId));
        if (draft != null) {
            // setText fires the content watcher, so content and the count event match the restored
            // text before any edit.
            mContentText.setText(draft.content);
            mContentText.setSelection(mContentText.getText().length()); // cursor position
            // Media from the draft is handed over by bus events, each notify event posted before
            // its photo or voice payload.
            if (mediaView != null) {
                if (draft.imagePaths != null && draft.imagePaths.size() > 0) {
                    MyApplication.bus().post(new MediaNotifyEvent(0, 1));
                    MyApplication.bus().post(new MediaPhotosEvent(draft.imagePaths));
                }
                if (!TextUtils.isEmpty(draft.audioPath)) {
                    MyApplication.bus().post(new MediaNotifyEvent(1, 1));
                    MyApplication.bus().post(new MediaVoiceEvent(draft.audioPath, draft.audioTime));
                }
            }
        } else {
            // When no draft exists for this key, drafts of this draftType are cleared.
            DraftEditCache.clearDraft("type", draftType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        List<String> files = getUploadFiles();
        // A draft is saved only while keepDraft is set and there is either text or at least one
        // upload file; empty content with no files saves nothing.
        if (keepDraft && !(TextUtils.isEmpty(content) && files.size() <= 0)) {
            DraftEditCache draft = new DraftEditCache();
            draft.postId = type == 1 ? toUserId : String.valueOf(postId);
            draft.type = draftType;
            draft.content = content;
            if (mediaView != null) {
                List<String> images = mediaView.getPhotos();
                // Only a non-empty photo list is stored; an empty one leaves imagePaths unset.
                if (images != null && images.size() > 0) {
                    draft.imagePaths = (ArrayList<String>) images;
                }
                List<String> audios = mediaView.getVoiceRecoder();
                if (audios != null && audios.size() > 0) {
                    // The voice list holds the audio path at index 0 and its time at index 1.
                    draft.audioPath = audios.get(0);
                    draft.audioTime = audios.get(1);
                }
            }
            DraftEditCache.saveDraft(draft);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // keepDraft is false after a successful reply, so the draft for this draftType is removed
        // once the screen stops.
        if (!keepDraft) {
            DraftEditCache.clearDraft("type", draftType);
        }
    }

    @Subscribe
    public void handleRemainsTime(RemainsTimeEvent event) {
        // A null event is ignored; otherwise the label shows retainsTime while the visibility flag
        // is set and is hidden when it is not.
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
        // Editing is disabled first; a validation failure or a reply failure turns it back on with
        // setEditable(true).
        setEditable(false);
        List<String> files = getUploadFiles();
        // submitContent is called here only when there are no files; with files, the work goes to
        // uploadFiles instead.
        if (files != null && files.size() > 0) {
            uploadFiles(files);
        } else {
            submitContent();
        }
    }

    @Override
    protected boolean validateContent() {
        // Content counts as empty only when the text is empty and both the messages and voiceUrls
        // lists are empty, so a reply made of media alone passes.
        boolean yes = !(TextUtils.isEmpty(content) && messages.size() <= 0 && voiceUrls.size() <= 0);
        if (!yes) {
            setEditable(true);
            MyApplication.st(getString(R.string.moment_text_tips_bbs_empty_content));
        }
        return yes;
    }

    @Override
    protected void submitContent() {
        if (validateContent()) {
            // Image sizes are loaded before the call because imageWidths and imageHeights are
            // passed to reply.
            loadImageSizes();
            BbsApi.getInstance().reply(postId, toUserId, pid, oneLevelId, content,
                    messages, imageWidths, imageHeights, voiceUrls, pendingFiles, "", "", "", type, new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the form is made editable again, and keepDraft is left
                            // unchanged, so onPause will still save the draft.
                            setEditable(true);
                        }

                        @Override
                        public void onNext(Object response) {
                            handleReply((ReplyEntity) response);
                        }

                        public void handleReply(ReplyEntity entity) {
                            if (entity != null && entity.code == 1) {
                                // Clearing keepDraft stops onPause from saving and makes onStop
                                // delete this draftType's draft.
                                FinishHomeworkFragment.this.keepDraft = false;// destroy draft edit cache
                                // The result is parsed into a Reply using this screen's type and
                                // oneLevelId, then posted on the bus before the activity closes.
                                PostDetailResponse.Reply replyVo = PostDetailResponse.Reply.parse(entity.result.toString(),
                                        FinishHomeworkFragment.this.type, FinishHomeworkFragment.this.oneLevelId);
                                MyApplication.bus().post(replyVo);
                                FinishHomeworkFragment.this.getBasicActivity().finish();
                            } else {
                                // Any code other than 1, or a null entity, re-enables editing; a
                                // message is shown only when an entity came back.
                                FinishHomeworkFragment.this.setEditable(true);
                                if (entity != null) {
                                    MyApplication.st(entity.message);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the three view fields, as the binder's unbind does.
        ButterKnife.unbind(this);
    }

    /**
     * Lets an edit through, then deletes the part that pushed the text past limit and shows a
     * dialog, instead of blocking the input the way MaxLengthInputFilter is used for type 1.
     */
    private class LengthLimitWatcher implements TextWatcher {
        private int beforeLength;
        private int changeStart = 0;
        private int limit;

        public LengthLimitWatcher(int limit) {
            this.limit = limit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Length before the edit, used to work out how many characters the edit added.
            beforeLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int after_length = s.length();
            //超过限制的字数
            if (after_length > limit) {
                // Example with limit 3000: pasting 5 characters at index 10 into 2998 gives 3003,
                // so d_value is 3 and d_num is 5; start becomes 12 and end 15, which removes the
                // last 3 pasted characters and keeps the first 2.
                int d_value = after_length - limit;
                int d_num = after_length - beforeLength;//当前增加的字数

                //编辑框总体变化位置：首位减去超出的位置（即回到限制边界）
                int start = changeStart + (d_num - d_value);
                int end = changeStart + d_num;

                // After the delete the length equals limit, so the nested watcher calls caused by
                // the delete and by setText do not enter this branch again.
                Editable tmp = s.delete(start, end);

                // setText replaces the whole text and moves the cursor, so the cursor is put back
                // at start, where the kept part of the insertion ends.
                mContentText.setText(tmp.toString());
                mContentText.setSelection(start);//设置当前的光标的位置

                showPromptDialog(R.mipmap.ic_del_prompt, null, getString(R.string.moment_text_tips_over_limit_post), null, getString(R.string.confirm), false);
            }
        }
    }

}
