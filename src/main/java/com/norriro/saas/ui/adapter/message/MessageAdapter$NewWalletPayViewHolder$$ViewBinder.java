/*
 * Fills and clears the ten view fields of MessageAdapter.NewWalletPayViewHolder. bind finds each
 * id under source with the ButterKnife Finder and casts it to the field's type, and unbind sets
 * the same fields back to null. Unlike the binder for WalletPayViewHolder, it looks up no
 * ware-detail, pay-way or trade-target rows and binds tv_trade_type instead.
 */
package com.norriro.saas.ui.adapter.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MessageAdapter$NewWalletPayViewHolder$$ViewBinder<T extends MessageAdapter.NewWalletPayViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * If a row_msg_new_pay layout lacks any of these ids, or holds a view of another class under one
   * of them, findRequiredView or castView throws with the quoted field description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ts, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.ts, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.tv_pay_proof, "field 'mTvPayProofTitle'");
    target.mTvPayProofTitle = finder.castView(view, R.id.tv_pay_proof, "field 'mTvPayProofTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
    view = finder.findRequiredView(source, R.id.tv_ware_detail, "field 'mTvWareDetail'");
    target.mTvWareDetail = finder.castView(view, R.id.tv_ware_detail, "field 'mTvWareDetail'");
    view = finder.findRequiredView(source, R.id.tv_order_num, "field 'mTvOrderNum'");
    target.mTvOrderNum = finder.castView(view, R.id.tv_order_num, "field 'mTvOrderNum'");
    view = finder.findRequiredView(source, R.id.tv_order_time, "field 'mTvOrderTime'");
    target.mTvOrderTime = finder.castView(view, R.id.tv_order_time, "field 'mTvOrderTime'");
    view = finder.findRequiredView(source, R.id.tv_order_pay_way, "field 'mTvOrderPayWay'");
    target.mTvOrderPayWay = finder.castView(view, R.id.tv_order_pay_way, "field 'mTvOrderPayWay'");
    view = finder.findRequiredView(source, R.id.tv_trade_type, "field 'mTvTradeType'");
    target.mTvTradeType = finder.castView(view, R.id.tv_trade_type, "field 'mTvTradeType'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
  }

  /**
   * Drops every reference bind stored, so the holder no longer keeps the row's views and cannot be
   * used until it is bound again.
   */
  @Override public void unbind(T target) {
    target.timeView = null;
    target.mTvPayProofTitle = null;
    target.mTvTime = null;
    target.mTvMoney = null;
    target.mTvWareDetail = null;
    target.mTvOrderNum = null;
    target.mTvOrderTime = null;
    target.mTvOrderPayWay = null;
    target.mTvTradeType = null;
    target.llContainer = null;
  }
}
