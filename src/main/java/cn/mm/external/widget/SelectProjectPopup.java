/*
 * A full-width popup that offers up to three project choices, hiding the one already current and
 * showing the CENTER and JINTING entries only for certain user-type codes. The constructor stores
 * the type code and the current choice before calling initView, which reads both to set each
 * entry's visibility, so that order must hold. A click on any entry reports the matching constant
 * to an optional listener and then dismisses the popup.
 */
package cn.mm.external.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.mm.external.R;

public class SelectProjectPopup extends PopupWindow implements OnClickListener {
    public final static int CENTER = 1;
    public final static int JINTING = 2;
    public final static int KING = 3;

    private Context mContext = null;

    private int mCurrent = KING;
    private String mStrUserType = "";

    private OnSelectedListener onSelectedListener;

    public SelectProjectPopup(Context context, String strUserType, int current) {
        this.mStrUserType = strUserType;
        this.mCurrent = current;
        this.mContext = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        // PopupWindow needs a non-null background for outside touches to dismiss it on older
        // Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        initView();
    }

    public void initView() {
        View conentView = View.inflate(mContext,
                R.layout.layout_popup_select_project, null);
        setContentView(conentView);

        View centerView = conentView.findViewById(R.id.rl_select_center);
        View jintingView = conentView.findViewById(R.id.rl_select_jinting);
        View kingView = conentView.findViewById(R.id.rl_select_king);

        // The KING entry is offered for every user type and is hidden only when it is already
        // current.
        if (KING == mCurrent) {
            kingView.setVisibility(View.GONE);
        } else {
            kingView.setVisibility(View.VISIBLE);
        }
        // Example: type "0011" with current KING shows CENTER and JINTING and hides KING, while
        // type "0001" with current JINTING shows only KING.
        if ("0010".equals(mStrUserType) || "0011".equals(mStrUserType)) {
            if (CENTER == mCurrent) {
                centerView.setVisibility(View.GONE);
            } else {
                centerView.setVisibility(View.VISIBLE);
            }
        } else {
            centerView.setVisibility(View.GONE);
        }

        if ("0011".equals(mStrUserType) || "0001".equals(mStrUserType)) {
            if (JINTING == mCurrent) {
                jintingView.setVisibility(View.GONE);
            } else {
                jintingView.setVisibility(View.VISIBLE);
            }
        } else {
            jintingView.setVisibility(View.GONE);
        }

        // Listeners are attached even to hidden entries, because a view set to GONE is not drawn
        // and receives no clicks.
        centerView.setOnClickListener(this);
        jintingView.setOnClickListener(this);
        kingView.setOnClickListener(this);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    @Override
    public void onClick(View view) {
        if (R.id.rl_select_center == view.getId()) {
            if (null != onSelectedListener) {
                onSelectedListener.onSelected(CENTER);
            }
        } else if (R.id.rl_select_jinting == view.getId()) {
            if (null != onSelectedListener) {
                onSelectedListener.onSelected(JINTING);
            }
        } else if (R.id.rl_select_king == view.getId()) {
            if (null != onSelectedListener) {
                onSelectedListener.onSelected(KING);
            }
        }
        // The popup closes after any click, whether or not a listener is set.
        dismiss();
    }

    /**
     * Receives CENTER, JINTING or KING for the entry that was tapped.
     */
    public interface OnSelectedListener {
        public void onSelected(int project);
    }
}
