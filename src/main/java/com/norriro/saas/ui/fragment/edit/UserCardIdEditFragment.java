/*
 * Single-line editor for values of 5 to 30 characters that reports usesLengthValidation as false.
 */
package com.norriro.saas.ui.fragment.edit;

public class UserCardIdEditFragment   extends  EditBasicFragment
{
    @Override
    protected boolean usesLengthValidation() {
        return false;
    }

    @Override
    protected void configureEditor() {
        mEditText.setSingleLine(true);
        setMinLength(5);
        setMaxLength(30);
    }
}
