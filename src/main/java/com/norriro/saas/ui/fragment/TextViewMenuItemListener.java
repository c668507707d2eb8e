/*
 * Sends a CustomMenuSheetView menu item click to TextViewFragment.handleMenuItem and returns its
 * boolean as the listener's result; each instance is tied to one fragment, and create exposes only
 * the listener interface.
 */
package com.norriro.saas.ui.fragment;

import android.view.MenuItem;

import com.norriro.saas.ui.CustomMenuSheetView;

final class TextViewMenuItemListener implements CustomMenuSheetView.OnMenuItemClickListener {
    private final TextViewFragment fragment;

    private TextViewMenuItemListener(TextViewFragment fragment) {
        this.fragment = fragment;
    }

    public static CustomMenuSheetView.OnMenuItemClickListener create(TextViewFragment fragment) {
        return new TextViewMenuItemListener(fragment);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return fragment.handleMenuItem(item);
    }
}
