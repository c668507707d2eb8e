/*
 * Lets a user reply to a post with text and attached media. Arguments name the post, the user
 * being replied to, and the two parent ids pid and oneLevelId. A watcher enables the inherited
 * send button while the trimmed text is non-empty, and keeps content current for the draft and the
 * request. The draft text is cached by post id: it is saved on pause while keepDraft holds,
 * restored once the activity is created, and deleted on stop once keepDraft is false. Submitting
 * uploads any files first, then posts through BbsApi.reply and finishes the activity on success.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.BbsApi;
import com.norriro.saas.entities.api.bbs.ReplyEntity;
import com.norriro.saas.entities.db.ReplyCache;
import com.norriro.saas.ui.widget.bbs.MediaView;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;

import java.sql.SQLException;
import java.util.List;

import rx.Subscriber;

public class ReplyFragment extends BBSBasicFragment<ReplyCache> {

    @Bind(R.id.text_message)
    EditText mContentText;
    @Bind(R.id.layout_container)
    LinearLayout mLayoutContainer;

    private String channelId;
    private int postId;
    private String toUserId;
    private String toUserName;
    private int pid;
    private int oneLevelId;

    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the strings stay null and the ids stay 0.
        if (bundle != null && !bundle.isEmpty()) {
            channelId = bundle.getString("channel_id");
            postId = bundle.getInt("post_id");
            toUserId = bundle.getString("to_user_id");
            toUserName = bundle.getString("to_user_name");
            pid = bundle.getInt("pid");
            oneLevelId = bundle.getInt("one_level_id");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_reply, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Voice is always offered here, and 1 is passed where the publish screens pass 10.
        mediaView = new MediaView(getContext(), channelId, true, 1);
        mLayoutContainer.addView(mediaView);

        // Submit is only possible when the reply text is not empty
        mContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also stores content, which onPause and submitContent read. For example, "   "
                // trims to "" and keeps send disabled.
                content = mContentText.getText().toString().trim();
                if (content.length() > 0) {
                    if (sendButton != null) sendButton.setEnabled(true);
                } else {
                    if (sendButton != null) sendButton.setEnabled(false);
                }
            }
        });
        // Replies get a limit of 500, half the 1000 used for post content.
        mContentText.setFilters(new InputFilter[]{
                new MaxLengthInputFilter(
                        getContext(), 500, R.string.text_bbs_reply_tips_limit_500)});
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
        // Fills the title string resource with the target user's name.
        getBasicActivity().setTitle(String.format(getString(R.string.text_bbs_action_title_revert_others), toUserName));

        // Drafts are keyed by post id, so each post keeps its own reply draft.
        ReplyCache reply = queryCache("post_id", postId);
        if (reply != null) {
            mContentText.setText(reply.content);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keepDraft) {
            // content is null here if the text has not changed since the view was created.
            saveCache(new ReplyCache(postId, content));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!keepDraft) {
            // Deletes the draft only after a successful reply has cleared keepDraft.
            deleteCache("post_id", postId);
        }
    }

    @Override
    protected void initDao() {
        try {
            // On SQLException the error is only printed.
            dao = MyApplication.getDataBaseHelper().getReplyCacheDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startSubmit() {
        // Uploads files first when there are any, otherwise submits directly.
        List<String> files = getUploadFiles();
        if (files != null && files.size() > 0) {
            uploadFiles(files);
        } else {
            submitContent();
        }
    }

    @Override
    protected boolean validateContent() {
        // Always passes, so only the send button state gates the reply.
        return true;
    }

    @Override
    protected void submitContent() {
        if (!validateContent()) return;
        // Locks the form while the request is running, and each failure path unlocks it.
        setEditable(false);

        loadImageSizes();
        // Sends the post and parent ids, the target user and the trimmed content with the media
        // lists sized just before, followed by three nulls and 1.
        BbsApi.getInstance().reply(
                postId, toUserId, pid, oneLevelId, content,
                messages, imageWidths, imageHeights, voiceUrls, pendingFiles,
                null, null, null, 1,
                new Subscriber<ReplyEntity>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        setEditable(true);
                    }

                    @Override
                    public void onNext(ReplyEntity replyEntity) {
                        handleResult(replyEntity);
                    }

                    public void handleResult(ReplyEntity entity) {
                        // Code 1 is the only success value. Anything else unlocks the form, and a
                        // non-null result shows its message.
                        if (entity == null || entity.code != 1) {
                            setEditable(true);
                            if (entity != null) {
                                MyApplication.st(entity.message);
                            }
                        } else {
                            // Clearing keepDraft before finish makes onStop delete the cached
                            // draft.
                            keepDraft = false;
                            getBasicActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets mContentText and mLayoutContainer back to null through the view binder.
        ButterKnife.unbind(this);
    }
}
