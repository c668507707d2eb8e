/*
 * Collects a real name and an account number, checks them locally, and submits them through
 * ContactApi.certifyAlipay. Once the view exists, the two input rows and a centred submit row are
 * added to the Preferences containers. The submit row runs validateInput, which also copies the
 * entered text into the fields the request reads. On a positive result the cached user is marked
 * verified, two events are posted on the application bus, and the activity closes; otherwise a
 * failure toast appears and loading is hidden. A clickable tail in the switch text opens an
 * upload-based verification page and finishes this activity.
 */
package com.norriro.saas.ui.fragment.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ContactApi;
import com.norriro.saas.entities.api.AliCertEntity;
import com.norriro.saas.entities.api.P10000Action16Entity;
import com.norriro.saas.entities.verify.VerifyPassEntity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.verified.UserVerifyUploadFragment;
import com.norriro.saas.ui.widget.PreferenceEditTextItem;
import com.norriro.saas.ui.widget.PreferenceTextCenterItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;

import rx.Subscriber;

public class AlipayVerifyFragment extends BasicFragment {
    @Bind(R.id.preference_info)
    Preferences mInfoPreference;

    @Bind(R.id.preference_submit)
    Preferences mSubmitPreference;

    @Bind(R.id.text_switch)
    TextView mSwitchText;

    private PreferenceEditTextItem mAccountNameItem;
    private PreferenceEditTextItem mAccountNumberItem;
    private String accountName;
    private String accountNumber;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (null == args || args.isEmpty()) return;

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_verify_alipay, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        initInfoPreferences();
        initSubmitPreference();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(this.getString(R.string.text_459));
        mSwitchText.setText(buildSwitchText());
        // LinkMovementMethod is what makes the ClickableSpan respond to taps. Without it the text
        // still renders but ignores clicks.
        mSwitchText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private SpannableString buildSwitchText(){
        String tmp = getResString(R.string.person_cert);
        String content = getResString(R.string.text_460);
        // index is where the person_cert text starts inside text_460. Everything before it gets
        // the first colour, and from index to the end gets the second colour plus UploadLinkSpan.
        // For example, a 20-char text with person_cert at 12 colours chars 0–11 plainly and makes
        // chars 12–19 the link.
        int index = content.indexOf(tmp);
        SpannableString spanString = new SpannableString(getResString(R.string.text_460));
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#a0a9ae"));
        spanString.setSpan(span, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#39A3E3"));
        spanString.setSpan(span1, index, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new UploadLinkSpan(),index,spanString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private void initInfoPreferences() {
        // The rows are kept in fields because validateInput reads their typed text back with
        // getRightText.
        mAccountNameItem = new PreferenceEditTextItem(getActivity(), getResString(R.string.real_name));
        mAccountNumberItem = new PreferenceEditTextItem(getActivity(), getResString(R.string.text_462));

        mInfoPreference.addPreferences(mAccountNameItem, mAccountNumberItem);

    }

    private void initSubmitPreference() {
        mSubmitPreference.addPreferences(new PreferenceTextCenterItem(getActivity(), getResources().getString(R.string.text_461), getResources().getColor(R.color.app_primary_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCertification();
            }
        }));
    }

    private void submitCertification() {
        // On invalid input, validateInput has already shown its toast, so no loading indicator
        // appears and no request is sent.
        if (validateInput()) {
            showLoading();
            // onNext casts each value to AliCertEntity. onCompleted is empty because both outcomes
            // are settled in onNext or onError.
            ContactApi.getInstance().certifyAlipay(accountName, accountNumber, new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    MyApplication.st(R.string.cert_fail);
                    hideLoading();
                }

                @Override
                public void onNext(Object o) {
                    handleCertResult((AliCertEntity)o);
                }

                public void handleCertResult(AliCertEntity aliCertEntity) {
                    if(aliCertEntity != null && aliCertEntity.result){
                        // The cached user's verifyStatus is set to 1 before anything is posted.
                        // Then a VerifyPassEntity with status 1 and a P10000Action16Entity with
                        // action 16 go out on the bus.
                        UserSession.getUser().verifyStatus = 1;
                        VerifyPassEntity o = new VerifyPassEntity();
                        o.verifyStatus = 1;
                        MyApplication.bus().post(o);
                        P10000Action16Entity p10000Action16Entity = new P10000Action16Entity();
                        p10000Action16Entity.action = 16;
                        MyApplication.bus().post(p10000Action16Entity);
                        MyApplication.st(R.string.cert_success);
                        // Loading is not hidden on this path, since the activity finishes here.
                        getBasicActivity().finish();
                    } else {
                        // A null entity and a false result are handled the same way.
                        MyApplication.st(R.string.cert_fail);
                        hideLoading();
                    }
                }
            });
        }
    }

    private boolean validateInput() {
        // Stores the entered values in fields so submitCertification can pass them to the request
        // once validation passes.
        accountName = mAccountNameItem.getRightText();
        accountNumber = mAccountNumberItem.getRightText();

        // The name is checked first and only for emptiness, so when both inputs are wrong only the
        // name toast shows.
        if(TextUtils.isEmpty(accountName)){
            MyApplication.st(R.string.text_375);
        } else if(TextUtils.isEmpty(accountNumber) || accountNumber.length()<15 || !accountNumber.matches("^[a-zA-Z0-9]*$")){
            MyApplication.st(R.string.text_370);
        }else{
            return true;
        }
        return false;
    }

    /**
     * Starts UserVerifyUploadFragment from the host activity with tips flag 0 under request code
     * 12321, then finishes the current activity.
     */
    private void openUploadPage(){
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_verify_key_tips", 0);
        NavigationHelper.startArbitraryForResult(getBasicActivity(), new UserVerifyUploadFragment(), bundle, 12321);
        getBasicActivity().finish();
    }

    private class UploadLinkSpan extends ClickableSpan{

        public UploadLinkSpan(){
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the default link styling, and the underline is then turned off.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            openUploadPage();
        }
    }
}
