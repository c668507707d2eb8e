/*
 * Collects what is needed to reset a wallet payment password: real name, a certificate number for
 * the type passed in, a phone number with a selectable country, and an image captcha. The captcha
 * image is fetched over Rx when the view is created and whenever it is tapped. Typing four
 * characters sends the captcha for checking, and a failed result arriving on the Otto bus clears
 * the field and fetches a new image. The menu button validates the fields in order and submits
 * them; a successful reply opens WalletPhoneCodeFragment, and when that reports OK the hosting
 * activity finishes with OK.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.wallet.ImageCodeVerifyEntity;
import com.norriro.saas.entities.api.wallet.WalletCheckRealEntity;
import com.norriro.saas.entities.api.wallet.WalletImageCodeEntity;
import com.norriro.saas.entities.db.Country;
import com.norriro.saas.LogTag;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.CountrySelectFragment;
import com.norriro.saas.utils.Base64;
import com.norriro.saas.utils.NavigationHelper;

import java.io.UnsupportedEncodingException;

import rx.Subscriber;

public class ForgetPayPwdFragment extends BasicFragment {
    /**
     * Snapshots of the inputs, taken only when the menu button is tapped and then sent to
     * checkRealInfo.
     */
    private String verifyName;
    private String certificateNumber;
    private String phoneNum;
    private String verifyCode;
    /**
     * Certificate type code from the arguments; values 1 to 4 select a label in
     * updateCertificateType, and it stays 0 when the argument is missing.
     */
    private int verifyType;
    /**
     * Created in onCreateOptionsMenu, so it is null until the menu has been built; checkRealInfo
     * checks for that before re-enabling it.
     */
    private TextView actionButton;
    protected ProgressDialog progressDialog;
    @Bind({R.id.verify_name})
    EditText mVerifyName;
    @Bind({R.id.input_certificate})
    LinearLayout mCertificateType;
    @Bind({R.id.et_certificate})
    EditText mEtCertificate;
    @Bind({R.id.et_verify_code})
    EditText mEtVerifyCode;
    @Bind({R.id.tv_certificate_type})
    TextView tvCertificateType;
    @Bind({R.id.verify_img})
    ImageView mVerifyImg;
    @Bind({R.id.et_phone_num})
    EditText phoneNumInput;
    @Bind({R.id.ll_phone_code_choose})
    LinearLayout llPhoneCodeChoose;
    @Bind({R.id.country_code_tips})
    TextView mCountryCodeTips;
    /**
     * Defaults used until the user picks a country: countryKey is the region for phone parsing and
     * the request, while countryCode only appears in the label.
     */
    private String countryKey = "CN";
    private String countryCode = "86";
    /**
     * Holds the most recent captcha request so onDestroyView can cancel it.
     */
    private rx.Subscription imageCodeSubscription;

    public ForgetPayPwdFragment() {
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The type is read as soon as arguments are attached, before any view exists, so
        // updateCertificateType can use it in onViewCreated.
        if(args != null && args.containsKey("wallet_verify_type")) {
            this.verifyType = args.getInt("wallet_verify_type");
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_pay_pwd, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loadImageCode();
        // One filter instance is shared by both fields because it keeps no state.
        InputFilter[] filter = new InputFilter[]{new ForgetPayPwdFragment.AlphanumericInputFilter()};
        this.mEtCertificate.setFilters(filter);
        this.mEtVerifyCode.setFilters(filter);
        this.mEtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete four-character image code is sent for verification right away
                if(s.length() == 4) {
                    ForgetPayPwdFragment.this.hideKeyboard();
                    ApiClient.getInstance().verifyImageCode(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Must run after ButterKnife binding in createContentView, because it writes to
        // tvCertificateType.
        this.updateCertificateType();
        this.progressDialog = new ProgressDialog(this.getContext());
        this.progressDialog.setCancelable(true);
        this.progressDialog.setMessage(this.getString(R.string.text_172));
        this.getBasicActivity().setTitle(this.getString(R.string.pay_manage_forget_pwd));
        this.setHasOptionsMenu(true);
    }

    private void updateCertificateType() {
        String credentialTips = "";
        // A type outside 1 to 4 matches no case, so the label is set to the empty string.
        switch(this.verifyType) {
            case 1:
                credentialTips = SchedulerPools.ID_CARD_TYPE;
                break;
            case 2:
                credentialTips = SchedulerPools.DRIVE_LICENSE_TYPE;
                break;
            case 3:
                credentialTips = SchedulerPools.PASSPORT_TYPE;
                break;
            case 4:
                credentialTips = SchedulerPools.MTPS_TYPE;
        }

        this.tvCertificateType.setText(credentialTips);
    }

    @OnClick({R.id.verify_img, R.id.ll_phone_code_choose})
    public void onClick(View v) {
        // The captcha image fetches a new captcha; the country row opens CountrySelectFragment
        // with request code 20323, which onActivityResult matches.
        if(v.getId() == R.id.verify_img) {
            this.loadImageCode();
        } else if(v.getId() == R.id.ll_phone_code_choose) {
            NavigationHelper.startFragmentForResult(this, new CountrySelectFragment(), (Bundle)null, 20323);
        }

    }

    private void loadImageCode() {
        rx.Observable<WalletImageCodeEntity> observable = ApiClient.getInstance().getImageCode();
        if(observable != null) {
            // The request runs on an IO thread and the callbacks on the main thread, which
            // handleImageCode needs because it touches mVerifyImg.
            this.imageCodeSubscription = observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<WalletImageCodeEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged, and the image shown before stays in place.
                    LogTag.HUYONGFEI.debug("   error " + e.toString());
                }

                @Override
                public void onNext(WalletImageCodeEntity entity) {
                    this.handleImageCode(entity);
                }

                public void handleImageCode(WalletImageCodeEntity entity) {
                    // Only code 1 counts as success; result then holds the image as Base64 text.
                    if(entity.code == 1) {
                        // Starts empty so a failed decode leaves zero bytes; BitmapFactory then
                        // returns null and the image is left unchanged.
                        byte[] bytes = new byte[0];

                        try {
                            bytes = Base64.decode(entity.result);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if(bitmap != null) {
                            ForgetPayPwdFragment.this.mVerifyImg.setImageBitmap(bitmap);
                        }
                    }

                }
            });
        }
    }

    @Subscribe
    public void checkImageCode(ImageCodeVerifyEntity entity) {
        if(entity != null && (entity.code != 1 || !"success".equals(entity.result))) {
            MyApplication.st(R.string.wallet_verify_code_error);
            this.mEtVerifyCode.setText((CharSequence)null);
            this.loadImageCode();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated without a parent because the view becomes the menu item's action view.
        View actionView = LayoutInflater.from(this.getContext()).inflate(R.layout.action_option_button_no_bg, (ViewGroup)null);
        this.actionButton = (TextView)actionView.findViewById(R.id.action_option_button);
        this.actionButton.setText(R.string.txt_next_done);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPayPwdFragment.this.hideKeyboard();
                // Fields are checked in order, and the first failure shows its toast and stops;
                // the phone check shows its own toast.
                ForgetPayPwdFragment.this.verifyName = ForgetPayPwdFragment.this.mVerifyName.getText().toString();
                if(TextUtils.isEmpty(ForgetPayPwdFragment.this.verifyName)) {
                    MyApplication.st(ForgetPayPwdFragment.this.getString(R.string.text_374));
                } else {
                    ForgetPayPwdFragment.this.certificateNumber = ForgetPayPwdFragment.this.mEtCertificate.getText().toString();
                    if(TextUtils.isEmpty(ForgetPayPwdFragment.this.certificateNumber)) {
                        MyApplication.st(R.string.text_377);
                    } else {
                        ForgetPayPwdFragment.this.phoneNum = ForgetPayPwdFragment.this.phoneNumInput.getText().toString();
                        if(ForgetPayPwdFragment.isPhoneNumValid(ForgetPayPwdFragment.this.phoneNum, ForgetPayPwdFragment.this.countryKey)) {
                            ForgetPayPwdFragment.this.verifyCode = ForgetPayPwdFragment.this.mEtVerifyCode.getText().toString();
                            if(TextUtils.isEmpty(ForgetPayPwdFragment.this.verifyCode)) {
                                MyApplication.st(R.string.txt_verify_tips);
                            } else {
                                // The dialog stays up and the button disabled until
                                // checkRealInfo(WalletCheckRealEntity) receives the reply.
                                ForgetPayPwdFragment.this.progressDialog.show();
                                ForgetPayPwdFragment.this.actionButton.setEnabled(false);
                                ApiClient.getInstance().checkRealInfo(ForgetPayPwdFragment.this.verifyName, String.valueOf(ForgetPayPwdFragment.this.verifyType), ForgetPayPwdFragment.this.certificateNumber, ForgetPayPwdFragment.this.verifyCode, ForgetPayPwdFragment.this.phoneNum, ForgetPayPwdFragment.this.countryKey);
                            }
                        }
                    }
                }

            }
        });
        // Flag 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the button in the action bar.
        menu.add(1, R.id.actionbar_action_item_0, 1, "").setActionView(actionView).setShowAsActionFlags(2);
    }

    /**
     * Shows a toast and returns false when the number is empty or fails the check. This overload
     * parses with the fixed region "CN"; the screen passes the selected country key instead.
     */
    public static boolean isPhoneNumValid(String phoneNumContent) {
        return isPhoneNumValid(phoneNumContent, "CN");
    }

    /**
     * Returns true only when libphonenumber parses the text for the region and judges it a valid
     * number. Empty input shows text_229, while a parse error or an invalid number shows text_230.
     */
    private static boolean isPhoneNumValid(String phoneNumContent, String regionCode) {
        boolean isPhoneFormatValid = false;
        if(TextUtils.isEmpty(phoneNumContent)) {
            MyApplication.st(R.string.text_229);
        } else {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            try {
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(phoneNumContent, regionCode);
                if(!phoneUtil.isValidNumber(swissNumberProto)) {
                    MyApplication.st(R.string.text_230);
                } else {
                    isPhoneFormatValid = true;
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
                MyApplication.st(R.string.text_230);
            }
        }

        return isPhoneFormatValid;
    }

    private void showCountryName(String phoneCountryName) {
        // An empty name falls back to the default China label; otherwise name and code are joined,
        // e.g. "Japan" with countryCode "81" gives "Japan(+81)", so countryCode must be set before
        // this call.
        if(TextUtils.isEmpty(phoneCountryName)) {
            this.mCountryCodeTips.setText(R.string.phone_code_china);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(phoneCountryName).append("(").append("+").append(this.countryCode).append(")");
            this.mCountryCodeTips.setText(sb.toString());
        }

    }

    @Subscribe
    public void checkRealInfo(WalletCheckRealEntity entity) {
        if(entity != null) {
            this.progressDialog.dismiss();
            if(this.actionButton != null) {
                this.actionButton.setEnabled(true);
            }

            if(entity.code == 1 && entity.result != null) {
                if("success".equals(entity.result.sOrF)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("action_type_wallet_relate", 34);
                    bundle.putString("wallet_phone_number", UserSession.getUser().getPhone());
                    bundle.putString("phone_promise_key", entity.result.promiseKey);
                    // Request code 12312 is matched in onActivityResult.
                    NavigationHelper.startFragmentForResult(this, new WalletPhoneCodeFragment(), bundle, 12312);
                } else {
                    MyApplication.st(entity.result.message);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled results are ignored.
        if(resultCode == -1) {
            if(requestCode == 12312) {
                // Once the phone-code step reports OK, the hosting activity finishes with OK as
                // well.
                this.getBasicActivity().setResult(-1);
                this.getBasicActivity().finish();
            } else if(requestCode == 20323 && data != null && data.getExtras() != null) {
                Country country = (Country)data.getExtras().getParcelable("request_result_string_key_country");
                // From here countryKey drives phone validation and the request, and countryCode
                // drives the label.
                this.countryCode = country.code;
                this.countryKey = country.key;
                this.showCountryName(country.cn);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before unbind stops a late captcha reply from reaching mVerifyImg after
        // unbind has nulled it.
        if(this.imageCodeSubscription != null) {
            this.imageCodeSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
    }

    // Lets through an edit only when it consists entirely of ASCII letters and digits
    private class AlphanumericInputFilter implements InputFilter {
        private AlphanumericInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // source is the inserted text; returning it keeps the edit and returning "" drops it,
            // while a deletion has an empty source and stays a deletion. One character outside
            // letters and digits rejects the whole insertion, e.g. pasting "ab-12" inserts
            // nothing.
            String content = source.toString();
            if(TextUtils.isEmpty(content)) {
                content = "";
            } else if(!content.matches("[0-9a-zA-Z]+")) {
                content = "";
            }

            return content;
        }
    }
}
