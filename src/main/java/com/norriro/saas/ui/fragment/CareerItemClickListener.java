/*
 * Passes each list item click, with its parent, view, position and id unchanged, to
 * UserCareerFragment.onItemClick; create returns it only as an OnItemClickListener, so callers
 * never depend on this type.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class CareerItemClickListener implements AdapterView.OnItemClickListener {
    private final UserCareerFragment careerFragment;

    private CareerItemClickListener(UserCareerFragment FragmentCareer) {
        this.careerFragment = FragmentCareer;
    }

    public static AdapterView.OnItemClickListener
    create(UserCareerFragment FragmentCareer) {
        return new CareerItemClickListener(FragmentCareer);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        careerFragment.onItemClick(parent, view, position, id);
    }
}
