/*
 * Lists orders in a pull-to-refresh list and opens OrderDetailActivity with the tapped order's id.
 * Each load is one GET to the order list URL with "1" appended, with no paging, and every reply
 * replaces the whole list. Only pull-down reloads it from the list itself; scroll and pull-up
 * loading stay off. A broadcast receiver registered on the activity for two order actions also
 * reloads the list, so order changes made elsewhere show here. The receiver is registered in
 * initCommon during onCreateView and unregistered in onDestroyView, one registration per created
 * view.
 */
package com.design.ridemicrocredit4.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshBase;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshListView;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.OrderDetailActivity;
import com.design.ridemicrocredit4.adapter.OrderItemAdapter;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.vo.RecycleBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * Description:回收片段
 */
public class RecyclingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    private OrderItemAdapter adapter;
    private List<RecycleBean> mList;
    private PullToRefreshListView refreshListView;
    /**
     * Receiver that reloads this list on order broadcasts; its lifetime follows this fragment's
     * view.
     */
    private ReceiverHandler rh;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_database, null);
        initCommon();
        initView(mRootView);
        initListener();
        initData();
        return mRootView;
    }

    private void initCommon(){
        mList = new ArrayList<>();
        // The adapter shares mList, so showRankView only has to refill mList and notify.
        adapter = new OrderItemAdapter(getActivity(),0,mList);
        // Either broadcast action triggers a full reload. The receiver is registered on the
        // activity and stays registered until onDestroyView.
        rh = new ReceiverHandler(getActivity());
        rh.registerAction("com.app.cancelOrder");
        rh.registerAction("com.app.getOrder");
    }

    private void initView(View view){
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        final ListView mListView = refreshListView.getRefreshableView();
        mListView.setAdapter(adapter);
        // setEmptyView comes from BaseFragment and receives the list with the placeholder text.
        setEmptyView(mListView,"暂无数据");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the header count belong to header rows, which have no order, so
                // those taps are ignored.
                if (position >= mListView.getHeaderViewsCount()) {
                    RecycleBean item = (RecycleBean) parent.getAdapter().getItem(position);
                    Intent i = new Intent(getActivity(), OrderDetailActivity.class);
                    // Only the order id travels in the intent, under "order_id".
                    i.putExtra("order_id",item.getOrder_id());
                    startActivity(i);
                }
            }
        });
    }

    private void initListener(){
        refreshListView.setPullLoadEnabled(false);
        // Both load-more modes are off, so pull-down is the only gesture that makes a request and
        // onPullUpToRefresh stays empty.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
    }

    private void initData(){
        Params params = new Params();
        // The URL is the list constant with "1" joined as text, and the ReqBean is empty, so each
        // load asks for the same list.
        params.setUrl(Constant.orderList + "1");
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // The indicator is ended in both callbacks so it stops whether or not the load
                // worked.
                refreshListView.onRefreshComplete();
                // The "data" field is parsed into RecycleBean rows; a reply without it gives null,
                // which showRankView accepts.
                showRankView(JSON.parseArray(jsonObject.getString("data"),RecycleBean.class));
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                refreshListView.onRefreshComplete();
                showCustomToast(msg);
            }
        });
        request.startRequest();
    }

    private void showRankView(@Nullable List<RecycleBean> items) {
        // Clearing first makes each reply a full replacement, so a reload after a broadcast drops
        // orders that are gone.
        mList.clear();
        // a reply without data (parsed as null) has no orders
        if (items != null) {
            mList.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down runs the same request as the first load.
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onDestroyView() {
        // This unregisters on the same activity the receiver was registered on in initCommon, when
        // the view it was registered for goes: a view made again registers a new one.
        getActivity().unregisterReceiver(rh);
        super.onDestroyView();
    }



    /**
     * 广播
     */
    public class ReceiverHandler extends BroadcastReceiver {
        /**
         * Context the receiver registers on; initCommon passes the activity, which onDestroyView
         * later unregisters from.
         */
        Context context = null;

        public ReceiverHandler(Context context) {
            this.context = context;
        }

        /**
         * Each call registers this same receiver on the stored context with a new filter for one
         * action; initCommon calls it twice, once for each order action.
         */
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            assert action != null;
            if(action.equals("com.app.cancelOrder") || action.equals("com.app.getOrder")){
                initData();
            }
        }
    }
}
