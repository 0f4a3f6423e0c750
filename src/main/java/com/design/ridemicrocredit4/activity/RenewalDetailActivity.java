/*
 * Lists the renewals of a loan passed in through the intent and shows their count and fee totals
 * above the list. initCommon takes the list from the vo extra, or uses an empty list, and binds
 * the adapter to that same list object; startLoad then sums the fees and refreshes the adapter.
 * Pull-to-refresh is switched off, so the list is filled only from the intent.
 */
package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshBase;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshListView;
import com.design.ridemicrocredit4.adapter.RenewalAdapter;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.vo.RenewalBean;

import java.util.ArrayList;
import java.util.List;

public class RenewalDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;

    private ImageButton back;

    private TextView times;

    private TextView processing_fee;

    private TextView service_fee;

    private RenewalAdapter adapter;

    private ArrayList<RenewalBean> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_detail);

        initCommon();
        initView();
        initListener();
        startLoad();
    }

    private void initCommon() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("vo") != null) {
                // The cast assumes the extra is an ArrayList of RenewalBean; the adapter holds
                // this same list, so later changes to mList appear after notifyDataSetChanged.
                mList = (ArrayList<RenewalBean>) bundle.getSerializable("vo");
            } else {
                mList = new ArrayList<>();
            }
        } else {
            mList = new ArrayList<>();
        }

        adapter = new RenewalAdapter(this, mList);

    }

    private void initView() {

        back = (ImageButton) findViewById(R.id.back);

        times = (TextView) findViewById(R.id.times);
        processing_fee = (TextView) findViewById(R.id.processing_fee);
        service_fee = (TextView) findViewById(R.id.service_fee);

        refreshListView = findViewById(R.id.listView);
        refreshListView.setPullRefreshEnabled(false);

        // init title
        TextView tv = findViewById(R.id.title);
        tv.setText("续期详情");

        ListView mListView = refreshListView.getRefreshableView();
        mListView.setAdapter(adapter);

        // The empty view shows 暂无续期 when the list has no items.
        setEmptyView(mListView, "暂无续期");
    }

    private void initListener() {
        back.setOnClickListener(this);
    }


    private void startLoad() {
        // Counts the items and sums the fees, skipping any fee that CUtils.checkIsNotNull rejects;
        // e.g. service fees "10" and "5.5" with poundage fees "2" and a missing one give 2次, 15.5元
        // and 2.0元.
        int count = 0;
        double serviceFeeTotal = 0.0;
        double poundageFeeTotal = 0.0;
        for (RenewalBean bean : mList) {
            count += 1;
            if (CUtils.checkIsNotNull(bean.getService_fee())) {
                serviceFeeTotal += Double.parseDouble(bean.getService_fee());
            }

            if (CUtils.checkIsNotNull(bean.getPoundage_fee())) {
                poundageFeeTotal += Double.parseDouble(bean.getPoundage_fee());
            }

        }

        this.times.setText(count+"次");
        // Totals are printed as raw doubles with no fixed number of decimals, unlike the
        // two-decimal format used on the renewal screen.
        this.processing_fee.setText(poundageFeeTotal + "元");
        this.service_fee.setText(serviceFeeTotal + "元");
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        startLoad();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Replace the list contents with the given renewal items
     *
     * @param items
     */
    private void showRankView(@NonNull List<RenewalBean> items) {
        // Clears and refills mList in place because the adapter holds this list; the header totals
        // are not recalculated here.
        mList.clear();
        mList.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
