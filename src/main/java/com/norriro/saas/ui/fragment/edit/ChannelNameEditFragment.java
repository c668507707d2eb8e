/*
 * Edits a channel name that is pre-filled from the group name argument and needs at least one
 * character. The base length filter limits the name to 32 characters, and a watcher limits it to
 * 32 by TextHelper's byte length as the user types.
 */
package com.norriro.saas.ui.fragment.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.norriro.saas.R;
import com.norriro.saas.utils.TextHelper;

public class ChannelNameEditFragment extends EditBasicFragment {

    private String groupName;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        if (args != null && args.containsKey("bundle_params_group_name")) {
            groupName = args.getString("bundle_params_group_name");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This watcher is added in onActivityCreated, after the base watcher from onViewCreated,
        // so both run on every change.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = mEditText.getText().toString();
                int len = TextHelper.getByteLength(value);
                // Over-limit text is replaced with a truncated copy. setText fires this watcher
                // again on the shorter text, and the cursor is moved back to the end because
                // setText resets it.
                if (len > 32) {
                    String newStr = TextHelper.truncateByByteWidth(value, 32);
                    mEditText.setText(newStr);
                    try {
                        mEditText.setSelection(mEditText.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected boolean usesLengthValidation() {
        return false;
    }

    @Override
    protected void configureEditor() {
        mEditText.setSingleLine(false);

        if (!TextUtils.isEmpty(groupName)) {
            mEditText.setText(groupName);
        }
        setMinLength(1);
        setMaxLength(32);
        setTipsText(getResString(R.string.channel_name_limit_prompt));
        setActionBarTitle(getResString(R.string.channel_name));
    }

    @Override
    protected boolean validateInput() {
        // mCountsView holds whatever the base class last wrote there, which is the count text or,
        // with length validation off, the editor text. This only checks that it is not blank.
        return !TextUtils.isEmpty(mCountsView.getText().toString().trim());

    }

}
