/*
 * Lets the user enter a new password in one of three modes taken from the fragment arguments: a
 * forgotten password with a verification key and code, a change that needs the old password, or a
 * first-time set. Text watchers keep three filled flags that decide when the next button is
 * enabled, and onActivityCreated sets the title and hides the old-password field for modes 0 and
 * 2. A click validates the input, shows a non-cancelable progress dialog and issues an ApiClient
 * request. Replies arrive as ChangePasswordEntity or SetPasswordEntity events, handled by the
 * @Subscribe methods, which dismiss the dialog and finish the activity on code 1.
 */
package com.norriro.saas.ui.fragment.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.ChangePasswordEntity;
import com.norriro.saas.entities.api.SetPasswordEntity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.EditTextView;
import com.norriro.saas.utils.ValidationUtils;

public class ChangePasswordFragment extends BasicFragment implements View.OnClickListener {

    //change password
    @Bind(R.id.input_old_pwd)
    EditTextView inputOldPwd;
    @Bind(R.id.input_new_pwd)
    EditTextView inputNewPwd;
    @Bind(R.id.input_repeat_pwd)
    EditTextView inputRepeatPwd;
    @Bind(R.id.next_step)
    Button nextStep;

    /**
     * Verification key and code passed in the arguments; they are sent only in mode 0, together
     * with the phone number or email.
     */
    private String verifyKey;
    private String verifyCode;
    private String phoneNumber;
    private String email;

    private int actionType = 0;// 0,forget   1,change    2,first set password

    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Whether each field currently holds at least one character; the text watchers keep them in
     * sync and updateNextButton reads them.
     */
    private boolean oldPwdFilled = false;
    private boolean newPwdFilled = false;
    private boolean repeatPwdFilled = false;

