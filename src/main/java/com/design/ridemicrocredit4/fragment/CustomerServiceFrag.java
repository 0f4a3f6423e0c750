/*
 * Fetches a customer-service list with one GET request when the view is created and shows it in an
 * ExpandableListView grouped by each item's title. Only a reply whose code is "2000" replaces
 * mList, and it then rebuilds the grouping and sets a new adapter. Any other code and network
 * failures only show a toast. getListByProvince fills both the returned map and the shared
 * group_list field, and the adapter receives both.
 */
package com.design.ridemicrocredit4.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.adapter.AllBranchNetworkAdapter;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.vo.ServiceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class CustomerServiceFrag extends BaseFragment implements View.OnClickListener {
    /**
     * mList holds the last accepted reply. group_list holds that reply's titles in the order each
     * first appears.
     */
    private List<ServiceBean> mList = new ArrayList<ServiceBean>();
    private List<String> group_list = new ArrayList<String>();             //分组标题
    private ExpandableListView listView;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must come first because refreshUi sets the adapter on the listView found there.
        View mRootView = inflater.inflate(R.layout.customer_service_layout, container, false);
        initView(mRootView);
        startLoad();
        return mRootView;
    }

    private void initView(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.expend_list);
    }

    /**
     * 按标题对数据进行分组
     */
    public Map getListByProvince(List<ServiceBean> list) {
        // Clearing group_list here keeps it in step with the new map, so calling this method
        // always rewrites that field.
        group_list.clear();
        Map map = new HashMap();
        // A null list skips the loop and returns an empty map with an empty group_list.
        for (int i = 0; list != null && i < list.size(); i++) {
            ServiceBean obj = list.get(i);
            String province_name = obj.getTitle();
            // For titles A, B, A in that order, the map becomes A mapped to the first and third
            // items and B mapped to the second. group_list becomes [A, B].
            if (map.containsKey(province_name)) {       //存在key值
                List<ServiceBean> lists = (List<ServiceBean>) map.get(province_name);
                lists.add(obj);
            } else {
                List<ServiceBean> lists = new ArrayList<ServiceBean>();
                lists.add(obj);
                map.put(province_name, lists);
                // A HashMap has no order, so the order of the groups comes only from this list.
                group_list.add(province_name);
            }
        }
        return map;
    }

    /**
     * 发送加载数据的网络请求
     */
    private void startLoad() {
        Params params = new Params();
        params.setUrl(Constant.service);
        params.setReqBean(new ReqBean());
        params.setContext(getActivity());
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // Only the success code "2000" (CJsonUtil.responseCode) replaces the data. Any other
                // code keeps the current list and shows the server's msg.
                if(jsonObject.getString("code").equals("2000")){
                    // The list is cleared and refilled rather than reassigned, so mList stays the
                    // same instance.
                    mList.clear();
                    mList.addAll(
                            JSON.parseArray(jsonObject.getString("data"), ServiceBean.class)
                    );
                    refreshUi();
                }else{
                    showCustomToast(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                showCustomToast(msg);
                dismissLoadingDialog();
            }
        });
        request.startRequest();
    }

    /**
     * 更新ui
     */
    private void refreshUi(){
        // An empty list sets no adapter, so the list view keeps whatever adapter it already had.
        if(mList.size()>0){
            Map map = getListByProvince(mList);
            // The adapter holds the same group_list instance, and the next call to
            // getListByProvince clears and refills it.
            AllBranchNetworkAdapter adapter = new AllBranchNetworkAdapter(getContext(),map,group_list);
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View v) {

    }
}
