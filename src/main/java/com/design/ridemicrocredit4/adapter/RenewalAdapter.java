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
 * One row per past renewal: its cycle, date and the two fees.
 */
public class RenewalAdapter extends BaseAdapter {
    private ArrayList<RenewalBean> mList;
    private LayoutInflater mInflater;

    public RenewalAdapter(Context context, ArrayList<RenewalBean> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RenewalBean item = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_renewal, parent, false);
            holder.cycle = (TextView) convertView.findViewById(R.id.cycle);
            holder.created_at = (TextView) convertView.findViewById(R.id.created_at);
            holder.poundage_fee = (TextView) convertView.findViewById(R.id.poundage_fee);
            holder.service_fee = (TextView) convertView.findViewById(R.id.service_fee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cycle.setText(item.getCycle() + "天");
        holder.created_at.setText(item.getCreated_at());
        holder.poundage_fee.setText(item.getPoundage_fee() + "元");
        holder.service_fee.setText(item.getService_fee() + "元");
        return convertView;
    }

    private static class ViewHolder {
        private TextView cycle;
        private TextView created_at;
        private TextView poundage_fee;
        private TextView service_fee;
    }
}
