/*
 * Multi-line feedback editor with no minimum length, a 2000-character maximum and a feedback hint.
 * It reports usesLengthValidation as false.
 */
package com.norriro.saas.ui.fragment.edit;

import com.norriro.saas.R;

public class FeedBackEditFragment  extends EditBasicFragment
{
    @Override
    protected boolean usesLengthValidation()
    {
        return false;
    }

    @Override
    protected void configureEditor() {
        mEditText.setSingleLine(false);
        setMinLength(0);
        setMaxLength(2000);
        setTipsText(getResString(R.string.input_feedback_tip));
    }
}
