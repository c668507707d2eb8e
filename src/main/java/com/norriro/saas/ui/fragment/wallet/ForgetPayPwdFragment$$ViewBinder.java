/*
 * Connects ForgetPayPwdFragment's view fields to the views in its layout and clears them again.
 * bind looks up each id as a required view, casts it to the field's widget type and stores it on
 * the target. It also routes clicks on the captcha image and the country-code row to
 * target.onClick. unbind nulls every field so the fragment holds no references to views from a
 * destroyed hierarchy.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

/**
 * The type parameter lets one binder serve ForgetPayPwdFragment and any subclass of it.
 */
public class ForgetPayPwdFragment$$ViewBinder<T extends ForgetPayPwdFragment> implements ButterKnife.ViewBinder<T> {
    public ForgetPayPwdFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error instead of returning null when the id is absent
        // from source, and the quoted text names the field in that error; castView then checks
        // that the view has the field's widget type.
        View view = (View)finder.findRequiredView(source, R.id.verify_name, "field \'mVerifyName\'");
        target.mVerifyName = (EditText)finder.castView(view, R.id.verify_name, "field \'mVerifyName\'");
        view = (View)finder.findRequiredView(source, R.id.input_certificate, "field \'mCertificateType\'");
        target.mCertificateType = (LinearLayout)finder.castView(view, R.id.input_certificate, "field \'mCertificateType\'");
        view = (View)finder.findRequiredView(source, R.id.et_certificate, "field \'mEtCertificate\'");
        target.mEtCertificate = (EditText)finder.castView(view, R.id.et_certificate, "field \'mEtCertificate\'");
        view = (View)finder.findRequiredView(source, R.id.et_verify_code, "field \'mEtVerifyCode\'");
        target.mEtVerifyCode = (EditText)finder.castView(view, R.id.et_verify_code, "field \'mEtVerifyCode\'");
        view = (View)finder.findRequiredView(source, R.id.tv_certificate_type, "field \'tvCertificateType\'");
        target.tvCertificateType = (TextView)finder.castView(view, R.id.tv_certificate_type, "field \'tvCertificateType\'");
        view = (View)finder.findRequiredView(source, R.id.verify_img, "field \'mVerifyImg\' and method \'onClick\'");
        target.mVerifyImg = (ImageView)finder.castView(view, R.id.verify_img, "field \'mVerifyImg\'");
        // DebouncingOnClickListener forwards clicks through doClick and ignores rapid repeated
        // clicks, so a quick double tap on the image does not fire onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.et_phone_num, "field \'phoneNumInput\'");
        target.phoneNumInput = (EditText)finder.castView(view, R.id.et_phone_num, "field \'phoneNumInput\'");
        // This row shares target.onClick with the captcha image, and onClick tells the two apart
        // by view id.
        view = (View)finder.findRequiredView(source, R.id.ll_phone_code_choose, "field \'llPhoneCodeChoose\' and method \'onClick\'");
        target.llPhoneCodeChoose = (LinearLayout)finder.castView(view, R.id.ll_phone_code_choose, "field \'llPhoneCodeChoose\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.country_code_tips, "field \'mCountryCodeTips\'");
        target.mCountryCodeTips = (TextView)finder.castView(view, R.id.country_code_tips, "field \'mCountryCodeTips\'");
    }

    /**
     * Clears the nine bound fields; the click listeners set in bind are left on the views.
     */
    @Override
    public void unbind(T target) {
        target.mVerifyName = null;
        target.mCertificateType = null;
        target.mEtCertificate = null;
        target.mEtVerifyCode = null;
        target.tvCertificateType = null;
        target.mVerifyImg = null;
        target.phoneNumInput = null;
        target.llPhoneCodeChoose = null;
        target.mCountryCodeTips = null;
    }
}
