package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

/**
 * Bank picker: a tap returns the bank's name as "card_name" and its code as "card_code".
 */
public class ChoiceCardActivity extends BaseActivity {

    private static final String[] NAMES = {"工商银行", "农业银行", "邮政银行", "建设银行", "招商银行", "中国银行", "交通银行",
            "浦发银行", "广发银行", "民生银行", "平安银行", "光大银行", "兴业银行", "中信银行", "华夏银行"};
    private static final String[] CODES = {"0102", "0103", "0403", "0105", "0308", "0104", "0301",
            "0310", "0306", "0305", "0307", "0303", "0309", "0302", "0304"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_card);
        ((TextView) findViewById(R.id.title)).setText("选择银行");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_text, R.id.name, NAMES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("card_name", NAMES[position]);
                data.putExtra("card_code", CODES[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
