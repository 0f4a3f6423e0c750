package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.BaseInterface;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.vo.BasicAuthBean;
import com.design.ridemicrocredit4.vo.ContactBean;
import com.design.ridemicrocredit4.vo.EventMessage;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Headers;

/**
 * 紧急联系人: two contacts (name, relation, mobile), typed or picked from the address book. On
 * success the address book goes up too and the certification tab hears "update"; a refusal
 * sends "error".
 */
public class ChoseContactsActivity extends BaseActivity implements View.OnClickListener {

    private EditText[] names = new EditText[2], mobiles = new EditText[2];
    private Spinner[] relations = new Spinner[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_contacts);
        ((TextView) findViewById(R.id.title)).setText("紧急联系人");
        names[0] = (EditText) findViewById(R.id.first_contact);
        relations[0] = (Spinner) findViewById(R.id.first_relation);
        mobiles[0] = (EditText) findViewById(R.id.first_mobile);
        names[1] = (EditText) findViewById(R.id.second_contact);
        relations[1] = (Spinner) findViewById(R.id.second_relation);
        for (Spinner relation : relations) {
            relation.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, BaseInterface.relationship));
        }
        mobiles[1] = (EditText) findViewById(R.id.second_mobile);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.pick_first).setOnClickListener(this);
        findViewById(R.id.pick_second).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_first:
            case R.id.pick_second:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, v.getId() == R.id.pick_first ? 0 : 1);
                break;
            case R.id.btn_ok:
                submit();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode > 1) {
            return;
        }
        Cursor c = getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                names[requestCode].setText(c.getString(0));
                mobiles[requestCode].setText(c.getString(1).replace(" ", ""));
            }
            c.close();
        }
    }

    private String text(EditText e) {
        return e.getText().toString().trim();
    }

    private void submit() {
        for (int i = 0; i < 2; i++) {
            if (text(names[i]).isEmpty() || text(mobiles[i]).isEmpty()) {
                showCustomToast("请填写两位联系人的姓名和手机号");
                return;
            }
        }
        if (text(mobiles[0]).equals(text(mobiles[1]))) {
            showCustomToast("两位联系人不能是同一个号码");
            return;
        }
        BasicAuthBean bean = new BasicAuthBean();
        bean.setFirst_contact(text(names[0]));
        bean.setFirst_relation((String) relations[0].getSelectedItem());
        bean.setFirst_mobile(text(mobiles[0]));
        bean.setSecond_contact(text(names[1]));
        bean.setSecond_relation((String) relations[1].getSelectedItem());
        bean.setSecond_mobile(text(mobiles[1]));
        showLoadingDialog("提交中...");
        send(Constant.basicAuth, bean, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                ContactBean book = new ContactBean();
                book.setUser_phone_address_book(readAddressBook());
                send(Constant.addressBook, book, new HttpCallBack(ChoseContactsActivity.this));
                EventBus.getDefault().post(new EventMessage("update"));
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                showCustomToast(msg);
                EventBus.getDefault().post(new EventMessage("error"));
            }
        });
    }

    private void send(String url, ReqBean bean, HttpCallBack callBack) {
        Params params = new Params();
        params.setUrl(url);
        params.setReqBean(bean);
        params.setContext(this);
        params.setMethod(Method.POST);
        new BaseRequest(params, callBack).startRequest();
    }

    /**
     * The address book as a JSON array of {name, phone}; empty when it cannot be read.
     */
    private String readAddressBook() {
        JSONArray list = new JSONArray();
        try {
            Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    JSONObject o = new JSONObject();
                    o.put("name", c.getString(0));
                    o.put("phone", c.getString(1));
                    list.add(o);
                }
                c.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return list.toJSONString();
    }
}
