/*
 * ButterKnife binder for the create-channel header row. bind looks up the three required
 * Preferences containers with ids preference0, preference1 and preference2 in the header view and
 * stores them in the holder; unbind clears all three fields. HeaderItemViewHolder's constructor
 * runs this bind before it adds its name, type and avatar items to those containers.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.Preferences;

public class ChannelCreateFragment$HeaderItemViewHolder$$ViewBinder<T extends ChannelCreateFragment.HeaderItemViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preference0, "field 'preferences0'");
    target.preferences0 = finder.castView(view, R.id.preference0, "field 'preferences0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preferences1'");
    target.preferences1 = finder.castView(view, R.id.preference1, "field 'preferences1'");
    view = finder.findRequiredView(source, R.id.preference2, "field 'preference2'");
    target.preference2 = finder.castView(view, R.id.preference2, "field 'preference2'");
  }

  @Override public void unbind(T target) {
    target.preferences0 = null;
    target.preferences1 = null;
    target.preference2 = null;
  }
}
