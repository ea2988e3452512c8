/*
 * Builds a search header with a back icon and a text field from one layout inflated in the
 * constructor. Callers attach the view from getView and reach the field through the getters, which
 * both return the same EditText.
 */
package cn.mm.framework.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import mm.cn.framework.R;

public class SearchGoodsToolbar extends Toolbar {
    private Context mContext;
    private View rootView;
    private ImageView backIv;

    private EditText searchContentEt;

    public SearchGoodsToolbar(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        rootView = View.inflate(mContext, R.layout.layout_search_goods_title, null);
        backIv = rootView.findViewById(R.id.iv_search_goods_back);
        searchContentEt = rootView.findViewById(R.id.et_search_goods_content);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Null is ignored, which leaves any earlier listener on the back icon.
     */
    public void setOnBackClickListener(View.OnClickListener onClickListener){
        if(onClickListener!=null) {
            backIv.setOnClickListener(onClickListener);
        }
    }

    public EditText getSearchContentEditText(){
        return searchContentEt;
    }

    public ImageView getBackIv() {
        return backIv;
    }

    public EditText getSearchContentEt() {
        return searchContentEt;
    }
}
