/*
 * Sends a CheckAppVersion request through HttpEngine.boss and, on a successful string response,
 * reads "reCode" to decide whether to show an update dialog. MAINDATA402 shows nothing, and
 * MAINDATA404 shows an optional dialog. Any other code, including 403, 405 or an empty reCode,
 * shows a forced dialog. Both dialogs take publishVersion and uri from the "context" object, and
 * isNeedDownload chooses download or web mode. The stored Context serves the request, string
 * formatting and the dialog alike.
 */
package cn.mm.framework.appupdater;

import android.content.Context;

import cn.mm.external.http.HttpEngine;
import cn.mm.json.JsonUtility;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.framework.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CheckUpdateEngine {

    /**
     * Only 402 and 404 are compared below, so MAINDATA403 and MAINDATA405 reach the final else
     * branch.
     */
    private interface UPDATE {
        String MAINDATA402 = "MAINDATA402";
        String MAINDATA403 = "MAINDATA403";
        String MAINDATA404 = "MAINDATA404";
        String MAINDATA405 = "MAINDATA405";
    }

    /**
     * UpdateDialog draws nothing unless this is an Activity that is not finishing.
     */
    private Context mContext;

    public CheckUpdateEngine(Context context) {
        mContext = context;
    }

    public void invoke() {
        CheckAppVersion item = new CheckAppVersion(mContext);
        HttpEngine.boss(mContext, item, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // No other callback is overridden here, so only a successful response reaches
                // parseJson.
                parseJson(s);
            }
        });
    }

    private void parseJson(String json) {
        JSONObject jsonObject = JsonUtility.parseJsonObject(json);
        String reCode = jsonObject.optString("reCode");
        // optString yields "" when the key is absent, so equals cannot throw and a missing code
        // takes the forced-update branch.
        if (reCode.equals(UPDATE.MAINDATA402)) {
            return;
        } else if (reCode.equals(UPDATE.MAINDATA404)) {
            // Without a "context" object there is nothing to show, so the method returns silently.
            JSONObject object = jsonObject.optJSONObject("context");
            if (object == null) {
                return;
            }
            int type = object.optInt("type");
            String publishVersion = object.optString("publishVersion");
            String uri = object.optString("uri");
            int innerVersion = object.optInt("innerVersion");
            String minVersion = object.optString("minVersion");
            boolean isNeedDownload = object.optBoolean("isNeedDownload");
            String curVersion = AppUtils.getVersionName(mContext);
            // publishVersion is formatted into the app_update resource, which UpdateDialog renders
            // as HTML.
            String msg = mContext.getString(R.string.app_update, publishVersion);
            // For example, isNeedDownload true gives TYPE_DOWNLOAD_URL (1) and starts
            // DownloadService, while false or missing gives TYPE_WEB_URL (0) and opens a web page.
            int urlType = isNeedDownload ? UpdateDialog.TYPE_DOWNLOAD_URL : UpdateDialog.TYPE_WEB_URL;
            // false keeps the cancel button, so the user may skip this update.
            showDialog(mContext, msg, urlType, uri, false);
        } else {
            JSONObject object = jsonObject.optJSONObject("context");

            if (object == null) {
                return;
            }
            //有新版本，提醒更新
            int type = object.optInt("type");
            String publishVersion = object.optString("publishVersion");
            String uri = object.optString("uri");
            int innerVersion = object.optInt("innerVersion");
            String minVersion = object.optString("minVersion");
            boolean isNeedDownload = object.optBoolean("isNeedDownload");
            String curVersion = AppUtils.getVersionName(mContext);
            String msg = mContext.getString(R.string.app_update, publishVersion);
            int urlType = isNeedDownload ? UpdateDialog.TYPE_DOWNLOAD_URL : UpdateDialog.TYPE_WEB_URL;
            // true removes the cancel button and swallows key events, so only the download button
            // remains.
            showDialog(mContext, msg, urlType, uri, true);
        }
    }

    /**
     * @param msg          提示信息
     * @param urlType      url类型，即dialog中弹出的是跳转到下载地址还是webview页面
     * @param uri          下载地址
     * @param isForceCheck 是否是强制更新
     */
    private void showDialog(Context context, String msg, int urlType, String uri, boolean isForceCheck) {
        UpdateDialog.show(context, msg, urlType, uri, isForceCheck);
    }
}
