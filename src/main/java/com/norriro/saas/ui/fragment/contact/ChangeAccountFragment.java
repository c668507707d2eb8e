/*
 * Lets the user enter a new phone number or email address, in a mode chosen by an action type from
 * the arguments, and starts verification for it. setArguments reads the action type and old
 * values, and onActivityCreated sets up phone or email mode. The menu button validates the input
 * and then asks for confirmation. Confirming records pendingAction and calls checkAccount; an
 * account that is not yet registered leads to VerifyCodeFragment for a result, and anything else
 * shows an error. A country pick changes the region and dialing code, and an OK from either
 * verification request sets RESULT_OK on the activity and finishes it.
 */
package com.norriro.saas.ui.fragment.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.norriro.saas.LogTag;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.AccountStatusEntity;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.CountrySelectFragment;
import com.norriro.saas.ui.fragment.account.VerifyCodeFragment;
import com.norriro.saas.ui.widget.EditTextView;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ValidationUtils;

import java.util.HashMap;

import rx.Subscriber;

public class ChangeAccountFragment extends BasicFragment implements View.OnClickListener {

    @Bind(R.id.et_input)
    EditTextView inputContent;
    @Bind(R.id.switch_area_code)
    TextView switchAreaCode;
    @Bind(R.id.change_prompt)
    TextView changePrompt;
    @Bind(R.id.text_verify_tips)
    TextView mVerifyTipsText;
    /**
     * Stays 1112 when the arguments lack the key. 1112, 1199 and 2190 are phone modes and 1332 and
     * 1390 email modes; any other value leaves the views unconfigured and the menu button doing
     * nothing.
     */
    private int actionType = 1112;
    /**
     * oldPhone and oldEmail are used only to build the prompt text in modes 1199 and 1390.
     */
    private String oldPhone;
    private String oldEmail;

    /**
     * Null until a country pick returns; isValidPhone uses countryKey as the region only once this
     * is set.
     */
    private Country country;
    /**
     * Default region and dialing code; the input's clear action resets them to these values and a
     * country pick replaces them.
     */
    private String countryKey = "CN";
    private String countryCode = "86";
    /**
     * Captured in onActivityCreated and used for the validation error dialogs, which therefore
     * need to run after that point.
     */
    private Context context;
    /**
     * -1 until a confirm dialog is accepted; 3630 marks a phone check and 3631 an email check,
     * which decide the verification route and the wording of the error.
     */
    private int pendingAction = -1;
    /**
     * Kept so onDestroyView can unsubscribe the latest account check; each new request overwrites
     * it.
     */
    private Subscriber<AccountStatusEntity> accountCheckSubscriber;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reading here catches the values as soon as they are set, before any lifecycle callback;
        // each key is optional and an absent key keeps the field's default.
        if (args != null && args.containsKey("intent_int_key_action_type")) {
            actionType = args.getInt("intent_int_key_action_type");
        }
        if (args != null && args.containsKey("intent_int_key_old_phone")) {
            oldPhone = args.getString("intent_int_key_old_phone");
        }
        if (args != null && args.containsKey("intent_int_key_old_email")) {
            oldEmail = args.getString("intent_int_key_old_email");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_account, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputContent.showKeyboard();
        // Clearing resets only countryKey and countryCode; country and the shown prefix keep their
        // old values, so after an earlier pick, parsing uses region "CN".
        inputContent.setTextClickListener(new EditTextView.ClickListener() {
            @Override
            public void onClear() {
                countryKey = "CN";
                countryCode = "86";
            }
        });

        mVerifyTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the MQIntentBuilder screen with the signed-in user's full name and phone
                // as client info.
                HashMap<String, String> sourceMap = new HashMap<>();
                sourceMap.put("name", UserSession.getUser().fullname);
                sourceMap.put("tel", UserSession.getUser().phone);
                Intent intent = new MQIntentBuilder(getBasicActivity()).setClientInfo(sourceMap).build();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();

        // Each known action type picks a mode, a title and an optional prompt; e.g. 1199 shows the
        // change_phone_prompt text followed by oldPhone.
        if (actionType == 1112) {
            setupPhoneMode(false, null, getString(R.string.text_222));
        } else if (actionType == 1332) {
            setupEmailMode(false, null, getString(R.string.text_221));
        } else if (actionType == 1199) {
            String desc = getString(R.string.change_phone_prompt) + oldPhone;
            setupPhoneMode(true, desc, getString(R.string.text_223));
        } else if (actionType == 1390) {
            String desc = getString(R.string.change_email_prompt) + oldEmail;
            setupEmailMode(true, desc, getString(R.string.text_224));
        } else if (actionType == 2190) {
            setupPhoneMode(false, null, getString(R.string.prove_phone_num));
        }
        // The options menu is enabled only after the mode is set, and switchAreaCode becomes the
        // one view that uses this class's onClick.
        setHasOptionsMenu(true);
        switchAreaCode.setOnClickListener(this);
    }

