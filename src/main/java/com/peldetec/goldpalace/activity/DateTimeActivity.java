/*
 * Lets the user pick a begin time and an end time for a range and returns both to the caller. Each
 * of the two containers opens the same SlideDateTimePicker. A shared listener stores the chosen
 * Date into whichever side the isBegin flag names. Optional string extras can prefill either side.
 * The toolbar OK button checks the range against the current minute and against itself before it
 * returns both Dates with RESULT_OK.
 */
package com.peldetec.goldpalace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.slidedatetimepicker.SlideDateTimeListener;
import cn.mm.framework.slidedatetimepicker.SlideDateTimePicker;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间的选择页面
 */
public class DateTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView beginTv;
    private TextView endTv;
    /**
     * Set by onClick before the picker opens; the listener reads it to decide whether a picked
     * date becomes the begin or the end.
     */
    private boolean isBegin = false;
    /**
     * Both dates stay null until an intent extra supplies them or the user picks them; the OK
     * handler rejects a null value on either side.
     */
    private Date beginDate;
    private Date endDate;
    /**
     * Scratch calendar that convertDateIgnoreSecond reuses; each call returns a fresh Date from
     * getTime, so earlier results are not overwritten.
     */
    private Calendar mCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_date_time_activity);

        beginTv = (TextView) findViewById(R.id.begin_time_view);
        endTv = (TextView) findViewById(R.id.end_time_view);

        findViewById(R.id.begin_container).setOnClickListener(this);
        findViewById(R.id.end_container).setOnClickListener(this);

        mCalendar = Calendar.getInstance();
        // The "beginDate" and "endDate" extras are strings. Each is shown as given and parsed with
        // covertStringToDate into the Date that the checks use.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("beginDate")) {
                String beginTime = intent.getStringExtra("beginDate");
                beginDate = DateTimeUtility.covertStringToDate(beginTime);
                beginTv.setText(beginTime);
            }

            if (intent.hasExtra("endDate")) {
                String endTime = intent.getStringExtra("endDate");
                endDate = DateTimeUtility.covertStringToDate(endTime);
                endTv.setText(endTime);
            }
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar mToolbar = (CommonToolbar) toolbar;
        mToolbar.setTitle(R.string.date_time_title);
        mToolbar.setRightText(R.string.ok);
        // The checks run in this order: begin set, begin not in the past, end set, end not in the
        // past, end not before begin. The first check that fails shows a toast and stops.
        mToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginDate == null) {
                    Toaster.toast("请设置起始时间");
                    return;
                }


                // The current time is truncated to the minute. At 10:30:45, for example, the
                // reference becomes 10:30:00, so a begin time of 10:30:12 (also truncated to
                // 10:30:00) compares equal and passes.
                Date currentDate = new Date();
                Date currentBeginDate = convertDateIgnoreSecond(currentDate);

                Date convertBeginDate = convertDateIgnoreSecond(beginDate);
                // Date.compareTo returns -1 only when the begin minute is earlier than the current
                // minute.
                int beginResult = convertBeginDate.compareTo(currentBeginDate);
                //小于
                if (beginResult == -1) {
                    Toaster.toast("起止时间不能设置为过去的时间");
                    return;
                }
                if (endDate == null) {
                    Toaster.toast("请设置终止时间");
                    return;
                }
                Date convertEndDate = convertDateIgnoreSecond(endDate);
                // The end time is checked against the same truncated current minute as the begin
                // time.
                int endResult = convertEndDate.compareTo(currentBeginDate);
                if (endResult == -1) {
                    Toaster.toast("终止的时间不能设置为过去的时间");
                    return;
                }

                // Compares the untruncated dates, so a begin and an end that are equal pass this
                // check.
                if (endDate.before(beginDate)) {
                    Toaster.toast("起止时间不能超出终止时间");
                    return;
                }

                Intent data = new Intent();
                // The result is returned as Serializable Date extras, not as strings like the
                // incoming extras.
                data.putExtra("beginDate", beginDate);
                data.putExtra("endDate", endDate);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }


    /**
     * Clears the seconds and milliseconds so that comparisons work at minute precision; the
     * minutes and all larger fields are kept.
     */
    private Date convertDateIgnoreSecond(Date date) {
        mCalendar.setTime(date);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTime();
    }

    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // This formatted text is only for display; the stored field keeps the full Date that
            // the picker returned.
            String dateStr = DateTimeUtility.getDateTimeString(date, "yyyy-MM-dd HH:mm");
            if (isBegin) {
                beginDate = date;
                beginTv.setText(dateStr);
            } else {
                endDate = date;
                endTv.setText(dateStr);
            }
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The picker opens at the current time unless the side that was tapped already has a date.
        Date date = new Date();

        if (id == R.id.begin_container) {
            isBegin = true;
            if (beginDate != null) {
                date = beginDate;
            }
        } else if (id == R.id.end_container) {
            isBegin = false;
            if (endDate != null) {
                date = endDate;
            }
        }

        // The picker is built fresh on every tap, with the same listener and the chosen starting
        // date.
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(date)
                .build()
                .show();
    }
}
