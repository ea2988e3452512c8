/*
 * Builds a placeholder view, with an optional grey circle and optional text, and places it beside
 * a list in the list's parent so it shows only when the list has no items. EmptyViewBuilder starts
 * from the global defaults in TEmptyView and takes chained settings. bindView creates the view and
 * inserts it right after the list with a copy of the list's layout params. Visibility is then left
 * to AbsListView's empty-view handling or to an adapter observer.
 */
package cn.mm.external.widget.emptyview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 给列表绑定空数据提示：列表没有数据时在列表的位置显示图标和文字。
 */
public class TViewUtil {

    public static class EmptyViewBuilder {
        private final Context mContext;
        private boolean mShowText = true;
        private boolean mShowIcon = true;
        private boolean mShowButton = false;
        private CharSequence mEmptyText = "暂无数据";

        private EmptyViewBuilder(Context context) {
            mContext = context;
        }

        /**
         * The fields are copied instead of the defaults object being returned, so chained setters
         * never change the global defaults.
         */
        public static EmptyViewBuilder getInstance(Context context) {
            EmptyViewBuilder builder = new EmptyViewBuilder(context);
            EmptyViewBuilder defaults = TEmptyView.getDefaultBuilder();
            if (defaults != null) {
                builder.mShowText = defaults.mShowText;
                builder.mShowIcon = defaults.mShowIcon;
                builder.mShowButton = defaults.mShowButton;
                builder.mEmptyText = defaults.mEmptyText;
            }
            return builder;
        }

        public EmptyViewBuilder setShowText(boolean showText) {
            mShowText = showText;
            return this;
        }

        public EmptyViewBuilder setShowIcon(boolean showIcon) {
            mShowIcon = showIcon;
            return this;
        }

        /** 按钮没有点击回调可设，因此只记录开关 */
        public EmptyViewBuilder setShowButton(boolean showButton) {
            mShowButton = showButton;
            return this;
        }

        public EmptyViewBuilder setEmptyText(CharSequence emptyText) {
            mEmptyText = emptyText;
            return this;
        }

        /** ListView / GridView：交给 AdapterView 的 emptyView 机制 */
        public void bindView(AbsListView listView) {
            // setEmptyView lets the AbsListView switch between the list and this view as its
            // adapter empties or fills.
            View emptyView = createView();
            addBeside(listView, emptyView);
            listView.setEmptyView(emptyView);
        }

        /** RecyclerView：在 bindView 前设置好 adapter，数据变化时切换显示 */
        public void bindView(final RecyclerView recyclerView) {
            final View emptyView = createView();
            addBeside(recyclerView, emptyView);
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Without an adapter, the view is added but stays GONE (createView hides it) and
            // nothing updates it later.
            if (adapter == null) {
                return;
            }
            RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Example: an adapter that goes from 3 items to 0 through
                    // notifyItemRangeRemoved shows the empty view and hides the list; a later
                    // insert reverses this.
                    boolean empty = adapter.getItemCount() == 0;
                    emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            };
            adapter.registerAdapterDataObserver(observer);
            // Applies the current count at once instead of waiting for the first data change.
            observer.onChanged();
        }

        private View createView() {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Starts hidden; the bindView paths decide when it shows.
            layout.setVisibility(View.GONE);
            if (mShowIcon) {
                ImageView icon = new ImageView(mContext);
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(0xFFDDDDDD);
                // setSize gives the oval drawable an intrinsic size of 56 dp, which the ImageView
                // uses to size itself.
                int size = dp(56);
                circle.setSize(size, size);
                icon.setImageDrawable(circle);
                layout.addView(icon);
            }
            if (mShowText) {
                TextView text = new TextView(mContext);
                text.setText(mEmptyText);
                text.setTextColor(0xFF999999);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setPadding(0, dp(10), 0, 0);
                layout.addView(text);
            }
            return layout;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
        }

        /** 把空视图放到列表的父布局里、列表之后，布局参数照抄列表的 */
        private static void addBeside(View list, View emptyView) {
            if (!(list.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup parent = (ViewGroup) list.getParent();
            ViewGroup.LayoutParams params = list.getLayoutParams();
            try {
                // Reflection looks for a copy constructor of the params' exact class, such as
                // LinearLayout.LayoutParams, so weights and margins carry over. If that fails, the
                // base ViewGroup.LayoutParams copy keeps only the width and height.
                params = params.getClass().getConstructor(params.getClass()).newInstance(params);
            } catch (Exception e) {
                params = new ViewGroup.LayoutParams(params);
            }
            // Inserting at the list's index plus one places the view directly after the list in
            // the same parent.
            parent.addView(emptyView, parent.indexOfChild(list) + 1, params);
        }
    }
}
