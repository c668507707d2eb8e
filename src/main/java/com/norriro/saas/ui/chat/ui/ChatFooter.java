/*
 * Chat input bar that switches between text and voice entry, and between the soft keyboard and a
 * placeholder panel of keyboard height that holds either the emoji picker or the tool box. The
 * host context is cast to MessageActivity. attachToLayout builds the tool box and sizes the
 * placeholder from the saved keyboard height, and setupInput restores the draft and starts
 * watching the text. Keyboard visibility is inferred rather than queried: the container's bottom
 * is recorded once on window focus, and each pre-draw measures how far the footer sits above it.
 * onPreDraw uses the waitingForKeyboard flag to swap the placeholder and keyboard, and saveDraft
 * writes the typed text to the channel row on a background scheduler.
 */
package com.norriro.saas.ui.chat.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.chat.inputstate.ChatInputState;
import com.norriro.saas.ui.chat.ui.toolbox.InputToolBox;
import com.norriro.saas.ui.widget.AudioRecorderButton;
import com.norriro.saas.ui.widget.KeyBackObservableEditText;
import com.norriro.saas.utils.CommonUtils;

import java.sql.SQLException;

import rx.functions.Action1;
import rx.Observable;

public class ChatFooter extends LinearLayout implements TextWatcher, ViewTreeObserver.OnPreDrawListener {

    public LinearLayout chatLayout;
    public ImageView voiceTextSwitch;
    public LinearLayout textTypingLayout;
    public AudioRecorderButton audioRecorderButton;
    public ImageView sendButton;
    public ImageView toolboxButton;
    public ImageView emojiButton;

    public FrameLayout keyboardPlaceholder;
    private KeyBackObservableEditText inputEdit;
    private FrameLayout sendContainer;

    public FrameLayout mainContainer;
    /**
     * Set just before the keyboard is hidden to open a panel; onPreDraw shows the placeholder once
     * the keyboard is gone, then clears the flag.
     */
    public boolean waitingForKeyboard;

    private FooterListener footerListener;
    private Rect visibleRect = new Rect();
    /**
     * Screen y of mainContainer's visible bottom, taken on first window focus. While it is still
     * zero, every distance is at most zero, so the keyboard reads as hidden.
     */
    private int keyboardBottom;

    private ChatInputState chatInputState = ChatInputState.TEXT_TYPING;

    /**
     * Which panel was last put in box_container: 1 is the emoji picker, 2 is the tool box.
     */
    private int currentBox = 1;
    private EmojiconsFragment emojiFragment = null;
    /**
     * Stays null until initToolBox runs, which attachToLayout does.
     */
    private InputToolBox toolBox = null;

    public ChatFooter(Context context) {
        super(context);
        initViews();
    }

