/*
 * Binds a LastItemHolder's single prompt field to the view with id txt_last_prompt, failing
 * through findRequiredView if the layout lacks it; unbind sets the field back to null.
 */
package com.norriro.saas.ui.adapter;

import android.view.View;

import com.norriro.saas.R;

public class MainSecondPageAdapter$LastItemHolder$$ViewBinder<T extends com.norriro.saas.ui.adapter.MainSecondPageAdapter.LastItemHolder> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_last_prompt, "field 'mLastPrompt'");
        target.mLastPrompt = finder.castView(
                view,
                R.id.txt_last_prompt,
                "field 'mLastPrompt'");
    }

    @Override
    public void unbind(T target) {
        target.mLastPrompt = null;
    }
}
