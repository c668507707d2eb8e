/*
 * Final step of the setting and reset flows: the user re-enters the new password, which must have
 * at least six characters and equal the password received in the arguments before anything is
 * sent. submitPassword maps the caller's action type to an API type and calls
 * ApiClient.setPayPassword with both passwords and whichever promise keys the caller supplied. The
 * WalletPayPasswordEntity reply reaches setPayPassword through Otto. On success it shows a popup,
 * sets RESULT_OK on the host activity and finishes it.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.wallet.WalletPayPasswordEntity;
import com.norriro.saas.ui.widget.PopupHelper;

public class PayPasswordConfirmFragment extends PayPasswordBasicFragment {
    /**
     * New password from the previous screen; it is compared with the confirmation before
     * submission.
     */
    private String originalPassword;
    private String confirmPassword;
    /**
     * Promise keys are stored only when present in the arguments and otherwise stay null. The
     * setting screen supplies the SMS key, and the reset screen supplies either the password key
     * or the SMS and real keys.
     */
    private String promiseSmsKey;

    private int actionType;

    private String promisePwdKey;
    private String promiseRealKey;

    private TextView submitButton;

    @Override
    protected String getTitleText() {
        return getString(R.string.wallet_pay_pwd_confirm_title);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null ){
            if (args.containsKey("pay_password_content")){
                originalPassword = args.getString("pay_password_content");
            }
            if (args.containsKey("confirm_pwd_action_type")){
               actionType = args.getInt("confirm_pwd_action_type");
            }
            if (args.containsKey("wallet_promise_sms_key")){
                promiseSmsKey = args.getString("wallet_promise_sms_key");
            }
            if (args.containsKey("wallet_promise_pwd_key")){
                promisePwdKey = args.getString("wallet_promise_pwd_key");
            }
            if (args.containsKey("wallet_promise_real_key")){
                promiseRealKey = args.getString("wallet_promise_real_key");
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPayPwdTips.setText(R.string.wallet_pay_pwd_confirm_again);
        showInputKeyboard();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View actionView = LayoutInflater.from(getContext()).inflate(R.layout.action_option_button_no_bg, null);
        submitButton = (TextView) actionView.findViewById(R.id.action_option_button);
        submitButton.setText(R.string.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                confirmPassword = payInputPwdView.getText().toString();
                // Checks run in order, length first and then mismatch, so for example 12345 shows
                // the length message even if it matches the original.
                if (confirmPassword.length() < 6){
                    MyApplication.st(R.string.wallet_pay_pwd_alert_input_2);
                }else if (!originalPassword.equals(confirmPassword)){
                    MyApplication.st(R.string.wallet_pay_pwd_confirm_differ);
                }else{
                    progressDialog.show();
                    // Disabled to block a second submission while the request is pending;
                    // setPayPassword re-enables it when any response arrives.
                    submitButton.setEnabled(false);
                    submitPassword();
                }
            }
        });
        menu.add(1, R.id.actionbar_action_item_0, 1, "")
                .setActionView(actionView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void submitPassword(){
        // Maps the confirm action type to the request type expected by the API
        int type;
        // Traced from the callers: the setting screen passes 4575, giving type 1. A reset without
        // an explicit action type uses 3133, giving type 2. A reset started after the old password
        // was verified passes 1233, which falls through to type 3.
        if (actionType == 4575){
            type = 1;
        }else if (actionType == 3133){
            type = 2;
        }else{
            type = 3;
        }
        ApiClient.getInstance().setPayPassword(type, originalPassword, confirmPassword, promiseSmsKey, promisePwdKey, promiseRealKey);
    }

    @Subscribe
    public void setPayPassword(WalletPayPasswordEntity entity){
        submitButton.setEnabled(true);
        progressDialog.dismiss();
        // A null entity or a code other than 1 leaves the screen as it is and shows no message.
        if (entity != null){
            WalletPayPasswordEntity.ResultEntity result = entity.result;
            if (entity.code == 1 && result != null){
                if ("success".equals(result.sOrF)){
                    PopupHelper.getInstance().show(getContext(), R.drawable.pop_ic_success, R.string.wallet_pay_pwd_set_success, 0);
                    // This result is what the reset and setting screens wait for under request
                    // codes 12334 and 52334.
                    getBasicActivity().setResult(Activity.RESULT_OK);
                    getBasicActivity().finish();
                }else{
                    MyApplication.st(result.message);
                }
            }
        }
    }
}
