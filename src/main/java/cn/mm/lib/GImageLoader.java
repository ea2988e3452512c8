/*
 * Loads images by id into views with Picasso, building the request URL from a base URL stored by
 * config. The single instance comes from getInstance, but the base URL is static and must be set
 * before any displayImage call, or getImageUrl throws.
 */
package cn.mm.lib;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.mm.lib.http.UrlUtility;

import com.squareup.picasso.Picasso;

public class GImageLoader {

    private static GImageLoader sInstance = null;

    private static String _serviceUrl;

    public static GImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (GImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new GImageLoader();

                }
            }
        }
        return sInstance;
    }

    public static void config(Context context, String serviceUrl) {
        _serviceUrl = serviceUrl;
    }

    private GImageLoader() {

    }

    public void displayImage(Context context, String path, ImageView imageView) {
        // Forwards with width and height 0, so the unsized download URL is used and no placeholder
        // is set.
        displayImage(context, path, 0, 0, imageView);
    }

    /**
     * Unsized request with defaultId used as both placeholder and error image.
     */
    public void displayImage(Context context, String path, int defaultId, ImageView imageView) {
        displayImage(context, path, defaultId, 0, 0, imageView);
    }

    public void displayImage(Context context, String path, int defaultId, int width, int height, ImageView imageView) {
        // A null path leaves the view untouched.
        if (path == null)
            return;
        String imgUrl = getImageUrl(path, width, height);
        Picasso.with(context).load(imgUrl).placeholder(defaultId).error(defaultId).into(imageView);
    }

    public void displayImage(Context context, String path, int width, int height, ImageView imageView) {
        String imgUrl = getImageUrl(path, width, height);
        Picasso.with(context).load(imgUrl).into(imageView);
    }

    private String getImageUrl(String path, int width, int height) {
        if (TextUtils.isEmpty(_serviceUrl)) {
            throw new RuntimeException("the baseUrl of the ImageLoader is can not be NULL");
        }
        // Both sizes must be non-zero for the sized endpoint: width 200 and height 0 falls back to
        // the plain download by imageId.
        String url = width != 0 && height != 0 ? UrlUtility.format("util/ImageDownloadBySize?imageId={0}&width={1}&height={2}", path, width, height) : UrlUtility.format(
                "util/ImageDownload?imageId={0}", path);
        url = UrlUtility.combine(_serviceUrl, url);
        return url;
    }

    public void clearCache(Context context) {
    }
}
