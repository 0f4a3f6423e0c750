/*
 * Builds a pull-to-refresh list of orders from one GET request and opens OrderDetailActivity with
 * the tapped row's order_id. Each load replaces the whole list in place. A load runs when the view
 * is created, on pull-down, and when a broadcast with action "com.app.cancelOrder" reaches the
 * inner ReceiverHandler. The receiver is registered against the host activity at each view
 * creation and unregistered in onDestroyView. The adapter and the success callback share mList, so
 * its contents change but the instance is never swapped while the view lives.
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

public class ClosedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    private List<RecycleBean> mList;
    private PullToRefreshListView refreshListView;
    private OrderItemAdapter adapter;
    /**
     * The receiver is kept in a field so that the same instance registered in initCommon can be
     * passed to unregisterReceiver.
     */
    private ReceiverHandler rh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the layout_ attributes on the XML root are not applied.
        View mRootView = inflater.inflate(R.layout.fragment_database, null);
        // initCommon must run before initView, which hands its adapter to the list. initView must
        // run before initData, whose callbacks call refreshListView.
        initCommon();
        initView(mRootView);
        initListener();
        initData();
        return mRootView;
    }

    /**
     * mList must exist before the adapter is built, because the adapter is handed this same list
     * instance and later updates change it in place. The receiver registered here against the
     * activity has to be unregistered from that same activity in onDestroyView.
     */
    private void initCommon(){
        mList = new ArrayList<RecycleBean>();
        adapter = new OrderItemAdapter(getActivity(), 0,mList);
        //广播注册
        rh = new ReceiverHandler(getActivity());
        rh.registerAction("com.app.cancelOrder");
    }

    private void initView(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // It is final so the click listener can read its header count.
        final ListView mListView = refreshListView.getRefreshableView();
        mListView.setAdapter(adapter);
        setEmptyView(mListView,"暂无数据");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**
				 * 这样写是因为刷新控件有headerView 和footerView 占据了item 的数量，所以加此判断
				 */
                if (position >= mListView.getHeaderViewsCount()) {
                    // When headers exist, parent.getAdapter() is the header-aware wrapper, so the
                    // raw position maps to the right row. With one header, position 1 gives the
                    // first order.
                    RecycleBean item = (RecycleBean) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("order_id", item.getOrder_id());
                    startActivity(intent);
                }
            }
        });
    }

    private void initListener() {
        // Both pull-up and scroll loading are off, so pull-down is the only gesture that reloads
        // here.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
    }

    private void initData() {
        Params params = new Params();
        // The request bean is empty and carries no paging, so each reply is taken as the full
        // list.
        params.setUrl(Constant.orderList+"2");
        ReqBean reqBean = new ReqBean();
        params.setReqBean(reqBean);
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        // The cast requires the host activity to be a BaseActivity, otherwise it throws
        // ClassCastException before any request is sent.
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // This ends the refresh indicator for every load, whether a pull, the first load
                // or a broadcast started it.
                refreshListView.onRefreshComplete();
                showRankView(
                        JSON.parseArray(jsonObject.getString("data"), RecycleBean.class)
                );
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                refreshListView.onRefreshComplete();
                // On failure mList is untouched, so the rows from the last successful load stay on
                // screen.
                showCustomToast(msg);
            }
        });
        request.startRequest();
    }

    private void showRankView(@Nullable List<RecycleBean> lists) {
        // This is a full replacement: with 5 rows shown, a reply of 3 leaves exactly 3.
        mList.clear();
        // a reply without data (parsed as null) has no orders
        if (lists != null) {
            mList.addAll(lists);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down runs the same full reload as the first load.
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    //注意广播必须注销，否则会造成内存泄露
    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in initCommon (at each view creation) and must go
        // through the same activity the receiver was registered with.
        getActivity().unregisterReceiver(rh);
        super.onDestroyView();
    }

    /****
     * 接收广播，并处理相应的请求
     */
    public class ReceiverHandler extends BroadcastReceiver {
        Context context = null;

        /**
         * 保存用于注册广播的Context
         */
        public ReceiverHandler(Context context) {
            this.context = context;
        }

        /**
         * 注册广播
         *
         * @param action 广播事件
         */
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // Every call adds a registration of this same receiver, with a filter for just the
            // given action.
            context.registerReceiver(this, filter);
        }

        /**
         * 接收广播
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            assert action != null;
            // Only this action triggers a reload, and other actions that reach the receiver are
            // ignored.
            if (action.equals("com.app.cancelOrder")) {
                // This calls the enclosing fragment's initData, so a cancel broadcast refetches
                // the whole list just as a pull-down does.
                initData();
            }
        }
    }
}
