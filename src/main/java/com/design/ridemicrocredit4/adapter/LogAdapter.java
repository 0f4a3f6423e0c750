/*
 * Binds a list of borrow-log entries to list rows and reuses inflated rows through a ViewHolder
 * kept in each row's tag. Each row takes its connector lines, status icon, title, time and remark
 * from its entry. When the last row is bound, an event also goes out on the default EventBus. The
 * code is 1 or 2 when that entry's loan status is "60", depending on whether a bank card is bound,
 * and 3 otherwise. Posting happens every time the last row is bound, so listeners can receive the
 * same code many times while the list scrolls or refreshes.
 */
package com.design.ridemicrocredit4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.vo.BorrowLog;
import com.design.ridemicrocredit4.vo.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LogAdapter extends BaseAdapter {
    private List<BorrowLog> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public LogAdapter(Context context, List<BorrowLog> books) {
        this.mList = books;
        this.mContext = context;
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
        // The row id is just the position, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        //滚动时一般情况下会调用getView来刷新每个单元格的内容，所以而为了有效的显示则需要缓存
        final BorrowLog item = mList.get(position);
        // A null convertView means there is no recycled row. The row is inflated without attaching
        // it, because the list adds it itself. The holder goes into the tag so later reuse skips
        // the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_log, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.view_line1 = convertView.findViewById(R.id.view_line1);
            holder.view_line2 = convertView.findViewById(R.id.view_line2);
            holder.btn_ok = (Button) convertView.findViewById(R.id.btn_ok);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //绑定显示的数据
        if (item.getLine() == 1) {
            holder.view_line1.setVisibility(View.INVISIBLE);
            holder.view_line2.setVisibility(View.VISIBLE);
        } else if (item.getLine() == 2) {
            holder.view_line1.setVisibility(View.VISIBLE);
            holder.view_line2.setVisibility(View.INVISIBLE);
        } else {
            holder.view_line1.setVisibility(View.VISIBLE);
            holder.view_line2.setVisibility(View.VISIBLE);
        }
        // Status 1, 0 and 2 each pick an icon; any other value leaves the image view as it was.
        if (item.getStatus() == 1) {
            holder.iv_icon.setImageResource(R.mipmap.verify_ing);
        } else if (item.getStatus() == 0) {
            holder.iv_icon.setImageResource(R.mipmap.verify_failed);
        } else if (item.getStatus() == 2) {
            holder.iv_icon.setImageResource(R.mipmap.verify_ed);
        }

        holder.title.setText(item.getTitle());
        holder.time.setText(item.getCreated_at());
        // This branch runs only for the final row whose loan status is "60"; the button is hidden
        // here as on every other path.
        if (item.getLoan_status().equals("60") && position == (mList.size() - 1)) {
            holder.btn_ok.setVisibility(View.GONE);
            if (item.is_bind_bank_card()) { // 绑定了银行卡
                EventBus.getDefault().post(new MessageEvent(1));
                holder.content.setText(item.getRemark());
            } else {
                // This overwrites the title set above with a prompt to bind a bank card, so it
                // must come after the generic title binding.
                holder.title.setText("绑定银行卡");
                holder.content.setText("请绑定您收款的银行卡信息");
                EventBus.getDefault().post(new MessageEvent(2)); // 没有绑定银行卡
            }
        } else {
            // Only the last row tells the button's state, so rebinding an earlier row keeps it.
            if (position == mList.size() - 1) {
                EventBus.getDefault().post(new MessageEvent(3));
            }
            holder.btn_ok.setVisibility(View.GONE);
            holder.content.setText(item.getRemark());
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without looking them up again.
     */
    private static class ViewHolder {
        private TextView title;
        private TextView time;
        private TextView content;
        private ImageView iv_icon;
        private View view_line1;
        private View view_line2;
        private Button btn_ok;

    }

}
