/*
 * Lets the user place a bitmap under a square viewport and cut out what lies inside it. Placement
 * is held as a scale and the bitmap's top-left corner in view coordinates. resetPlacement sets
 * these when the bitmap or view size changes, drags and pinches move them, and clamp keeps the
 * bitmap covering the viewport. onDraw and crop both build a scale-then-translate matrix from that
 * state. Extensions loads images and starts a CropRequest, whose into method crops on the calling
 * thread and writes the file on a new thread.
 */
package cn.mm.external.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 图片裁剪视图：中央是正方形取景框，图片可拖动和双指缩放，但始终盖满取景框；crop 得到取景框内的图像。
 */
public class CropView extends AppCompatImageView {

    /** 取景框到视图边缘的留白，占短边的比例 */
    private static final float VIEWPORT_MARGIN = 0.05f;
    /**
     * Zoom is capped at four times the cover scale, and the lower bound is the cover scale itself.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mViewport = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    /** 图片的缩放比例和左上角位置（视图坐标） */
    private float mScale, mMinScale, mLeft, mTop;
    private float mLastX, mLastY;
    private Extensions mExtensions;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0x99 dims the area outside the viewport while leaving it visible.
        mOverlayPaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public Extensions extensions() {
        if (mExtensions == null) {
            mExtensions = new Extensions(this);
        }
        return mExtensions;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Before layout, the viewport is empty and resetPlacement returns early; onSizeChanged
        // places the bitmap once a size is known.
        resetPlacement();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On a 1080x1920 view, the side is 1080 × 0.9 = 972, which gives the viewport (54, 474,
        // 1026, 1446).
        float side = Math.min(w, h) * (1 - 2 * VIEWPORT_MARGIN);
        mViewport.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        resetPlacement();
    }

    /** 图片居中并刚好盖满取景框 */
    private void resetPlacement() {
        if (mBitmap == null || mViewport.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides cover the viewport: a 2000x1000 bitmap in a 972 square
        // gets max(0.486, 0.972) = 0.972 and is drawn at 1944x972, so the extra width overhangs.
        mMinScale = Math.max(mViewport.width() / mBitmap.getWidth(), mViewport.height() / mBitmap.getHeight());
        mScale = mMinScale;
        mLeft = mViewport.centerX() - mBitmap.getWidth() * mScale / 2;
        mTop = mViewport.centerY() - mBitmap.getHeight() * mScale / 2;
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The requested scale is first clamped into [mMinScale, 4 × mMinScale], and only the
        // factor actually applied moves the corner.
        float scale = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_FACTOR, mScale * factor));
        float applied = scale / mScale;
        // Keeps the image point under the focus fixed: with focus 500, left 100 and an applied
        // factor of 2, the distance 400 becomes 800, so left becomes -300.
        mLeft = focusX - (focusX - mLeft) * applied;
        mTop = focusY - (focusY - mTop) * applied;
        mScale = scale;
        clamp();
        invalidate();
    }

    /** 图片不能露出取景框 */
    private void clamp() {
        // Left is held within [viewport.right − scaled width, viewport.left]; for a 1944-wide
        // bitmap in the viewport 54..1026, that range is [−918, 54], so no bitmap edge enters the
        // frame.
        mLeft = Math.min(mViewport.left, Math.max(mViewport.right - mBitmap.getWidth() * mScale, mLeft));
        mTop = Math.min(mViewport.top, Math.max(mViewport.bottom - mBitmap.getHeight() * mScale, mTop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        // The detector sees every event so it can track pinches alongside the drag handling below.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running, so panning and zooming never
                // both move the image for the same event.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mLeft += event.getX() - mLastX;
                    mTop += event.getY() - mLastY;
                    clamp();
                    invalidate();
                }
                // The last position is updated even when not panning, so the first drag after a
                // pinch does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Tracking continues from the other of the first two pointers: if pointer index 0
                // lifts, it moves to index 1, and otherwise to index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // Scaling first and translating second makes mLeft and mTop the view coordinates of the
        // bitmap's top-left corner.
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mLeft, mTop);
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        // 取景框外蒙一层半透明黑色
        canvas.drawRect(0, 0, getWidth(), mViewport.top, mOverlayPaint);
        canvas.drawRect(0, mViewport.bottom, getWidth(), getHeight(), mOverlayPaint);
        canvas.drawRect(0, mViewport.top, mViewport.left, mViewport.bottom, mOverlayPaint);
        canvas.drawRect(mViewport.right, mViewport.top, getWidth(), mViewport.bottom, mOverlayPaint);
        canvas.drawRect(mViewport, mFramePaint);
    }

