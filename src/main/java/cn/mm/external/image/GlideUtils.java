/*
 * Wraps Glide, and Picasso in the Bosss section, behind static helpers that build image requests,
 * attach callbacks, and either send results to an ImageView or only preload them. Loads from a
 * generic context go through getRequest, which picks the Glide.with overload by the context's
 * runtime type. GlideListener turns Glide callbacks into ImageLoadListener calls, while
 * loadImageDetail uses its own target with ImageLoadDetailListener. Server images are addressed by
 * an int key appended to the MM base URL, or by a string id that getImageUrl formats into a Bosss
 * URL. Both base URLs come from the Urls singleton, and an empty one throws before any request
 * starts.
 */
package cn.mm.external.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.mm.external.R;
import cn.mm.external.http.UrlUtility;
import cn.mm.external.http.Urls;
import cn.mm.external.widget.picker.DisplayUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamFileLoader;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * 图片加载工具
 */
public abstract class GlideUtils {
    public static final String TAG = "GlideUtils";


    /**
     * T is the model type, K the decoded resource type, and Z the value handed back to the
     * listener as the source. Both callbacks return false, so Glide still does its own handling
     * afterwards: it shows the error drawable on failure and sets the resource on the target on
     * success.
     */
    private static class GlideListener<T, K, Z> implements RequestListener<T, K> {

        /**
         * Stays null when only a url is given; the callbacks then report nothing and just return
         * false.
         */
        ImageLoadListener imageLoadListener = null;
        Z url;
        /**
         * Null for preloads that have no view; onResourceReady then reports a null view to the
         * listener.
         */
        ImageView imageView = null;

        GlideListener(ImageLoadListener imageLoadListener, Z url) {
            this.imageLoadListener = imageLoadListener;
            this.url = url;
        }

        GlideListener(ImageLoadListener imageLoadListener, Z url, ImageView imageView) {
            this.imageLoadListener = imageLoadListener;
            this.url = url;
            this.imageView = imageView;
        }
        GlideListener(Z url) {
            this.url = url;
        }

        @Override
        public boolean onException(Exception e, T model, Target<K> target, boolean isFirstResource) {
            // Reports the stored url (Z), not Glide's model argument, so callers see the exact
            // value they passed in.
            if (imageLoadListener != null)
                imageLoadListener.onLoadingError(url, e);
            return false;
        }

        @Override
        public boolean onResourceReady(K resource, T model, Target<K> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (imageLoadListener != null) {
                // The view is passed only if one was given at construction; Glide's target is
                // never used to find it.
                if (imageView != null) {
                    imageLoadListener.onLoadingComplete(url, imageView, resource);
                } else {
                    Log.e(TAG,"加载完成回调");
                    imageLoadListener.onLoadingComplete(url, null, resource);
                }
            }
            return false;
        }
    }

    /**
     * 图片加载监听
     */
    public interface ImageLoadListener {
        /**
         * 加载出错时调用，在Glide里，failed图片会设置为目标的图片
         */
        public <T> void onLoadingError(T url, Exception e);

        /**
         * 加载完成调用，在Glide里resource返回的类型与model的类型和Glide的registerEncoder有关。
         * @param resource 类型可能为：Drawable，Bitmap，InputStream,File等
         */
        public <T, K> void onLoadingComplete(T url, ImageView imageView, K resource);
    }

    public interface ImageLoadDetailListener{
        public <T> void onLoadingStart(T source);
        public <T , K> void onLoadingComplete(T source, ImageView view, K resource);
        public <T> void onLoadingError(T source, Exception e);
    }

