/*
 * Shows the wallet management screen from a WalletInfoEntity passed in the arguments. It builds a
 * read-only group with verification status, bound phone and WeChat state. A second, password group
 * holds rows that open the change-password or forgot-password screens with the wallet's
 * certificate type. The rows are built once in onViewCreated; each resume requests wallet info
 * again, and the Otto handler swaps in a successful reply, which the lock check then reads.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.wallet.WalletInfoEntity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;

public class PayManageFragment extends BasicFragment {
    @Bind(R.id.preference_user)
    Preferences mPreferenceUser;
    /**
     * Copied from walletInfo in onViewCreated; bindWx is also set to 1 after a WeChat bind result.
     */
    private int bindWx;
    private int certificateType;
    private PreferenceTextItem wechatItem;
    private WalletInfoEntity walletInfo;
    @Bind(R.id.preference_pwd)
    Preferences mPreferencePwd;

    public PayManageFragment() {
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // onViewCreated dereferences walletInfo.result without a check, so this argument must be
        // supplied with a non-null result.
        if(args != null && args.containsKey("wallet_result_entity")) {
            this.walletInfo = (WalletInfoEntity)args.getParcelable("wallet_result_entity");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the password screens, and the reply
        // arrives in onWalletInfo.
        ApiClient.getInstance().getWalletInfo();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_manage, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getBasicActivity().setTitle(this.getString(R.string.wallet_manager_title));
        // Read once here, so the certificate type passed to the password screens does not change
        // when onWalletInfo later replaces walletInfo.
        this.certificateType = this.walletInfo.result.certificateType;
        this.bindWx = this.walletInfo.result.hasBindWx;
        String verifyContent;
        // Only hasCheckReal == 1 counts as certified; any other value shows the not-certified
        // text.
        if(this.walletInfo.result.hasCheckReal == 1) {
            verifyContent = this.getString(R.string.verify_status_certified);
        } else {
            verifyContent = this.getString(R.string.verify_status_not_certify);
        }

        PreferenceTextItem nameItem = new PreferenceTextItem(this.getContext(), this.getString(R.string.pay_manage_name), verifyContent, null);
        nameItem.setClickable(false);
        String phoneNum = this.walletInfo.result.bindPhoneNo;
        if(TextUtils.isEmpty(phoneNum)) {
            phoneNum = this.getString(R.string.pay_manage_default);
        }

        PreferenceTextItem phoneItem = new PreferenceTextItem(this.getContext(), this.getString(R.string.pay_manage_phone), phoneNum, null);
        phoneItem.setClickable(false);
        String weChat = this.bindWx == 1?this.getString(R.string.pay_manage_bound):this.getString(R.string.pay_manage_default);
        this.wechatItem = new PreferenceTextItem(this.getContext(), this.getString(R.string.pay_manage_wechat), weChat, null);
        this.mPreferenceUser.addPreferences(nameItem, phoneItem, this.wechatItem);
        PreferenceTextItem changePwdItem = new PreferenceTextItem(this.getContext(), this.getString(R.string.pay_manage_change_pwd), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the password is refused while the wallet is locked; the forgot-password
                // row below does not check the lock.
                if(!PayManageFragment.this.isLocked()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("wallet_verify_type", PayManageFragment.this.certificateType);
                    NavigationHelper.startArbitrary(PayManageFragment.this.getBasicActivity(), new PayPasswordChangeFragment(), bundle);
                }

            }
        });
        PreferenceTextItem forgetItem = new PreferenceTextItem(this.getContext(), this.getString(R.string.pay_manage_forget_pwd), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("wallet_verify_type", PayManageFragment.this.certificateType);
                // Started for a result with request code 1230; ForgetPayPwdFragment sets RESULT_OK
                // on its hosting activity after the phone-code step.
                NavigationHelper.startFragmentForResult(PayManageFragment.this, new ForgetPayPwdFragment(), bundle, 1230);
            }
        });
        this.mPreferencePwd.addPreferences(changePwdItem, forgetItem);
    }

    // Shows a hint and returns true when the wallet is locked
    private boolean isLocked() {
        boolean isLocked = true;
        int PAY_STATE_FORBIDDEN = 1;
        // Reads walletInfo as last refreshed, so a lock reported by the latest onWalletInfo takes
        // effect without rebuilding the rows.
        if(this.walletInfo.result.hasLocked == PAY_STATE_FORBIDDEN) {
            MyApplication.st(R.string.wallet_locked_tips);
        } else {
            isLocked = false;
        }

        return isLocked;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) for request code 4000 is handled here: it marks WeChat as bound and
        // updates that row in place.
        if(resultCode == -1 && requestCode == 4000) {
            this.bindWx = 1;
            this.wechatItem.setRightText(this.getString(R.string.pay_manage_bound));
        }

    }

    @Subscribe
    public void onWalletInfo(WalletInfoEntity entity) {
        // Failed or empty replies are ignored, so the last good walletInfo stays in use.
        if(entity != null && entity.code == 1 && entity.result != null) {
            this.walletInfo = entity;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
