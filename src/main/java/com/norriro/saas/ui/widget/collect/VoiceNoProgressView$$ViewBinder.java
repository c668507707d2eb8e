/*
 * Butter Knife binder for VoiceNoProgressView: bind finds the animation ImageView and the duration
 * TextView in the inflated layout and assigns them to the view's package-private fields, and
 * unbind sets both back to null.
 */
package com.norriro.saas.ui.widget.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class VoiceNoProgressView$$ViewBinder<T extends VoiceNoProgressView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.iv_audio_anim, "field 'mIvAudioAnim'");
    target.mIvAudioAnim = finder.castView(view, R.id.iv_audio_anim, "field 'mIvAudioAnim'");
    view = finder.findRequiredView(source, R.id.tv_audio_duration, "field 'mTvAudioDuration'");
    target.mTvAudioDuration = finder.castView(view, R.id.tv_audio_duration, "field 'mTvAudioDuration'");
  }

  @Override public void unbind(T target) {
    target.mIvAudioAnim = null;
    target.mTvAudioDuration = null;
  }
}
