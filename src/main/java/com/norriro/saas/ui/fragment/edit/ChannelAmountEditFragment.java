/*
 * Edits a channel amount as a multi-line field that accepts digits and a decimal point. The base
 * class's length filter caps it at ten characters, and the field is pre-filled from the group
 * money argument when one is given.
 */
package com.norriro.saas.ui.fragment.edit;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import com.norriro.saas.AppConfig;
import com.norriro.saas.R;

public class ChannelAmountEditFragment extends EditBasicFragment {

    private String groupMoney;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Calls super first so the shared base arguments are parsed. When the key is absent,
        // groupMoney stays null and the editor starts empty.
        if (args != null && args.containsKey("bundle_params_group_money")) {
            groupMoney = args.getString("bundle_params_group_money");
        }
    }


    @Override
    protected boolean usesLengthValidation() {
        return false;
    }

    @Override
    protected void configureEditor() {
        setActionBarTitle(getString(R.string.text_105));
        mEditText.setSingleLine(false);
        mEditText.setTextSize(18);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setMaxLength(10);
        setTipsText(getString(R.string.text_103) + AppConfig.getInstance().getAppNameCn() + getString(R.string.text_104));
        if (!TextUtils.isEmpty(groupMoney)) {
            mEditText.setText(groupMoney);
        }
    }
}
