/*
 * Shows a CalendarView and a line of text with the chosen date. The text starts at today and
 * changes whenever the user picks a day. The back button is hidden, so the screen offers no way
 * back of its own.
 */
package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 万年历: the calendar screen shown when the server says app_is_show is false. Shows a month
 * calendar and the picked day with its weekday.
 */
public class WanNianLiActivity extends BaseActivity {

    private TextView tv_date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wannianli);
        ((TextView) findViewById(R.id.title)).setText("万年历");
        findViewById(R.id.back).setVisibility(View.GONE);
        tv_date = (TextView) findViewById(R.id.tv_date);
        CalendarView calendarView = (CalendarView) findViewById(R.id.calendar);
        showDate(Calendar.getInstance());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // The listener's month is zero-based like Calendar's, so it is passed straight to
                // set; only the date fields change, and the time of day stays the current one.
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                showDate(c);
            }
        });
    }

    private void showDate(Calendar c) {
        // Locale.CHINA gives the weekday in Chinese; M and d have no padding, so single-digit
        // months and days show one digit.
        tv_date.setText(new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(c.getTime()));
    }
}
