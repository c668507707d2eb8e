/*
 * Looks up each view the detail fragment's layout needs, casts it into the matching fragment
 * field, and wires the delete and disband buttons to the fragment's single onClick. unbind clears
 * the same nine fields so the fragment holds no views after its own view is gone.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.FixedGridView;
import com.norriro.saas.ui.widget.Preferences;

public class ChannelMultiDetailFragment$$ViewBinder<T extends ChannelMultiDetailFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws when an id is missing from the source, using the quoted description in
   * its message. Every field is therefore non-null once bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preference, "field 'preference'");
    target.preference = finder.castView(view, R.id.preference, "field 'preference'");
    view = finder.findRequiredView(source, R.id.preference0, "field 'preference0'");
    target.preference0 = finder.castView(view, R.id.preference0, "field 'preference0'");
    view = finder.findRequiredView(source, R.id.preference1, "field 'preference1'");
    target.preference1 = finder.castView(view, R.id.preference1, "field 'preference1'");
    view = finder.findRequiredView(source, R.id.preference3, "field 'preference3'");
    target.preference3 = finder.castView(view, R.id.preference3, "field 'preference3'");
    view = finder.findRequiredView(source, R.id.preference4, "field 'preference4'");
    target.preference4 = finder.castView(view, R.id.preference4, "field 'preference4'");
    view = finder.findRequiredView(source, R.id.preference5, "field 'preference5'");
    target.preference5 = finder.castView(view, R.id.preference5, "field 'preference5'");
    // The delete and disband buttons share the fragment's onClick, which tells them apart by view
    // id. The debouncing listener drops rapid repeat taps.
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = finder.castView(view, R.id.delete_btn, "field 'deleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.disband_btn, "field 'disbandBtn' and method 'onClick'");
    target.disbandBtn = finder.castView(view, R.id.disband_btn, "field 'disbandBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridview, "field 'gridView'");
  }

  /**
   * The fields are cleared in the same set that bind filled. The fragment must not touch them
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.preference = null;
    target.preference0 = null;
    target.preference1 = null;
    target.preference3 = null;
    target.preference4 = null;
    target.preference5 = null;
    target.deleteBtn = null;
    target.disbandBtn = null;
    target.gridView = null;
  }
}
