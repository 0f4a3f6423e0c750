/*
 * Shows a paged product list, twenty per request, in a pull-to-refresh list, and opens
 * SelectParamActivity with the tapped product. onCreateView builds the list and adapter, wires the
 * views and listener, then requests page 0. Pulling down resets the page to 0 and sets isClear so
 * the reply replaces the list. Reaching the bottom advances the page and appends the reply.
 * mCurrentPage and isClear are set by the refresh handlers and read by the request callbacks, so
 * each reply is handled as its trigger asked.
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

public class PhoneFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{

    private CourseItemAdapter adapter;
    private List<ProductVo> mList;
    private PullToRefreshListView refreshListView;

    /**
     * True when the next reply replaces the list (pull-down), false when it is appended (scroll
     * load).
     */
    private boolean isClear = false;
    /**
     * Zero-based page index sent with each request; it moves forward on scroll load, back to 0 on
     * pull-down, and back one step on a failed scroll load.
     */
    private int mCurrentPage = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_database, null);
        // Order matters: initView needs the adapter from initCommon, initListener needs
        // refreshListView from initView, and initData runs last so the reply finds both ready.
        initCommon();
        initView(mRootView);
        initListener();
        initData();
        return mRootView;
    }

    private void initCommon(){
        mList = new ArrayList<>();
        // The adapter holds this same mList instance, so changing mList and then calling
        // notifyDataSetChanged is how new rows appear.
        adapter = new CourseItemAdapter(getActivity(),0,mList);
        // a view made again (pager, back stack) starts its new list from the first page
        mCurrentPage = 0;

    }

    private void initView(View view){
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        final ListView mListView = refreshListView.getRefreshableView();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows take the first positions and have no product, so taps on them are
                // ignored; getItem is called on parent's adapter with the raw position, which
                // counts those headers.
                if (position >= mListView.getHeaderViewsCount()) {
                    ProductVo item = (ProductVo) parent.getAdapter().getItem(position);
                    Intent i = new Intent(getActivity(), SelectParamActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole ProductVo travels as a Serializable under the key "bean".
                    bundle.putSerializable("bean",item);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });
    }

    private void initListener(){
        refreshListView.setPullLoadEnabled(false);
        // With pull-up off and scroll load on, reaching the list's end is what calls
        // onPullUpToRefresh.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
    }

    private void initData(){
        PullRequestBean bean = new PullRequestBean();
        // The page goes as text, e.g. page 2 becomes "2", with "20" items asked per page.
        bean.setPage(mCurrentPage + "");
        bean.setNum("20");
        Params params = new Params();
        params.setUrl(Constant.phoneProduct);
        params.setReqBean(bean);
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // Both callbacks end the refresh indicator, so a load never leaves it spinning.
                refreshListView.onRefreshComplete();
                showRankView(JSON.parseArray(jsonObject.getString("data"),ProductVo.class));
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

    private void showRankView(@NonNull List<ProductVo> items) {
        if (isClear) {
            mList.clear();
        }
        mList.addAll(items);
        adapter.notifyDataSetChanged();
        // A reply shorter than 10 is taken as the last page and stops scroll loading; e.g. a
        // 7-item reply turns it off, and a later pull-down reply of 10 or more turns it back on.
        if (items.size() < 10) {
            refreshListView.setScrollLoadEnabled(false);
        } else {
            refreshListView.setScrollLoadEnabled(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Start over from page 0 and let the reply replace the whole list.
        mCurrentPage = 0;
        isClear = true;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // E.g. from page 1 this asks for page 2 and appends it; if that fails, onFailure puts the
        // page back to 1.
        mCurrentPage++;
        isClear = false;
        initData();
    }


}
