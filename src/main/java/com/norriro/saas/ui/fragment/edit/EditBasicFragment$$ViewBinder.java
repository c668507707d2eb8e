/*
 * Butter Knife binder that connects the fragment's annotated view fields to views in its inflated
 * layout. bind looks up each id in source and assigns the view, casting it to the field's type
 * unless the field is a plain View. unbind clears the same eleven fields.
 */
package com.norriro.saas.ui.fragment.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

// Generated code from Butter Knife. Do not modify!
public class EditBasicFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.edit.EditBasicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing, so every
    // bound id must exist in the layout.
    view = finder.findRequiredView(source, R.id.edittext, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edittext, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.tips, "field 'mTipsTextView'");
    target.mTipsTextView = finder.castView(view, R.id.tips, "field 'mTipsTextView'");
    view = finder.findRequiredView(source, R.id.charcounts, "field 'mCountsView'");
    target.mCountsView = finder.castView(view, R.id.charcounts, "field 'mCountsView'");
    view = finder.findRequiredView(source, R.id.user_info, "field 'mViewUser'");
    // Fields declared as View take the found view directly, with no cast.
    target.mViewUser = view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
    target.mTxtName = finder.castView(view, R.id.txt_name, "field 'mTxtName'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'mTxtTime'");
    target.mTxtTime = finder.castView(view, R.id.txt_time, "field 'mTxtTime'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'mViewButtom'");
    target.mViewButtom = view;
    view = finder.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine1 = view;
    view = finder.findRequiredView(source, R.id.txt_prompt, "field 'mTxtPrompt'");
    target.mTxtPrompt = finder.castView(view, R.id.txt_prompt, "field 'mTxtPrompt'");
    view = finder.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mLine2 = view;
  }

  @Override public void unbind(T target) {
    // Setting every field to null drops the fragment's view references; any later use of these
    // fields sees null.
    target.mEditText = null;
    target.mTipsTextView = null;
    target.mCountsView = null;
    target.mViewUser = null;
    target.mTxtName = null;
    target.mTxtTime = null;
    target.mAvatar = null;
    target.mViewButtom = null;
    target.mLine1 = null;
    target.mTxtPrompt = null;
    target.mLine2 = null;
  }
}
