/*
 * Single-choice wheel picker over a list of strings. makeCenterView fills one wheel from the list
 * at selectedIndex, and on confirm onSubmit reports the wheel's position and its string to the
 * listener.
 */
package cn.mm.external.widget.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 单项选择器。
 */
public class OptionPicker extends ConfirmPicker {

    private final List<String> options;
    /**
     * Read only when the wheel is built, so a change after show() takes effect on the next show().
     */
    private int selectedIndex = 0;
    private NumberPicker wheel;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, List<String> options) {
        super(activity);
        this.options = options;
    }

    /** 选中项上下各露出的行数；系统滚轮固定上下各一行，这里不起作用 */
    public void setOffset(int offset) {
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        wheel = newWheel();
        setWheelValues(wheel, options.toArray(new String[0]), selectedIndex);
        return wheel;
    }

    @Override
    protected void onSubmit() {
        // An empty list shows one blank entry at 0, so it is skipped here. Otherwise the wheel's
        // value lies in 0..size-1 and indexes the list directly.
        if (onOptionPickListener != null && !options.isEmpty()) {
            int index = wheel.getValue();
            onOptionPickListener.onOptionPicked(index, options.get(index));
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
