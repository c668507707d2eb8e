/*
 * Sets up a multi-line editor limited to 10 characters, with its own tips text and length
 * validation switched off.
 */
package com.norriro.saas.ui.fragment.edit;

import com.norriro.saas.R;

/**
 * 编辑备注
 */
public class CommentEditFragment extends EditBasicFragment {
    @Override
    protected boolean usesLengthValidation() {
        return false;
    }

    @Override
    protected void configureEditor() {
        mEditText.setSingleLine(false);

        setMaxLength(10);

        setTipsText(getString(R.string.please_input_own_comment));
    }
}
