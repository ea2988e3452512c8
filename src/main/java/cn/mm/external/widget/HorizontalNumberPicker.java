/*
 * Builds a row of three text cells (minus, value and plus) and keeps an int value within
 * mMinValue..mMaxValue, which start at 1..999 with the value at 1. A click steps the value by one
 * and tells the listener before and after the change. setValue, setMinValue and setMaxValue clamp
 * without telling the listener.
 */
package cn.mm.external.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向数量选择器：“－ 数量 ＋”，点击加减时通知 HorizontalNumberPickerListener（先 Before，再 Changed）。
 */
public class HorizontalNumberPicker extends LinearLayout implements View.OnClickListener {

    private final TextView mDecrement;
    private final TextView mValueView;
    private final TextView mIncrement;
    private int mValue = 1;
    private int mMinValue = 1;
    private int mMaxValue = 999;
    private HorizontalNumberPickerListener mListener;

    public HorizontalNumberPicker(Context context) {
        this(context, null);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mDecrement = addCell("－", 32);
        mValueView = addCell(String.valueOf(mValue), 44);
        mIncrement = addCell("＋", 32);
        mDecrement.setOnClickListener(this);
        mIncrement.setOnClickListener(this);
    }

    private TextView addCell(String text, int widthDp) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cell.setBackgroundColor(0xFFF2F2F2);
        // The width is converted from dp: 32 dp at density 3 gives 96 px. The rightMargin of 2 is
        // in raw pixels.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.rightMargin = 2;
        addView(cell, params);
        return cell;
    }

    public int getValue() {
        return mValue;
    }

    /** 设置数量，不通知监听者；超出范围时取边界值 */
    public void setValue(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        mValueView.setText(String.valueOf(mValue));
    }

    public void setMinValue(int minValue) {
        // Re-clamps the current value against the new bound; for example, with a value of 5,
        // setMaxValue(3) leaves 3 and makes no listener call.
        mMinValue = minValue;
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        setValue(mValue);
    }

    public void setListener(HorizontalNumberPickerListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the plus cell counts as a decrement; only the two side cells get
        // this click listener.
        boolean increment = v == mIncrement;
        int newValue = increment ? mValue + 1 : mValue - 1;
        // At a bound the click does nothing and the listener hears nothing: at value 1 with a
        // minimum of 1, minus is ignored.
        if (newValue < mMinValue || newValue > mMaxValue) {
            return;
        }
        int type = increment ? HorizontalNumberPickerListener.TYPE_INCREMENT : HorizontalNumberPickerListener.TYPE_DECREMENT;
        if (mListener != null) {
            // Before gets the old value and Changed gets the new one; for example, plus at 4 gives
            // Before(4) and then Changed(5).
            mListener.onHorizontalNumberPickerChangedBefore(this, mValue, type);
        }
        setValue(newValue);
        if (mListener != null) {
            mListener.onHorizontalNumberPickerChanged(this, mValue, type);
        }
    }
}
