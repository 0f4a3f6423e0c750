/*
 * ArrayAdapter over ProductVo rows. It inflates course_item_layout and keeps the row's image and
 * name views in a ViewHolder stored as the row's tag. Each bind loads the product image through
 * BitmapUtils, with news_default as the fallback picture, and sets the name.
 */
package com.design.ridemicrocredit4.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.BitmapUtils;
import com.design.ridemicrocredit4.vo.ProductVo;

import java.util.List;

/**
 * 回收商品列表行:商品图片和名称
 */
public class CourseItemAdapter extends ArrayAdapter<ProductVo> {
    private List<ProductVo> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public CourseItemAdapter(@NonNull Context context, int resource, List<ProductVo> list) {
        super(context, resource, list);
        this.mList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor, so the row count follows changes to that list
        // once the adapter is notified.
        return mList.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        ProductVo item = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.course_item_layout, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called on every bind, recycled rows included, so each row asks for its own product's
        // image.
        BitmapUtils.displayImage(mContext, item.getImg(), holder.img, R.mipmap.news_default);
        holder.name.setText(item.getName());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView img;
        private TextView name;
    }
}
