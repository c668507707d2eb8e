/*
 * Connects the four view fields of UserCareerSelectFragment to the views with matching ids under
 * source, and sets the same four fields back to null on unbind. Each lookup uses findRequiredView,
 * so a missing id makes binding fail instead of leaving a field null, and castView converts the
 * found view to the field's type.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norriro.saas.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class UserCareerSelectFragment$$ViewBinder<T extends UserCareerSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name only labels which field could not be found or cast.
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.fragment_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.fragment_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.rl_resume, "field 'relativeResume'");
    target.relativeResume = finder.castView(view, R.id.rl_resume, "field 'relativeResume'");
    view = finder.findRequiredView(source, R.id.image_resume, "field 'imageResume'");
    target.imageResume = finder.castView(view, R.id.image_resume, "field 'imageResume'");
  }

  @Override
  public void unbind(T target) {
    target.mPtrFrame = null;
    target.listView = null;
    target.relativeResume = null;
    target.imageResume = null;
  }
}
