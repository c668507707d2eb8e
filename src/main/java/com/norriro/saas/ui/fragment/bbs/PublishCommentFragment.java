/*
 * Screen for writing a text-only comment that posts the text on the bus and closes, rather than
 * calling a server. The title, the draft key toUserId and draftType come from the arguments.
 * onActivityCreated restores saved text, onPause saves it while keepDraft is set, and onStop
 * clears the draft once submitting has cleared keepDraft. The trimmed content field drives the
 * count event, validation and draft saving.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.DraftEditCache;
import com.norriro.saas.entities.event.PublishCommentEvent;
import com.norriro.saas.entities.event.PublishCountEvent;
import com.norriro.saas.ui.widget.bbs.MediaView;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;

public class PublishCommentFragment extends BBSBasicFragment {

    private String title, toUserId;
    private int draftType;

    private String content;
    @Bind(R.id.layout_container) LinearLayout mLayoutContainer;
    @Bind(R.id.text_content) EditText mContentText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            title = args.getString("title");
            toUserId = args.getString("to_user_id");
            draftType = args.getInt("draft_type");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_comment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The media view is added but its bar layout is hidden, and only the text is saved with
        // drafts or submitted.
        mediaView = new MediaView(getContext(), draftType, true, 9, true, 500);
        mLayoutContainer.addView(mediaView);
        mediaView.setBarLayoutVisible(View.GONE);
        mContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed into content, so text made only of spaces counts as empty
                // for validation and draft saving.
                content = mContentText.getText().toString().trim();
                MyApplication.bus().post(new PublishCountEvent(content.length()));
            }
        });
        // The 500 limit here matches the count passed to MediaView above.
        mContentText.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 500, R.string.text_bbs_reply_tips_limit_500)});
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
        getBasicActivity().setTitle(title);
        // The draft key is toUserId alone, the same value onPause writes as postId.
        DraftEditCache draft = DraftEditCache.restoreDraft("post_id", toUserId);
        if (draft != null) {
            // setText fires the watcher, so content is set from the draft before any edit.
            mContentText.setText(draft.content);
            mContentText.setSelection(mContentText.getText().length()); // cursor position
        } else {
            DraftEditCache.clearDraft("type", draftType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only non-empty trimmed text is saved.
        if (keepDraft && !TextUtils.isEmpty(content)) {
            DraftEditCache draft = new DraftEditCache();
            draft.postId = toUserId;
            draft.type = draftType;
            draft.content = content;
            // Saving one of the answer and answer-to draft types first clears drafts of the other,
            // so only one of the pair is kept.
            if (draftType == DraftEditCache.TYPE_DRAFT_ANSWER_TO) {
                DraftEditCache.clearDraft("type", DraftEditCache.TYPE_DRAFT_ANSWER);
            } else if (draftType == DraftEditCache.TYPE_DRAFT_ANSWER) {
                DraftEditCache.clearDraft("type", DraftEditCache.TYPE_DRAFT_ANSWER_TO);
            }
            DraftEditCache.saveDraft(draft);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // In this class keepDraft is cleared only in submitContent, so after a submit the draft of
        // this draftType is removed.
        if (!keepDraft) {
            DraftEditCache.clearDraft("type", draftType);
        }
    }

    @Override
    protected void startSubmit() {
        // Editing is turned off first; validateContent turns it back on when the text is empty.
        setEditable(false);
        submitContent();
    }

    @Override
    protected boolean validateContent() {
        boolean yes = !TextUtils.isEmpty(content);
        if (!yes) {
            setEditable(true);
            MyApplication.st(getString(R.string.moment_text_tips_bbs_empty_content));
        }
        return yes;
    }

    @Override
    protected void submitContent() {
        if (validateContent()) {
            // Clearing keepDraft before finishing keeps onPause from saving the submitted text.
            keepDraft = false;
            // The comment goes out as a PublishCommentEvent on the bus; this class makes no
            // request.
            MyApplication.bus().post(new PublishCommentEvent(content));
            getBasicActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