    /**
     * Hides the verify tips and the phone-only part of the input and sets the email hint; phone
     * mode never sets a hint of its own.
     */
    private void setupEmailMode(boolean showDescription, String desc, String actionBarContent) {
        mVerifyTipsText.setVisibility(View.GONE);
        inputContent.setPhoneInputVisible(false);
        inputContent.setHintContent(getString(R.string.text_453));
        getBasicActivity().setTitle(actionBarContent);
        if (showDescription) {
            changePrompt.setVisibility(View.VISIBLE);
            changePrompt.setText(desc);
        } else {
            changePrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the verify tips, which open the support screen, and turns the phone part of the input
     * back on.
     */
    private void setupPhoneMode(boolean showDescription, String desc, String actionBarContent) {
        mVerifyTipsText.setVisibility(View.VISIBLE);
        inputContent.setPhoneInputVisible(true);
        getBasicActivity().setTitle(actionBarContent);
        if (showDescription) {
            changePrompt.setVisibility(View.VISIBLE);
            changePrompt.setText(desc);
        } else {
            changePrompt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only switchAreaCode registers this listener, so every click here opens the country
        // picker, whose answer returns with request 3423.
        NavigationHelper.startFragmentForResult(this, new CountrySelectFragment(), null, 3423);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View layoutView = layoutInflater.inflate(R.layout.action_option_button_no_bg, null);
        TextView mButtonView = (TextView) layoutView.findViewById(R.id.action_option_button);
        mButtonView.setText(R.string.text_228);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validity checks show their own error dialogs and return false, so invalid
                // input just stops here with nothing else happening.
                if (actionType == 1112 || actionType == 1199 || actionType == 2190) {
                    String phoneNumber = inputContent.getTextContent();
                    boolean isPhoneCorrectness = isValidPhone(phoneNumber);
                    if (isPhoneCorrectness) {
                        String phoneMessage = formatPhoneNumber(phoneNumber);
                        String title = getString(R.string.text_426);
                        showPhoneConfirm(title, phoneMessage, phoneNumber, countryKey, countryCode);
                    }
                } else if (actionType == 1332 || actionType == 1390) {
                    String emailAddress = inputContent.getTextContent();
                    boolean isEmailCorrectness = isValidEmail(emailAddress);
                    if (isEmailCorrectness) {
                        String title = getString(R.string.text_427);
                        showEmailConfirm(title, emailAddress);
                    }
                }
            }
        });
        // The item shows only its custom action view and is always visible; its empty title is
        // never shown because the button inside handles the click.
        menu.add(1, R.id.actionbar_action_item_0, 1, "").setActionView(layoutView).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private String formatPhoneNumber(String phoneNumber) {
        StringBuilder phoneMessage = new StringBuilder();
        // Example: countryCode "86" and input "12345" give "+86 12345" as the dialog text.
        phoneMessage.append("+").append(countryCode).append(" ").append(phoneNumber);
        return phoneMessage.toString();
    }

    /**
     * countryKey and countryCode here are the values passed at the menu click, not the fields of
     * the same names.
     */
    private void showPhoneConfirm(String title, final String message, final String phoneNumber, final String countryKey, final String countryCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));
        builder.setTitle(title).setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // pendingAction is set before the request so that handleAccountCheck, when the
                // result arrives, knows which route to take.
                pendingAction = 3630;
                requestVerification(countryKey, phoneNumber, null);
            }
        }).setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // getButton is called after show(), when the dialog's buttons exist; only the cancel
        // button is recolored.
        negative.setTextColor(Color.parseColor("#7D7D7D"));
    }

    private void showEmailConfirm(String title, final String emailAddress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogStyle));
        builder.setTitle(title).setMessage(emailAddress).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pendingAction = 3631;
                requestVerification(null, null, emailAddress);
            }
        }).setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(Color.parseColor("#7D7D7D"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled verification or country pick leaves the screen
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Both verification requests end the same way: the host activity receives
                // RESULT_OK and closes.
                case 3232:
                case 3532:
                    getBasicActivity().setResult(Activity.RESULT_OK);
                    getBasicActivity().finish();
                    break;
                case 3423:
                    // A pick with code "44" sets countryCode to "44" and shows "+44 " as the
                    // input's prefix.
                    if (data != null && data.getExtras() != null) {
                        country = data.getExtras().getParcelable("request_result_string_key_country");
                        countryCode = country.code;
                        countryKey = country.key;
                        inputContent.setCountryCode("+" + country.code + " ");
                    }
                    break;
            }
        }
    }

    private void requestVerification(final String countryKey, final String phone, final String email) {
        // The progress dialog is dismissed in onError and as the first step of handleAccountCheck,
        // so both outcomes close it.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(getString(R.string.text_172));
        dialog.show();
        // Assigning the subscriber inline stores it for onDestroyView before the request can
        // answer.
        ApiClient.getInstance().checkAccount(countryKey, phone, email, null, accountCheckSubscriber = new Subscriber<AccountStatusEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors only close the dialog and log; the user sees no message.
                dialog.dismiss();
                LogTag.HUYONGFEI.error("   error " + e.toString());
            }

            @Override
            public void onNext(AccountStatusEntity accountStatusEntity) {
                handleAccountCheck(accountStatusEntity);
            }

            // Inside this subscriber, countryKey, phone and email are the captured arguments,
            // while countryCode resolves to the fragment's field as it is when the response
            // arrives.
            public void handleAccountCheck(AccountStatusEntity entity) {
                dialog.dismiss();
                // Verification goes ahead only when the check returns code 1 and the account is
                // not yet registered; any other case shows text_440 formatted with phone wording
                // when pendingAction is 3630 and email wording otherwise.
                if (entity.code == 1 && !entity.result.hasRegistered) {
                    if (pendingAction == 3630) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent_int_key_action_type", 41002);
                        bundle.putString("intent_params_string_key_phone", phone);
                        bundle.putString("intent_params_string_key_phone_key", countryKey);
                        bundle.putString("intent_params_string_key_phone_code", countryCode);
                        NavigationHelper.startFragmentForResult(ChangeAccountFragment.this, new VerifyCodeFragment(), bundle, 3232);
                        // In mode 2190 the number is also stored under temp_phone_number, and the
                        // activity is finished right after the verify screen is started.
                        if (actionType == 2190) {
                            PreferenceStore.put("temp_phone_number", (Object) phone);
                            getBasicActivity().finish();
                        }
                    } else if (pendingAction == 3631) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent_int_key_action_type", 42662);
                        bundle.putString("intent_params_string_key_email", email);
                        NavigationHelper.startFragmentForResult(ChangeAccountFragment.this, new VerifyCodeFragment(), bundle, 3532);
                    }
                } else {
                    String accountType;
                    if (pendingAction == 3630) {
                        accountType = getString(R.string.text_phone);
                    } else {
                        accountType = getString(R.string.text_email);
                    }
                    String alertMessage = String.format(getString(R.string.text_440), accountType);
                    ValidationUtils.showErrorDialog(alertMessage, getContext());
                }
            }
        });
    }

    private boolean isValidPhone(String phoneNum) {
        // Blank input stops before parsing with its own message, separate from the invalid-number
        // one.
        if (TextUtils.isEmpty(phoneNum)) {
            ValidationUtils.showErrorDialog(getString(R.string.text_229), context);
            return false;
        } else {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The region is "CN" until a country is picked; after a pick of key "GB", the number
            // is parsed as a GB number.
            String region = "CN";
            if (country != null) {
                region = countryKey;
            }
            try {
                // PhoneNumberUtil parses the digits as a local number in the region unless they
                // start with "+", in which case the number's own country code applies;
                // isValidNumber then checks it against the library's metadata.
                Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(phoneNum, region);
                boolean isValid = phoneUtil.isValidNumber(swissNumberProto);
                if (!isValid) {
                    ValidationUtils.showErrorDialog(getString(R.string.text_230), context);
                } else {
                    return true;
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
                // A parse failure shows the same message as a number that parses but is not valid.
                ValidationUtils.showErrorDialog(getString(R.string.text_230), context);
            }
        }
        return false;
    }

    private boolean isValidEmail(String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) {
            ValidationUtils.showErrorDialog(getString(R.string.text_231), context);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            ValidationUtils.showErrorDialog(getString(R.string.text_232), context);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops a late account check from dismissing dialogs or opening screens
        // after the view is gone.
        if (accountCheckSubscriber != null) {
            accountCheckSubscriber.unsubscribe();
        }
        ButterKnife.unbind(this);
    }
}
