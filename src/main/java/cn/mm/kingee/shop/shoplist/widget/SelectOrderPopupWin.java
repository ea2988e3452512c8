/*
 * Shows a full-width, content-height popup with a vertical list of shop orders and passes the
 * tapped order to a listener. The constructor inflates the popup layout and sets up a RecyclerView
 * with dividers, an adapter that renders each row as a ShopOrderItem, and a touch-based click
 * listener. setData supplies the list afterwards and setOnSelectFloor sets the callback.
 */
package cn.mm.kingee.shop.shoplist.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.mm.ecommerce.shop.datamodel.ShopOrder;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.kingee.R;
import cn.mm.kingee.shop.shoplist.adapter.ShopOrderItem;

import java.util.List;

/**
 * 自定义listview的popwindow对话框
 *
 */
public class SelectOrderPopupWin extends PopupWindow {
    private RecyclerView rv;
    private CommonRcvAdapter<ShopOrder> adapter;
    /**
     * Callback for a tapped row; despite its type name it receives a ShopOrder.
     */
    private OnSelectFloor onSelectFloor;

    public SelectOrderPopupWin(final Context context) {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true); // 设置popupwindow可点击
        this.setFocusable(true); // 设置popupwindow弹出窗体是否可点击
        this.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches dismiss the popup only because a non-null background drawable was set
        // just above.
        this.setOutsideTouchable(true); // 设置popupwindow外部可点击
        View view = View.inflate(context, R.layout.layout_shop_select_order_popup_win, null);
        // The list view is found under the id rv_shop_select_floor inside the order popup layout.
        rv = (RecyclerView) view.findViewById(R.id.rv_shop_select_floor);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Begins with no list; every row is a ShopOrderItem whatever type is asked for.
        adapter = new CommonRcvAdapter<ShopOrder>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new ShopOrderItem(context);
            }
        };
        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new RVHItemClickListener(context, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (onSelectFloor != null) {
                    // Reads the adapter's list at tap time, so the order matches the latest
                    // setData; taps are dropped while no listener is set.
                    onSelectFloor.onSelect(adapter.getData().get(position));
                }
            }
        }));
        setContentView(view);
    }

    public void setData(List<ShopOrder> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    public void setOnSelectFloor(OnSelectFloor onSelectFloor) {
        this.onSelectFloor = onSelectFloor;
    }

    public interface OnSelectFloor {
        void onSelect(ShopOrder shopOrder);
    }
}
