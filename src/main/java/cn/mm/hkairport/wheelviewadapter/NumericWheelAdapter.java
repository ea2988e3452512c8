/*
 * Supplies a WheelView with one centered TextView per integer from minValue to maxValue, where
 * item index 0 is minValue. It also keeps the list of data observers that a WheelView registers
 * through it.
 */
package cn.mm.hkairport.wheelviewadapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮适配器：条目为 minValue..maxValue，按 format 显示（如 "%02d"）
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private final DataSetObservable observable = new DataSetObservable();

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // An out-of-range index gives null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = getTextView(cachedView);
        // Example: minValue 0, maxValue 59 and format "%02d" give 60 items, and index 7 shows
        // "07"; without a format it would show "7".
        int value = minValue + index;
        view.setText(format != null ? String.format(format, value) : Integer.toString(value));
        return view;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so a range of 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = getTextView(cachedView);
        view.setText("");
        return view;
    }

    private TextView getTextView(View cachedView) {
        // A cached TextView is reused with only its text replaced; anything else, including null,
        // gets a new centered, black, 18 sp TextView.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setTextColor(Color.BLACK);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
