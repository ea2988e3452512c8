/*
 * Downloads a map archive in the background and unpacks it, starting as soon as a FileLoader is
 * constructed. doInBackground posts a form body holding a JSON fileId and a checksum JSON to the
 * url. On a 200 response it saves the archive to MapFileController's zip path and unzips it.
 * onPostExecute then reports to the DownloadListener on the main thread. An IOException, a non-200
 * status or a failed copy yields onFailure.
 */
package com.milatro.maps.utils;

import android.os.AsyncTask;

import cn.mm.time.DateTimeUtility;
import cn.mm.lib.Global;
import cn.mm.lib.MD5Util;
import cn.mm.lib.SPConstant;
import cn.mm.lib.SpUtils;
import cn.mm.json.JsonWriter;

import com.alibaba.fastjson.util.IOUtils;
import com.milatro.maps.MapFileController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Date;

public class FileLoader extends AsyncTask<Void, Void, Boolean> {

    /**
     * Appended after the client id and time before hashing in generateCheckKey.
     */
    public static final String SKEY = "YOUR_CHECK_KEY_SECRET";

    private String fileId;
    private String url;

    private DownloadListener mListener;

    public FileLoader(String url,  String fileId, DownloadListener listener) {
        this.url = url;
        this.fileId = fileId;

        mListener = listener;
        // Because execute() runs in the constructor, an instance downloads once and cannot be
        // restarted, and as AsyncTask requires it must be created on the main thread.
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        InputStream inputStream = null;
        URLConnection urlConnection = null;
        try {

            //拼装需要发送的数据
            JsonWriter jsonWriter = new JsonWriter();
            jsonWriter.beginObject();

            jsonWriter.name("fileId").value(fileId);

            jsonWriter.endObject();

            String context = jsonWriter.close();


            // getRequestBody returns a String, which buildPostParameters passes through unchanged,
            // so the body is context=<json>&checkKey=<json> exactly as built here.
            String parameter = DownloadUtils.buildPostParameters(getRequestBody(context, generateCheckKey()));
            urlConnection = DownloadUtils.makeRequest("POST", url, "", "application/x-www-form-urlencoded", parameter);
            // Only HTTP 200 counts; any other status skips the copy and returns false.
            if (((HttpURLConnection) urlConnection).getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();

                String filePath_zip = MapFileController.getInstance().getZipPath();
                if (copy(inputStream, filePath_zip)) {
                    //解压文件逻辑
                    MapFileController.getInstance().unZip();
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection released on every path, including
            // exceptions.
            IOUtils.close(inputStream);
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // The fileId is reported in the listener's buildId slot, together with
            // MapFileController's root path.
            mListener.onComplete(fileId, MapFileController.getInstance().getRootPath());
        } else {
            mListener.onFailure("Down load failed");
        }
    }

    public final String getRequestBody(String context, String checkKey) {
        return "context=" +
                context +
                "&checkKey=" +
                checkKey;
    }

    /**
     * Hashes the client id, the current time string and SKEY with MD5, in that order. Returns a
     * JSON object of clientID, checkTime and checkSum, so the id and time sent are the ones
     * hashed. With no stored user code the client id is empty.
     */
    private String generateCheckKey() {
        String clientId = SpUtils.get(Global.getContext(), SPConstant.USER_CODE, "").toString();
        String checkTime = DateTimeUtility.getDateTimeString(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append(clientId);
        sb.append(checkTime);
        sb.append(SKEY);
        String checkSum = MD5Util.getEncryptedStr(sb.toString());

        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();

        jsonWriter.name("clientID").value(clientId);
        jsonWriter.name("checkTime").value(checkTime);
        jsonWriter.name("checkSum").value(checkSum);

        jsonWriter.endObject();

        return jsonWriter.close();
    }

    /**
     * Creates parent directories and overwrites targetFile, copying in 4 KB chunks until read
     * returns -1. Returns true only after the whole stream is written. Any exception, including
     * one from a path with no parent directory, gives false. The input stream is left open for the
     * caller to close.
     */
    public boolean copy(InputStream inputStream, String targetFile) {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            File file = new File(targetFile);
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024 * 4];
            int i = 0;
            while ((i = inputStream.read(temp)) != -1) {
                fos.write(temp, 0, i);
            }

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(fos);
        }

        return result;
    }


    public interface DownloadListener {
        /**
         * buildId receives the fileId passed to the constructor.
         */
        void onComplete(String buildId, String filePath);
        void onFailure(String message);
    }

}
