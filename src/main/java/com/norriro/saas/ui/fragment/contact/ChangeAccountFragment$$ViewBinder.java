/*
 * Connects ChangeAccountFragment's input widget, area-code switch, prompt text and verify-tips
 * text to its fields through ButterKnife's Finder. bind looks up each id as a required view in the
 * source and casts it to the field's type, so a layout lacking any of the four ids fails the bind.
 */
package com.norriro.saas.ui.fragment.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.EditTextView;

public class ChangeAccountFragment$$ViewBinder<T extends ChangeAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input, "field 'inputContent'");
    target.inputContent = finder.castView(view, R.id.et_input, "field 'inputContent'");
    view = finder.findRequiredView(source, R.id.switch_area_code, "field 'switchAreaCode'");
    target.switchAreaCode = finder.castView(view, R.id.switch_area_code, "field 'switchAreaCode'");
    view = finder.findRequiredView(source, R.id.change_prompt, "field 'changePrompt'");
    target.changePrompt = finder.castView(view, R.id.change_prompt, "field 'changePrompt'");
    view = finder.findRequiredView(source, R.id.text_verify_tips, "field 'mVerifyTipsText'");
    target.mVerifyTipsText = finder.castView(view, R.id.text_verify_tips, "field 'mVerifyTipsText'");
  }

  /**
   * Nulls all four fields; the fragment calls this through ButterKnife.unbind in onDestroyView,
   * after which no view field may be used.
   */
  @Override public void unbind(T target) {
    target.inputContent = null;
    target.switchAreaCode = null;
    target.changePrompt = null;
    target.mVerifyTipsText = null;
  }
}
