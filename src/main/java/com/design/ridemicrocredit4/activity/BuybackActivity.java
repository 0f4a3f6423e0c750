package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.design.ridemicrocredit4.Manager.MainTabItem;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.AppTabHost;
import com.design.ridemicrocredit4.fragment.CustomerServiceFrag;
import com.design.ridemicrocredit4.fragment.HomeFragment2;
import com.design.ridemicrocredit4.fragment.OrderRecordFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备回收:回收首页、订单管理、客服三个tab,按MainActivity的方式挂在AppTabHost上
 */
public class BuybackActivity extends BaseActivity {
    public AppTabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHost = (AppTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        List<MainTabItem> items = new ArrayList<MainTabItem>();
        items.add(new MainTabItem("TAB_BUYBACK", getString(R.string.buyback_tab_home), getString(R.string.buyback_tab_home_subtitle), HomeFragment2.class, R.drawable.tab_home_bg));
        items.add(new MainTabItem("TAB_ORDER", getString(R.string.buyback_tab_order), getString(R.string.buyback_tab_order_subtitle), OrderRecordFrag.class, R.drawable.tab_certification_bg));
        items.add(new MainTabItem("TAB_SERVICE", getString(R.string.buyback_tab_service), getString(R.string.buyback_tab_service_subtitle), CustomerServiceFrag.class, R.drawable.tab_me_bg));
        for (int i = 0; i < items.size(); i++) {
            MainTabItem item = items.get(i);
            View bottomView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
            ((TextView) bottomView.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) bottomView.findViewById(R.id.tv_subTitle)).setText(item.getSubTitle());
            ((ImageView) bottomView.findViewById(R.id.iconImg)).setImageDrawable(ContextCompat.getDrawable(this, item.getDrawable()));
            if (i == 0) {
                bottomView.findViewById(R.id.line_left).setVisibility(View.GONE);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            tabHost.addTab(tabHost.newTabSpec(item.getTag()).setIndicator(bottomView), item.getClazz(), bundle);
        }
    }
}
