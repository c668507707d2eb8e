/*
 * Verifies the current pay password before a change. The Next action reads the entry and rejects
 * anything shorter than six characters; otherwise it shows progress and calls
 * ApiClient.checkPayPassword. The reply arrives later as a WalletCheckPwdEntity on the
 * Otto-annotated checkPasswordCorrectness. On success that method opens PayPasswordResetFragment
 * with the server's promise key; otherwise an error dialog offers the forgotten-password screen.
 * Both follow-up screens are started for a result, and RESULT_OK from either finishes the host
 * activity.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.wallet.WalletCheckPwdEntity;
import com.norriro.saas.utils.NavigationHelper;

/**
 * 修改支付密码的第一步，校验原来的密码是否正确！
 */
public class PayPasswordChangeFragment extends PayPasswordBasicFragment {
    /**
     * Entered password, captured on Next before the length check and sent for verification.
     */
    private String inputPassword;
    /**
     * Not used by this screen; it is only forwarded to ForgetPayPwdFragment, and stays 0 when the
     * argument is absent.
     */
    private int verifyType;

    @Override
    protected String getTitleText() {
        return getString(R.string.pay_manage_change_pwd);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            if (args.containsKey("wallet_verify_type")) {
                verifyType = args.getInt("wallet_verify_type");
            }
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPayPwdTips.setText(R.string.wallet_pay_pwd_change_tips);
        showInputKeyboard();
        // Needed for onCreateOptionsMenu to be called, which is where the Next action is built.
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
                inputPassword = payInputPwdView.getText().toString();
                // Six is the minimum length: for example a five-character entry only shows a toast
                // and sends no request.
                if (inputPassword.length() < 6){
                    MyApplication.st(R.string.wallet_pay_pwd_alert_input);
                }else{
                    // The progress dialog stays up until checkPasswordCorrectness dismisses it
                    // when a reply arrives.
                    progressDialog.show();
                    hideKeyboard();
                    ApiClient.getInstance().checkPayPassword(2, inputPassword);
                }
            }
        });
        // The item shows the inflated button as its action view, so its own title is empty;
        // SHOW_AS_ACTION_ALWAYS keeps it in the action bar instead of the overflow menu.
        menu.add(1, R.id.actionbar_action_item_0, 1, "")
                .setActionView(actionView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void showErrorDialog(String message){
        // A null listener makes the cancel button only dismiss the dialog.
        DialogInterface.OnClickListener cancelClickListener = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle));
        builder.setMessage(message)
                .setPositiveButton(R.string.forget_pwd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("wallet_verify_type", verifyType);
                        // Request code 1200 is matched in onActivityResult, where a successful
                        // recovery finishes the activity.
                        NavigationHelper.startFragmentForResult(PayPasswordChangeFragment.this, new ForgetPayPwdFragment(), bundle,
                                1200);
                    }
                })
                .setNegativeButton(getString(R.string.txt_cancel), cancelClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Dialog buttons exist only after show(), so their colours have to be set after it.
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(getResources().getColor(R.color.text_tips));
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTextColor(getResources().getColor(R.color.alert_dialog_green));
    }


    /**
     * Otto delivers the check response here by parameter type. The progress dialog is dismissed
     * for every response, even a null one. The success branch passes action type 1233 to the reset
     * step, which forwards it to the confirm screen.
     */
    @Subscribe
    public void checkPasswordCorrectness(WalletCheckPwdEntity entity){
        progressDialog.dismiss();
        if (entity != null ){
            if (entity.code == 1 && entity.result != null) {
                if ("success".equals(entity.result.sOrF)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("reset_pwd_action_type", 1233);
                    bundle.putString("reset_pwd_promise_pwd_key", entity.result.promiseKey);
                    NavigationHelper.startFragmentForResult(this, new PayPasswordResetFragment(), bundle, 4000);
                } else {
                    showErrorDialog(entity.result.message);
                }
            }else{
                // A code other than 1, or a missing result, shows the top-level server message
                // instead of the dialog.
                MyApplication.st(entity.message);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes the activity; any other result from the reset or recovery screen
        // leaves the user here.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 4000){
                getBasicActivity().finish();
            }else if (requestCode == 1200){
                getBasicActivity().finish();
            }
        }
    }
}
