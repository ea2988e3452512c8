/*
 * Shows a horizontally scrolling row of date cells as RadioButtons inside a RadioGroup, padded
 * with equal blank cells at both ends so any date can be scrolled to the centre. setDefalutParam
 * inflates the layout, sizes cells from the screen width and builds the buttons. After that, a
 * checked change or performLabelClick records the index, notifies the callback and smooth-scrolls
 * to it. When a touch ends, a polling task on the supplied Handler waits until the scroll position
 * stops changing, then snaps to the nearest cell. setHandler and setOnScrollStateChangedListener
 * must be called before the view is touched or scrolled, since both are used without null checks.
 */
package com.peldetec.goldpalace.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.GetDateStatusEntity;

import java.util.ArrayList;

public class SyncHorizontalScrollView extends HorizontalScrollView {
	/**
	 * Pixel width of the leading blank cells (countblank times cell width); it is subtracted when
	 * scrolling to a cell and added back when snapping.
	 */
	int blankSpace;
	private RadioGroup rg_nav_content;
	/* 宽度0为初始 */
	private int windowWitdh = 0;
	/* 上次记录的滚动位置 */
	private int currentX = -9999999;
	private Handler mHandler;
	/* 多少ms后判定为已经停止滚动 */
	private int scrollDealy = 50;
	private ScrollViewListener scrollViewListener;
	private Activity mContext;
	private LayoutInflater mInflater;
	private OnHZCheckedChangeCallBack1 onCheckedChangeListener;
	private ScrollType scrollType = ScrollType.IDLE;
	/**
	 * Polls every scrollDealy ms after a touch ends: while getScrollX still differs from the last
	 * recorded currentX it reports FLING and reposts itself, and once two reads match it reports
	 * IDLE and snaps to the nearest cell.
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() == currentX) {// 如果判断和上次的位置一样，则说明已经停止滚动了
				Log.d("", "停止滚动");
				scrollType = ScrollType.IDLE;// 更新状态为空闲
				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(scrollType, currentX);
				}
				mHandler.removeCallbacks(scrollRunnable);// 移除之前设置的延时动作
				System.out.println("currentLeftX="+currentLeftX);
				// Adding blankSpace turns the scroll offset back into a label index, the inverse
				// of the target that runnable scrolls to.
				int leftEdge=currentLeftX+blankSpace;
				// Rounds to the nearest cell by half a width: with width 100, leftEdge 250 leaves
				// remainder 50 and gives index 3, while 240 gives index 2.
				if(leftEdge%indicatorWidth>=indicatorWidth/2){
					currentIndex=leftEdge/indicatorWidth+1;
				}else if(leftEdge%indicatorWidth<indicatorWidth/2){
					currentIndex=leftEdge/indicatorWidth;
				}
				// Selecting the cell also scrolls it exactly into the centred position through
				// runnable.
				performLabelClick(currentIndex);
				System.out.println("currentIndex======>"+currentIndex);
				return;// 退出
			}
			Log.d("", "Fling。。。。。");
			scrollType = ScrollType.FLING;// 更新状态为fling
			if (scrollViewListener != null) {
				scrollViewListener.onScrollChanged(scrollType, currentX);
			}
			// The next run compares against this position to decide whether scrolling has stopped.
			currentX = getScrollX();// 记录当前的位置
			mHandler.postDelayed(this, scrollDealy);// 延时后再次判断是否停止滚动
		}
	};
	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SyncHorizontalScrollView(Context context) {
		super(context);
	}
	/**
	 * Index of the selected label, counted without the blank cells.
	 */
	int currentIndex;

