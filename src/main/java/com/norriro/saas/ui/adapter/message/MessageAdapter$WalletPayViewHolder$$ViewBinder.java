/*
 * Binds the thirteen view fields of MessageAdapter.WalletPayViewHolder from its row_msg_pay row
 * and clears them on unbind. Besides the text views, it resolves three LinearLayout rows
 * (ll_ware_detail, ll_order_pay_way, ll_trade_target) that the holder's showDetails and
 * hideDetails switch together. It also resolves the ll_container layout that the adapter makes
 * clickable.
 */
package com.norriro.saas.ui.adapter.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norriro.saas.R;

public class MessageAdapter$WalletPayViewHolder$$ViewBinder<T extends MessageAdapter.WalletPayViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required: a missing id, or a view of a different class from the field's, makes
   * findRequiredView or castView throw with the quoted description, so no holder can be created
   * from an incomplete layout.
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
    // mLlWareDetail is the row that hideDetails sets to GONE for wallet types 1 and 2, while
    // mTvWareDetail inside it only receives text for other types.
    view = finder.findRequiredView(source, R.id.ll_ware_detail, "field 'mLlWareDetail'");
    target.mLlWareDetail = finder.castView(view, R.id.ll_ware_detail, "field 'mLlWareDetail'");
    view = finder.findRequiredView(source, R.id.tv_order_num, "field 'mTvOrderNum'");
    target.mTvOrderNum = finder.castView(view, R.id.tv_order_num, "field 'mTvOrderNum'");
    view = finder.findRequiredView(source, R.id.tv_order_time, "field 'mTvOrderTime'");
    target.mTvOrderTime = finder.castView(view, R.id.tv_order_time, "field 'mTvOrderTime'");
    view = finder.findRequiredView(source, R.id.tv_order_pay_way, "field 'mTvOrderPayWay'");
    target.mTvOrderPayWay = finder.castView(view, R.id.tv_order_pay_way, "field 'mTvOrderPayWay'");
    view = finder.findRequiredView(source, R.id.ll_order_pay_way, "field 'mLlOrderPayWay'");
    target.mLlOrderPayWay = finder.castView(view, R.id.ll_order_pay_way, "field 'mLlOrderPayWay'");
    view = finder.findRequiredView(source, R.id.tv_trade_target, "field 'mTvTradeTarget'");
    target.mTvTradeTarget = finder.castView(view, R.id.tv_trade_target, "field 'mTvTradeTarget'");
    view = finder.findRequiredView(source, R.id.ll_trade_target, "field 'mLlTradeTarget'");
    target.mLlTradeTarget = finder.castView(view, R.id.ll_trade_target, "field 'mLlTradeTarget'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
  }

  /**
   * Sets all thirteen fields back to null; calling showDetails or hideDetails after this throws a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.timeView = null;
    target.mTvPayProofTitle = null;
    target.mTvTime = null;
    target.mTvMoney = null;
    target.mTvWareDetail = null;
    target.mLlWareDetail = null;
    target.mTvOrderNum = null;
    target.mTvOrderTime = null;
    target.mTvOrderPayWay = null;
    target.mLlOrderPayWay = null;
    target.mTvTradeTarget = null;
    target.mLlTradeTarget = null;
    target.llContainer = null;
  }
}
