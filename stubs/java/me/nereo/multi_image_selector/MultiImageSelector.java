// Stand-in for MultiImageSelector 1.2 (me.nereo.multi_image_selector, not on Central): no gallery; it hands back the picture a test or the start has set, as the selector's result.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MultiImageSelector {

    /** The key of the chosen paths in the result intent. */
    private static final String EXTRA_RESULT = "select_result";

    private static File sPicture;

    private int mCount = 9;
    private boolean mSingle;
    private ArrayList<String> mOrigin;

    /**
     * The picture the next start() hands back; null leaves the selector open with nothing chosen.
     */
    public static void setPicture(File picture) {
        sPicture = picture;
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        mCount = count;
        return this;
    }

    public MultiImageSelector single() {
        mSingle = true;
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        mOrigin = images;
        return this;
    }

    /**
     * Delivers RESULT_OK with the paths (the preselected ones, then the set picture, up to the
     * count; only the picture in single mode) to the activity's onActivityResult on the main
     * looper, as the selector screen would on closing.
     */
    public void start(final Activity activity, final int requestCode) {
        if (sPicture == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (!mSingle && mOrigin != null) {
            paths.addAll(mOrigin);
        }
        if (paths.size() < (mSingle ? 1 : mCount)) {
            paths.add(sPicture.getAbsolutePath());
        }
        final Intent data = new Intent().putStringArrayListExtra(EXTRA_RESULT, paths);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
