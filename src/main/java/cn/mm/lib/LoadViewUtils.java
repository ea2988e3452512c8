/*
 * Keeps at most one progress spinner at a time: show dismisses any previous one before creating a
 * new non-cancellable, dimmed spinner with the given label, and dismiss closes it. isShowing
 * reflects only calls made through this class.
 */
package cn.mm.lib;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * 利用KProgressHUD显示视图，但是对外的接口有统一
 */
public class LoadViewUtils {
    private static KProgressHUD mHud;
    private static boolean isShowing=false;
    public static void show(Context context,int strId){
        // The resource id is turned into text with the given context before showing.
        show(context,context.getString(strId));
    }
    public static void show(Context context,String message){
        if(mHud!=null){
            mHud.dismiss();
            isShowing = false;
        }
        mHud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(message)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        isShowing = true;
    }
    public static void dismiss(){
        if(mHud!=null){
            mHud.dismiss();
        }
        isShowing = false;
    }

    public static boolean isShowing() {
        return isShowing;
    }
}
