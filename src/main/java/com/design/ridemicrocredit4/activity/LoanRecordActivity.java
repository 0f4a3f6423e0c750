/*
 * Shows a paged list of loan records from the loanRecord endpoint and keeps the received JSON in a
 * LitePal table so the list can be drawn before the network answers. onCreate draws any cached
 * array, then asks the refresh view to start refreshing, or shows a no-network view when there is
 * no cache and no connection. Pull-down and pull-up both go through startLoad after setting the
 * shared fields currentPage and isClear. Its success callback reads isClear to decide whether the
 * on-screen list and the cached JSON are replaced or extended. Tapping a row opens the detail
 * screen, and a chat push of type "1" reloads page 1.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshBase;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshListView;
import com.design.ridemicrocredit4.adapter.LoanRecordAdapter;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.vo.LoanRecordBean;
import com.design.ridemicrocredit4.vo.LoanRecordLocalBean;
import com.design.ridemicrocredit4.vo.PageBean;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.litepal.LitePal;

public class LoanRecordActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private ImageButton back;
    /**
     * Backing list given to the adapter in initCommon; showRankView changes it in place and then
     * notifies the adapter, so it must stay the same instance.
     */
    private List<LoanRecordBean> mList;
    private LoanRecordAdapter adapter;
    private PullToRefreshListView refreshListView;
    private ListView mListView;
    /**
     * Empty-state view returned by setEmptyView; it is kept so the next empty response can remove
     * it before adding another one.
     */
    private View empView;
    /**
     * One-based page number sent as the page parameter: pull-down sets it to 1, and each pull-up
     * adds 1 before its request, so two pull-ups in a row ask for pages 2 and 3.
     */
    private int currentPage = 1;
    /**
     * True when the next response replaces the list and the cache, false when it appends a page;
     * it starts true, so the cached rows drawn in onCreate fill an empty list.
     */
    private boolean isClear = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_record);
        initCommon();
        initView();
        initListener();
        //缓存
        List<LoanRecordLocalBean> myLoanbeans = LitePal.findAll(LoanRecordLocalBean.class);
        // When cached rows exist, the first row's JSON array is drawn at once, and then a refresh
        // is started so fresh data can follow it.
        if (myLoanbeans.size() != 0) {
            Log.e("有数据", "onSuccess: " + myLoanbeans.size());
            LoanRecordLocalBean myLoanBean = LitePal.findFirst(LoanRecordLocalBean.class);
            String mData = myLoanBean.getData();
            List<LoanRecordBean> cachedBeans = JSON.parseArray(mData, LoanRecordBean.class);
            showRankView(cachedBeans);//给信息界面附上请求得到的数据。
            refreshListView.doPullRefreshing(true, 0);
        } else {
            // Without a cache, loading starts only when CUtils reports a network; otherwise the
            // list gets the no-network message instead.
            if (CUtils.isNetworkAvailable(LoanRecordActivity.this)) {
                refreshListView.doPullRefreshing(true, 0);
            } else {
                if (empView != null) {
                    ((ViewGroup) mListView.getParent()).removeView(empView);
                }
                setNoNetView(mListView, "亲，没有网络了～");
            }
        }
    }

    private void initCommon() {
        mList = new ArrayList<>();
        adapter = new LoanRecordAdapter(LoanRecordActivity.this, mList);
        // Registers the chat listener once per screen instance, on the client shared by the whole
        // application. The client has no call to remove it, so a destroyed screen ignores it.
        initSocket();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的借款");
        mListView = refreshListView.getRefreshableView();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows carry no loan. The parent's adapter counts the headers, so any
                // position past them is passed straight to getItem.
                if (position < mListView.getHeaderViewsCount()) {
                    return;
                }
                LoanRecordBean bean = (LoanRecordBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(LoanRecordActivity.this, LoanRecordDetailActivity.class);
                // The id is sent as a string because the detail screen reads it with
                // getStringExtra.
                intent.putExtra("loan_id", bean.getId()+"");
                intent.putExtra("loan_no", bean.getLoan_no());
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        back.setOnClickListener(this);
        // Pulling up at the bottom loads the next page; loading on scroll is off, so paging
        // happens only through an explicit pull.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * Requests page currentPage with GET. showProgress only controls the loading dialog, and both
     * refresh callbacks pass false. The success path reads isClear when the response arrives, so
     * it uses the value set by the latest pull.
     */
    private void startLoad(boolean showProgress) {
        PageBean bean = new PageBean();
        bean.setPage(currentPage + "");
        Params params = new Params();
        params.setUrl(Constant.loanRecord);
        params.setReqBean(bean);
        params.setContext(LoanRecordActivity.this);
        params.setMethod(Method.GET);
        if (showProgress) {
            showLoadingDialog("加载中...");
        }
        BaseRequest request = new BaseRequest(params, new HttpCallBack(LoanRecordActivity.this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                refreshListView.onRefreshComplete();
                String mData = jsonObject.getString("data");
                // A literal empty JSON array swaps in the empty-state message. The parsed empty
                // list still reaches showRankView, which clears the list on a refresh.
                if (mData.equals("[]")) {
                    if (empView != null) {
                        ((ViewGroup) mListView.getParent()).removeView(empView);
                    }
                    empView = setEmptyView(mListView, "亲，你还没有借款哦~");
                }

                //缓存
                List<LoanRecordLocalBean> myLoanbeans = LitePal.findAll(LoanRecordLocalBean.class);
                // Every successful response replaces the cache: all rows are deleted, then one new
                // row is saved. A pulled-up page is saved after the pages already cached.
                if (myLoanbeans.size() != 0) {
                    Log.e("数据", "onSuccess: " + myLoanbeans.size());
                    LitePal.deleteAll(LoanRecordLocalBean.class);
                }
                LoanRecordLocalBean mybean = new LoanRecordLocalBean();
                // myLoanbeans was read before deleteAll, so its first row still holds the old
                // array here. Example: the cache holds 10 loans from page 1 and a pull-up returns
                // 10 more, so the saved row holds all 20 in order.
                mybean.setData(isClear || myLoanbeans.size() == 0 ? mData
                        : JSON.parseArray(myLoanbeans.get(0).getData()).fluentAddAll(JSON.parseArray(mData)).toJSONString());
                mybean.save();
                // The same string is parsed again as typed beans for the adapter, independently of
                // the cache merge above.
                List<LoanRecordBean> beans = JSON.parseArray(mData, LoanRecordBean.class);
                showRankView(beans);//给信息界面附上请求得到的数据。
            }

            // Closes the dialog and ends the refresh indicator so the list can be pulled again;
            // the error text comes from HttpCallBack.
            public void onFailure(int errorCode, String errorMsg, int flag) {
                super.onFailure(errorCode, errorMsg, flag);
                dismissLoadingDialog();
                showCustomToast(errorMsg);
                refreshListView.onRefreshComplete();
            }
        });
        request.startRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1 and marks the response to replace both the list
        // and the cache.
        currentPage = 1;
        isClear = true;
        startLoad(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up moves to the next page and marks the response to be appended to the list and
        // to the cached array.
        currentPage += 1;
        isClear = false;
        startLoad(false);
    }

    /**
     * Clears the list on a refresh (isClear), adds items, then redraws it.
     */
    private void showRankView(@NonNull List<LoanRecordBean> items) {
        if (isClear) {
            mList.clear();
        }
        mList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化聊天服务
     */
    private void initSocket() {
        try {
            MyApplication.client.on("onChat", new DataListener() {
                @Override
                public void receiveData(DataEvent event) {
                    org.json.JSONObject jsonObject = event.getMessage();
                    try {
                        org.json.JSONObject body = jsonObject.getJSONObject("body");
                        String type = body.getString("type");
                        // Only type "1" while the screen is alive triggers a reload, set up
                        // exactly like a pull-down: page 1, replacing the list and the cache.
                        if (type.equals("1") && !isDestroyed()) {
                            currentPage = 1;
                            isClear = true;
                            startLoad(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
