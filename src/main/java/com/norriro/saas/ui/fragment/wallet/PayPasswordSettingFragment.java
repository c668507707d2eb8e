/*
 * First step of setting a pay password. It takes an SMS promise key from the arguments, and on
 * Next checks that the entry has at least six characters. It then opens PayPasswordConfirmFragment
 * with action type 4575, the password and that key. A RESULT_OK from the confirm screen for
 * request 52334 is passed on to the host activity, which is then finished.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.utils.NavigationHelper;

public class PayPasswordSettingFragment extends PayPasswordBasicFragment {
    /**
     * SMS promise key from the arguments; null when absent, and forwarded unchanged to the confirm
     * step.
     */
    private String promiseSmsKey;

    @Override
    protected String getTitleText() {
        return getString(R.string.wallet_set_pay_pwd_title);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null ){
            if (args.containsKey("wallet_promise_sms_key")){
                promiseSmsKey = args.getString("wallet_promise_sms_key");
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPayPwdTips.setText(R.string.wallet_set_pay_pwd_tips);
        showInputKeyboard();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View actionView = LayoutInflater.from(getContext()).inflate(R.layout.action_option_button_no_bg, null);
        TextView actionButton = (TextView) actionView.findViewById(R.id.action_option_button);
        actionButton.setText(R.string.txt_next_done);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payPassword = payInputPwdView.getText().toString();
                // For example a five-character entry shows a toast and stays here; six or more
                // moves on to the confirm step.
                if (payPassword.length() < 6){
                    MyApplication.st(R.string.wallet_pay_pwd_alert_input);
                }else{
                    Bundle bundle = new Bundle();
                    // 4575 makes the confirm screen submit with API type 1.
                    bundle.putInt("confirm_pwd_action_type", 4575);
                    bundle.putString("pay_password_content", payPassword);
                    bundle.putString("wallet_promise_sms_key", promiseSmsKey);
                    NavigationHelper.startFragmentForResult(PayPasswordSettingFragment.this, new PayPasswordConfirmFragment(),
                            bundle, 52334);
                }
            }
        });
        menu.add(1, R.id.actionbar_action_item_0, 1, "")
                .setActionView(actionView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setting RESULT_OK before finishing lets the screen that opened this flow see that the
        // password was set.
        if (requestCode == 52334 && resultCode == Activity.RESULT_OK){
            getBasicActivity().setResult(Activity.RESULT_OK);
            getBasicActivity().finish();
        }
    }
}
