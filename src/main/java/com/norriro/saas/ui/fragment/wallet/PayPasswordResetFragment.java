/*
 * Collects the new pay password in a reset and forwards it to PayPasswordConfirmFragment, with the
 * promise keys that match the action type. Action type 1233, set after the old-password check,
 * sends the password key; any other type sends the SMS and real keys. When the confirm screen
 * returns RESULT_OK for request 12334, this fragment sets RESULT_OK on the activity and finishes
 * it, so the success reaches the screen that started the reset.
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

import com.norriro.saas.R;
import com.norriro.saas.utils.NavigationHelper;

public class PayPasswordResetFragment extends PayPasswordBasicFragment {
    // 重置支付密码的类型 forget ：忘记密码， change: 修改密码
    private int actionType = 3133;

    /**
     * Keys missing from the arguments stay null and may be forwarded as null.
     */
    private String promisePwdKey;
    private String promiseSmsKey;
    private String promiseRealKey;

    @Override
    protected String getTitleText() {
        return getString(R.string.wallet_reset_pay_pwd_title);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null ){
            if (args.containsKey("reset_pwd_action_type")){
                actionType = args.getInt("reset_pwd_action_type");
            }
            if (args.containsKey("reset_pwd_promise_pwd_key")){
                promisePwdKey = args.getString("reset_pwd_promise_pwd_key");
            }
            if (args.containsKey("reset_pwd_promise_sms_key")){
                promiseSmsKey = args.getString("reset_pwd_promise_sms_key");
            }
            if (args.containsKey("reset_pwd_promise_real_key")){
                promiseRealKey = args.getString("reset_pwd_promise_real_key");
            }

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPayPwdTips.setText(R.string.wallet_reset_pay_pwd_tips);
        showInputKeyboard();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        View actionView = LayoutInflater.from(getContext()).inflate(R.layout.action_option_button_no_bg, null);
        TextView nextButton = (TextView) actionView.findViewById(R.id.action_option_button);
        nextButton.setText(R.string.txt_next_done);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No length check happens here; the confirm screen rejects a confirmation under
                // six characters or one that differs from this entry.
                String payPassword = payInputPwdView.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("pay_password_content", payPassword);
                // Only the keys for the chosen flow go into the bundle, so the confirm screen
                // leaves the others null.
                if (actionType == 1233){
                    bundle.putInt("confirm_pwd_action_type", 1233);
                    bundle.putString("wallet_promise_pwd_key", promisePwdKey);
                }else{
                    bundle.putInt("confirm_pwd_action_type", 3133);
                    bundle.putString("wallet_promise_sms_key", promiseSmsKey);
                    bundle.putString("wallet_promise_real_key", promiseRealKey);
                }
                NavigationHelper.startFragmentForResult(PayPasswordResetFragment.this, new PayPasswordConfirmFragment(),
                        bundle, 12334);
            }
        });
        menu.add(1, R.id.actionbar_action_item_0, 1, "")
                .setActionView(actionView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; any other result keeps this screen open.
        if (requestCode == 12334 && resultCode == Activity.RESULT_OK){
            getBasicActivity().setResult(Activity.RESULT_OK);
            getBasicActivity().finish();
        }
    }
}
