/*
 * Base for single-field text editor screens that return their result to the calling activity.
 * setArguments reads the title, tips, placeholder, validation type, extra bundle, permission and
 * channel id. onViewCreated lets the subclass set up the editor through configureEditor, then
 * applies a length filter and the placeholder text. onCreateOptionsMenu adds an action button
 * whose click goes through validateContent and then submitResult. submitResult checks the length
 * bounds and email format, then sets RESULT_OK with the content and finishes the activity.
 */
package com.norriro.saas.ui.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Strings;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.utils.CommonUtils;

/**
 * 通过文字编辑器，编辑输入等
 */
public abstract class EditBasicFragment extends BasicFragment {

    @Bind(R.id.edittext)
    protected EditText mEditText;
    @Bind(R.id.tips)
    TextView mTipsTextView;
    @Bind(R.id.charcounts)
    public TextView mCountsView;
    @Bind(R.id.user_info)
    protected View mViewUser;
    @Bind(R.id.txt_name)
    protected TextView mTxtName;
    @Bind(R.id.txt_time)
    protected TextView mTxtTime;
    @Bind(R.id.avatar)
    protected SimpleDraweeView mAvatar;
    @Bind(R.id.layout_bottom)
    protected View mViewButtom;
    @Bind(R.id.line1)
    protected View mLine1;
    @Bind(R.id.txt_prompt)
    protected TextView mTxtPrompt;
    @Bind(R.id.line2)
    protected View mLine2;

    /**
     * Read from the arguments; subclasses use it for channel role checks and requests.
     */
    String channelId;
    /**
     * Stays 0 unless the permission argument is given; subclasses compare it in isEditable.
     */
    protected int editPermission;


    /**
     * Inclusive bounds used by isLengthValid. Subclasses change them in configureEditor, which
     * runs before the length filter is built.
     */
    private int minLength = 0;
    private int maxLength = 20;
    /**
     * Initial editor text; a value equal to the no_input string is stored as empty.
     */
    String placeholder;
    String validateType;
    String expectedValue;
    String title = "";
    String tips;

    Bundle extraBundle;

    String countFormat = "";
    /**
     * Shown when submitResult rejects the length; updateLengthWarning replaces it with a minimum
     * or maximum message first.
     */
    String lengthErrorMessage = getResString(R.string.length_error);
    protected View actionView;
    /**
     * Created in onCreateOptionsMenu, so it is null until the menu exists; the text watcher checks
     * for that.
     */
    protected TextView actionButton;

    /**
     * Each value is set only when its key is present, so missing keys keep the field defaults,
     * such as an empty title or a null placeholder.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        if (args != null) {
            if (args.containsKey("intent_int_key_string_title")) {
                title = args.getString("intent_int_key_string_title", "");
            }
            if (args.containsKey("bundle_params_string_key_tips")) {
                tips = args.getString("bundle_params_string_key_tips", "");
            }
            if (args.containsKey("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER")) {
                placeholder = args.getString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", "");
                placeholder = placeholder.equals(getResString(R.string.no_input)) ? "" : placeholder;
            }
            if (args.containsKey("bundle_params_string_key_validate")) {
                validateType = args.getString("bundle_params_string_key_validate", "");
            }
            if (args.containsKey("result_params_extra_bundle")) {
                extraBundle = args.getBundle("result_params_extra_bundle");
            }
            if(args.containsKey("bundle_params_edittext_permition")) {
                editPermission = args.getInt("bundle_params_edittext_permition");
            }
            if (args.containsKey("intent_int_key_channel_id")) {
                channelId = args.getString("intent_int_key_channel_id");
            }
        }

    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edittext, container, false);
        // Fills the annotated fields through the generated binder; all the view fields are null
        // until this runs.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!Strings.isNullOrEmpty(title)) {
            getBasicActivity().setTitle(title);
        }
        countFormat = getContext().getResources().getString(R.string.input_x_counts);
        setTipsText(tips);
        // configureEditor runs before the filter and placeholder below. Its setMaxLength therefore
        // decides the filter, and a non-empty placeholder overwrites any text the subclass set.
        configureEditor();

        // Caps the text at getMaxLength characters; for example, after setMaxLength(10) an
        // eleventh character is refused.
        InputFilter[] filtersIntroduce = {new InputFilter.LengthFilter(getMaxLength())};
        mEditText.setFilters(filtersIntroduce);
        if (!Strings.isNullOrEmpty(placeholder)) {
            mEditText.setText(placeholder);
            try {
                // Puts the cursor after the placeholder; any exception here is printed and
                // ignored.
                mEditText.setSelection(mEditText.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCountsView.setText(formatCountText(placeholder.length()));
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With length validation on, the action button follows the bounds as text changes.
                // For example, with min 1 and max 20, 0 characters disable it and 5 enable it.
                // With validation off, mCountsView receives the raw text instead.
                if (usesLengthValidation()) {
                    if (actionButton != null) {
                        actionButton.setEnabled(isLengthValid(s.length()));
                    }
                } else if (mCountsView != null) {
                    mCountsView.setText(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * When this returns false, onCreateOptionsMenu removes the key listener and hides the action
     * button.
     */
    protected boolean isEditable() {
        return true;
    }

