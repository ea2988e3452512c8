/*
 * Shows the update prompt as an AlertDialog, but only on an Activity that is not finishing;
 * otherwise show does nothing. The positive button opens uri in WebViewActivity for TYPE_WEB_URL,
 * or starts DownloadService with it for TYPE_DOWNLOAD_URL. When isForceCheck is set, the cancel
 * button is removed and all key events are consumed.
 */
package cn.mm.framework.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.mm.framework.activity.WebViewActivity;

import mm.cn.framework.R;

class UpdateDialog {

    /**
     * Compared against urlType in the click handler, so any other value makes the positive button
     * do nothing.
     */
    public static int TYPE_DOWNLOAD_URL = 1;
    public static int TYPE_WEB_URL = 0;

    static void show(final Context context, String msg, final int urlType, final String uri, boolean isForceCheck) {
        if (isContextValid(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.android_auto_update_dialog_title);
            // msg is parsed as HTML, so markup in the string resource is rendered, not shown
            // literally.
            builder.setMessage(Html.fromHtml(msg))
                    .setPositiveButton(R.string.android_auto_update_dialog_btn_download,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty uri makes the positive button only close the
                                    // dialog.
                                    if (!TextUtils.isEmpty(uri)) {
                                        if (TYPE_WEB_URL == urlType) {
                                            // The web page opens only from an Activity context,
                                            // which isContextValid already required at show time.
                                            if (context instanceof Activity)
                                                WebViewActivity.startActivity((Activity) context, uri);
                                        } else if (TYPE_DOWNLOAD_URL == urlType) {
                                            goToDownload(context, uri);
                                        }
                                    }

                                }
                            });

            if (!isForceCheck) {
                builder.setNegativeButton(R.string.android_auto_update_dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }

            AlertDialog updateDialog = builder.create();
            if (isForceCheck) {
                // Swallow key events so a forced update cannot be dismissed with Back
                updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
            }
            // Both flags are false for every dialog, so even an optional prompt closes only
            // through its buttons.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            updateDialog.show();
        }
    }

    /**
     * An Application or Service context, or a finishing Activity, makes show skip the dialog
     * entirely.
     */
    private static boolean isContextValid(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private static void goToDownload(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The service receives the address under the "url" extra.
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", url);
        context.startService(intent);
    }
}
