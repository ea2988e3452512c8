/*
 * Lists companies in a RecyclerView as a logo and a name. Tapping a row opens
 * EnterpriseShowDetailActivity with that company's id. setData replaces the list but does not
 * notify, so the caller must refresh the adapter afterwards for the change to appear. Each holder
 * looks up its views once, and binding sets the text, image and click listener.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.activity.EnterpriseShowDetailActivity;
import cn.mm.ecommerce.datamodel.EnterpriseShow;
import cn.mm.external.image.GlideUtils;
import cn.mm.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class EnterpriseShowAdapter extends RecyclerView.Adapter<EnterpriseShowAdapter.EnterpriseViewHolder> {
    /**
     * Holds the Activity passed to the constructor, which is used for inflating rows, loading
     * logos and starting the detail screen.
     */
    private Context mActivity;
    private LayoutInflater mLayoutInflater;

    private List<EnterpriseShow> data = new ArrayList<>();

    public EnterpriseShowAdapter(Activity activity) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    public void setData(List<EnterpriseShow> list) {
        data.clear();
        // The list must not be null, since addAll(null) throws a NullPointerException.
        data.addAll(list);
    }

    @Override
    public EnterpriseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View enterpriseView = mLayoutInflater.inflate(R.layout.layout_enterprise_show_item, parent, false);
        return new EnterpriseViewHolder(enterpriseView);
    }

    @Override
    public void onBindViewHolder(EnterpriseViewHolder holder, int position) {
        final EnterpriseShow enterpriseShow = data.get(position);
        String companyName = enterpriseShow.getCompanyName();
        // A null or empty company name is shown as empty text.
        holder.nameTv.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
        GlideUtils.loadBossImage(mActivity, enterpriseShow.getLogo(), 0, 0, holder.enterpriseIv);
        // A new listener is set on each bind and captures this position's item, so a recycled row
        // opens the company it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a company id do nothing on tap; the id is passed under the extra
                // key "companyId".
                if (!TextUtils.isEmpty(enterpriseShow.getCompanyId())) {
                    Intent intent = new Intent(mActivity, EnterpriseShowDetailActivity.class);
                    intent.putExtra("companyId", enterpriseShow.getCompanyId());
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class EnterpriseViewHolder extends RecyclerView.ViewHolder {
        public ImageView enterpriseIv;
        public TextView nameTv;

        public EnterpriseViewHolder(final View itemView) {
            super(itemView);
            ViewFinder finder = new ViewFinder(itemView);
            enterpriseIv = finder.imageView(R.id.iv_enterprise);
            nameTv = finder.textView(R.id.tv_enterprise_name);
        }
    }
}
