/*
 * Binds MainActivity's four layout views into its fields and later clears them. bind looks up each
 * view by id through the Finder, then casts it to the field's type. unbind nulls the same four
 * fields.
 */
package com.norriro.saas.ui.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norriro.saas.R;
import com.norriro.saas.ui.widget.BottomNavigationViewEx;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field, so it can be reported if no view with this id exists
    // in the layout.
    view = finder.findRequiredView(source, R.id.navigation, "field 'mBottomNavigationView'");
    target.mBottomNavigationView = finder.castView(view, R.id.navigation, "field 'mBottomNavigationView'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.toolbar_actionbar, "field 'mActionBarToolbar'");
    target.mActionBarToolbar = finder.castView(view, R.id.toolbar_actionbar, "field 'mActionBarToolbar'");
    view = finder.findRequiredView(source, R.id.bottomsheet, "field 'bottomSheetLayout'");
    target.bottomSheetLayout = finder.castView(view, R.id.bottomsheet, "field 'bottomSheetLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields after teardown stops the activity from keeping references to its views.
    target.mBottomNavigationView = null;
    target.mViewPager = null;
    target.mActionBarToolbar = null;
    target.bottomSheetLayout = null;
  }
}