	/**
	 * 设置changeListener
	 * 
	 * @param onCheckedChangeListener
	 */
	public void setOnCheckedChangeListener(
			OnHZCheckedChangeCallBack1 onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Releasing the finger starts stop detection; moving cancels any pending check, so it only
		// runs after the final release.
		case MotionEvent.ACTION_UP:
			// 手离开屏幕时，启动handler判断是否真正停止了滚动
			mHandler.post(scrollRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollType = ScrollType.TOUCH_SCROLL;// 当前是手指拖动
			mHandler.removeCallbacks(scrollRunnable);// 移除之前的延时动作
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	/**
	 * 设置滚动监听，用于判断滚动状态
	 * 
	 * @param scrollViewListener
	 */
	public void setOnScrollStateChangedListener(
			ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	/**
	 * Number of blank cells placed before and after the labels, set in initNavigationHSV.
	 */
	private int countblank;
	/**
	 * A label whose date text equals dayOfMonth + 1 is shown as today, e.g. 14 matches "15".
	 */
	int dayOfMonth;
	/**
	 * 设置数据
	 * 
	 * @param lables
	 *            日期状态列表
	 * @param mContext
	 *            上下文
	 */
	public void setDefalutParam(ArrayList<GetDateStatusEntity> lables,
			int cellsPerScreen, Activity mContext,int dayOfMonth) {
		// Must run once before the other operations; cell width is screen width divided by
		// cellsPerScreen, which must be non-zero, e.g. 1080 / 7 = 154 px.
		this.mContext = mContext;
		this.dayOfMonth=dayOfMonth;
		mInflater = LayoutInflater.from(mContext);
		/** 装载数据 */
		view = mInflater.inflate(R.layout.sync_hsv_item, null);
		// The inflated layout, holding rg_nav_content, becomes the single child a
		// HorizontalScrollView allows.
		addView(view);
		/** 屏幕窗口大小 */
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWitdh = dm.widthPixels;
		indicatorWidth = windowWitdh / cellsPerScreen;// 每个item的宽度
		blankSpace = countblank * indicatorWidth;

		init(lables);
	}
	private View view;
	private int indicatorWidth;
	private void init(ArrayList<GetDateStatusEntity> labels) {
		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		initNavigationHSV(labels);
		setListener();
	}
	/** 导航栏的初始化 */
	private void initNavigationHSV(ArrayList<GetDateStatusEntity> labels) {
		ColorStateList stateList = getResources().getColorStateList(R.color.record_text_selector);
		// Clears earlier buttons so rebuilding does not duplicate them.
		rg_nav_content.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		// Offset from the screen's left edge to a centred cell, rounded to whole cells: with
		// screen 1080 and cell 154, 540 - 77 = 463, and 463 % 154 = 1 is under 77, so countblank =
		// 3.
		int width = windowWitdh / 2 - indicatorWidth / 2;// 计算出开始需要空几格,这是一个计算公式，需要套进去算一下就知道了
		if (width % indicatorWidth >= indicatorWidth / 2) {// 计算需要空几格，效果是使居中
			countblank = width / indicatorWidth + 1;
		} else {
			countblank = width / indicatorWidth;
		}
		RadioButton rb;
		// Leading blanks all get R.id.RadioButton1 and carry no text.
		for (int i = 0; i < countblank; i++) {// 初始化RadioButton集合,用RadioGroup管理，属性设置有冲突时，在RadioButton属性里修改
			rb = (RadioButton) mInflater.inflate(
					R.layout.sync_nav_radiogroup_item, null);
			rb.setId(R.id.RadioButton1);
			rb.setText("");
			rb.setBackgroundResource(R.mipmap.record_scroller_normal);
			rb.setLayoutParams(new LayoutParams(indicatorWidth, LayoutParams.FILL_PARENT));
			rg_nav_content.addView(rb);
		}
		for (int i = 0; i < labels.size(); i++) {// 初始化RadioButton集合,用RadioGroup管理，属性设置有冲突时，在RadioButton属性里修改
			rb = (RadioButton) mInflater.inflate(
					R.layout.sync_nav_radiogroup_item, null);
			// Label ids equal their list index, which the checked-change listener reports as the
			// selected index.
			rb.setId(i);
			GetDateStatusEntity entity =labels.get(i);
	
			// Weekend and abnormal flags are compared with the string "1"; a null flag or date
			// throws here.
			if(entity.getIsWeekend().equals("1")){
				rb.setBackgroundResource(R.mipmap.record_scroller_weekend);
			}else{
				rb.setBackgroundResource(R.mipmap.record_scroller_normal);
			}
			if(entity.getAbnormal().equals("1")){
				rb.setTextColor(getResources().getColor(R.color.red));
			}else{
				rb.setTextColor(stateList);
			}
			// Today's cell overrides the text colour set just above, including the red abnormal
			// colour.
			if(entity.getDate().equals(""+(dayOfMonth+1))){
				rb.setText("今天");
				rb.setTextColor(getResources().getColor(R.color.gold_clicked));
			}else{
				rb.setText(entity.getDate());
			}
			rb.setLayoutParams(new LayoutParams(indicatorWidth, LayoutParams.FILL_PARENT));
			rg_nav_content.addView(rb);
		}
		// Trailing blanks mirror the leading ones so the last label can also reach the centre.
		for (int i = 0; i < countblank; i++) {// 初始化RadioButton集合,用RadioGroup管理，属性设置有冲突时，在RadioButton属性里修改
			rb = (RadioButton) mInflater.inflate(
					R.layout.sync_nav_radiogroup_item, null);
			rb.setId(R.id.RadioButton2);
			rb.setText("");
			rb.setBackgroundResource(R.mipmap.record_scroller_normal);
			rb.setLayoutParams(new LayoutParams(indicatorWidth, LayoutParams.FILL_PARENT));
			rg_nav_content.addView(rb);
		}
	}
	/** 设置监听事件,包括RadioButton的点击时间以及HSV自身的滚动监听 */
	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is a label index here; getChildAt bounds it by the child count, which
				// includes the blank cells.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					System.out.println("===>" + checkedId);// 选中状态改变时,选中背景跟随移动
					currentIndex = checkedId;
					if (onCheckedChangeListener != null)// 向frag传递选中ID
						onCheckedChangeListener.checkChange(currentIndex + "");
					// Scrolling is posted so it runs after the current event handling finishes.
					post(runnable);
				}
			}
		});
	}

	/**
	 * Receives the selected label index as a string.
	 */
	public interface OnHZCheckedChangeCallBack1 {
		void checkChange(String checkId);
	}

	/**
	 * 左右滑动点击事件后，移动到改位置
	 */
	private Runnable runnable = new Runnable() {

		// Scrolls label currentIndex to x = index * width - blankSpace, the position the snapping
		// maths expects, e.g. 5 * 154 - 462 = 308.
		@Override
		public void run() {
			// 魔术般计算的公式，不懂就不要懂，直接塞进去就完事了。
			smoothScrollTo(currentIndex * indicatorWidth - blankSpace, 0);
		}
	};
	/**
	 * 点击滑动
	 * 
	 * @param checkId
	 *            列表里需要显示的第几个,点击时从0开始
	 */
	public void performLabelClick(int checkId) {
		if (rg_nav_content == null)
			return;
		// The child position is countblank + checkId because blanks come first; performClick
		// checks that button, which also fires the RadioGroup listener.
		if (rg_nav_content.getChildCount() > checkId) {
			((RadioButton) rg_nav_content.getChildAt(countblank + checkId)).performClick();// 显示iD
			currentIndex = checkId;
			post(runnable);
		}
	}
	/**
	 * 当前水平滚动位置
	 */
	private int currentLeftX;
	/**
	 * 滚动监听接口
	 */
	public interface ScrollViewListener {
		/**
		 * Receives the state and horizontal offset on every scroll change and when polling reports
		 * FLING or IDLE.
		 */
		void onScrollChanged(ScrollType scrollType, int currentX);

	}
	/** 每次滚动重写实现fling效果的方法 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every scroll, including smoothScrollTo, records the offset for snapping and reports
		// TOUCH_SCROLL.
		super.onScrollChanged(l, t, oldl, oldt);
		currentLeftX = l;// 当前水平滚动位置
		scrollType = ScrollType.TOUCH_SCROLL;
		scrollViewListener.onScrollChanged(scrollType, l);
	}
	/**
	 * Cell width in pixels; 0 until setDefalutParam runs.
	 */
	public int getIndicatorWidth() {
		return indicatorWidth;
	}
	public enum ScrollType {
		IDLE, TOUCH_SCROLL, FLING
	}
}
