/*
 * Builds a focusable popup whose vertical content holds one inflated goods-attribute item. The
 * popup spans the full width and 70% of the screen height, with a translucent dark background and
 * a custom animation style.
 */
package cn.mm.ecommerce.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.mm.external.widget.picker.DisplayUtils;

import mm.cn.ecommerce.R;

public class SelectGoodsAttributePopupWindow extends PopupWindow {

    private Context mContext;

    SelectGoodsAttributePopupWindow(Context context) {
        super();
        mContext = context;
        initView();
    }

    private void initView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The layout's root must be a GoodsAttributeItem or this cast fails; its onFinishInflate
        // has already filled the tags by this point.
        LinearLayout item = (GoodsAttributeItem) View.inflate(mContext, R.layout.layout_goods_attribute_item, null);
        layout.addView(item);

        setContentView(layout);
        // The context must be an Activity for this cast; on a 1920-pixel-tall screen the height
        // comes to 1344.
        setHeight((int) (DisplayUtils.getScreenH((Activity) mContext) * 0.7));
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.select_goods_attribute_pop_up_anim);
    }


    public void showPopFormBottom(View parent) {

    }
}
