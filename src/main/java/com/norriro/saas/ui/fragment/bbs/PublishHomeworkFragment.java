/*
 * Lets a user write a homework post for one board: a title, a content text, a deadline picked with
 * a date picker and then a time picker, and media from a MediaView. Arguments read in onCreate set
 * the board id, the channel and whether voice is offered. One TextWatcher on all three inputs
 * enables the inherited send button only when every input is filled, and it keeps the title,
 * content and time fields current. Title and content are cached per board id on pause and restored
 * once the activity is created, and onStop deletes that cache when keepDraft is false. Submitting
 * uploads any files first, rejects a deadline in the past, then posts through BbsApi and finishes
 * the activity on success.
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
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.BbsApi;
import com.norriro.saas.entities.api.bbs.PublishHomeworkPostEntity;
import com.norriro.saas.entities.db.PublishHomeworkCache;
import com.norriro.saas.entities.event.DatePickerEvent;
import com.norriro.saas.entities.event.TimePickerEvent;
import com.norriro.saas.ui.widget.bbs.MediaView;
import com.norriro.saas.ui.widget.dialog.DatePickerFragment;
import com.norriro.saas.ui.widget.dialog.TimePickerFragment;
import com.norriro.saas.utils.filter.MaxLengthInputFilter;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;

import rx.Subscriber;

public class PublishHomeworkFragment extends BBSBasicFragment<PublishHomeworkCache> {

    @Bind(R.id.text_title)
    EditText mTitleText;
    @Bind(R.id.text_time)
    TextView mTimeText;
    @Bind(R.id.text_content)
    EditText mContentText;
    @Bind(R.id.layout_container)
    LinearLayout mContainerLayout;

    private String channelId;
    private boolean showVoice;

    private int bbsId;

    private String title;
    private String content;
    private String time;

    /**
     * Holds the moment the fragment was built. The pickers overwrite the date, hour and minute,
     * while the seconds and milliseconds stay from that moment.
     */
    private DateTime dateTime = new DateTime();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments the fields keep Java defaults, so showVoice is false and bbsId is 0,
        // whereas a bundle that lacks only "show_voice" gives true.
        if (bundle != null && !bundle.isEmpty()) {
            channelId = bundle.getString("channel_id");
            bbsId = bundle.getInt("bbs_id");
            showVoice = bundle.getBoolean("show_voice", true);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_publish_homework, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The MediaView gets the channel, the voice flag and 10, and is kept in the inherited
        // mediaView field for the upload and submit steps.
        mediaView = new MediaView(getContext(), channelId, showVoice, 10);
        mContainerLayout.addView(mediaView);

        // The time view is a plain TextView, but it is watched too, because handleTimePicker fills
        // it through setText and that also fires the watcher.
        mTitleText.addTextChangedListener(textWatcher);
        mTimeText.addTextChangedListener(textWatcher);
        mContentText.addTextChangedListener(textWatcher);

        mTitleText.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 50, R.string.text_bbs_post_title_tips_limit_50)});
        mContentText.setFilters(new InputFilter[]{new MaxLengthInputFilter(getContext(), 1000, R.string.text_bbs_post_content_tips_limit_1000)});

        // Asks for the keyboard only after 200 ms on the title view's message queue, once the new
        // view is in place.
        mTitleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(mTitleText);
            }
        }, 200);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getString(R.string.text_bbs_action_title_publish_homework));

        // Restores a draft saved for this board. The cache holds no deadline, so the time has to
        // be picked again.
        PublishHomeworkCache publishHomework = queryCache("bbs_id", bbsId);
        if (publishHomework != null) {
            mTitleText.setText(publishHomework.title);
            mContentText.setText(publishHomework.content);
        }
    }

    // Submit is only possible when title, content and time are all filled in
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Reads all three inputs rather than s, because the same watcher serves every input. For
        // example, a title of only spaces trims to "" and keeps send disabled.
        @Override
        public void afterTextChanged(Editable s) {
            title = mTitleText.getText().toString().trim();
            content = mContentText.getText().toString().trim();
            time = mTimeText.getText().toString().trim();

            if (title.length() > 0 && content.length() > 0 && time.length() > 0) {
                if (sendButton != null) sendButton.setEnabled(true);
            } else {
                if (sendButton != null) sendButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // After a successful post keepDraft is false, so nothing is saved here and onStop deletes
        // the stored draft.
        if (keepDraft) {
            saveCache(new PublishHomeworkCache(bbsId, title, content));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!keepDraft) {
            deleteCache("bbs_id", bbsId);
        }
    }

    @Override
    protected void initDao() {
        // On SQLException the error is only printed and dao keeps its previous value.
        try {
            dao = MyApplication.getDataBaseHelper().getPublishHomeworkCacheDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startSubmit() {
        // When there are files, uploadFiles runs instead of a direct submit. A null or empty list
        // goes straight to submitContent.
        List<String> files = getUploadFiles();
        if (files != null && files.size() > 0) {
            uploadFiles(files);
        } else {
            submitContent();
        }
    }

    @Override
    protected boolean validateContent() {
        boolean isValidate = true;
        // Compares the deadline with the current time. A past deadline unlocks the form, shows a
        // toast and blocks the post.
        if (dateTime.isBeforeNow()) {
            setEditable(true);
            MyApplication.st(R.string.toast_bbs_homework_1);
            isValidate = false;
        }
        return isValidate;
    }

    @Override
    protected void submitContent() {
        if (!validateContent()) return;
        // Locks the form while the request is running. Each failure path below unlocks it again.
        setEditable(false);

        // Runs before the call so that imageWidths and imageHeights are filled when they are
        // passed on.
        loadImageSizes();
        BbsApi.getInstance().publishHomework(title, bbsId, dateTime, content, messages, imageWidths, imageHeights, null, voiceUrls, pendingFiles,
                new Subscriber<PublishHomeworkPostEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        setEditable(true);
                    }

                    @Override
                    public void onNext(PublishHomeworkPostEntity publishHomeworkPostEntity) {
                        handleResult(publishHomeworkPostEntity);
                    }

                    public void handleResult(PublishHomeworkPostEntity entity) {
                        // Code 1 is the only success value. A null result or any other code
                        // unlocks the form, and a non-null result also shows its message.
                        if (entity == null || entity.code != 1) {
                            setEditable(true);
                            if (entity != null) {
                                MyApplication.st(entity.message);
                            }
                        } else {
                            // keepDraft is cleared before finish so that onPause skips saving and
                            // onStop deletes the draft.
                            keepDraft = false;
                            getBasicActivity().finish();
                        }
                    }
                });
    }

    /**
     * Only text_time is bound here. The click arrives through the debouncing listener set up in
     * the view binder.
     */
    @OnClick({R.id.text_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_time:
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {
        DatePickerFragment picker = new DatePickerFragment();
        picker.show(getFragmentManager(), "date_picker");
    }

    private void showTimePicker() {
        TimePickerFragment picker = new TimePickerFragment();
        picker.show(getFragmentManager(), "time_picker");
    }

    /**
     * Otto hands over every DatePickerEvent, and the tag check keeps only the one from the picker
     * shown as "date_picker". The day is set last: if the stored month has 30 days and the 31st of
     * a 31-day month is picked, setting the day first would fail, while setting the month first
     * makes day 31 valid.
     */
    @Subscribe
    public void handleDatePicker(DatePickerEvent event) {
        if (event != null && "date_picker".equals(event.tag)) {
            dateTime = dateTime.withYear(event.date.getYear());
            dateTime = dateTime.withMonthOfYear(event.date.getMonthOfYear());
            dateTime = dateTime.withDayOfMonth(event.date.getDayOfMonth());

            // Chains straight to the time picker, so a picked date is always followed by a time
            // choice.
            showTimePicker();
        }
    }

    @Subscribe
    public void handleTimePicker(TimePickerEvent event) {
        if (event != null && "time_picker".equals(event.tag)) {
            // Hour 9 and minute 5 give a time part of "09:05". Setting the text fires the watcher,
            // which stores time and re-checks the send button.
            dateTime = dateTime.withHourOfDay(event.time.getHourOfDay());
            dateTime = dateTime.withMinuteOfHour(event.time.getMinuteOfHour());
            time = dateTime.toString("yyyy-MM-dd HH:mm");
            if (!TextUtils.isEmpty(time)) {
                mTimeText.setText(time);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null through the view binder's unbind.
        ButterKnife.unbind(this);
    }
}
