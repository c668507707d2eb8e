/*
 * Shows one preference row that leads the current user into identity verification.
 * createContentView inflates the layout and binds preference0, which must happen before
 * onActivityCreated uses that field. onActivityCreated picks the row's label and click handler
 * from the session user's verifyStatus. A click opens either the Alipay verification screen or the
 * upload fragment for a result. Any result that comes back finishes the host activity, and only an
 * OK for REQUEST_CODE is passed on as RESULT_OK.
 */
package com.norriro.saas.ui.verified;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.AppConfig;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.fragment.account.AlipayVerifyFragment;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;

public class UserVerifyIntroFragment extends BasicFragment {

    private PreferenceTextItem verifyItem;
    /**
     * fragment 视图
     */
    @Bind(R.id.preference0)
    Preferences preference0;

    /**
     * 1、创建布局
     */
    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_material, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 2、View 加载完成
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 3、Activity 加载完成
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status -1 gives label text_371 with onIdentityClick; any other status gives text_372
        // with onUploadClick. With no user, onAlipayClick is used; its body matches
        // onIdentityClick.
        if(UserSession.getUser()!=null){
            if (UserSession.getUser().verifyStatus == -1)
                verifyItem = new PreferenceTextItem(getActivity(), getResString(R.string.text_371), "", this::onIdentityClick);
            else
                verifyItem = new PreferenceTextItem(getActivity(), getResString(R.string.text_372), "", this::onUploadClick);
        } else{
            // no current user: treated as unverified
            verifyItem = new PreferenceTextItem(getActivity(), getResString(R.string.text_371), "", this::onAlipayClick);
        }
        preference0.addPreferences(verifyItem);
    }

    /**
     * 身份认证
     */
    private void onIdentityClick(View view) {
        // The AppConfig flag alone picks between the Alipay screen and the upload fragment.
        if (AppConfig.getInstance().isAlipayVerifyEnabled()) {
            NavigationHelper.startArbitrary(getBasicActivity(), new AlipayVerifyFragment(), null);
        } else {
            Bundle bundle = new Bundle();
            // Tips value 0 marks the first-time path; onUploadClick sends 1 for users whose status
            // is not -1.
            bundle.putInt("bundle_params_verify_key_tips", 0);
            NavigationHelper.startFragmentForResult(this, new UserVerifyUploadFragment(), bundle, REQUEST_CODE);
        }
    }
    
    /**
     * 上传认证
     */
    private void onUploadClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_verify_key_tips", 1);
        NavigationHelper.startFragmentForResult(this, new UserVerifyUploadFragment(), bundle, REQUEST_CODE);
    }

    /**
     * 支付宝认证
     */
    private void onAlipayClick(View view) {
        if (AppConfig.getInstance().isAlipayVerifyEnabled()) {
            NavigationHelper.startArbitrary(getBasicActivity(), new AlipayVerifyFragment(), null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_params_verify_key_tips", 0);
            NavigationHelper.startFragmentForResult(this, new UserVerifyUploadFragment(), bundle, REQUEST_CODE);
        }
    }
    /**
     * Used by every upload launch in this class and checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 12321;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request marks the host activity as succeeded. finish runs for
        // every result, so a cancelled upload (RESULT_CANCELED) still closes the screen with no
        // result set.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getBasicActivity().setResult(Activity.RESULT_OK);
        }
        getBasicActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

}
