/*
 * Shows a bottom popup with hour and minute wheels set to the current time and reports the chosen
 * time through OnDateSureClickListener. popDateWindow inflates the layout, records the current
 * time in currTime and tempTime, and then calls initWheel, which needs timeInt filled first. The
 * shared scroll listener rebuilds both strings whenever either wheel stops, and the confirm button
 * passes them to the callback.
 */
package cn.mm.hkairport.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.wheelview.OnWheelScrollListener;
import cn.mm.hkairport.wheelview.WheelView;
import cn.mm.hkairport.wheelviewadapter.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类说明:底部滚动条的时间工具
  */
public class WheelViewUtil {


	private PopupWindow window = null;
	private WheelView wvHour;
	private WheelView wvMinite;
	private String currTime;
	private String tempTime;
	private String overTime;
	private String startTime;
	private int[] timeInt;
	private int curHour;
	private int startHour = 0; //这个表示时间开始时间
	private static final int START = 1;
	private static final int OVER = 2;
	private String merchantId;
	private String productType;
	private Context mContext;
	private int pageIndex = 1;
	private int startOrOver = 0;

	public WheelViewUtil(Context context) {
		this.mContext = context;
	}



	public void popDateWindow(final OnDateSureClickListener sureClicListener) {
		if (window == null) {
			window = new PopupWindow(mContext);
		}
		View menuView = LayoutInflater.from(mContext).inflate(R.layout.wheel_date_picker, null);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0x88999999);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(menuView);
		// mContext must be an Activity here, or the cast fails.
		window.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		Date date = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat timeFormat = new SimpleDateFormat("HH:mm");
		// currTime is "HH:mm", and tempTime starts as "yyyy-MM-dd HH:mm:00" for the current time.
		currTime = timeFormat.format(date);
		tempTime = dateFormat.format(date) + " " + currTime + ":00";

		// Only index 0 (hour) and index 1 (minute) are filled, parsed from currTime; for example
		// "14:07" gives 14 and 7.
		timeInt = new int[6];
		timeInt[0] = Integer.valueOf(currTime.substring(0, 2));
		timeInt[1] = Integer.valueOf(currTime.substring(3, 5));
		wvHour = (WheelView) menuView.findViewById(R.id.wv_hour);
		wvMinite = (WheelView) menuView.findViewById(R.id.wv_minite);
		TextView tv_cancel = (TextView) menuView.findViewById(R.id.tv_date_cancel);
		TextView tv_sure = (TextView) menuView.findViewById(R.id.tv_date_sure);
		initWheel();

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If no wheel was scrolled, tempTime still holds the time the picker opened with.
				sureClicListener.onDateSureClick(currTime,tempTime);
				window.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel closes the window without calling the listener.
				window.dismiss();
			}
		});

	}

	private void initWheel() {
		Calendar cal = Calendar.getInstance();
		// Calendar.HOUR is the 12-hour field, but it cancels out in the index sum below, so it
		// does not change the selected item.
		curHour = cal.get(Calendar.HOUR);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext, startHour, 23, "%02d");
		wvHour.setViewAdapter(hourAdapter);
		wvHour.setCyclic(true);
		// Both wheels share scrollListener, so either one stopping recomputes the full time.
		wvHour.addScrollingListener(scrollListener);
		// Minutes run 0 to 59, so item i means minute i and minute m sits at index m.
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(mContext, 0, 59, "%02d");
		wvMinite.setViewAdapter(minuteAdapter);
		wvMinite.setCyclic(true);
		wvMinite.addScrollingListener(scrollListener);
		// The item index reduces to timeInt[0] - startHour; for example, hour 14 with startHour 0
		// selects item 14.
		int toHourIndex = timeInt[0] - curHour;
		int gap = curHour - startHour;
		wvHour.setCurrentItem(toHourIndex + gap);
		wvMinite.setCurrentItem(timeInt[1]);
		wvHour.setVisibleItems(7);
		wvMinite.setVisibleItems(7);
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The hour item equals the hour because startHour is 0, and the minute item equals the minute.
			// For example, items 9 and 5 give "09:05".
			currTime = (wvHour.getCurrentItem() < 10 ? "0" + wvHour.getCurrentItem() : wvHour.getCurrentItem()) + ":"
					+ (wvMinite.getCurrentItem() < 10 ? "0" + wvMinite.getCurrentItem() : wvMinite.getCurrentItem()).toString();
			// 只保留日期部分(yyyy-MM-dd)，再拼接新选的时间
			String datePart = tempTime.length() > 10 ? tempTime.substring(0, 10) : tempTime;
			// Only the date prefix is kept, giving "yyyy-MM-dd HH:mm:00" with the newly picked
			// hour and minute.
			tempTime = datePart + " " + currTime + ":00";
		}


	};

	private void closeWindow() {
		// Clearing window after dismissing it makes the next popDateWindow create a fresh
		// PopupWindow instead of reusing this one.
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
		}
	}

	/**
	 * Receives the picked "HH:mm" string and the full "yyyy-MM-dd HH:mm:00" string.
	 */
	public interface OnDateSureClickListener {
		void onDateSureClick(String hour, String tempTime);
	}
}
