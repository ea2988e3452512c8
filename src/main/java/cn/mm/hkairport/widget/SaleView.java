/*
 * Banner view whose children come from layout_sale_view; refeshUI fills in one offer's title, text
 * and image.
 */
package cn.mm.hkairport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.lib.GImageLoader;

/**
 * 区域优惠广告条：图片、标题和内容（layout_sale_view）
 */
public class SaleView extends LinearLayout {

    private ImageView saleImg;
    private TextView saleTitle;
    private TextView saleContent;

    public SaleView(Context context) {
        this(context, null);
    }

    public SaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the findViewById lookups below find the inflated
        // children; the layout must contain those three ids.
        View.inflate(context, R.layout.layout_sale_view, this);
        saleImg = (ImageView) findViewById(R.id.iv_sale_img);
        saleTitle = (TextView) findViewById(R.id.tv_sale_title);
        saleContent = (TextView) findViewById(R.id.tv_sale_content);
    }

    /**
     * 显示一条优惠：标题、内容和图片地址
     */
    public void refeshUI(String title, String content, String imageUrl) {
        saleTitle.setText(title);
        saleContent.setText(content);
        // Image loading is left to GImageLoader, which gets the url together with the
        // default_image_300_220 resource and the target view.
        GImageLoader.getInstance().displayImage(getContext(), imageUrl, R.drawable.default_image_300_220, saleImg);
    }
}
