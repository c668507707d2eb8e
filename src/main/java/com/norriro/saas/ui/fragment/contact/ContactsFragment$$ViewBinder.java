/*
 * Binds ContactsFragment's index list view and empty-content text view by resource id, and clears
 * both fields on unbind. A layout lacking either id makes findRequiredView fail, naming the field
 * in the quoted description.
 */
package com.norriro.saas.ui.fragment.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;
import me.caiying.library.indexlistview.IndexListView;

public class ContactsFragment$$ViewBinder<T extends ContactsFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.empty_content, "field 'emptyContent'");
        target.emptyContent = finder.castView(view, R.id.empty_content, "field 'emptyContent'");
    }

    @Override public void unbind(T target) {
        target.mListView = null;
        target.emptyContent = null;
    }
}
