/*
 * Copies the views of a SignInAccountFragment's inflated layout into its eighteen bound fields,
 * and clears them again. bind runs each lookup against source, which is the view or activity the
 * Finder searches. unbind reverses it field by field, so both lists must stay in step with the
 * fragment's @Bind fields.
 */
package com.norriro.saas.ui.fragment.account;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class SignInAccountFragment$$ViewBinder<T extends SignInAccountFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair finds a required view by id and casts it to the field's declared type. The quoted
     * text names the field in the failure raised when the id is absent or the cast fails. A layout
     * missing any of these ids therefore fails here at bind time, not later with a null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.clear_phone, "field 'clearPhone'");
        target.clearPhone = finder.castView(view, R.id.clear_phone, "field 'clearPhone'");
        view = finder.findRequiredView(source, R.id.clear_pwd, "field 'clearPwd'");
        target.clearPwd = finder.castView(view, R.id.clear_pwd, "field 'clearPwd'");
        view = finder.findRequiredView(source, R.id.txt_pwd, "field 'sectionPwd'");
        target.sectionPwd = finder.castView(view, R.id.txt_pwd, "field 'sectionPwd'");
        view = finder.findRequiredView(source, R.id.txt_phone_or_email, "field 'sectionPhoneOrEmail'");
        target.sectionPhoneOrEmail = finder.castView(view, R.id.txt_phone_or_email, "field 'sectionPhoneOrEmail'");
        view = finder.findRequiredView(source, R.id.next_step, "field 'stepToNext'");
        target.stepToNext = finder.castView(view, R.id.next_step, "field 'stepToNext'");
        view = finder.findRequiredView(source, R.id.switch_area_code, "field 'switchCountryCode'");
        target.switchCountryCode = finder.castView(view, R.id.switch_area_code, "field 'switchCountryCode'");
        view = finder.findRequiredView(source, R.id.switch_sign_in_way, "field 'switchSignInWay'");
        target.switchSignInWay = finder.castView(view, R.id.switch_sign_in_way, "field 'switchSignInWay'");
        view = finder.findRequiredView(source, R.id.country_code, "field 'etCountryCode'");
        target.etCountryCode = finder.castView(view, R.id.country_code, "field 'etCountryCode'");
        // The title field reads R.id.tv_content, so the view id and the field name differ;
        // renaming either side must keep this mapping.
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_content, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.ll_login_way_wechat, "field 'layoutLoginWechat'");
        target.layoutLoginWechat = finder.castView(view, R.id.ll_login_way_wechat, "field 'layoutLoginWechat'");
        view = finder.findRequiredView(source, R.id.fl_other_login_tips, "field 'layoutLoginTips'");
        target.layoutLoginTips = finder.castView(view, R.id.fl_other_login_tips, "field 'layoutLoginTips'");
        // Fields declared as plain View take the found view directly, since no cast is needed; the
        // same holds for mSectionPhone below.
        target.ViewName = finder.findRequiredView(source, R.id.layout_name, "field 'ViewName'");
        target.ViewLine = finder.findRequiredView(source, R.id.line, "field 'ViewLine'");
        target.ViewUseAgreement = finder.findRequiredView(source, R.id.use_agreement, "field 'ViewUseAgreement'");
        view = finder.findRequiredView(source, R.id.text_agree_tips, "field 'mAgreeTipsText'");
        target.mAgreeTipsText = finder.castView(view, R.id.text_agree_tips, "field 'mAgreeTipsText'");
        target.mSectionPhone = finder.findRequiredView(source, R.id.section_phone, "field 'mSectionPhone'");
        view = finder.findRequiredView(source, R.id.clear_name, "field 'clearName'");
        target.clearName = finder.castView(view, R.id.clear_name, "field 'clearName'");
        view = finder.findRequiredView(source, R.id.real_name, "field 'realName'");
        target.realName = finder.castView(view, R.id.real_name, "field 'realName'");
    }

    /**
     * Drops every reference set in bind, so the fragment no longer holds views of a torn-down
     * layout; any field added to bind needs a matching null here.
     */
    @Override public void unbind(T target) {
        target.clearPhone = null;
        target.clearPwd = null;
        target.sectionPwd = null;
        target.sectionPhoneOrEmail = null;
        target.stepToNext = null;
        target.switchCountryCode = null;
        target.switchSignInWay = null;
        target.etCountryCode = null;
        target.tvTitle = null;
        target.layoutLoginWechat = null;
        target.layoutLoginTips = null;
        target.ViewName = null;
        target.ViewLine = null;
        target.ViewUseAgreement = null;
        target.mAgreeTipsText = null;
        target.mSectionPhone = null;
        target.clearName = null;
        target.realName = null;
    }
}
