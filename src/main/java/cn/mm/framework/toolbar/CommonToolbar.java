/*
 * Builds a toolbar with a back icon, a title and right-hand text by inflating one layout in the
 * constructor. The setters write straight into those child views, and callers add the view from
 * getView to their own layout.
 */
package cn.mm.framework.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mm.cn.framework.R;

public class CommonToolbar extends Toolbar {
    private Context mContext;
    private View rootView;
    private ImageView backIv;
    private TextView titleTv;

    private TextView rightTv;

    public CommonToolbar(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the view is attached nowhere until a caller adds it; the
        // lookups below expect these ids in this layout.
        rootView = View.inflate(mContext, R.layout.layout_common_toolbar, null);
        backIv = rootView.findViewById(R.id.iv_back);
        titleTv = rootView.findViewById(R.id.tv_title);
        rightTv = rootView.findViewById(R.id.tv_right_text);
    }

    @Override
    public View getView() {
        return rootView;
    }


    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * The int is passed to setText as a string resource id.
     */
    public void setTitle(int title) {
        titleTv.setText(title);
    }


    public void setRightText(int res) {
        rightTv.setText(res);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
    }


    /**
     * The value goes straight to View.setBackgroundColor, so it is a packed color, not a resource
     * id.
     */
    public void setBackgroundColor(int res) {
        rootView.setBackgroundColor(res);
    }

    /**
     * A null listener is ignored, so any earlier listener stays.
     */
    public void setBackOnClickListener(View.OnClickListener onClickListener){
        if(onClickListener!=null) {
            backIv.setOnClickListener(onClickListener);
        }
    }

    public void setRightTextViewOnClickListener(View.OnClickListener onClickListener){
        if(onClickListener!=null) {
            rightTv.setOnClickListener(onClickListener);
        }
    }
}
