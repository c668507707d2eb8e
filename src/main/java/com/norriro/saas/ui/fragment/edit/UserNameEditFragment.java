/*
 * Editor allowing multiple lines up to 16 characters. It titles the activity with the name string,
 * sets the text_444_1 hint and reports usesLengthValidation as false.
 */
package com.norriro.saas.ui.fragment.edit;

import com.norriro.saas.R;

public class UserNameEditFragment extends EditBasicFragment
{
    @Override
    protected boolean usesLengthValidation()
    {
        return false;
    }

    @Override
    protected void configureEditor() {
        mEditText.setSingleLine(false);
        setMaxLength(16);
        getBasicActivity().setTitle(getResString(R.string.name));
        setTipsText(getResString(R.string.text_444_1));
    }

}
