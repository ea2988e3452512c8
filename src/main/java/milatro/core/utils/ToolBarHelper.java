/*
 * Builds a full-size FrameLayout that holds an inflated user layout with a toolbar layout added on
 * top, and exposes the frame and the toolbar's child views. The constructor's order matters: the
 * frame must exist before either inflation, and the toolbar is added last so it draws above the
 * user view. The user view is pushed down by the action bar height unless the theme turns on
 * overlay.
 */
package milatro.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import milatro.core.R;

public class ToolBarHelper {

    /**
     * Index 0 is the overlay flag and index 1 the bar height, matching the getBoolean(0) and
     * getDimension(1) reads in initUserView.
     */
    private static int[] ATTRS = {
            R.attr.windowActionBarOverlay, R.attr.actionBarSize
    };

    private Context mContext;
    /**
     * Base Frame layout
     */
    private FrameLayout mContentView;
    /**
     * 把自己的布局添加到内容布局中
     */
    private View mUserView;
    private Toolbar mToolBar;
    private LayoutInflater mInflater;

    private TextView toolbarTitle;
    private TextView toolbarSubTitle;
    private TextView cancelView;
    private MarqueeView marqueeView;

    private ImageView leftIv;
    private TextView rightTv;

    public ToolBarHelper(Context context, int layoutId) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

        initContentView();
        initUserView(layoutId);
        initToolBar();
    }

    private void initToolBar() {
        // Inflating with mContentView as root attaches the layout and returns the frame itself, so
        // the lookups below search the whole frame, user view included.
        View layout = mInflater.inflate(R.layout.layout_base_actionbar, mContentView);

        mToolBar = (Toolbar) layout.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) layout.findViewById(R.id.toolbar_title);
        toolbarSubTitle = (TextView) layout.findViewById(R.id.toolbar_sub_title);
        cancelView = (TextView) layout.findViewById(R.id.cancel_view);
        marqueeView = (MarqueeView) layout.findViewById(R.id.toolbar_marquee_view);

        leftIv = (ImageView) layout.findViewById(R.id.iv_left);
        rightTv = (TextView) layout.findViewById(R.id.tv_right);
    }

    private void initContentView() {
        mContentView = new FrameLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
    }

    private void initUserView(int layoutId) {
        // With no parent, the root layout_ attributes in the XML are ignored; the frame params
        // below take their place.
        mUserView = mInflater.inflate(layoutId, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        TypedArray a = mContext.getTheme().obtainStyledAttributes(ATTRS);
        boolean overlay = a
                .getBoolean(0, false);
        // Falls back to the library's default bar height when the theme sets no actionBarSize; for
        // example, 56dp at density 2.0 gives 112 pixels.
        int actionbarSize = (int) a.getDimension(1, (int) mContext.getResources()
                .getDimension(R.dimen.abc_action_bar_default_height_material));
        a.recycle();
        // With overlay the user view starts at the top and the toolbar covers it; otherwise the
        // margin keeps it below the toolbar.
        params.topMargin = overlay ? 0 : actionbarSize;

        mContentView.addView(mUserView, params);
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public View getUserView() {
        return mUserView;
    }

    public TextView getToolbarTitleView() {
        return toolbarTitle;
    }

    public TextView getToolbarSubTitleView() {
        return toolbarSubTitle;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public MarqueeView getMarqueeView() {
        return marqueeView;
    }

    public ImageView getLeftImageView() {
        return leftIv;
    }

    public TextView getRightTextView() {
        return rightTv;
    }
}
