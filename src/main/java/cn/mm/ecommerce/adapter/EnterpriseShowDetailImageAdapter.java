/*
 * Shows a list of images in a RecyclerView, loading each string through GlideUtils.loadBossImage
 * into one ImageView. setData replaces the strings without notifying, so the caller must refresh
 * the adapter after calling it. Each holder finds its image view once, and binding only starts the
 * load.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mm.external.image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class EnterpriseShowDetailImageAdapter
        extends RecyclerView.Adapter<EnterpriseShowDetailImageAdapter.ImageViewHolder> {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Each string is passed unchanged to the image loader as the image to show.
     */
    private List<String> mImageIds = new ArrayList<>();

    public EnterpriseShowDetailImageAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<String> imageIds) {
        mImageIds.clear();
        // The argument must not be null, since addAll(null) throws a NullPointerException.
        mImageIds.addAll(imageIds);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item layout's params while
        // leaving it to RecyclerView to add the view.
        View view = mLayoutInflater.inflate(R.layout.layout_enterprise_show_detail_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String url = mImageIds.get(position);
        GlideUtils.loadBossImage(mContext, url, 0, 0, holder.iv);
    }

    @Override
    public int getItemCount() {
        return mImageIds.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_enterprise_show);
        }
    }
}
