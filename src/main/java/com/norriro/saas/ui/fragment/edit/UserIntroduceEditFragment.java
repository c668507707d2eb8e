/*
 * Multi-line editor capped at 500 characters. It titles the activity with my_introduce and reports
 * usesLengthValidation as false.
 */
package com.norriro.saas.ui.fragment.edit;

import com.norriro.saas.R;

public class UserIntroduceEditFragment extends EditBasicFragment
{
    @Override
    protected boolean usesLengthValidation()
    {
        return false;
    }

    @Override
    protected void configureEditor() {
        mEditText.setSingleLine(false);
        setMaxLength(500);
        getBasicActivity().setTitle(getResString(R.string.my_introduce));
    }
}
