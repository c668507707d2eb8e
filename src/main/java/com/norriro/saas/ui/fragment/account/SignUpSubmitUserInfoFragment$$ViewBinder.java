/*
 * Binds the sign-up user-info fragment's twelve views by looking each one up by resource id in the
 * given source, casting it to the field's declared type and assigning it. `unbind` then clears the
 * same twelve fields so that the views can be released.
 */
package com.norriro.saas.ui.fragment.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

/**
 * Each `findRequiredView` call fails when the id is missing from the inflated layout, and
 * `castView` fails when the view has another type. The quoted field text is only used to name the
 * field in that error.
 */
public class SignUpSubmitUserInfoFragment$$ViewBinder<T extends SignUpSubmitUserInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each result is cast and stored before the
    // next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.text_agree_tips, "field 'mAgreeTipsText'");
    target.mAgreeTipsText = (TextView) finder.castView(view, R.id.text_agree_tips, "field 'mAgreeTipsText'");
    view = finder.findRequiredView(source, R.id.real_name, "field 'realName'");
    target.realName = (EditText) finder.castView(view, R.id.real_name, "field 'realName'");
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep'");
    target.nextStep = (Button) finder.castView(view, R.id.next_step, "field 'nextStep'");
    view = finder.findRequiredView(source, R.id.section_name, "field 'sectionName'");
    target.sectionName = (LinearLayout) finder.castView(view, R.id.section_name, "field 'sectionName'");
    view = finder.findRequiredView(source, R.id.section_detail, "field 'sectionDetail'");
    target.sectionDetail = (LinearLayout) finder.castView(view, R.id.section_detail, "field 'sectionDetail'");
    view = finder.findRequiredView(source, R.id.use_agreement, "field 'useAgreement'");
    target.useAgreement = (LinearLayout) finder.castView(view, R.id.use_agreement, "field 'useAgreement'");
    view = finder.findRequiredView(source, R.id.area, "field 'mArea'");
    target.mArea = (TextView) finder.castView(view, R.id.area, "field 'mArea'");
    view = finder.findRequiredView(source, R.id.trade, "field 'mTrade'");
    target.mTrade = (TextView) finder.castView(view, R.id.trade, "field 'mTrade'");
    view = finder.findRequiredView(source, R.id.sex, "field 'mSex'");
    target.mSex = (TextView) finder.castView(view, R.id.sex, "field 'mSex'");
    view = finder.findRequiredView(source, R.id.img_header, "field 'imgHeader'");
    target.imgHeader = (SimpleDraweeView) finder.castView(view, R.id.img_header, "field 'imgHeader'");
    view = finder.findRequiredView(source, R.id.clear_phone, "field 'clearName'");
    target.clearName = (ImageButton) finder.castView(view, R.id.clear_phone, "field 'clearName'");
    // The binding order does not matter. Each statement reads and writes only its own id and
    // field.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
  }

  @Override
  public void unbind(T target) {
    // This must clear every field that `bind` assigned. A field added in one method and not the
    // other would keep a reference to a view after unbinding.
    target.mAgreeTipsText = null;
    target.realName = null;
    target.nextStep = null;
    target.sectionName = null;
    target.sectionDetail = null;
    target.useAgreement = null;
    target.mArea = null;
    target.mTrade = null;
    target.mSex = null;
    target.imgHeader = null;
    target.clearName = null;
    target.tvName = null;
  }
}
