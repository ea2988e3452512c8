/*
 * Shows a count in a small red rounded bubble and attaches it to another view's top right corner.
 * The constructor fixes the look and gives the badge FrameLayout params with end and top gravity.
 * setTargetView places the badge in a FrameLayout around the target, wrapping the target if
 * needed, and setBadgeMargin shifts the badge through those same params.
 */
package cn.mm.ecommerce.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red count bubble pinned to the top right corner of a target view.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padding = dip2px(4);
        setPadding(padding, 0, padding, 0);
        // A 16dp minimum in both directions with an 8dp corner radius, half that height, makes the
        // badge a circle at its minimum size and a pill when the text is wider.
        setMinWidth(dip2px(16));
        setMinHeight(dip2px(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dip2px(8));
        setBackground(background);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(params);
    }

    /**
     * Margins in dp, counted from the target's edges.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // The cast relies on the FrameLayout params set in the constructor; params of another type
        // set later would make it throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
        setLayoutParams(params);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /**
     * Puts the badge over the target: into the target's FrameLayout parent, or else into a new
     * FrameLayout that takes the target's place and layout params in its parent.
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move from one target to another, because a view that
        // still has a parent cannot be added again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // The target leaves its parent before the container takes its index and params, so sibling
        // order and layout stay the same; the target then fills the container.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    private int dip2px(float dp) {
        // Rounds to the nearest pixel; at density 1.5, 3dp gives 4.5 + 0.5 = 5px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
