/*
 * Polls the server for the price estimate of one order, then lets the user sell at that price or
 * cancel. The product, description and order id come from the intent extras. A runnable posted
 * from onCreate calls getPrice and re-posts itself. Each response either keeps the waiting state
 * or switches to the finished estimate, stops polling and broadcasts com.app.getOrder. Selling
 * opens ContractH5Activity or BondCardActivity depending on CUtils.getBindBank, and cancelling
 * goes through a confirmation dialog first. onDestroy removes the pending poll and clears the
 * handler.
 */
package com.design.ridemicrocredit4.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CommonDialog;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.BitmapUtils;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.vo.CancelBean;
import com.design.ridemicrocredit4.vo.OrderReqBean;
import com.design.ridemicrocredit4.vo.ProductVo;

import okhttp3.Headers;

public class EstimateActivity extends BaseActivity implements View.OnClickListener{
    private ImageView status_icon,icon;
    private TextView status_tips1,title,product_name,product_desc,es_price;
    private ImageButton back;
    private ProductVo bean;
    /**
     * order_id is appended to the price URL and sent in the sell and cancel bodies; it stays null
     * when the intent carried no extras.
     */
    private String names,order_id;
    private LinearLayout cancel,sell,status_tips2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estimate_layout);
        initCommon();
        initView();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        initListener();
        handler.postDelayed(runnable,100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImmersionBar.statusBarDarkFont(false).init();
    }

    private void initCommon() {
        if(getIntent() != null){
            if(getIntent().getExtras() != null){
                // Read through the generic Bundle getter and cast, so the sender must have put a
                // ProductVo under "bean".
                bean = (ProductVo) getIntent().getExtras().get("bean");
                names = getIntent().getStringExtra("names");
                order_id = getIntent().getStringExtra("order_id");
            }
        }
    }
    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        status_icon = findViewById(R.id.status_icon);
        status_tips1 = findViewById(R.id.status_tips1);
        status_tips2 = findViewById(R.id.status_tips2);
        es_price = findViewById(R.id.es_price);
        icon = findViewById(R.id.icon);
        product_name = findViewById(R.id.product_name);
        product_desc = findViewById(R.id.product_desc);
        sell = findViewById(R.id.sell);
        cancel = findViewById(R.id.cancel);
        // names is shown even when bean is null; the product name and image come only from bean.
        product_desc.setText(names);
        if(bean!=null){
            product_name.setText(bean.getName());
            BitmapUtils.displayImage(this, bean.getImg(), icon, R.mipmap.news_default);
        }
        // sell stays disabled until getPrice receives a price other than "0".
        sell.setEnabled(false);
    }

    private void initListener() {
        back.setOnClickListener(this);
        sell.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    // 每10秒轮询一次预估价格，直到拿到非0价格
    Handler handler=new Handler();
    /**
     * The first run happens 100 ms after onCreate. Each later run sends a new request whether or
     * not the previous one has answered, so a slow server can have several requests in flight.
     * removeCallbacks on this runnable stops the loop.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            getPrice();
            handler.postDelayed(this, 10000);
        }
    };
    private void getPrice() {
        Params params = new Params();
        // The order id is the last segment of the price URL.
        params.setUrl(Constant.getPrice+order_id);
        ReqBean reqbean = new ReqBean();
        params.setReqBean(reqbean);
        params.setContext(this);
        params.setMethod(Method.GET);
        BaseRequest reload = new BaseRequest(params, new HttpCallBack(this){
            @Override
            protected void onSuccess(Headers headers, JSONObject result, int id) {
                super.onSuccess(headers, result, id);
                // Only the exact string "0" counts as still estimating. Any other value, e.g.
                // "120" or "0.00", ends polling. A missing "price" makes equals throw on null.
                // After onDestroy handler is null and nothing is left to stop.
                if(!result.getString("price").equals("0")){
                    if(handler!=null) handler.removeCallbacks(runnable);
                    title.setText("预估完成");
                    status_icon.setBackgroundResource(R.mipmap.status_piss2);
                    status_tips1.setVisibility(View.GONE);
                    status_tips2.setVisibility(View.VISIBLE);
                    // The price string is shown as-is after "￥", so "120" becomes "￥120".
                    es_price.setText("￥"+result.getString("price"));
                    sell.setBackgroundResource(R.drawable.date_bg);
                    sell.setEnabled(true);
                    // Sent with every response that has a price other than "0", after the pending
                    // poll has been removed. A request already in flight can still trigger it once
                    // more.
                    sendBroadcast(new Intent("com.app.getOrder"));
                }else{
                    // Waiting state: the title, icon and tips are reset, and sell is greyed out
                    // and ends up disabled.
                    title.setText("预估中");
                    status_icon.setBackgroundResource(R.mipmap.status_piss1);
                    status_tips1.setVisibility(View.VISIBLE);
                    status_tips2.setVisibility(View.GONE);
                    sell.setBackgroundColor(Color.parseColor("#989898"));
                    sell.setEnabled(true);
                    sell.setEnabled(false);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                super.onFailure(errorCode, msg, id);
                showCustomToast(msg);
                // A failure shows the server message but does not stop polling; the next scheduled
                // run still fires.
                dismissLoadingDialog();
            }
        });
        reload.startRequest();
    }
    private void sell() {
        OrderReqBean reqbean = new OrderReqBean();
        reqbean.setOrder_id(order_id);
        Params params = new Params();
        params.setUrl(Constant.sell);
        params.setReqBean(reqbean);
        params.setContext(this);
        params.setMethod(Method.POST);
        BaseRequest reload = new BaseRequest(params, new HttpCallBack(this){
            @Override
            protected void onSuccess(Headers headers, JSONObject result, int id) {
                super.onSuccess(headers, result, id);
                Intent intent = new Intent();
                // When CUtils.getBindBank returns true the user goes to ContractH5Activity,
                // otherwise to BondCardActivity; both receive the order id.
                if (CUtils.getBindBank(EstimateActivity.this)) {
                    intent.setClass(EstimateActivity.this, ContractH5Activity.class);
                } else {
                    intent.setClass(EstimateActivity.this, BondCardActivity.class);
                }
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                // Finishing here means back from the next screen does not return to the estimate.
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                super.onFailure(errorCode, msg, id);
                showCustomToast(msg);
            }
        });
        reload.startRequest();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                showLeaveDialog();
                break;
            case R.id.sell:
                // Checks the enabled flag that getPrice sets, so sell() runs only after a price
                // has been received.
                if(sell.isEnabled()){
                    sell();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showLeaveDialog() {
        new CommonDialog.Builder(this).setMessage(getString(R.string.leave_message2))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancelOrder only starts the request; finish runs at once, and the
                        // success callback still shows its toast and broadcasts later.
                        cancelOrder();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    private void cancelOrder() {
        CancelBean reqbean = new CancelBean();
        reqbean.setOrder_id(order_id);
        Params params = new Params();
        params.setUrl(Constant.cancelOrder);
        params.setReqBean(reqbean);
        params.setContext(this);
        params.setMethod(Method.POST);
        BaseRequest reload = new BaseRequest(params, new HttpCallBack(this){
            @Override
            protected void onSuccess(Headers headers, JSONObject result, int id) {
                super.onSuccess(headers, result, id);
                showCustomToast("取消成功");
                // com.app.cancelOrder is broadcast only after the server accepts the cancel, not
                // on failure.
                sendBroadcast(new Intent("com.app.cancelOrder"));
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                super.onFailure(errorCode, msg, id);
                showCustomToast(msg);
            }
        });
        reload.startRequest();
    }

    @Override
    protected void onDestroy() {
        // Pending runs are removed before the handler is cleared, because nulling the handler
        // alone would not cancel an already-posted run.
        handler.removeCallbacks(runnable);
        handler=null;
        super.onDestroy();
    }
}