    //<editor-fold desc="生成Request">
    /**
     * 根据context的具体类型，返回具体的Request
     * @param <T> Context
     * @param <K> file path, resource Id
     * @return 返回load对象
     */
    private static <T, K> DrawableTypeRequest<K> getRequest(T context, K model) {
        // Stays null when the context is none of the four handled types (for example a String);
        // every caller null-checks and then does nothing.
        DrawableTypeRequest<K> drawableTypeRequestp = null;
        try {
            // Checks run from most to least specific, so the request is bound to the lifecycle of
            // the fragment or activity rather than the plain Context.
            if (context instanceof android.support.v4.app.Fragment) {//v4的Fragment
                drawableTypeRequestp = Glide.with((android.support.v4.app.Fragment) context).load(model);
            } else if (context instanceof android.app.Fragment) {
                drawableTypeRequestp = Glide.with((android.app.Fragment) context).load(model);
            } else if (context instanceof Activity) {
                drawableTypeRequestp = Glide.with((Activity) context).load(model);
            } else if (context instanceof Context) {
                drawableTypeRequestp = Glide.with((Context) context).load(model);
            }
            return drawableTypeRequestp;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"Glide的Context错误");
            return drawableTypeRequestp;
        }
    }
    //</editor-fold>

    //<editor-fold desc="加载图片">
    /**
     * 加载常规图片
     * 文件加载
     * @param context context
     * @param file file 文件对象
     * @param imageLoadListener listener
     * @param <T> context
     */
    public static <T> void loadImage(T context, File file, ImageLoadListener imageLoadListener) {
        // A null request from getRequest makes this a silent no-op.
        DrawableTypeRequest<File> drawableTypeRequestp = getRequest(context, file);
        if (drawableTypeRequestp != null)
            drawableTypeRequestp.listener(new GlideListener<>(imageLoadListener, file)).preload();
    }


    /**
     * 加载资源图片
     * @param context context
     * @param resourceId 资源ID
     * @param imageLoadListener listener
     * @param <T> context
     */
    public static <T> void loadImage(T context, int resourceId, ImageLoadListener imageLoadListener) {
        DrawableTypeRequest<Integer> drawableTypeRequestp = getRequest(context, resourceId);
        // preload() starts the load without any view, so the result reaches only the listener,
        // through onResourceReady.
        if (drawableTypeRequestp != null)
            drawableTypeRequestp.listener(new GlideListener<>(imageLoadListener, resourceId)).preload();
    }

    /**
     * 加载远程图片url
     * @param url url
     * @param imageLoadListener listener
     * @param <T> context
     */
    public static <T> void loadImage(T context, String url, ImageLoadListener imageLoadListener) {
        DrawableTypeRequest<String> drawableTypeRequestp = getRequest(context, url);
        if (drawableTypeRequestp != null)
            drawableTypeRequestp.listener(new GlideListener<>(imageLoadListener, url)).preload();
    }

    /**
     * 文件加载到Target
     * @param file file 文件对象
     * @param imageView ImageView
     */
    public static void loadImage(File file, ImageView imageView, ImageLoadListener imageLoadListener) {
        // Stream only: Glide's file descriptor for it throws on close in native graphics mode.
        Glide.with(imageView.getContext()).using(new StreamFileLoader(imageView.getContext())).load(file).listener(
                new GlideListener<File, GlideDrawable, File>(imageLoadListener, file, imageView)
        ).into(imageView);
    }

    /**
     * 资源加载到Target
     * @param resourceId resourceId
     * @param imageView ImageView
     */
    public static void loadImage(int resourceId, ImageView imageView, ImageLoadListener imageLoadListener) {
        // Uses the view's own context for the request, and sets no placeholder or error drawable.
        Glide.with(imageView.getContext()).load(resourceId).listener(
                new GlideListener<Integer, GlideDrawable, Integer>(imageLoadListener, resourceId, imageView)
        ).into(imageView);
    }

    /**
     * 加载远程圆形图片
     * @param url 图片路径
     * @param imageView ImageView
     * @param placeholders 传入一个占位图和一个失败图
     */
    public static void loadCircleImage(String url, ImageView imageView, ImageLoadListener imageLoadListener, int... placeholders) {
        DrawableTypeRequest<String> drawableRequestBuilder = Glide.with(imageView.getContext()).load(url);
        // placeholders[0] is the loading image and placeholders[1] the error image; with (a, b,
        // c), c is ignored, and with no varargs neither is set.
        if (placeholders != null && placeholders.length > 0) {
            drawableRequestBuilder.placeholder(placeholders[0]);
            if(placeholders.length > 1)
                drawableRequestBuilder.error(placeholders[1]);
        }
        // The listener gets the view, so onLoadingComplete reports it along with the transformed
        // drawable.
        drawableRequestBuilder.transform(new CircleTransform(imageView.getContext())).listener(
                new GlideListener<String, GlideDrawable, String>(imageLoadListener, url, imageView)
        ).into(imageView);
    }

    /**
     * 加载远程图片
     * @param context context
     * @param url 图片路径
     * @param imageView ImageView
     * @param placeholders 传入一个占位图和一个失败图
     */
    public static <T> void loadImage(T context, String url, ImageView imageView, ImageLoadListener imageLoadListener, int... placeholders) {
        // If getRequest returns null, nothing loads and no listener callback fires.
        DrawableTypeRequest<String> drawableTypeRequestp = getRequest(context, url);

        if (drawableTypeRequestp != null) {
            drawableTypeRequestp.asBitmap();
            if (placeholders != null && placeholders.length > 0) {
                drawableTypeRequestp.placeholder(placeholders[0]);
                if(placeholders.length > 1)
                    drawableTypeRequestp.error(placeholders[1]);
            }
            // Only CircleImageView targets have the fade animation turned off; all other views
            // keep Glide's default.
            if(imageView instanceof CircleImageView){
                drawableTypeRequestp.dontAnimate();
            }
            drawableTypeRequestp.listener(
                    new GlideListener<String, GlideDrawable, String>(imageLoadListener, url, imageView)
            ).into(imageView);
        }
    }

    /**
     * gif加载
     */
    public static void loadImageGif(String url,ImageView imageView,ImageLoadListener imageLoadListener){
        // asGif makes non-GIF data fail through onException; SOURCE caches the original bytes so
        // later loads decode from disk without fetching again.
        Glide.with(imageView.getContext()).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(
                new GlideListener<>(imageLoadListener, url, imageView)
        ).into(imageView);
    }



    /**
     * 圆形gif缩略图显示
     */
    public static void loadImageGifThum(String url, ImageView imageView, ImageLoadListener imageLoadListener, Drawable drawable){
        // The given drawable is shown before the request starts, and the request also uses it as
        // its placeholder.
        if (drawable!=null){
            imageView.setImageDrawable(drawable);
        }
        // The listener is built without the view, so onLoadingComplete receives a null view even
        // though the bitmap is set on imageView.
        Glide.with(imageView.getContext()).load(url)
                .asBitmap()
                .placeholder(drawable)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new GlideListener<>(imageLoadListener, url))
                .into(imageView);
    }
    //</editor-fold>

    //<editor-fold desc="加载Bitmap">
    public static void loadImageFormVideo(String path,ImageView imageView){
        Context mContext = imageView.getContext();
        // The decoded size is capped at 150dp square, converted to pixels by DisplayUtils for the
        // view's context; no listener is attached.
        Glide.with(mContext).load(path)
                        .override(DisplayUtils.dip2px(mContext, 150), DisplayUtils.dip2px(mContext, 150))
                        .placeholder(R.drawable.default_image_300_220)
                        .dontAnimate()
                        .into(imageView);
    }

    public static String getMMImageUrl(final int key) {
        // With key 42, the result is UrlUtility.combine(base, "/file?id=42"); unlike the loaders
        // below, the base is not checked for emptiness here.
        return UrlUtility.combine(Urls.getInstance().getMMImageBaseUrl(), "/file?id=" + key);
    }

    public static void loadImageThumbnail(final Context context, final int key, final ImageView iv, int placeHolder) {
        String mMImageUrl = Urls.getInstance().getMMImageBaseUrl();
        // Null or empty base URL throws before Glide is called; the loaders below append to the
        // base by plain string concatenation.
        if (TextUtils.isEmpty(mMImageUrl)) {
            throw new IllegalArgumentException("base url can not be null");
        }
        mMImageUrl += "/file?id=" + key;
        // thumbnail(0.7f) also loads a copy at 70% of the full size, which shows first and is
        // replaced by the full image.
        Glide.with(context)
                .load(mMImageUrl)
                .placeholder(placeHolder)
                .crossFade()
                .thumbnail(0.7f)
                .into(iv);
    }

    public static void loadImage(final Context context, final int key, final ImageView iv, int placeHolder) {
        String mMImageUrl = Urls.getInstance().getMMImageBaseUrl();
        if (TextUtils.isEmpty(mMImageUrl)) {
            throw new IllegalArgumentException("base url can not be null");
        }

        mMImageUrl += "/file?id=" + key;

        // Same URL building as above, but without a thumbnail pass and with animation off, so the
        // image appears without a cross-fade.
        Glide.with(context).load(mMImageUrl)
                .placeholder(placeHolder)
                .dontAnimate().into(iv);
    }


    public static void loadImage(final Context context, final int key, final ImageView iv) {
        String mMImageUrl = Urls.getInstance().getMMImageBaseUrl();
        if (TextUtils.isEmpty(mMImageUrl)) {
            throw new IllegalArgumentException("base url can not be null");
        }

        mMImageUrl += "/file?id=" + key;

        // Same as the overload above, with the fixed default drawable as the placeholder.
        Glide.with(context).load(mMImageUrl)
                .placeholder(R.drawable.default_image_300_220)
                .dontAnimate().into(iv);
    }

    public static void loadImage(final Context context, final int key, final ImageView iv, int w, int h, int placeHolder) {
        String mMImageUrl = Urls.getInstance().getMMImageBaseUrl();
        if (TextUtils.isEmpty(mMImageUrl)) {
            throw new IllegalArgumentException("base url can not be null");
        }
        // If either size is 0 (for example w=0, h=100), this falls back to the three-argument
        // loader, so the placeHolder argument is ignored and the default drawable is used.
        if (w == 0 || h == 0) {
            loadImage(context, key, iv);
        } else {
            mMImageUrl += "/file?id=" + key;
            Glide.with(context).load(mMImageUrl)
                    .override(w, h)
                    .placeholder(placeHolder)
                    .dontAnimate().into(iv);
        }
    }

    public static void loadImage(final Context context, final int key, final ImageView iv, int w, int h) {

        // Passes the default drawable as the placeholder; a 0 width or height still routes through
        // the fallback above.
        loadImage(context, key, iv, w, h, R.drawable.default_image_300_220);
    }


    /**
     * Target图片加载细节
     */
    public static <T> void loadImageDetail(T context, final String url, final ImageView imageView, final Drawable placeholder, final ImageLoadDetailListener imageLoadListener) {
        DrawableTypeRequest<String> drawableTypeRequestp = getRequest(context, url);
        if (drawableTypeRequestp != null) {
            // A custom target means Glide does not touch the view itself; onResourceReady sets the
            // drawable by hand and the listener gets the URL as the source.
            drawableTypeRequestp.into(new SimpleTarget<GlideDrawable>() {
                // Set once a resource arrives and never reset, so later onStart calls leave the
                // loaded image in place.
                private boolean loaded;

                @Override
                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    loaded = true;
                    if (imageView != null && glideDrawable != null) {
                        imageView.setImageDrawable(glideDrawable);
                    }
                    if (imageLoadListener != null)
                        imageLoadListener.onLoadingComplete(url, imageView, glideDrawable);
                }

                @Override
                public void onStart() {
                    // onStart is the lifecycle start, not the load start, so the placeholder is
                    // put back when the owning page starts, unless the image has already loaded.
                    super.onStart();
                    if (!loaded && placeholder != null && imageView != null)
                        imageView.setImageDrawable(placeholder);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (imageLoadListener != null)
                        imageLoadListener.onLoadingStart(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (imageLoadListener != null)
                        imageLoadListener.onLoadingError(errorDrawable, e);
                }
            });
        }
    }


    /**
     * 以Bitmap方式请求图片，只设置监听
     */
    public static <T> void loadImageBitmap(T context, String url, ImageLoadListener imageLoadListener) {
        // If getRequest returns null, nothing is requested and the listener is never called.
        DrawableTypeRequest<String> drawableTypeRequestp = getRequest(context, url);
        if (drawableTypeRequestp != null) {
            // Attaches a listener to a bitmap request and starts it without a view target.
            drawableTypeRequestp.asBitmap().listener(new GlideListener<>(imageLoadListener, url)).preload();
        }
    }

    /**
     * 以Gif方式请求图片，缓存原始数据，只设置监听
     */
    public static <T> void loadImageGif(T context, String url, ImageLoadListener imageLoadListener) {
        DrawableTypeRequest<String> drawableTypeRequestp = getRequest(context, url);
        if (drawableTypeRequestp != null) {
            // The same listener-only preload as loadImageBitmap, but decoded as a GIF with source
            // data cached, so non-GIF data ends in onLoadingError.
            drawableTypeRequestp.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new GlideListener<>(imageLoadListener, url)).preload();
        }
    }

    //</editor-fold>

    //<editor-fold desc="清理">

    public static void clearMemory(Context context) {
        // Glide requires memory clearing on the main thread, which is the thread cleanAll calls it
        // on.
        Glide.get(context).clearMemory();
    }

    //暂停全部请求
    public static void cancelAllTasks(Context context) {
        Log.e(TAG,"取消请求");
        // Pauses rather than cancels: the requests of that context's RequestManager stay queued
        // until resumeAllTasks is called with the same context.
        Glide.with(context).pauseRequests();
    }

    //恢复全部请求
    public static void resumeAllTasks(Context context) {
        Glide.with(context).resumeRequests();
    }

    //在子线程中清除磁盘缓存
    public static void clearDiskCache(final Context context) {
        // Glide refuses to clear the disk cache on the main thread, so each call starts a new
        // thread; the caller gets no signal when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    //清除磁盘和内存
    public static void cleanAll(Context context) {
        // The disk clear runs in the background and may still be running when this returns, while
        // the memory clear finishes before it.
        clearDiskCache(context);
        clearMemory(context);
    }
    //</editor-fold>


    /*=============================================== 华丽的分割线(以下为 Bosss 专用) ========================================================*/


    /**
     * 加载Bosss远程图片
     *
     * @param context context
     * @param imageId 图片id
     * @param imageView ImageView
     */
    public static void loadBossImage(Context context, String imageId, int width, int height, ImageView imageView, int placeHolder) {
        // A placeHolder of 0 means none; Picasso rejects a 0 placeholder resource, which is why
        // the branches skip the placeholder call instead of passing 0.
        String imgUrl = getImageUrl(imageId, width, height);
        // Either size being 0 loads the unsized URL without resizing; otherwise Picasso scales the
        // image to fit inside width×height while keeping its aspect ratio.
        if (width == 0 || height == 0) {
            if (placeHolder == 0) {
                Picasso.with(context).load(imgUrl).into(imageView);
            } else {
                Picasso.with(context).load(imgUrl)
                        .placeholder(placeHolder)
                        .into(imageView);
            }
        } else {
            if (placeHolder == 0) {
                Picasso.with(context).load(imgUrl)
                        .resize(width, height)
                        .centerInside()
                        .into(imageView);
            } else {
                Picasso.with(context).load(imgUrl)
                        .placeholder(placeHolder)
                        .resize(width, height)
                        .centerInside()
                        .into(imageView);
            }
        }
    }

    /**
     * 加载远程图片 默认显示占位图
     *
     * @param context context
     * @param imageId 图片id
     * @param imageView ImageView
     */
    public static void loadBossImage(Context context, String imageId, ImageView imageView) {
        // Sizes of 0 select the unsized download URL.
        String imgUrl = getImageUrl(imageId,0, 0);
        Picasso.with(context).load(imgUrl).placeholder(R.drawable.default_image_300_220).into(imageView);
    }

    /**
     * 加载远程图片
     *
     * @param context context
     * @param imageId 图片id
     * @param placeResId 占位图,默认不显示
     * @param imageView ImageView
     */
    public static void loadBossImage(Context context, String imageId, int placeResId, ImageView imageView) {
        // A placeResId of 0 means no placeholder, which again avoids Picasso's check against a 0
        // resource.
        String imgUrl = getImageUrl(imageId,0,0);
        if (placeResId == 0) {
            Picasso.with(context).load(imgUrl).into(imageView);
        } else {
            Picasso.with(context).load(imgUrl).placeholder(placeResId).into(imageView);
        }
    }

    /**
     * 加载远程图片
     *
     * @param context context
     * @param imageId  图片id
     * @param imageView ImageView
     */
    public static void loadBossImage(Context context, String imageId, int width, int height, ImageView imageView) {
        String imgUrl = getImageUrl(imageId,width, height);
        // Logs the full URL at debug level on each call, under a tag that differs from TAG.
        Log.d("usercode","url==="+imgUrl);
        if (width == 0 || height == 0) {
            Picasso.with(context).load(imgUrl).placeholder(R.drawable.default_image_300_220).into(imageView);
        } else {
            Picasso.with(context).load(imgUrl)
                    .placeholder(R.drawable.default_image_300_220)
                    .resize(width, height)
                    .centerInside()
                    .into(imageView);
        }
    }

    /**
     * 获取远程图片路径
     */
    public static String getImageUrl(String key ,int width, int height) {
        // A null or empty Bosss base URL throws a RuntimeException here, so every loadBossImage
        // overload throws before Picasso is reached.
        String imageBaseUrl = Urls.getInstance().getBossImageUrl();
        if(TextUtils.isEmpty(imageBaseUrl))
            throw new RuntimeException("the baseUrl of the ImageLoader is can not be NULL");
        // With key "abc" and 100×80, the template's {0}, {1}, {2} slots take key, width and height
        // in that order; if either size is 0, only the key is placed, in the ImageDownload path.
        if (width == 0 || height == 0) {
            return UrlUtility.combine(imageBaseUrl, UrlUtility.format("/util/ImageDownload?imageId={0}",key));
        } else {
            return UrlUtility.combine(imageBaseUrl, UrlUtility.format("/util/ImageDownloadBySize?imageId={0}&width={1}&height={2}", key, width, height));
        }
    }
}
