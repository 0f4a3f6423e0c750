/*
 * BaseAdapter over LoanRecordBean rows. It inflates item_loan_record only when no recycled view is
 * given. Each row shows the amount and days, the creation time and a status; row ids are
 * positions.
 */
package com.design.ridemicrocredit4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.vo.LoanRecordBean;

import java.util.List;
import java.util.Locale;

/**
 * One row per loan: amount and days, the date it was made, and its status text.
 */
public class LoanRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<LoanRecordBean> mList;

    public LoanRecordAdapter(Context context, List<LoanRecordBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LoanRecordBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loan_record, parent, false);
        }
        // The amount goes through %.2f, so getLoan_money must yield a floating or BigDecimal
        // value: 1000 with days "14" shows 借款1000.00元 / 14天.
        LoanRecordBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(
                String.format(Locale.CHINA, "借款%.2f元 / %s天", bean.getLoan_money(), bean.getLoan_days()));
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(bean.getCreated_at());
        // The status remark is used when present; a null remark falls back to the raw status
        // value.
        String status = bean.getStatus_remark();
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(status != null ? status : bean.getStatus());
        return convertView;
    }
}
