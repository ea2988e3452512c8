/*
 * Shows the floor list as a full-width popup whose content is inflated once in the constructor,
 * with a header holding a cancel button. setData hands the floors to the adapter and then fixes
 * the list height so that at most five rows are visible. Row clicks go to the listener set with
 * setFloorSelectListener.
 */
package cn.mm.hkairport.widget.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.mm.hkairport.R;
import cn.mm.hkairport.widget.PopupWindow.adapter.SelectFloorListViewAdapter;
import cn.mm.hkairport.widget.PopupWindow.model.Floor;

import java.util.List;

public class SelectFloorPopupWindow extends PopupWindow {

    public SelectFloorListViewAdapter adapter;
    private ListView lv;
    private Context mContext;
    /**
     * Refers to this popup, for use by the cancel button's anonymous listener.
     */
    private SelectFloorPopupWindow mPopupWindow;

    public SelectFloorPopupWindow(Context context) {
        super(context);
        mContext = context;
        mPopupWindow = this;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_select_floor_popup_window, null);

        lv = (ListView) contentView.findViewById(R.id.lv);

        View header = inflater.inflate(R.layout.select_floor_list_view_header, null);
        // The header is not selectable, but ListView still counts it, so floor rows reach the item
        // click listener at position 1 and up.
        lv.addHeaderView(header, null, false);
        adapter = new SelectFloorListViewAdapter(mContext);
        lv.setAdapter(adapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.select_floor_popwindow_anim_style);

        // With the background set, a focusable popup is closed by the back key and by touches
        // outside it.
        setFocusable(true);

        ((ImageView) header.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

    }

    public void setData(List<Floor> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();

        // The height is a row height measured with unspecified specs times five. For example, 96
        // px rows and 2 px dividers give (96 + 2) * 5 = 490 px. The row at adapter index 1 is the
        // one measured.
        if (adapter.getCount() >= 5) {
            View listItem = adapter.getView(1, null, lv);
            listItem.measure(0, 0);
            lv.getLayoutParams().height = (listItem.getMeasuredHeight() + lv.getDividerHeight()) * 5;
        } else {
            lv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

    }

    // Listener for clicks on a floor row
    public void setFloorSelectListener(AdapterView.OnItemClickListener listener) {
        lv.setOnItemClickListener(listener);
    }

}
