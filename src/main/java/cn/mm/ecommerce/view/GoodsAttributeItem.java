/*
 * A LinearLayout inflated from XML that, once its children exist, finds a name TextView and a
 * TagFlowLayout. It then fills the flow layout with a fixed list of three color labels, each shown
 * as a plain TextView.
 */
package cn.mm.ecommerce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class GoodsAttributeItem extends LinearLayout {

    private Context mContext;

    private TextView name;
    private TagFlowLayout tagFlowLayout;

    /**
     * Only the XML-inflation constructor exists, so this view can be built from a layout file but
     * not directly in code.
     */
    public GoodsAttributeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up here rather than in the constructor because they are attached
        // only after inflation finishes.
        initView();
    }

    private void initView() {
        name = (TextView) findViewById(R.id.tv_goods_attribute_name);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tv_goods_attribute_flow_layout);

        List<String> data = new ArrayList<>();
        data.add("黑色");
        data.add("白色");
        data.add("红色");

        TagAdapter<String> tagAdapter = new TagAdapter<String>(data) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = new TextView(mContext);
                textView.setText(s);
                return textView;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
    }
}
