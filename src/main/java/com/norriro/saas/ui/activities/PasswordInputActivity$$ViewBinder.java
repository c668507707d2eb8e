/*
 * Wires the password screen's five views into the activity's fields and routes clicks on the close
 * icon and the forget-password text to the activity's onClick. bind must run before any of those
 * fields are used. Each lookup is required, so a layout lacking any of the five ids fails at bind
 * time rather than leaving a null field. unbind clears the same five fields so the activity stops
 * holding the views.
 */
package com.norriro.saas.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.PayPwdInputEditText;

public class PasswordInputActivity$$ViewBinder<T extends PasswordInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_close_view, "field 'mImageClose' and method 'onClick'");
    target.mImageClose = finder.castView(view, R.id.img_close_view, "field 'mImageClose'");
    // The debouncing listener drops rapid repeat taps before forwarding the view to onClick, which
    // then switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_pwd_input_view, "field 'mPayPwdInputView'");
    target.mPayPwdInputView = finder.castView(view, R.id.pay_pwd_input_view, "field 'mPayPwdInputView'");
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'mTvForgetPwd' and method 'onClick'");
    target.mTvForgetPwd = finder.castView(view, R.id.tv_forget_pwd, "field 'mTvForgetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_progress_tips, "field 'tvProgressTips'");
    target.tvProgressTips = finder.castView(view, R.id.tv_progress_tips, "field 'tvProgressTips'");
    view = finder.findRequiredView(source, R.id.progress_circle_view, "field 'mProgressCircleView'");
    target.mProgressCircleView = finder.castView(view, R.id.progress_circle_view, "field 'mProgressCircleView'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind; the click listeners set on the views are not removed
    // here.
    target.mImageClose = null;
    target.mPayPwdInputView = null;
    target.mTvForgetPwd = null;
    target.tvProgressTips = null;
    target.mProgressCircleView = null;
  }
}
