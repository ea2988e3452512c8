package cn.mm.external.bar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtil {

    /**
     * 得到特定颜色的图像（适用于图标）
     *
     * @param context    上下文
     * @param drawableId 图像ID
     * @param tintColor  指定颜色
     * @return 带有特定颜色的图像
     */
    public static Drawable getColoredDrawable(Context context, int drawableId, int tintColor) {

        // An unknown resource id throws rather than returning null, so the null check below only
        // matters for the Drawable overload.
        Drawable drawable = getDrawable(context, drawableId);
        return getColoredDrawable(context, drawable, tintColor);
    }


    /**
     * 得到特定颜色的图像（适用于图标）
     *
     * @param context   上下文
     * @param drawable  图像
     * @param tintColor 指定颜色
     * @return 带有特定颜色的图像
     */
    public static Drawable getColoredDrawable(Context context, Drawable drawable, int tintColor) {

        // A null drawable is returned as null, with no tint applied.
        if (drawable != null) {

            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, tintColor);
        }

        return drawable;
    }


    /**
     * 创建颜色状态图像（适用于图标）
     *
     * @param context   上下文
     * @param drawable  图像
     * @param tintColor 颜色状态
     * @return 带有特定状态颜色的图像
     */
    public static Drawable newSelector(Context context, Drawable drawable, ColorStateList tintColor) {

        if (drawable != null) {

            // The whole state list becomes the tint, so the icon color follows the view's state.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, tintColor);
        }

        return drawable;
    }


    //获得图像资源（自动区分5.0以上和以下系统）
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int drawableId) {

        // The overload taking a Theme exists from API 21 (KITKAT_WATCH is 20); a null theme
        // resolves no theme attributes.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ? context.getResources().getDrawable(drawableId, null) : context.getResources().getDrawable(drawableId);
    }
}
