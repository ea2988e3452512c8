/*
 * Builds a bottom-anchored dialog with a cancel/confirm bar on top and a middle view that a
 * subclass supplies. show() assembles the bar, calls makeCenterView for the middle, then wraps
 * both in a new Dialog. Confirm dismisses that dialog before calling onSubmit, so subclasses read
 * their wheels after the dialog closes. Subclasses make wheels through newWheel, which applies
 * textSize, and fill them through setWheelValues.
 */
package cn.mm.external.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 底部弹出的滚轮选择器基类：顶部“取消 / 确定”，中间由子类放滚轮。
 */
public abstract class ConfirmPicker {

    protected final Activity activity;
    /**
     * 0 means the wheel keeps its default size. Only a positive value is applied, and only to
     * wheels made after it is set.
     */
    protected int textSize = 0;
    /**
     * Set by show() and null until then, which dismiss() checks.
     */
    private Dialog dialog;

    protected ConfirmPicker(Activity activity) {
        this.activity = activity;
    }

    /** 滚轮文字大小，sp */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** 中间的滚轮区域 */
    protected abstract View makeCenterView();

    /** 点“确定”时回调选中项 */
    protected abstract void onSubmit();

    protected NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        // Blocks focus to the wheel's inner text field, so tapping a value does not open the soft
        // keyboard for editing.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // NumberPicker.setTextSize exists only from API 29, so older devices keep the default
        // size. The sp value is turned into pixels first: 18 sp with a scaled density of 3 gives
        // 54 px.
        if (textSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    /** 换一组滚轮文字，旧文字先清掉以免越界 */
    protected static void setWheelValues(NumberPicker wheel, String[] values, int selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty array still gets the range 0..0, with one blank entry, since NumberPicker needs
        // at least one displayed value.
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        // Clamps the selection into range: with 5 values, 9 becomes 4 and -1 becomes 0. With no
        // values, min(selected, -1) is lifted to 0.
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        RelativeLayout top = new RelativeLayout(activity);
        // 44 dp bar height, shared by both buttons.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics());
        TextView cancel = topButton("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        top.addView(cancel, cancelParams);
        TextView submit = topButton("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Runs after dismiss, so subclasses read wheel values from views no longer on
                // screen.
                onSubmit();
            }
        });
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        top.addView(submit, submitParams);
        root.addView(top);

        // Called on every show, so a subclass builds fresh wheels each time.
        View center = makeCenterView();
        root.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // getWindow can return null. When it does not, the sheet is pinned to the bottom of the
        // screen and stretched to full width.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Does nothing before the first show().
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView topButton(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#C9A063"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        button.setPadding(padding, 0, padding, 0);
        return button;
    }
}
