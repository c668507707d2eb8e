/*
 * Binds five views of the reset password layout into the fragment's package-visible fields and
 * clears them again. bind finds each required view by id and then casts it to the field's type; a
 * missing view makes findRequiredView fail with the given description. unbind sets the same five
 * fields to null so the views can be released.
 */
package com.norriro.saas.ui.fragment.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class ResetPasswordFragment$$ViewBinder<T extends ResetPasswordFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        // Each view is found and then cast in two steps, and the description string names the
        // field in any failure message, so it must be changed along with the field's name.
        View view = (View)finder.findRequiredView(source, R.id.reset_pwd_input, "field 'resetInput'");
        target.resetInput = (EditText)finder.castView(view, R.id.reset_pwd_input, "field 'resetInput'");
        view = (View)finder.findRequiredView(source, R.id.button_done, "field 'buttonDone'");
        target.buttonDone = (Button)finder.castView(view, R.id.button_done, "field 'buttonDone'");
        view = (View)finder.findRequiredView(source, R.id.choose_area_code, "field 'chooseAreaCode'");
        target.chooseAreaCode = (TextView)finder.castView(view, R.id.choose_area_code, "field 'chooseAreaCode'");
        view = (View)finder.findRequiredView(source, R.id.country_code, "field 'etCountryCode'");
        target.etCountryCode = (TextView)finder.castView(view, R.id.country_code, "field 'etCountryCode'");
        view = (View)finder.findRequiredView(source, R.id.clear_content, "field 'clearContent'");
        target.clearContent = (ImageButton)finder.castView(view, R.id.clear_content, "field 'clearContent'");
    }

    @Override
    public void unbind(T target)
    {
        target.resetInput = null;
        target.buttonDone = null;
        target.chooseAreaCode = null;
        target.etCountryCode = null;
        target.clearContent = null;
    }
}
