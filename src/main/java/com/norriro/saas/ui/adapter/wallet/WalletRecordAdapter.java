package com.norriro.saas.ui.adapter.wallet;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.R;
import com.norriro.saas.entities.api.wallet.PayRecordsEntity;
import com.norriro.saas.utils.DateTimeUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * Wallet records: name, time and the signed amount (type 1 is money in, any other type money out),
 * with the month header over the first record of each month (the group that
 * WalletRecordDetailsFragment sets).
 */
public class WalletRecordAdapter extends BaseQuickAdapter<PayRecordsEntity.ResultEntity, BaseViewHolder> {

    public WalletRecordAdapter(List<PayRecordsEntity.ResultEntity> data) {
        super(R.layout.row_wallet_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PayRecordsEntity.ResultEntity record) {
        holder.getView(R.id.text_group).setVisibility(TextUtils.isEmpty(record.group) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.text_group, record.group);
        holder.setText(R.id.title, record.name);
        holder.setText(R.id.time, DateTimeUtils.format(new Date(record.createdAt),
                mContext.getString(R.string.text_wallet_format_date_3)));
        holder.setText(R.id.amount, (record.type == 1 ? "+" : "-") + new DecimalFormat("0.00").format(record.amount));
    }
}