    /**
     * Runs last in onCreateOptionsMenu, after the default label and click listener are set, so
     * overrides can replace both.
     */
    protected void customizeActionButton() {
    }


    protected boolean validateInput() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses that return false from shouldShowOptionsMenu get no menu, and so no action
        // button.
        if (shouldShowOptionsMenu()) {
            setHasOptionsMenu(true);
        }
    }

    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionView = LayoutInflater.from(getActivity()).inflate(
                R.layout.action_option_button_no_bg, null);
        actionButton = (TextView) actionView
                .findViewById(R.id.action_option_button);
        // Falls back to the text_54 label only when the inflated button has no text.
        if (TextUtils.isEmpty(actionButton.getText()))
            actionButton.setText(getResString(R.string.text_54));
        validateInput();

        if (!isEditable()) {
            mEditText.setKeyListener(null);
            actionButton.setVisibility(View.GONE);
        }


        // With length validation on, the button starts enabled only when a placeholder supplied
        // initial text; otherwise it starts enabled.
        if (usesLengthValidation()) {
            if (placeholder != null && placeholder.length() > 0) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
            }
        } else {
            actionButton.setEnabled(true);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateContent sees the trimmed text, while submitResult reads the editor again
                // itself.
                String username = mEditText.getText().toString().trim();
                if (validateContent(username)) {
                    submitResult();
                }
            }
        });

        // Adds the action view as an always-visible item in group 1, order 1, with an empty title.
        menu.add(1, R.id.actionbar_action_item_0,
                1, "").setActionView(actionView).setShowAsActionFlags(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        customizeActionButton();
    }

    protected void submitResult() { //用户最终提交信息
        //检查输入数据的合法性

        if (!isLengthValid(mEditText.length())) {
            // Text that is too short or too long gets the matching warning built and shown, and
            // the screen stays open.
            updateLengthWarning(mEditText.length());
            MyApplication.st(lengthErrorMessage);
        } else if(checkEmailFormat()) {
            View view = getBasicActivity().getCurrentFocus();
            if(view != null) {
                InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Returns the full, untrimmed editor text under result_content, and passes the extra
            // bundle back when one was given.
            bundle.putString("result_content", mEditText.getText().toString());
            if (extraBundle != null) {
                bundle.putBundle("result_params_extra_bundle", extraBundle);
            }
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Both bounds are inclusive: with min 1 and max 32, lengths 1 and 32 pass while 0 and 33 fail.
     */
    protected boolean isLengthValid(int size) {
        return size >= getMinLength() && size <= getMaxLength();
    }


    private void updateLengthWarning(int size) {
        if (size < getMinLength()) {
            updateMinLengthWarning();
        }
        if (size > getMaxLength()) {
            updateMaxLengthWarning();
        }
    }

    /**
     * 验证输入内容是否是邮箱格式是否正确
     * @return 邮箱格式验证结果
     */
    protected boolean checkEmailFormat() {
        // Input is checked only when expectedValue is non-empty and validateType is email;
        // otherwise it passes. A bad address shows text_193 and returns false, which stops
        // submitResult.
        if (!Strings.isNullOrEmpty(expectedValue) && validateType.equals("email")) {
            if(!CommonUtils.isValidEmail(mEditText.getText().toString())) {
                MyApplication.st(getResString(R.string.text_193));
                return false;
            }
        }
        return true;
    }

    /**
     * True makes the action button follow isLengthValid while typing; false makes the watcher
     * write the text into mCountsView instead.
     */
    protected abstract boolean usesLengthValidation();

    /**
     * Called in onViewCreated after the tips text is set and before the length filter and
     * placeholder are applied.
     */
    protected abstract void configureEditor();

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }


    protected void updateMinLengthWarning() {
        String format = getContext().getResources().getString(R.string.input_min_length_warning);
        // Fills the format with the current bound, so the message shows the value in effect at
        // submit time.
        lengthErrorMessage = String.format(format, minLength);
    }

    protected void updateMaxLengthWarning() {
        String format = getContext().getResources().getString(R.string.input_max_length_warning);
        lengthErrorMessage = String.format(format, maxLength);
    }

    protected void setActionBarTitle(String title) {
        getBasicActivity().setTitle(title);
    }

    protected void setTipsText(String text) {
        mTipsTextView.setText(text);
    }

    private String formatCountText(int len) {
        return String.format(countFormat, len);
    }

    /**
     * Receives the trimmed text before submitResult runs; returning false stops the submission.
     */
    protected boolean validateContent(String mContent) {
        return true;
    }
}
