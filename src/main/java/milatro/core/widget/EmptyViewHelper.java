/*
 * Adds an inflated empty-state layout to a ListView's parent and registers it as the list's empty
 * view, optionally setting its text. The ListView must already sit inside a ViewGroup, or the cast
 * in initEmptyView fails.
 */
package milatro.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import milatro.core.R;

/**
 *
 * 指定ListView的空白页布局文本
 *
 */
public class EmptyViewHelper {

    private Context mContext;
    private ListView mListView;
    private View emptyView;
    private TextView mTextView;
    private String mEmptyText;

    public EmptyViewHelper(ListView mListView) {
        this.mListView = mListView;
        this.mContext = mListView.getContext();
        initEmptyView();
    }

    public EmptyViewHelper(ListView mListView, String emptyText) {
        this.mListView = mListView;
        this.mContext = mListView.getContext();
        this.mEmptyText = emptyText;
        initEmptyView();
    }

    private void initEmptyView() {
        emptyView = View.inflate(mContext, R.layout.empty_view, null);
        // The empty view is added as a sibling of the list in the same parent, filling it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup)mListView.getParent()).addView(emptyView, params);
        mListView.setEmptyView(emptyView);
        // Starts hidden; the ListView shows or hides it again when its adapter is set or its data
        // changes.
        emptyView.setVisibility(View.GONE);

        // With the one-argument constructor mEmptyText is null, so the layout's own text stays.
        if (!TextUtils.isEmpty(mEmptyText)) {
            ((TextView) emptyView.findViewById(R.id.textview)).setText(mEmptyText);
        }
    }
}
