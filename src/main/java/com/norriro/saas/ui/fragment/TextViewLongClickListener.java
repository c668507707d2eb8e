/*
 * Turns a long press into a call to TextViewFragment.showTextMenu with the pressed view, and
 * returns that method's result as whether the long click was consumed.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

final class TextViewLongClickListener implements View.OnLongClickListener {
    private final TextViewFragment fragment;

    private TextViewLongClickListener(TextViewFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLongClickListener create(TextViewFragment fragment) {
        return new TextViewLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View v) {
        return fragment.showTextMenu(v);
    }
}
