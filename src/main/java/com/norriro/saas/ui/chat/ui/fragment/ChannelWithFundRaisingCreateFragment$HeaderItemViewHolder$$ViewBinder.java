/*
 * Fills the header holder's two Preferences fields from ids preference0 and preference1, and
 * unbind sets both back to null. The holder's constructor calls bind before it adds the name and
 * amount items to these containers.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class ChannelWithFundRaisingCreateFragment$HeaderItemViewHolder$$ViewBinder<T extends com.norriro.saas.ui.chat.ui.fragment.ChannelWithFundRaisingCreateFragment.HeaderItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids must exist in layout_channel_add_header; findRequiredView fails otherwise, so the
    // constructor never adds items to a missing container.
    view = finder.findRequiredView(source, R.id.preference0, "field 'preferences0'");
    target.preferences0 = finder.castView(view, R.id.preference0, "field 'preferences0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preferences1'");
    target.preferences1 = finder.castView(view, R.id.preference1, "field 'preferences1'");
  }

  @Override public void unbind(T target) {
    target.preferences0 = null;
    target.preferences1 = null;
  }
}
