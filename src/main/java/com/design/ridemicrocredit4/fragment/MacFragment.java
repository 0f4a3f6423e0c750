/*
 * Shows a paged, pull-to-refresh list of products fetched 20 per request, and opens
 * SelectParamActivity with the tapped ProductVo in the "bean" extra. Pull-down resets to page 0
 * and replaces the list. Scrolling to the end asks for the next page and appends it. mCurrentPage
 * and isClear carry this choice from the gesture handlers through initData into the reply
 * handling. A reply shorter than 10 items turns scroll loading off.
 */
package com.design.ridemicrocredit4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.design.ridemicrocredit4.activity.SelectParamActivity;
import com.design.ridemicrocredit4.adapter.CourseItemAdapter;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.vo.ProductVo;
import com.design.ridemicrocredit4.vo.PullRequestBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class MacFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    private List<ProductVo> mList;
    private PullToRefreshListView refreshListView;
    private CourseItemAdapter adapter;
    /**
     * This is true after a pull-down, so the reply replaces the list. It is false for the first
     * load and for scroll loads, which append.
     */
    private boolean isClear = false;
    /**
     * The zero-based page number is sent as text in the request.
     */
    private int mCurrentPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_database, null);
        initCommon();
        initView(mRootView);
        initListener();
        // The first load asks for page 0 with isClear false, and appends to the empty list.
        initData();
        return mRootView;
    }

    private void initCommon() {
        mList = new ArrayList<ProductVo>();
        adapter = new CourseItemAdapter(getActivity(), 0, mList);
        // a view made again (pager, back stack) starts its new list from the first page
        mCurrentPage = 0;
    }

    private void initView(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        final ListView mListView = refreshListView.getRefreshableView();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**
				 * 这样写是因为刷新控件有headerView 和footerView 占据了item 的数量，所以加此判断
				 */
                if (position >= mListView.getHeaderViewsCount()) {
                    // putSerializable takes a Serializable, so ProductVo must implement it for
                    // this to compile.
                    ProductVo item = (ProductVo) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(getActivity(), SelectParamActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole item travels to SelectParamActivity under the key "bean".
                    bundle.putSerializable("bean", item);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initListener() {
        refreshListView.setPullLoadEnabled(false);
        // Scroll loading starts on, and showRankView then switches it on or off from each reply's
        // size.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
    }

    private void initData() {
        PullRequestBean reqBean = new PullRequestBean();
        reqBean.setPage("" + mCurrentPage);
        // The page size is sent as text, the same way as the page number.
        reqBean.setNum("20");
        Params params = new Params();
        params.setUrl(Constant.macProduct);
        params.setReqBean(reqBean);
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                refreshListView.onRefreshComplete();
                showRankView(
                        JSON.parseArray(jsonObject.getString("data"), ProductVo.class)
                );
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                refreshListView.onRefreshComplete();
                // the next page was not loaded: the next scroll asks for it again
                if (!isClear && mCurrentPage > 0) {
                    mCurrentPage--;
                }
                showCustomToast(msg);
            }
        });
        request.startRequest();
    }

    private void showRankView(@NonNull List<ProductVo> lists) {
        if (isClear) {
            // Only a pull-down reply clears, so the fresh page 0 replaces every earlier page.
            mList.clear();
        }
        mList.addAll(lists);
        adapter.notifyDataSetChanged();
        // A page of 20 keeps scroll loading on, while a page of 7 turns it off. A page of 15 still
        // leaves it on.
        if (lists.size() < 10) {
            refreshListView.setScrollLoadEnabled(false);
        } else {
            refreshListView.setScrollLoadEnabled(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // This resets to the first page and marks the reply as a replacement before sending.
        mCurrentPage = 0;
        isClear = true;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page advances before the request is sent, and onFailure undoes this when the page
        // fails to load.
        mCurrentPage++;
        isClear = false;
        initData();
    }
}
