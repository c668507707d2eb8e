/*
 * Lets the user confirm or cancel a sign-in on another platform that was started by scanning a QR
 * code. setArguments stores the platform name and the scanned code. onViewCreated picks a logo and
 * label from the platform name, and onActivityCreated makes the two buttons send the code to the
 * server. The host activity finishes when a confirm or cancel event arrives on the Otto bus, not
 * when a button is tapped.
 */
package com.norriro.saas.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.QRCodeCancelSignInEntity;
import com.norriro.saas.entities.api.QRCodeConfirmSignInEntity;

public class QRScanSignInFragment extends BasicFragment {

    @Bind(R.id.signin_logo)
    ImageView signInLogo;

    @Bind(R.id.signin_platform)
    TextView signInPlatform;

    @Bind(R.id.signin_confirm)
    TextView signInConfirm;

    @Bind(R.id.signin_cancel)
    TextView signInCancel;

    private String platform;
    private String qrCode;

    /**
     * Each key is read only when present; a missing key leaves the field null.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            if(args.containsKey("bundle_params_key_signin_platform")) {
                platform = args.getString("bundle_params_key_signin_platform");
            }

            if(args.containsKey("bundle_params_key_qrcode")){
                qrCode = args.getString("bundle_params_key_qrcode");
            }
        }
    }

    @Nullable @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrscan_signin,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Matching is case-insensitive on the start of the name: 'mac', 'win' and 'web', with web
        // reusing the win logo. A null or empty name, or any other prefix, leaves the layout's
        // default logo and label.
        if (!com.google.common.base.Strings.isNullOrEmpty(platform)) {
            if (platform.toLowerCase().startsWith("mac")) {
                signInLogo.setImageDrawable(getResources().getDrawable(R.mipmap.platform_logo_mac));
                signInPlatform.setText(getResString(R.string.text_202));
            } else if (platform.toLowerCase().startsWith("win")) {
                signInLogo.setImageDrawable(getResources().getDrawable(R.mipmap.platform_logo_win));
                signInPlatform.setText(getResString(R.string.text_203));
            } else if (platform.toLowerCase().startsWith("web")) {
                signInLogo.setImageDrawable(getResources().getDrawable(R.mipmap.platform_logo_win));
                signInPlatform.setText(getResString(R.string.text_204));
            }
        }
    }

    /**
     * Otto delivers these only while the fragment is registered on a bus; either event finishes
     * the activity without reading the entity.
     */
    @Subscribe
    public void handleSignInConfirm(QRCodeConfirmSignInEntity entity){
        getBasicActivity().finish();
    }

    @Subscribe
    public void hanldeSigninCancel(QRCodeCancelSignInEntity entity){
        getBasicActivity().finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing disables the buttons here, so each tap sends the request again with the same
        // code until an event closes the screen.
        signInConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance().confirmQrSignIn(qrCode);
            }
        });

        signInCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance().cancelQrSignIn(qrCode);
            }
        });
    }
}
