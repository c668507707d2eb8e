/*
 * Binds the four views of the QR sign-in screen (platform logo, platform label, confirm and
 * cancel) into QRScanSignInFragment's fields, and nulls all four on unbind. Each lookup is
 * required, so the layout must contain every id; castView checks each view against its field type,
 * an ImageView for the logo and a TextView for the other three.
 */
package com.norriro.saas.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class QRScanSignInFragment$$ViewBinder<T extends com.norriro.saas.ui.fragment.QRScanSignInFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signin_logo, "field 'signInLogo'");
    target.signInLogo = finder.castView(view, R.id.signin_logo, "field 'signInLogo'");
    view = finder.findRequiredView(source, R.id.signin_platform, "field 'signInPlatform'");
    target.signInPlatform = finder.castView(view, R.id.signin_platform, "field 'signInPlatform'");
    view = finder.findRequiredView(source, R.id.signin_confirm, "field 'signInConfirm'");
    target.signInConfirm = finder.castView(view, R.id.signin_confirm, "field 'signInConfirm'");
    view = finder.findRequiredView(source, R.id.signin_cancel, "field 'signInCancel'");
    target.signInCancel = finder.castView(view, R.id.signin_cancel, "field 'signInCancel'");
  }

  @Override
  public void unbind(T target) {
    target.signInLogo = null;
    target.signInPlatform = null;
    target.signInConfirm = null;
    target.signInCancel = null;
  }
}
