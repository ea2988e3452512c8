/*
 * Builds ColorStateList objects for tinting. Each state spec is paired by index with a colour, and
 * the first spec that matches the view's current state decides the colour, so the order of specs
 * matters.
 */
package cn.mm.external.bar.utils;

import android.content.res.ColorStateList;

public class ColorUtil {

    /**
     * 默认两种状态（pressed和normal）的颜色选择
     *
     * @param nColor 正常状态颜色
     * @param pColor 按下后颜色
     * @return 颜色状态集合
     */
    public static ColorStateList createColorStateList(int nColor, int pColor) {

        int[] colors = new int[]{pColor, nColor};

        int[][] states = new int[2][];
        // Pressed views get pColor. The empty spec at index 1 matches any state, so every other
        // state falls back to nColor.
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};

        return new ColorStateList(states, colors);
    }

    /**
     * 默认常用状态（pressed、focused、window_focused、normal）的颜色选择
     *
     * @param nColor  正常状态颜色
     * @param pColor  按下后颜色
     * @param fColor  获得焦点后颜色
     * @param wfColor 窗口获得焦点后颜色
     * @return 颜色状态集合
     */
    public static ColorStateList createColorStateList(int nColor, int pColor, int fColor, int wfColor) {

        // Matching runs top to bottom. An enabled view stops at index 2 unless it is pressed or
        // focused, so wfColor only applies to views that are neither enabled nor focused.
        int[] colors = new int[]{pColor, fColor, nColor, fColor, wfColor, nColor};

        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};

        return new ColorStateList(states, colors);
    }
}
