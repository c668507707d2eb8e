/*
 * Fills WithdrawCashFragment's four view fields by id from the given source through
 * findRequiredView, and sends clicks on the transfer button to the fragment's onClick. Unbind sets
 * all four fields back to null, so they hold views only between bind and unbind.
 */
package com.norriro.saas.ui.fragment.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norriro.saas.R;

public class WithdrawCashFragment$$ViewBinder<T extends WithdrawCashFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_account_wechat, "field 'mWechatAccountText'");
    target.mWechatAccountText = finder.castView(view, R.id.text_account_wechat, "field 'mWechatAccountText'");
    view = finder.findRequiredView(source, R.id.text_transfer, "field 'mTransferText'");
    target.mTransferText = finder.castView(view, R.id.text_transfer, "field 'mTransferText'");
    view = finder.findRequiredView(source, R.id.text_transfer_tips, "field 'mTransferTipsText'");
    target.mTransferTipsText = finder.castView(view, R.id.text_transfer_tips, "field 'mTransferTipsText'");
    view = finder.findRequiredView(source, R.id.button_transfer, "field 'mTransferButton' and method 'onClick'");
    target.mTransferButton = finder.castView(view, R.id.button_transfer, "field 'mTransferButton'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap on the
    // transfer button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mWechatAccountText = null;
    target.mTransferText = null;
    target.mTransferTipsText = null;
    target.mTransferButton = null;
  }
}
