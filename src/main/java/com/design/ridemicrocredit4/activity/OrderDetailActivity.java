/*
 * Reads the order id from the launching intent and requests Constant.orderDetail with that id
 * appended. The parsed OrderDetailVo is written into five text views that are held as fields.
 * statusText turns the status code into a label, and for codes other than "0" and "4" the send and
 * sign flags refine it. A failure only shows the server's message.
 */
package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.vo.OrderDetailVo;

import okhttp3.Headers;

/**
 * 回收订单详情(extra "order_id"),数据同ConfirmRecoveryActivity取自Constant.orderDetail
 */
public class OrderDetailActivity extends BaseActivity {
    private String order_id;
    private TextView product_name, order_price, order_status, order_no, created_at;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_layout);
        // Appended to the URL as is; if the extra is missing, concatenation in startLoad() appends
        // the text "null".
        order_id = getIntent().getStringExtra("order_id");
        ((TextView) findViewById(R.id.title)).setText("订单详情");
        product_name = findViewById(R.id.product_name);
        order_price = findViewById(R.id.order_price);
        order_status = findViewById(R.id.order_status);
        order_no = findViewById(R.id.order_no);
        created_at = findViewById(R.id.created_at);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startLoad();
    }

    private void startLoad() {
        Params params = new Params();
        params.setUrl(Constant.orderDetail + order_id);
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject result, int id) {
                super.onSuccess(headers, result, id);
                // The whole reply, not a "data" field, is parsed into OrderDetailVo, so the
                // order's fields are expected at the top level.
                OrderDetailVo vo = JSON.parseObject(result.toString(), OrderDetailVo.class);
                product_name.setText(vo.getPname());
                // A price of exactly "0" means not yet priced and shows 预估中; a price such as
                // "1200" shows 回收价 ¥1200.
                order_price.setText("0".equals(vo.getPrice()) ? "预估中" : "回收价 ¥" + vo.getPrice());
                order_status.setText("订单状态:" + statusText(vo));
                order_no.setText("订单编号:" + vo.getOrder_no());
                created_at.setText("下单时间:" + vo.getCreated_at());
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                super.onFailure(errorCode, msg, id);
                showCustomToast(msg);
            }
        }).startRequest();
    }

    /**
     * 状态同OrderItemAdapter:"0"已关闭,"1"~"3"回收中,"4"已完成
     */
    private String statusText(OrderDetailVo vo) {
        // is_send is checked before is_sign, so an order with status "2" and both flags true reads
        // 已寄出. With only is_sign true it reads 已签约, and with neither it reads 回收中.
        switch (vo.getOrder_status()) {
            case "0":
                return "已取消";
            case "4":
                return "已完成";
            default:
                return vo.isIs_send() ? "已寄出" : vo.isIs_sign() ? "已签约" : "回收中";
        }
    }
}
