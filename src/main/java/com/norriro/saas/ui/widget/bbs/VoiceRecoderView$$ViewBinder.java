/*
 * Looks up by id, inside the given source, the six views that VoiceRecoderView uses, casts each
 * one and assigns it to the matching field, then sets those fields back to null on unbind.
 */
package com.norriro.saas.ui.widget.bbs;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class VoiceRecoderView$$ViewBinder<T extends VoiceRecoderView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that names the quoted field when an id is absent, so all
   * six views must exist in the inflated layout; castView then converts each view to its field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_time, "field 'mTxtTime'");
    target.mTxtTime = finder.castView(view, R.id.txt_time, "field 'mTxtTime'");
    view = finder.findRequiredView(source, R.id.btn_record, "field 'mBtnRecode'");
    target.mBtnRecode = finder.castView(view, R.id.btn_record, "field 'mBtnRecode'");
    view = finder.findRequiredView(source, R.id.txt_prompt, "field 'mTxtPrompt'");
    target.mTxtPrompt = finder.castView(view, R.id.txt_prompt, "field 'mTxtPrompt'");
    view = finder.findRequiredView(source, R.id.btn_recode_again, "field 'mBtnRecordAgain'");
    target.mBtnRecordAgain = finder.castView(view, R.id.btn_recode_again, "field 'mBtnRecordAgain'");
    view = finder.findRequiredView(source, R.id.bg_anim, "field 'mBgAnim'");
    target.mBgAnim = finder.castView(view, R.id.bg_anim, "field 'mBgAnim'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay'");
    target.mBtnPlay = finder.castView(view, R.id.btn_play, "field 'mBtnPlay'");
  }

  /**
   * Once the fields are null, VoiceRecoderView's null checks on mTxtTime can tell that its views
   * are gone.
   */
  @Override public void unbind(T target) {
    target.mTxtTime = null;
    target.mBtnRecode = null;
    target.mTxtPrompt = null;
    target.mBtnRecordAgain = null;
    target.mBgAnim = null;
    target.mBtnPlay = null;
  }
}
