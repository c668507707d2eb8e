/*
 * A check-change listener bound to one Career: each change passes that career, the button and the
 * new checked state to the adapter's updateCheckedStatus. The constructor is private, so instances
 * come only from create.
 */
package com.norriro.saas.ui.adapter;

import android.widget.CompoundButton;

import com.norriro.saas.entities.db.Career;


final class UserCareerCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final UserCareerListAdapter adapter;
    private final Career career;

    private UserCareerCheckListener(UserCareerListAdapter adapter, Career career) {
        this.adapter = adapter;
        this.career = career;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.adapter.updateCheckedStatus(this.career, button, checked);
    }

    public static CompoundButton.OnCheckedChangeListener create(UserCareerListAdapter adapter, Career career) {
        return new UserCareerCheckListener(adapter, career);
    }
}
