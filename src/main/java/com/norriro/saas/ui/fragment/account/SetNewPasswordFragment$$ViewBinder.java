/*
 * Connects the new-password fragment's views to its fields. bind finds each required view by id in
 * source, casts it to the field's type and stores it, and unbind nulls those same five fields.
 * Only the done button gets a click handler, which forwards to the fragment's onClick.
 */
package com.norriro.saas.ui.fragment.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class SetNewPasswordFragment$$ViewBinder<T extends SetNewPasswordFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_pwd_first, "field 'mFirstPwdText'");
        target.mFirstPwdText = finder.castView(view, R.id.text_pwd_first, "field 'mFirstPwdText'");
        view = finder.findRequiredView(source, R.id.text_repeat_pwd, "field 'mRepeatPwdText'");
        target.mRepeatPwdText = finder.castView(view, R.id.text_repeat_pwd, "field 'mRepeatPwdText'");
        // The done button's view is used twice, stored as a field and given a listener, so both
        // rely on this one required lookup.
        view = finder.findRequiredView(source, R.id.button_done, "field 'mDoneButton' and method 'onClick'");
        target.mDoneButton = finder.castView(view, R.id.button_done, "field 'mDoneButton'");
        // ButterKnife's debouncing listener, so a quick run of taps does not call onClick several
        // times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.clear_pwd_first, "field 'clearFirst'");
        target.clearFirst = finder.castView(view, R.id.clear_pwd_first, "field 'clearFirst'");
        view = finder.findRequiredView(source, R.id.clear_pwd_second, "field 'clearSecond'");
        target.clearSecond = finder.castView(view, R.id.clear_pwd_second, "field 'clearSecond'");
    }

    @Override
    public void unbind(T target) {
        // Clears every reference set in bind so the fragment holds no views once its view is torn
        // down.
        target.mFirstPwdText = null;
        target.mRepeatPwdText = null;
        target.mDoneButton = null;
        target.clearFirst = null;
        target.clearSecond = null;
    }
}
