/*
 * Single-line editor limited to 20 characters that reports usesLengthValidation as false.
 */
package com.norriro.saas.ui.fragment.edit;

/**
 * 单行编辑框
 */
public class SingleLineEditFragment extends EditBasicFragment {
    @Override
    protected boolean usesLengthValidation() {
        return false;
    }

    @Override
    protected void configureEditor() {
        mEditText.setSingleLine();
        setMaxLength(20);
    }
}