    public ChatFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatFooter(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public ChatInputState getChatInputState() {
        return chatInputState;
    }

    /**
     * Applies the new mode at once. In text mode, true only skips hiding the keyboard.
     */
    public void setChatInputState(ChatInputState chatInputState) {
        this.chatInputState = chatInputState;
        updateInputState(true);
    }

    /**
     * Throws ClassCastException unless the footer was inflated in a MessageActivity.
     */
    private MessageActivity getMessageActivity() {
        return (MessageActivity) getContext();
    }

    public InputToolBox getInputToolBox() {
        return toolBox;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_message_input, this);
        setOrientation(VERTICAL);

        chatLayout = (LinearLayout) findViewById(R.id.layout_chat);
        voiceTextSwitch = (ImageView) findViewById(R.id.voice_text_switch);
        textTypingLayout = (LinearLayout) findViewById(R.id.text_typing_layout);
        inputEdit = (KeyBackObservableEditText) findViewById(R.id.editEmojicon);
        emojiButton = (ImageView) findViewById(R.id.btnemoji);
        audioRecorderButton = (AudioRecorderButton) findViewById(R.id.recorder_button);
        sendContainer = (FrameLayout) findViewById(R.id.frame_send_container);
        sendButton = (ImageView) findViewById(R.id.sendbutton);
        toolboxButton = (ImageView) findViewById(R.id.toolbox);

        // onPreDraw runs before each frame of the edit's view tree, so placeholder and keyboard
        // changes are handled there.
        inputEdit.getViewTreeObserver().addOnPreDrawListener(this);

        emojiFragment = EmojiconsFragment.newInstance(false);
        //emoji按钮
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the panel already open, a tap while the emoji picker is showing asks for
                // the keyboard; the placeholder stays until onPreDraw sees the keyboard and hides
                // it. If the tool box is showing, the tap only swaps the panel to emoji.
                if (isPlaceHolderVisible()) {
                    if (currentBox == 1) {
                        showKeyboard();
                        emojiButton.setImageResource(R.drawable.chatting_setmode_biaoqing_btn);
                    } else {
                        emojiButton.setImageResource(R.drawable.chatting_setmode_keyboard_btn);
                    }
                } else {
                    // The keyboard is hidden first, and the placeholder is shown by onPreDraw once
                    // the keyboard is gone, so the two are not on screen together.
                    if (isKeyboardVisible()) {
                        waitingForKeyboard = true;
                        hideKeyboard();
                        emojiButton.setImageResource(R.drawable.chatting_setmode_keyboard_btn);
                    } else {
                        showPlaceHolder();
                        emojiButton.setImageResource(R.drawable.chatting_setmode_keyboard_btn);
                    }
                }

                // The emoji fragment replaces the panel content on every tap, even when the tap
                // switches to the keyboard.
                getMessageActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.box_container, emojiFragment).commit();
                currentBox = 1;
            }
        });

        //工具箱按钮
        toolboxButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Resets the emoji icon, since the emoji picker is no longer the panel in
                    // view.
                    if (emojiButton != null && emojiButton.getVisibility() == View.VISIBLE) {
                        emojiButton.setImageResource(R.drawable.chatting_setmode_biaoqing_btn);
                    }
                    if (isPlaceHolderVisible()) {
                        // A second tap while the tool box is showing goes back to text input with
                        // the keyboard.
                        if (currentBox == 2) {
                            switchToTextInput();
                        }
                    } else {
                        if (isKeyboardVisible()) {
                            waitingForKeyboard = true;
                            hideKeyboard();
                        } else {
                            showPlaceHolder();
                        }
                    }

                    // Any exception here, such as one from a tool box that was never built, is
                    // only printed.
                    getMessageActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.box_container, toolBox).commit();
                    currentBox = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //发送
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, without trimming. Clearing the field afterwards
                // runs onTextChanged, which swaps the send button back to the tool box button.
                String message = getInput().getText().toString();
                if (footerListener != null) {
                    footerListener.onSendMsgButtonClick(message);
                }
                getInput().setText("");
            }
        });

        // The hosting activity receives the finished recordings.
        audioRecorderButton.setAudioFinishRecorderListener(getMessageActivity());

        //语音按钮
        voiceTextSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between the two modes. Voice mode hides both the keyboard and the
                // placeholder.
                switch (getChatInputState()) {
                    case VOICE_TYPING:
                        chatInputState = ChatInputState.TEXT_TYPING;
                        break;
                    case TEXT_TYPING:
                        chatInputState = ChatInputState.VOICE_TYPING;
                        break;
                }
                updateInputState(true);
            }
        });
    }

    private void switchToTextInput() {
        // Only restores the text layout and the voice icon if voice mode had hidden the text
        // layout. The keyboard is requested either way.
        if (textTypingLayout != null && textTypingLayout.getVisibility() != VISIBLE) {
            chatInputState = ChatInputState.TEXT_TYPING;
            showTextLayout();
            voiceTextSwitch.setImageDrawable(getResources().getDrawable(R.drawable.chatting_setmode_voice_btn));
        }
        showKeyboard();
    }

    /**
     * Sets the mode field without touching the views; attachToLayout then applies it.
     */
    public void initToolBox() {
        toolBox = new InputToolBox();
        toolBox.setMessageActivity(getMessageActivity());
        chatInputState = ChatInputState.TEXT_TYPING;
    }

    public void setChatFooterListener(FooterListener chatFooterListener) {
        this.footerListener = chatFooterListener;
    }

    public KeyBackObservableEditText getInput() {
        return inputEdit;
    }

    public void attachToLayout(FrameLayout keyboardPlaceholder, FrameLayout mainContainer) {
        initToolBox();
        this.keyboardPlaceholder = keyboardPlaceholder;
        this.mainContainer = mainContainer;
        // 265 dp is the placeholder height used until a real keyboard height has been measured and
        // saved by onPreDraw.
        int defaultDelta = CommonUtils.dpToPx(265);
        int lastHeight = PreferenceStore.getInt("last_keyboard_height", defaultDelta);
        ViewGroup.LayoutParams layoutParams = keyboardPlaceholder.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = lastHeight;
            keyboardPlaceholder.setLayoutParams(layoutParams);
        }
        // false hides any open keyboard when the footer is first attached.
        updateInputState(false);
    }

    public void appendText(String text) {
        StringBuffer sb = new StringBuffer();
        sb.append(getInput().getText());
        sb.append(text);
        getInput().setText(sb.toString());
        // Moves the caret to the end, e.g. "hi" plus ":)" puts it at 4.
        getInput().setSelection(sb.length());
    }

    public void showTextMode() {
        audioRecorderButton.setVisibility(View.GONE);
        voiceTextSwitch.setImageDrawable(getResources().getDrawable(R.drawable.chatting_setmode_voice_btn));
        chatInputState = ChatInputState.TEXT_TYPING;
        textTypingLayout.setVisibility(View.VISIBLE);
        showKeyboard();
    }

    /**
     * showKeyboard never opens the keyboard; false only hides it in text mode.
     */
    public void updateInputState(boolean showKeyboard) {
        switch (getChatInputState()) {
            case TEXT_TYPING:
                showTextLayout();
                voiceTextSwitch.setImageDrawable(getResources().getDrawable(R.drawable.chatting_setmode_voice_btn));
                if (!showKeyboard) {
                    hideKeyboard();
                }
                break;
            case VOICE_TYPING:
                showVoiceLayout();
                hideKeyboard();
                hidePlaceHolder();
                break;
        }
    }

    private void showTextLayout() {
        textTypingLayout.setVisibility(View.VISIBLE);
        audioRecorderButton.setVisibility(View.GONE);
        sendContainer.setVisibility(View.VISIBLE);
        voiceTextSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves sendContainer and voiceTextSwitch visibility unchanged.
     */
    private void showVoiceLayout() {
        audioRecorderButton.setVisibility(View.VISIBLE);
        textTypingLayout.setVisibility(View.GONE);
        voiceTextSwitch.setImageDrawable(getResources().getDrawable(R.drawable.chatting_setmode_keyboard_btn));
    }

    public void showPlaceHolder() {
        if (keyboardPlaceholder.getVisibility() != View.VISIBLE) {
            keyboardPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    public void hidePlaceHolder() {
        if (keyboardPlaceholder.getVisibility() != View.GONE) {
            keyboardPlaceholder.setVisibility(View.GONE);
        }
    }

    public void showKeyboard() {
        // Does nothing while the text layout is hidden, so voice mode never brings up the
        // keyboard.
        if (textTypingLayout == null || textTypingLayout.getVisibility() == VISIBLE) {
            inputEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputEdit, 0);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public boolean isPlaceHolderVisible() {
        return keyboardPlaceholder.getVisibility() == VISIBLE;
    }

    public boolean isKeyboardVisible() {
        // && binds tighter than ||. With keyboardBottom 1900 and footer bottom 1100, the distance
        // is 800: with the placeholder hidden that is over 180, so true. With a 700-high
        // placeholder showing it needs more than 880, so a footer resting on the placeholder reads
        // as no keyboard.
        return getDistanceFromInputToBottom() > 180 && !isPlaceHolderVisible() || getDistanceFromInputToBottom() > keyboardPlaceholder.getHeight() + 180 && isPlaceHolderVisible();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the first focus with keyboardBottom unset sets it; later focus changes keep that
        // value.
        if (hasFocus && keyboardBottom <= 0) {
            //mainContainer is the content container
            mainContainer.getGlobalVisibleRect(visibleRect);
            keyboardBottom = visibleRect.bottom;
        }
    }

    private int getDistanceFromInputToBottom() {
        // Positive when the footer sits above the container bottom, zero when it is at the bottom.
        return keyboardBottom - getInputBottom();
    }

    private int getInputBottom() {
        // Reuses the shared visibleRect, overwriting what was there.
        getGlobalVisibleRect(visibleRect);
        return visibleRect.bottom;
    }

    private int getInputTop() {
        getGlobalVisibleRect(visibleRect);
        return visibleRect.top;
    }

    @Override
    public boolean onPreDraw() {
        // Waiting to open a panel: while the keyboard is still up, its measured height is copied
        // into the placeholder; once it is gone, the placeholder is shown and the wait ends.
        if (waitingForKeyboard) {
            if (isKeyboardVisible()) {
                ViewGroup.LayoutParams layoutParams = keyboardPlaceholder.getLayoutParams();
                int height = getDistanceFromInputToBottom();
                // Needs more than 180 px and a change, e.g. a distance of 820 against a 700 height
                // resizes to 820 and saves it for the next attachToLayout.
                if (height > 180 && height != layoutParams.height) {
                    // update placeholder height to keyboard height
                    layoutParams.height = height;
                    keyboardPlaceholder.setLayoutParams(layoutParams);

                    PreferenceStore.put("last_keyboard_height", Integer.valueOf(height));
                }
            } else {
                // keyboard hidden, show the placeholder instead
                showPlaceHolder();
                waitingForKeyboard = false;
            }
            // Returning false cancels this frame so the next pass draws the updated layout.
            return false;
        } else if (isPlaceHolderVisible() && isKeyboardVisible()) {
            // keyboard is shown
            hidePlaceHolder();
            return false;
        } else {
            // keyboard hidden or shown, full visible
            if (getDistanceFromInputToBottom() > 180 && getDistanceFromInputToBottom() >= keyboardPlaceholder.getLayoutParams().height) {
                if (footerListener != null) {
                    footerListener.onAction();
                }
            }

            // onIdle fires when the footer sits on the container bottom.
            if (getDistanceFromInputToBottom() == 0) {
                if (footerListener != null) {
                    footerListener.onIdle();
                }
            }
            return true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogTag.CAI_YING.debug("beforeTextChanged s : " + s + ", start : " + start + ", count : " + count + ", after : " + after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogTag.CAI_YING.debug("onTextChanged s : " + s + ", start : " + start + ", count : " + count);
        // Fires when characters were inserted and the whole text now ends with '@'.
        if (count > 0 && String.valueOf(s.charAt(s.length() - 1)).equals("@")) {
            if (footerListener != null) {
                footerListener.onAtSomeone();
            }
        }

        // Whitespace-only text such as "   " trims to empty and keeps the tool box button.
        if (s.length() != 0 && !TextUtils.isEmpty(s.toString().trim())) {
            sendButton.setVisibility(VISIBLE);
            toolboxButton.setVisibility(GONE);
        } else {
            sendButton.setVisibility(GONE);
            toolboxButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogTag.CAI_YING.debug("afterTextChanged s : " + s);
    }

    public void saveDraft(final String channelId) {
        KeyBackObservableEditText input = getInput();
        String temp;
        // Without an edit field the draft saved is empty, which clears the stored one.
        if (input == null) {
            temp = "";
        } else {
            temp = getInput().getText().toString();
        }
        final String draft = temp;

        // The update runs on the background scheduler; SQL errors are only printed.
        Observable.just(temp)
                .observeOn(SchedulerPools.backgroundScheduler)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        updateChannelCache((String) o);
                    }

                    public void updateChannelCache(String s) {
                        try {
                            Dao<Channel, String> channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                            UpdateBuilder<Channel, String> updateBuilder = channelDao.updateBuilder();
                            // Updates the temp_msg_cache column of the row whose id matches; if
                            // none matches, no row changes.
                            updateBuilder.where().eq("id", channelId);
                            updateBuilder.updateColumnValue("temp_msg_cache", draft);
                            updateBuilder.update();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void restoreDraft() {
        Channel channel = getMessageActivity().getChannel();
        if (channel != null) {
            String msgContent = channel.tempMsgCache;
            inputEdit.setText(msgContent);
        }
    }

    public void setupInput() {
        // The draft is restored before the watcher is added, so a restored text ending in '@' does
        // not call onAtSomeone; the buttons are then set by hand below.
        restoreDraft();
        inputEdit.addTextChangedListener(this);
        if (!TextUtils.isEmpty(inputEdit.getText())) {
            sendButton.setVisibility(View.VISIBLE);
            toolboxButton.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from the footer to its host; all are called on the view's own thread from click,
     * pre-draw and text events.
     */
    public interface FooterListener {

        void onSendMsgButtonClick(String text);

        /**
         * called when the space below the input is at least the placeholder height
         */
        void onAction();

        /**
         * called when the input sits at the bottom of the main container
         */
        void onIdle();

        /**
         * Called when inserted text leaves the input ending with '@'.
         */
        void onAtSomeone();
    }

}
