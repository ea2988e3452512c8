// Stand-in for org.alex.dialog.ios.StyledDialog (the unserved StyledDialog library): the called builders, showing real dialogs.
package org.alex.dialog.ios;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class StyledDialog {

    /** 对话框都用调用方传入的 Context，无需全局设置 */
    public static void init(Context context) {
    }

    /** 从底部弹出、内容为 view 的面板 */
    public static Builder buildCustomBottomSheet(Context context, View view) {
        return new Builder(bottomDialog(context, view));
    }

    /** 底部条目列表，最下面是取消按钮（bottomTxt 为空时显示“取消”） */
    public static Builder buildBottomItemDialog(Context context, List<? extends CharSequence> items, CharSequence bottomTxt,
                                                final MyItemDialogListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFF2F2F2);
        final Dialog dialog = bottomDialog(context, layout);
        for (int i = 0; i < items.size(); i++) {
            final CharSequence text = items.get(i);
            final int position = i;
            TextView row = row(context, text);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
            rowParams.bottomMargin = 1;
            layout.addView(row, rowParams);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(text, position);
                }
            });
        }
        TextView cancel = row(context, TextUtils.isEmpty(bottomTxt) ? "取消" : bottomTxt);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50));
        params.topMargin = dp(context, 8);
        layout.addView(cancel, params);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return new Builder(dialog);
    }

    /** 标题、内容和“确定 / 取消”两个按钮的提示框 */
    public static Builder buildIosAlert(Context context, CharSequence title, CharSequence msg, final MyDialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFirst();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSecond();
                    }
                })
                .create();
        return new Builder(dialog);
    }

    public static void dismiss(Dialog... dialogs) {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static Dialog bottomDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static TextView row(Context context, CharSequence text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(0xFF333333);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** 建好的对话框，show 时才显示 */
    public static class Builder {
        private final Dialog dialog;

        Builder(Dialog dialog) {
            this.dialog = dialog;
        }

        public Dialog show() {
            dialog.show();
            return dialog;
        }
    }
}
