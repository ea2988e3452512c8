package cn.mm.external.http;

import android.app.Application;

import cn.mm.external.smartpay.AllInPayRequest;
import cn.mm.external.smartpay.AllInPayUtils;
import cn.mm.json.JsonWriter;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends HttpInvokeItems to the mall's server (Urls) over OkGo; the callback hears on the main thread.
 * What goes on the wire, all POST:
 * - BOSS (boss, shop, park, center88, king88, activity): to the base + the item's relative url, a
 *   form context=(the item's JSON body)&amp;checkKey={"clientID":user_code,"checkTime":"yyyy-MM-dd
 *   HH:mm:ss","checkSum":md5(clientID + checkTime + SKEY)}; the reply is the envelope
 *   {"reCode","success","context"}.
 * - uploadBossImage: to util/ImageUpload, multipart with checkKey and the images as "file" parts;
 *   the reply's context is the new image id. bossShopComment: the BOSS form as multipart with "file" parts.
 * - MM (invoke, uploadComments): to /mm/mm, the MyRequest as a JSON body (with files: multipart,
 *   "request" = that JSON, the files as "file" parts); the reply is a MyResponse.
 * - AllInPay: the AOP form (method, timestamp, app_key, v, format, sign_method, the text params, sign).
 */
public class HttpEngine {

    public static final String SKEY = "YOUR_SKEY";
    private static final String ALLINPAY_APP_KEY = "YOUR_ALLINPAY_APP_KEY";
    private static final String ALLINPAY_SECRET = "YOUR_ALLINPAY_SECRET";
    private static Application sContext;

    public static void init(Application application, boolean debug) {
        sContext = application;
        OkGo.init(application);
        if (debug) {
            OkGo.getInstance().debug("HttpEngine", true);
        }
    }

    public static <T> void boss(Object tag, HttpInvokeItem item, AbsCallback<T> callback) {
        post(tag, Urls.getInstance().getBossBaseUrl(), item, null, callback);
    }

    public static <T> void shop(Object tag, HttpInvokeItem item, AbsCallback<T> callback) {
        post(tag, Urls.getInstance().getShopBaseUrl(), item, null, callback);
    }

    public static <T> void park(Object tag, HttpInvokeItem item, AbsCallback<T> callback) {
        post(tag, Urls.getInstance().getParkBaseUrl(), item, null, callback);
    }

    public static <T> void center88(Object tag, HttpInvokeItem item, AbsCallback<T> callback) {
        post(tag, Urls.getInstance().getCenterBaseUrl(), item, null, callback);
    }

    public static <T> void king88(Object tag, HttpInvokeItem item, AbsCallback<T> callback) {
        post(tag, Urls.getInstance().getKingBaseUrl(), item, null, callback);
    }

    public static <T> void activity(Object tag, HttpInvokeItem item, AbsCallback<T> callback) {
        post(tag, Urls.getInstance().getActivityBaseUrl(), item, null, callback);
    }

    public static <T> void bossShopComment(Object tag, HttpInvokeItem item, List<File> files, AbsCallback<T> callback) {
        post(tag, Urls.getInstance().getShopBaseUrl(), item, files, callback);
    }

    public static <T> void uploadBossImage(Object tag, List<File> files, AbsCallback<T> callback) {
        OkGo.post(Urls.getInstance().getBossUploadImageBaseUrl()).tag(tag)
                .params("checkKey", checkKey()).addFileParams("file", files).execute(callback);
    }

    /** An MM command: the item's MyRequest as JSON to /mm/mm. */
    public static <T> void invoke(Object tag, HttpInvokeItem item, AbsCallback<T> callback) {
        String request = JSON.toJSONString(item.toMyRequest());
        PostRequest post = OkGo.post(Urls.getInstance().getMMBaseUrl()).tag(tag).cacheMode(item.getCacheMode())
                .cacheKey(item.getCacheKey() != null ? item.getCacheKey() : request);
        if (item.getFiles() == null || item.getFiles().isEmpty()) {
            post.upJson(request);
        } else {
            post.params("request", request).addFileParams("file", item.getFiles());
        }
        post.execute(callback);
    }

    public static <T> void uploadComments(Object tag, HttpInvokeItem item, AbsCallback<T> callback) {
        invoke(tag, item, callback);
    }

    public static <T> void AllInPay(Object tag, AllInPayRequest request, AbsCallback<T> callback) {
        Map<String, String> system = new TreeMap<>();
        system.put("method", request.getApiMethodName());
        system.put("timestamp", String.valueOf(request.getTimestamp()));
        system.put("app_key", ALLINPAY_APP_KEY);
        system.put("v", "1.0");
        system.put("format", "json");
        system.put("sign_method", "md5");
        PostRequest post = OkGo.post(Urls.ALLINPAY_BASE_URL).tag(tag);
        try {
            String sign = AllInPayUtils.signAopRequest(system, request.getTextParams(), new TreeMap<String, String>(),
                    ALLINPAY_SECRET, "md5");
            system.putAll(request.getTextParams());
            system.put("sign", sign);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, String> e : system.entrySet()) {
            post.params(e.getKey(), e.getValue());
        }
        post.execute(callback);
    }

    private static <T> void post(Object tag, String base, HttpInvokeItem item, List<File> files, AbsCallback<T> callback) {
        String url = UrlUtility.combine(base, item.getRelativeUrl());
        OkGo.post(url).tag(tag).cacheMode(item.getCacheMode())
                .cacheKey(item.getCacheKey() != null ? item.getCacheKey() : url + "?" + item.getRequestBody())
                .params("context", item.getRequestBody()).params("checkKey", checkKey())
                .addFileParams("file", files).execute(callback);
    }

    private static String checkKey() {
        String clientID = sContext == null ? "" : Prefs.with(sContext).read("user_code", "");
        String checkTime = DateTimeUtility.getDateTimeString(new Date());
        String checkSum;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((clientID + checkTime + SKEY).getBytes("UTF-8"));
            checkSum = String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("clientID").value(clientID);
        writer.name("checkTime").value(checkTime);
        writer.name("checkSum").value(checkSum);
        writer.endObject();
        return writer.close();
    }
}
