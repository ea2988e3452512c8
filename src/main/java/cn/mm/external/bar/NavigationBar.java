/*
 * Builds a title bar in code as a RelativeLayout with three children: a hidden back button on the
 * left, a single-line title centred in the bar, and a horizontal row of menu items on the right.
 * Setters return this so calls can be chained. Menu items are TextViews found by their tag, which
 * holds the id passed to addItem. Every click on an item is reported with that id through one
 * shared listener.
 */
package cn.mm.external.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.external.bar.utils.ColorUtil;
import cn.mm.external.bar.utils.ViewUtil;

/**
 * 标题栏：左侧返回按钮，居中标题，右侧文字（或图标）菜单。菜单条目以 id 区分，view 的 tag 即该 id。
 */
public class NavigationBar extends RelativeLayout {

    private final ImageView mBackButton;
    private final TextView mTitleView;
    private final LinearLayout mMenuLayout;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        // A background already set from XML is kept; white is only the fallback.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mBackButton = new ImageView(context);
        mBackButton.setId(ViewUtil.generateViewId());
        mBackButton.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden and taking no space until setDisplayBackButton(true) is called.
        mBackButton.setVisibility(GONE);
        LayoutParams backParams = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(mBackButton, backParams);

        mTitleView = new TextView(context);
        mTitleView.setId(ViewUtil.generateViewId());
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than on the space between the back button and the menu,
        // so it stays in the middle whichever of them is visible.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);

        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        menuParams.addRule(CENTER_VERTICAL);
        addView(mMenuLayout, menuParams);
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates; at density 2.625, 48dp becomes 126px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public NavigationBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public NavigationBar setDisplayBackButton(boolean display) {
        mBackButton.setVisibility(display ? VISIBLE : GONE);
        return this;
    }

    public NavigationBar setBackButtonImageResource(@DrawableRes int resId) {
        mBackButton.setImageResource(resId);
        return this;
    }

    public NavigationBar setOnBackButtonClickListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 添加菜单；同 id 的菜单已存在时只更新它的文字和图标
     */
    public NavigationBar addItem(final int id, CharSequence text, @Nullable Drawable icon) {
        // The id is boxed to an Integer tag, and findViewWithTag compares tags with equals, so a
        // second call with the same id finds the earlier item instead of adding another.
        TextView item = (TextView) mMenuLayout.findViewWithTag(id);
        if (item == null) {
            item = new TextView(getContext());
            item.setTag(id);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(12), 0, dp(12), 0);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(ColorUtil.createColorStateList(Color.parseColor("#333333"), Color.parseColor("#999999")));
            // The listener captures the id, not the view, and reads mOnMenuItemClickListener at
            // click time. A listener set after the item was added therefore still receives its
            // clicks, and with no listener set the click is dropped.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(id);
                    }
                }
            });
            mMenuLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Runs for new and existing items alike, so calling addItem again with an id replaces its
        // text and icon; a null icon clears the left drawable.
        item.setText(text);
        item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return this;
    }

    public NavigationBar removeMenu(int id) {
        // An unknown id leaves the menu unchanged.
        View item = mMenuLayout.findViewWithTag(id);
        if (item != null) {
            mMenuLayout.removeView(item);
        }
        return this;
    }

    public boolean isContainMenu(int id) {
        // Uses the same tag lookup as addItem, so it reports whether an item added with this id is
        // still present.
        return mMenuLayout.findViewWithTag(id) != null;
    }

    public NavigationBar setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
        return this;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int itemId);
    }
}
