/*
 * Shows a list of shop business categories under a fixed header row and opens a screen for the row
 * that is tapped. onCreateView builds the RecyclerView, wraps the adapter so the header sits at
 * adapter position 0, and installs the tap handler. onViewCreated then creates the presenter and
 * asks it to load; the presenter returns the result through showShopBusinessList, which replaces
 * the adapter's data. The adapter field is shared by the tap handler and showShopBusinessList, so
 * onCreateView must run before either of them.
 */
package cn.mm.kingee.shop.shopbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.ecommerce.shop.datamodel.ShopBusiness;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.RcvAdapterWrapper;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.Urls;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.kingee.R;
import cn.mm.kingee.shop.adapter.ShopBusinessItem;
import cn.mm.kingee.shop.shoplist.ShopListActivity;

import java.util.List;

public class ShopBusinessFragment extends BaseFragment implements ShopBusinessView {

    /**
     * Created with null data and filled only by showShopBusinessList; the tap handler reads it to
     * map a position back to its category.
     */
    private CommonRcvAdapter<ShopBusiness> adapter;
    private ShopBusinessPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shop_business, container, false);
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.rv_shop_business);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        adapter = new CommonRcvAdapter<ShopBusiness>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new ShopBusinessItem(getActivity());
            }
        };
        // The wrapper, not the bare adapter, is set on the RecyclerView, so adapter positions
        // include the header: position 0 is the header, and each data index is one less than its
        // position.
        RcvAdapterWrapper adapterWrapper = new RcvAdapterWrapper(adapter, llm);
        View headerView = View.inflate(getActivity(), R.layout.layout_shop_business_header, null);
        adapterWrapper.setHeaderView(headerView);
        rv.setAdapter(adapterWrapper);
        rv.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int adapterPosition) {
                // Position 0 is the header view added by the wrapper, so it opens the mall
                // introduction page instead of a category.
                if (adapterPosition == 0) {
                    Intent intent = new Intent(getActivity(), MallIntroduceWebView.class);
                    intent.putExtra("MALL_INTRODUCE_URI", Urls.getInstance().getMallIntroduceUri());
                    startActivity(intent);
                } else {
                    // Subtract one to skip the header; for example, tapping adapter position 3
                    // reads data index 2 and opens the shop list for that item's format type.
                    ShopBusiness shopBusiness = adapter.getData().get(adapterPosition - 1);
                    Intent intent = new Intent(getActivity(), ShopListActivity.class);
                    intent.putExtra("SHOP_TYPE", shopBusiness.getFormatType());
                    startActivity(intent);
                }
            }
        }));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here, after onCreateView has run, so the adapter already exists when the
        // presenter delivers results.
        mPresenter = new ShopBusinessPresenter(this);
        mPresenter.loadShopBusinessList();
    }

    @Override
    public void showShopBusinessList(List<ShopBusiness> shops) {
        adapter.setData(shops);
        adapter.notifyDataSetChanged();
    }
}
