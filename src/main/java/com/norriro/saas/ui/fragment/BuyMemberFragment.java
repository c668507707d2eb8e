/*
 * Drives a membership purchase screen: it fetches the joining fee from the server, fills in the
 * user's name, phone and email from stored preferences, lets the user pick an optional recommender
 * through a member search, and then starts an Alipay or WeChat payment through ChannelJoinHelper.
 * onViewCreated loads data and builds the sheet for choosing a payment method, and
 * onActivityCreated adds text watchers that keep the done and clear buttons in step with the
 * inputs. The fetched charge result and the chosen recommender ID are shared state that is read
 * when a payment starts. Payment outcomes arrive as Otto events that lead to onPaySuccess.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.ChargeEntity;
import com.norriro.saas.entities.api.P10000Action1Entity;
import com.norriro.saas.entities.db.AliPayResult;
import com.norriro.saas.ui.activities.AbstractArbitraryActivity;
import com.norriro.saas.ui.activities.MainActivity;
import com.norriro.saas.ui.widget.dialog.ActionSheetDialog;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.ChannelJoinHelper;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ValidationUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;

public class BuyMemberFragment extends BasicFragment {

    @Bind(R.id.text_member_tips)
    TextView mMemberTipsText;

    @Bind(R.id.text_member_pay)
    TextView mMemberPayText;

    @Bind(R.id.text_name)
    TextView mNameText;

    @Bind(R.id.text_phone)
    EditText mPhoneText;
    @Bind(R.id.text_email)
    EditText mEmailText;

    @Bind(R.id.text_recommend)
    TextView mRecommendText;

    @Bind(R.id.button_action)
    ImageView mButtonAction;

    @Bind(R.id.button_done)
    Button mDoneButton;

    /**
     * ID of the recommender picked in member search; while it is null, chargeResult.creator is
     * passed in its place.
     */
    private String recommenderId;

    /**
     * Joining fee parsed from the charge response's join_pay field; it stays 0 until that response
     * arrives.
     */
    private double payAmount;

    /**
     * Set only by a charge response with code 1; while it is null, both pay methods show
     * cant_load_pay_info instead of paying.
     */
    private ChargeEntity.ResultEntity chargeResult;

    private String userName;
    private String userPhone;
    private String userEmail;
    private ActionSheetDialog actionSheet;

    /**
     * Read from preferences in onViewCreated, with true as the default; it decides whether a
     * successful payment opens MainActivity.
     */
    private boolean jumpToMain = true;
    private ChannelJoinHelper paymentHelper;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy_member, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMemberTipsText.setText(String.format(getString(R.string.text_450),AppConfig.getInstance().getAppNameCn()));

        // The charge request completes asynchronously, so chargeResult may still be null after
        // this call, while the stored user fields are read at once and are ready for fillUserInfo.
        loadChargeInfo();
        loadUserInfo();
        jumpToMain = PreferenceStore.getBoolean("is_jump_main_page", true);
        this.fillUserInfo(userName, userPhone, userEmail);

        // The button is enabled here only when all three stored values are present; after that,
        // phoneEmailWatcher re-evaluates it from phone and email alone.
        if (!TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(userPhone)
                && !TextUtils.isEmpty(userEmail)) {
            mDoneButton.setEnabled(true);
        }
        paymentHelper = new ChannelJoinHelper(getBasicActivity());
        // The order of the two option strings fixes the positions handled below: position 0 is the
        // Alipay entry and position 1 is the WeChat entry.
        this.actionSheet = new ActionSheetDialog(null,null, MyApplication.getInstance().getStringFromXml(R.string.cancel),
                                                Arrays.asList(MyApplication.getInstance().getStringFromXml(R.string.wallet_recharge_money_way_alipay),
                                                            MyApplication.getInstance().getStringFromXml(R.string.wallet_recharge_money_way_wechat)),
                                                getBasicActivity(), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        payByAlipay(paymentHelper);
                        break;
                    case 1:
                        payByWechat(paymentHelper);
                        break;
                    default:
                        break;
                }
            }
        }).setCancelable(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AbstractArbitraryActivity)getBasicActivity()).setToolbarTransparent();
        ActivityStack.getInstance().push(getBasicActivity());
        // Both fields share one watcher that re-reads both texts, so an edit to either updates the
        // done button from the current pair.
        mPhoneText.addTextChangedListener(phoneEmailWatcher);
        mEmailText.addTextChangedListener(phoneEmailWatcher);
        mRecommendText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads mRecommendText rather than s. A blank recommender shows the next icon and
                // disables the image, and any other text shows the delete icon and enables it, so
                // a tap clears the choice through clearRecommend.
                if(TextUtils.isEmpty(mRecommendText.getText().toString().trim())) {
                    mButtonAction.setImageResource(R.mipmap.ic_login_next);
                    mButtonAction.setEnabled(false);
                } else {
                    mButtonAction.setImageResource(R.mipmap.login_ic_delete);
                    mButtonAction.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The host activity's result is set to RESULT_OK every time this view is torn down,
        // whether or not a payment happened.
        getBasicActivity().setResult(Activity.RESULT_OK);
        // Unbinding nulls every bound view field.
        ButterKnife.unbind(BuyMemberFragment.this);
        // paymentHelper is created only in onViewCreated, so it can still be null here.
        if (paymentHelper != null) {
            paymentHelper.release();
        }
    }

    @OnClick({R.id.text_recommend, R.id.button_action, R.id.button_done})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_recommend:
                this.openRecommenderSearch();
                break;
            case R.id.button_action:
                this.clearRecommend();
                break;
            case R.id.button_done:
                // The payment sheet opens only after phone and email pass validation; on failure
                // nothing more happens in this method.
                if (this.validateInput()) {
                    this.showPayDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check result is ok
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // recommender picked in the member search
                case 2023:
                    // 2023 is the request code passed by openRecommenderSearch. Setting the text
                    // fires the recommend watcher, which enables the clear button.
                    if (data != null && data.getExtras() != null) {
                        String displayName = data.getExtras().getString("request_result_string_key_fullname");
                        this.recommenderId = data.getExtras().getString("request_result_string_key_id");
                        mRecommendText.setText(displayName);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void loadUserInfo() {
        // Missing preferences give empty strings rather than null, and TextUtils.isEmpty treats
        // both the same way.
        userName=PreferenceStore.getString("user_info_name","");
        userPhone = PreferenceStore.getString("user_info_account_phone","");
        userEmail = PreferenceStore.getString("user_info_account_email","");
    }

    private void fillUserInfo(String name,String phone ,String email) {
        mNameText.setText(name);
        // A stored phone or email locks its field, and only an empty value leaves it editable; for
        // example, a stored phone of "" gives an enabled, blank field.
        mPhoneText.setEnabled(TextUtils.isEmpty(phone));
        mPhoneText.setText(phone);
        mEmailText.setEnabled(TextUtils.isEmpty(email));
        mEmailText.setText(email);
    }

    private void openRecommenderSearch() {
        // The result comes back to onActivityResult under request code 2023.
        NavigationHelper.startFragmentForResult(BuyMemberFragment.this, new SearchMemberFragment(), null,
                2023);
    }

    private void clearRecommend() {
        // Clearing the text fires the recommend watcher, which restores the next icon and disables
        // the action image.
        mRecommendText.setText(null);
        recommenderId = null;
    }


    private boolean validateInput() {
        String phone = mPhoneText.getText().toString().trim();
        // Phone is checked before email, so when both are invalid only the phone check runs.
        if (!ValidationUtils.isValidChinesePhone(phone,getBasicActivity())) {
            return false;
        }

        String email = mEmailText.getText().toString().trim();
        if (!ValidationUtils.isValidEmail(email,getBasicActivity())) {
            return false;
        }
        return true;
    }

    private TextWatcher phoneEmailWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mPhoneText.getText().toString().trim();
            String email = mEmailText.getText().toString().trim();

            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)) {
                mDoneButton.setEnabled(true);
            } else {
                mDoneButton.setEnabled(false);
            }
        }
    };

    private void showPayDialog() {
        // Prevents a second show call when done is tapped while the sheet is already open.
        if (!this.actionSheet.isShowing()) {
            this.actionSheet.show();
        }
    }


    /**
     * 微信支付
     *
     * @param helper 支付助手
     */
    private void payByWechat(ChannelJoinHelper helper) {
        if (chargeResult != null) {
            // A picked recommender overrides chargeResult.creator. The name comes from the
            // read-only name view, and phone and email are passed as typed, without trimming.
            helper.payWithWechat(chargeResult.channel_id,
                    this.recommenderId == null ? chargeResult.creator : this.recommenderId
                    , mNameText.getText().toString()
                    , mPhoneText.getText().toString()
                    , mEmailText.getText().toString());
        } else {
            MyApplication.st(R.string.cant_load_pay_info);
        }
    }

    /**
     * 支付宝支付
     *
     * @param helper 支付助手
     */
    private void payByAlipay(ChannelJoinHelper helper) {
        if (chargeResult != null) {
            // Same arguments as payByWechat, sent through the Alipay path.
            helper.payWithAlipay(chargeResult.channel_id,
                    this.recommenderId == null ? chargeResult.creator : this.recommenderId,
                    mNameText.getText().toString()
                    , mPhoneText.getText().toString()
                    , mEmailText.getText().toString());
        } else {
            MyApplication.st(R.string.cant_load_pay_info);
        }
    }


    /**
     * 加载开户信息
     */
    private void loadChargeInfo() {
        // With no network the request is skipped and chargeResult stays null, so a later payment
        // attempt shows cant_load_pay_info.
        if (MyApplication.hasNetwork()) {
            final Observable<ChargeEntity> observable = ApiClient.getInstance().getCharge();
            if (observable != null) {
                observable.subscribe(new Subscriber<ChargeEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed: no message is shown, and the fee and
                        // chargeResult keep their earlier values.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ChargeEntity entity) {
                        // Only response code 1 is handled; any other code leaves the state
                        // unchanged.
                        if (entity.code == 1) {
                            if (entity != null && entity.result != null) {
                                // join_pay arrives as a string and is parsed to a double; for
                                // example, "198" becomes 198.0 and is shown as ￥198.00.
                                payAmount = Double.parseDouble(entity.result.join_pay);
                                chargeResult = entity.result;
                                BuyMemberFragment.this.updatePayText();
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * 更新支付信息
     */
    private void updatePayText() {
        // The "0.00" pattern always prints two decimals and at least one integer digit, so 0.5
        // shows as ￥0.50 and the default fee of 0 as ￥0.00.
        mMemberPayText.setText("￥" + new DecimalFormat("0.00").format(payAmount));
    }


    /**
     * 开户成功消息
     */
    @Subscribe()
    public void handleJoin2Channel(P10000Action1Entity entity) {
        // A joined-channel event counts as a successful payment whenever the fragment is not
        // detached.
        if(!this.isDetached()){
            onPaySuccess();
        }
    }

    @Subscribe
    public void handleAliPayResult(AliPayResult aliPayResult){
        // The status string decides the outcome: "9000" runs onPaySuccess, "8000" shows text_67,
        // and anything else, including a null status, shows text_68. Both messages are shown only
        // when a context is available.
        if(aliPayResult != null && !this.isDetached()){
            String resultStatus = aliPayResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                onPaySuccess();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                if(getContext()!= null)
                MyApplication.st(getContext().getResources().getString(R.string.text_67));
            } else {
                if(getContext()!= null)
                MyApplication.st(getContext().getResources().getString(R.string.text_68));
            }
        }
    }

    public void onPaySuccess() {
        // Whether MainActivity opens depends on the preference read in onViewCreated; the success
        // message and PreferenceStore.reset run in either case.
        if (jumpToMain) {
            Intent intent = new Intent(getBasicActivity(), MainActivity.class);
            startActivity(intent);
        }
        MyApplication.st(getContext().getResources().getString(R.string.pay_success));
        PreferenceStore.reset();
    }

}
