/*
 * Wraps either an activity or a root view and looks up views by id in whichever one was given,
 * casting each to the type the caller expects.
 */
package cn.mm.lib;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Finds the views of an activity or of a view tree by id.
 */
public class ViewFinder {

    private final View mRoot;
    private final Activity mActivity;

    public ViewFinder(Activity activity) {
        mActivity = activity;
        mRoot = null;
    }

    public ViewFinder(View root) {
        mRoot = root;
        mActivity = null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller,
        // and an unknown id yields null.
        return (T) (mRoot != null ? mRoot.findViewById(id) : mActivity.findViewById(id));
    }

    public TextView textView(int id) {
        return find(id);
    }

    public void onClick(int id, View.OnClickListener listener) {
        // Throws a NullPointerException when no view has this id.
        find(id).setOnClickListener(listener);
    }
}
