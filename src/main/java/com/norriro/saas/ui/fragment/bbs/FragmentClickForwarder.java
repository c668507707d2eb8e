/*
 * Adapts a BBSBasicFragment to View.OnClickListener: the static factory wraps the given fragment,
 * and every click is passed to that fragment's onSendClick along with the clicked view.
 */
package com.norriro.saas.ui.fragment.bbs;

import android.view.View;

final class FragmentClickForwarder implements View.OnClickListener {
    private final BBSBasicFragment fragment;

    private FragmentClickForwarder(BBSBasicFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BBSBasicFragment fragment) {
        return new FragmentClickForwarder(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSendClick(view);
    }
}
