/*
 * Lets a user write a task post made of a goal, a content text and media. The title, board id and
 * chockNumber come from the arguments and cannot be edited. A shared TextWatcher enables the
 * inherited send button once goal and content are both non-blank, and keeps those two fields
 * current for saving and submitting. Drafts keyed by board id are saved on pause, restored once
 * the activity is created, and deleted on stop once keepDraft is false. Submitting uploads any
 * files first, then posts through BbsApi.publishTaskPost and finishes the activity on success.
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
import com.norriro.saas.entities.api.bbs.PublishTaskPostEntity;
import com.norriro.saas.entities.db.TaskPostCache;
import com.norriro.saas.ui.widget.bbs.MediaView;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;

import java.sql.SQLException;
import java.util.List;

import rx.Subscriber;

public class PublishTaskPostFragment extends BBSBasicFragment<TaskPostCache> {

    @Bind(R.id.text_goal)
    EditText mGoalText;
    @Bind(R.id.text_content)
    EditText mContentText;
    @Bind(R.id.layout_container)
    LinearLayout mLayoutContainer;

    private String channelId;

    private int bbsId;

    private int chockNumber;

    private String title;
    private String goal;
    private String content;

    private boolean showVoice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, showVoice is false, title is null and the ints are 0. A bundle that
        // lacks an int key also yields 0 for that key.
        if (bundle != null && !bundle.isEmpty()) {
            channelId = bundle.getString("channel_id");
            bbsId = bundle.getInt("bbs_id");
            chockNumber = bundle.getInt("chock_number");
            // The title is taken only from the arguments and is sent unchanged.
            title = bundle.getString("title");
            showVoice = bundle.getBoolean("show_voice", true);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_publish_task_post, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mediaView = new MediaView(getContext(), channelId, showVoice, 10);
        mLayoutContainer.addView(mediaView);

        mGoalText.addTextChangedListener(textWatcher);
        mContentText.addTextChangedListener(textWatcher);

        mGoalText.setFilters(new InputFilter[]{
                new MaxLengthInputFilter(
                        getContext(), 50, R.string.text_bbs_post_task_tips_limit_50)});
        mContentText.setFilters(new InputFilter[]{
                new MaxLengthInputFilter(
                        getContext(), 1000, R.string.text_bbs_post_content_tips_limit_1000)});

        // Shows the keyboard for the goal input after a 200 ms delay.
        mContentText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(mGoalText);
            }
        }, 200);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_bbs_action_title_card));

        // Fills the goal and content inputs from a draft for this board. This fires the watcher,
        // which stores goal and content.
        TaskPostCache taskPost = queryCache("bbs_id", bbsId);
        if (taskPost != null) {
            mGoalText.setText(taskPost.goal);
            mContentText.setText(taskPost.content);
        }
    }

    // Submit is only possible when goal and content are both filled in
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both inputs because the same watcher serves both. For example, a goal of "  "
            // trims to "" and keeps send disabled.
            goal = mGoalText.getText().toString().trim();

            content = mContentText.getText().toString().trim();

            if (goal.length() > 0 && content.length() > 0) {
                if (sendButton != null) sendButton.setEnabled(true);
            } else {
                if (sendButton != null) sendButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (keepDraft) {
            // Gets "" before the goal. goal and content are still null if no text change has
            // happened yet.
            saveCache(new TaskPostCache(bbsId, "", goal, content));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the draft only once a successful post has cleared keepDraft.
        if (!keepDraft) {
            deleteCache("bbs_id", bbsId);
        }
    }

    @Override
    protected void initDao() {
        try {
            // On SQLException the error is only printed.
            dao = MyApplication.getDataBaseHelper().getTaskPostCacheDao();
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
        // Always passes, so the send button state set by the watcher is the only gate on input.
        return true;
    }

    @Override
    protected void submitContent() {
        if (!validateContent()) return;
        // Locks the form for the duration of the request, and every failure path unlocks it.
        setEditable(false);

        loadImageSizes();
        // Sends the argument title, chockNumber and board id with the trimmed goal and content and
        // the inherited media lists, which loadImageSizes has just sized.
        BbsApi.getInstance().publishTaskPost(title, goal, bbsId, chockNumber, content,
                messages, imageWidths, imageHeights, null, voiceUrls, pendingFiles,
                new Subscriber<PublishTaskPostEntity>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        setEditable(true);
                    }

                    @Override
                    public void onNext(PublishTaskPostEntity publishTaskPostEntity) {
                        handleResult(publishTaskPostEntity);
                    }

                    public void handleResult(PublishTaskPostEntity entity) {
                        // Code 1 is the only success value. A null result or any other code
                        // unlocks the form, and a non-null result shows its message.
                        if (entity == null || entity.code != 1) {
                            setEditable(true);
                            if (entity != null) {
                                MyApplication.st(entity.message);
                            }
                        } else {
                            // Clearing keepDraft before finish makes onPause skip saving and
                            // onStop delete the draft.
                            keepDraft = false;
                            getBasicActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views back to null through the view binder.
        ButterKnife.unbind(this);
    }
}
