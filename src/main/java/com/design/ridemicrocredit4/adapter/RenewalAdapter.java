/*
 * BaseAdapter over RenewalBean rows that reuses the item_msg layout's title, content and time
 * views. Each row shows the renewal cycle in days, the poundage and service fees, and the creation
 * time; row ids are positions.
 */
package com.design.ridemicrocredit4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.vo.RenewalBean;

import java.util.ArrayList;

/**
 * One row per renewal: its term, its fees and when it was made.
 */
public class RenewalAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<RenewalBean> mList;

    public RenewalAdapter(Context context, ArrayList<RenewalBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public RenewalBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is given; every bind sets all three texts, so a
            // reused row keeps nothing from before.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg, parent, false);
        }
        RenewalBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText("续期" + bean.getCycle() + "天");
        ((TextView) convertView.findViewById(R.id.content)).setText(
                "手续费" + bean.getPoundage_fee() + "元  服务费" + bean.getService_fee() + "元");
        ((TextView) convertView.findViewById(R.id.time)).setText(bean.getCreated_at());
        return convertView;
    }
}