    /**
     * Reads each value only when its key is present, so absent keys keep the defaults of mode 0
     * and null strings. Because this runs when the arguments are set, the fields are ready before
     * the view callbacks read actionType.
     */
    @Override
    public void setArguments(Bundle args){
        super.setArguments(args);
        if(args != null){
            if(args.containsKey("intent_params_int_key_action_type")){
                actionType = args.getInt("intent_params_int_key_action_type");
            }

            if(args.containsKey("intent_params_verify_key")){
                verifyKey = args.getString("intent_params_verify_key");
            }

            if(args.containsKey("intent_params_verify_code")){
                verifyCode = args.getString("intent_params_verify_code");
            }

            if(args.containsKey("intent_params_content_phone")){
                phoneNumber = args.getString("intent_params_content_phone");
            }

            if(args.containsKey("intent_params_content_email")){
                email = args.getString("intent_params_content_email");
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pwd, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached for the progress dialog and for the error dialogs shown later in onClick and the
        // event handlers.
        context = getContext();
        nextStep.setOnClickListener(this);
        if(inputOldPwd.getVisibility() == View.VISIBLE){
            inputOldPwd.showKeyboard();
        }else{
            inputNewPwd.showKeyboard();
        }

        // Masks all three fields as passwords.
        inputOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputRepeatPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Each watcher records whether its field is non-empty and recomputes the button state, so
        // the button follows edits in any of the three fields.
        inputOldPwd.setTextWatcher(new EditTextView.TextChangeListener() {
            @Override
            public void onTextChanged2(CharSequence charSequence) {
                oldPwdFilled = charSequence.length() > 0;
                updateNextButton();
            }
        });
        inputNewPwd.setTextWatcher(new EditTextView.TextChangeListener() {
            @Override
            public void onTextChanged2(CharSequence charSequence) {
                newPwdFilled = charSequence.length() > 0;
                updateNextButton();
            }
        });
        inputRepeatPwd.setTextWatcher(new EditTextView.TextChangeListener() {
            @Override
            public void onTextChanged2(CharSequence charSequence) {
                repeatPwdFilled = charSequence.length() > 0;
                updateNextButton();
            }
        });

        // Progress dialog
        progressDialog = new ProgressDialog(context);
        // The dialog built here is shown by onClick and dismissed by each event handler, so it
        // must exist before any click.
        progressDialog.setMessage(getString(R.string.uploading));
    }

    /**
     * Change mode needs all three fields filled; the other modes hide the old-password field, so
     * only the new and repeat fields count. Example: in mode 0 with the new and repeat fields
     * typed, the button enables even though oldPwdFilled is false.
     */
    private void updateNextButton(){
        if(actionType == 1){
            nextStep.setEnabled(oldPwdFilled && newPwdFilled && repeatPwdFilled);
        }else{
            nextStep.setEnabled(newPwdFilled && repeatPwdFilled);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Values other than 0, 1 and 2 leave the title and the fields unchanged.
        switch (actionType) {
            case 0:
                getBasicActivity().setTitle(getResString(R.string.text_198));
                inputOldPwd.setVisibility(View.GONE);
                break;
            case 1:
                getBasicActivity().setTitle(getResString(R.string.text_197));
                break;
            case 2:
                getBasicActivity().setTitle(getResString(R.string.text_438));
                inputOldPwd.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 0,forget   1,change    2,first set password
     */
    @Override
    public void onClick(View v) {
        // Checks run in this order and stop at the first failure, each showing its own error
        // dialog. The old password is read in every mode but compared only in mode 1.
        String oldPassWord = inputOldPwd.getTextContent();
        String newPassWord = inputNewPwd.getTextContent();
        String repeatNewPassWord = inputRepeatPwd.getTextContent();

        //新密码长度不少于8位
        if (newPassWord.length() < 8) {
            ValidationUtils.showErrorDialog(getString(R.string.text_405), context);
            return;
        }

        //新密码和旧密码是否相同
        if (oldPassWord.equals(newPassWord) && actionType == 1) {
            ValidationUtils.showErrorDialog(getString(R.string.same_password), context);
            return;
        }

        // Compared exactly, so any difference in case or whitespace counts as a mismatch.
        if (!newPassWord.equals(repeatNewPassWord)) {
            ValidationUtils.showErrorDialog(getString(R.string.repeat_new_password), context);
            return;
        }

        // Accepts 8 to 16 non-whitespace characters and rejects a password made only of uppercase
        // letters, only of lowercase letters, only of digits, or only of symbols and underscores.
        // Example: abcd1234 passes, abcdefgh fails as all lowercase, and a 17-character mix fails
        // on length even though it passed the earlier minimum check.
        String regex = "^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{8,16}$";
        if(!newPassWord.matches(regex)){
            ValidationUtils.showErrorDialog(getString(R.string.new_pwd_alert), context);
            return;
        }
        // progress dialog
        progressDialog.setCancelable(false);
        // Shown non-cancelable, so it stays up until one of the response handlers dismisses it.
        progressDialog.show();

        switch (actionType) {
            case 0:
                // A phone number takes priority over an email. The phone path passes a region code
                // derived from the number and no email; the email path passes nulls for the region
                // and the phone. In every mode, passwords go through encryptPassword before being
                // sent.
                if(!TextUtils.isEmpty(phoneNumber)){
                    ApiClient.getInstance().changePasswordByPhone(ValidationUtils.getRegionCode(phoneNumber), phoneNumber, verifyKey, verifyCode, null, ValidationUtils.encryptPassword(newPassWord));
                }
                else if(!TextUtils.isEmpty(email)){
                    ApiClient.getInstance().changePasswordByPhone(null, null, verifyKey, verifyCode, email, ValidationUtils.encryptPassword(newPassWord));
                }
                break;
            case 1:
                // Sends both the old and the new password, each encrypted.
                ApiClient.getInstance().changePassword(ValidationUtils.encryptPassword(oldPassWord), ValidationUtils.encryptPassword(newPassWord));
                break;
            case 2:
                ApiClient.getInstance().setPassword(ValidationUtils.encryptPassword(newPassWord));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void handleChangePassword(ChangePasswordEntity responseEntity) {
        // Dismissed before the reply is checked, so the dialog closes even on a null entity. Code
        // 1 means success and finishes the hosting activity; any other code shows the server
        // message in an error dialog.
        progressDialog.dismiss();
        if (null != responseEntity) {
            if(responseEntity.code == 1){
                getBasicActivity().finish();
            }else{
                ValidationUtils.showErrorDialog(responseEntity.message, context);
            }
        }
    }

    @Subscribe
    public void handleSetPassword(SetPasswordEntity responseEntity) {
        progressDialog.dismiss();
        if(responseEntity != null){
            if(responseEntity.code == 1){
                // On success, marks the cached user as having a password, persists it, and returns
                // RESULT_OK so the caller can react; on failure, passes the message to
                // MyApplication.st.
                UserSession.getUser().hasPassword = true;
                UserSession.saveUser();
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();
            }else{
                MyApplication.st(responseEntity.message);
            }
        }
    }

    @Subscribe
    public void handleFirstSetPassword(SetPasswordEntity responseEntity) {
        // Applies the same success and failure handling as handleSetPassword to SetPasswordEntity
        // events.
        progressDialog.dismiss();
        if(responseEntity != null){
            if(responseEntity.code == 1){
                UserSession.getUser().hasPassword = true;
                UserSession.saveUser();
                getBasicActivity().setResult(Activity.RESULT_OK);
                getBasicActivity().finish();
            }else{
                MyApplication.st(responseEntity.message);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard before the base class handles the back press.
        inputRepeatPwd.hideKeyboard();
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard first because ButterKnife.unbind then sets inputRepeatPwd to null.
        inputRepeatPwd.hideKeyboard();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
