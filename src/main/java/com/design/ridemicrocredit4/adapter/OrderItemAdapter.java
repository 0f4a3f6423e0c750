/*
 * Shows recycle orders in a list, reusing rows through a ViewHolder stored in each row's tag. Each
 * row gets its product image, name, price text, status tag image and formatted update date from a
 * RecycleBean. It extends ArrayAdapter but keeps its own reference to the list, counts from it and
 * inflates its own layout.
 */
package com.design.ridemicrocredit4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.BitmapUtils;
import com.design.ridemicrocredit4.utils.DateUtils;
import com.design.ridemicrocredit4.vo.RecycleBean;

import java.util.List;

public class OrderItemAdapter extends ArrayAdapter<RecycleBean> {
    private List<RecycleBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The resource id is passed to ArrayAdapter, but getView always inflates order_item_layout
     * regardless of it.
     */
    public OrderItemAdapter(@NonNull Context context, int resource, List<RecycleBean> books) {
        super(context, resource, books);
        this.mList = books;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes from the list held here, which is the same list handed to the
        // superclass.
        return mList.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        //滚动时一般情况下会调用getView来刷新每个单元格的内容，所以而为了有效的显示则需要缓存
        final RecycleBean item = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_item_layout, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.tag = (ImageView) convertView.findViewById(R.id.tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //绑定显示的数据
        BitmapUtils.displayImage(mContext, item.getPimg(), holder.img, R.mipmap.news_default);

        holder.name.setText(item.getPname());
        // A price of exactly "0" shows placeholder text instead of an amount.
        if (item.getPrice().equals("0")) {
            holder.price.setText("预估中");
        } else {
            SpannableString spannableString = new SpannableString("最高回收价 ¥" + item.getPrice());
            // Index 6 is just past "最高回收价" and its trailing space, so the color covers the ¥ sign
            // and the amount. With price "300", the text has length 10 and characters 6 to 10
            // ("¥300") are drawn in #FF9138.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9138")), 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(spannableString);
        }
        // Status "0" shows the close image, "1" to "3" share the recycle image and "4" shows the
        // finish image. Any other value leaves the tag background from a recycled row unchanged.
        switch (item.getOrder_status()) {
            case "0":
                holder.tag.setBackgroundResource(R.mipmap.close_img);
                break;
            case "1":
                holder.tag.setBackgroundResource(R.mipmap.recycle);
                break;
            case "2":
                holder.tag.setBackgroundResource(R.mipmap.recycle);
                break;
            case "3":
                holder.tag.setBackgroundResource(R.mipmap.recycle);
                break;
            case "4":
                holder.tag.setBackgroundResource(R.mipmap.finish);
                break;
        }

        // The date text is the order's updated_at value after it passes through
        // DateUtils.formatDate1.
        holder.date.setText(DateUtils.formatDate1(item.getUpdated_at()));
        return convertView;
    }

    /**
     * Holds the row's child views so getView can rebind a recycled row without calling
     * findViewById again.
     */
    private static class ViewHolder {
        private ImageView img;
        private TextView name;
        private TextView price;
        private TextView date;
        private ImageView tag;
    }

}