    /**
     * 取景框内的图像，尺寸为取景框大小；没有图片或尚未布局时返回 null
     */
    @Nullable
    public Bitmap crop() {
        if (mBitmap == null || mViewport.isEmpty()) {
            return null;
        }
        // The output is sized to the viewport, rounded to whole pixels, not to the source bitmap,
        // so its resolution depends on the view size.
        Bitmap out = Bitmap.createBitmap(Math.round(mViewport.width()), Math.round(mViewport.height()), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);
        // Shifting by the viewport's corner maps the viewport's top-left to (0, 0) of the output,
        // so only what is inside the frame lands in it.
        matrix.postTranslate(mLeft - mViewport.left, mTop - mViewport.top);
        new Canvas(out).drawBitmap(mBitmap, matrix, mBitmapPaint);
        return out;
    }

    /**
     * 加载和裁剪的入口：load 载入图片，crop 生成裁剪请求
     */
    public static class Extensions {
        private final CropView cropView;
        private final BitmapLoader loader;

        Extensions(CropView cropView) {
            this.cropView = cropView;
            this.loader = new ResolverBitmapLoader();
        }

        public void load(@Nullable Object model) {
            loader.load(model, cropView);
        }

        public CropRequest crop() {
            return new CropRequest(cropView);
        }
    }

    /**
     * 裁剪结果的格式和质量，into 在后台写文件
     */
    public static class CropRequest {
        private final CropView cropView;
        /**
         * Quality 100 and JPEG apply unless the builder methods change them.
         */
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        CropRequest(CropView cropView) {
            this.cropView = cropView;
        }

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(@NonNull Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /**
         * 裁剪（在调用线程）并在后台线程写入文件；Future 完成即写好，失败时 get() 抛出原因
         */
        public Future<Void> into(@NonNull final File file) {
            // The crop is taken on the calling thread, where the view's current placement is read;
            // only compressing and writing run on the new thread.
            final Bitmap cropped = cropView.crop();
            FutureTask<Void> task = new FutureTask<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (cropped == null) {
                        // A missing image surfaces as this exception, wrapped in the
                        // ExecutionException that get() throws.
                        throw new IllegalStateException("no image to crop");
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        cropped.compress(format, quality, out);
                    } finally {
                        out.close();
                    }
                    return null;
                }
            });
            // Each call to into starts its own thread, and the returned FutureTask completes when
            // that thread finishes.
            new Thread(task, "crop").start();
            return task;
        }
    }

    /**
     * 经 ContentResolver 读取 Uri（file:// 或 content://），按不超过 2048 像素的边长采样解码
     */
    static class ResolverBitmapLoader implements BitmapLoader {
        private static final int MAX_SIDE = 2048;

        @Override
        public void load(@Nullable Object uri, @NonNull ImageView target) {
            // Anything other than a Uri, null included, clears the image.
            if (!(uri instanceof Uri)) {
                target.setImageBitmap(null);
                return;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The bounds pass fills only outWidth and outHeight, without allocating pixels.
                decode(target.getContext(), (Uri) uri, options);
                options.inSampleSize = 1;
                // Doubles the sample size until the longer side divided by it is at most 2048: a
                // 5000x3000 image goes 5000 → 2500 → 1250 and ends at inSampleSize 4.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                target.setImageBitmap(decode(target.getContext(), (Uri) uri, options));
            } catch (Exception e) {
                Log.e("CropView", "load " + uri, e);
                target.setImageBitmap(null);
            }
        }

        private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
