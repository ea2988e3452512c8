package cn.mm.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds views by id in an activity or under a view.
 */
public class ViewFinder {

    private final Activity activity;

    private final View view;

    public ViewFinder(Activity activity) {
        this.activity = activity;
        this.view = null;
    }

    public ViewFinder(View view) {
        this.activity = null;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) (view != null ? view.findViewById(id) : activity.findViewById(id));
    }

    public TextView textView(int id) {
        return find(id);
    }

    public ImageView imageView(int id) {
        return find(id);
    }

    /**
     * Sets the listener on the view with this id and returns that view.
     */
    public View onClick(int id, View.OnClickListener listener) {
        View v = find(id);
        v.setOnClickListener(listener);
        return v;
    }
}
