/*
 * List adapter that shows the first five comments of a shop, each with avatar, user alias, text
 * and an optional grid of attached images. setData trims and replaces the backing list, then
 * refreshes. getView reuses row views through a ViewHolder kept in the view tag and fills them
 * from the comment at that position. The images field is a comma-separated string of image ids;
 * each id becomes a cell of an inner grid, and tapping a cell opens the picture viewer.
 */
package cn.mm.ecommerce.shop.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.shop.datamodel.ShopComment;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.widget.MGridView;
import cn.mm.framework.activity.PictureViewerActivity;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.cn.ecommerce.R;

public class ShopCommentAdapter extends BaseAdapter {


    private List<ShopComment> mData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ShopCommentAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps at most five comments: 8 comments show the first 5, 3 show all 3, and empty input
     * empties the list. The entries are copied into the adapter's own list rather than keeping the
     * caller's list.
     */
    public void setData(List<ShopComment> shopComments) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(shopComments)) {
            if (shopComments.size() > 5) {
                mData.addAll(shopComments.subList(0, 5));
            } else {
                mData.addAll(shopComments);
            }

        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is returned as the id, since rows have no stable ids of their own.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {


        ViewHolder holder;
        // A row is inflated only when none is given for reuse; recycled rows get their views back
        // from the tag instead of looking them up again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_shop_comment_item, null);
            holder = new ViewHolder();
            ViewFinder finder = new ViewFinder(convertView);
            holder.profileIconView = finder.imageView(R.id.profile_image);

            holder.userNameView = finder.textView(R.id.user_name_view);
            holder.contentView = finder.textView(R.id.comment_content_view);
            holder.contentImagesView = (MGridView) finder.find(R.id.comment_content_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh image adapter is built on every call, so a recycled row that shows images gets
        // only this comment's ids.
        QuickAdapter<String> quickAdapter = new QuickAdapter<String>(mContext, R.layout.layout_shop_commtent_image_item) {
            @Override protected void convert(BaseAdapterHelper helper, final String imageId) {
                ImageView contentImages = (ImageView) helper.getView(R.id.content_images);
                contentImages.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores rapid repeat taps so one tap opens one viewer.
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        // The viewer is started from an Activity; with any other Context the tap
                        // does nothing.
                        if (mContext instanceof Activity) {
                            PictureViewerActivity.startActivityFromBoss((Activity) mContext, imageId);
                        }
                    }
                });
                // Each cell loads its image at 200 by 200, with a default drawable as placeholder.
                GlideUtils.loadBossImage(mContext, imageId, 200, 200, contentImages, R.drawable.default_image_300_220);
            }
        };

        ShopComment shopComment = (ShopComment) getItem(position);
        if (!Strings.isNullOrEmpty(shopComment.getUserImage())) {
            // The avatar is requested at 50dp converted to pixels. A null or empty image name
            // shows the default avatar instead.
            int size = DisplayUtils.dip2px(mContext, 50.0f);
            GlideUtils.loadBossImage(mContext, shopComment.getUserImage(), size, size, holder.profileIconView,
                    R.drawable.icon_default_avatar);
        } else {
            holder.profileIconView.setImageResource(R.drawable.icon_default_avatar);
        }
        holder.userNameView.setText(shopComment.getUserAlias());
        holder.contentView.setText(shopComment.getContent());
        String images = shopComment.getImages();
        if (!TextUtils.isEmpty(images)) {
            // split drops trailing empty strings, so "a,b," gives two ids, while "," gives an
            // empty list and takes the hidden-grid branch.
            List<String> strings = Arrays.asList(images.split(","));
            if (ObjectUtils.isNotEmpty(strings)) {

                holder.contentImagesView.setVisibility(View.VISIBLE);

                holder.contentImagesView.setAdapter(quickAdapter);
                quickAdapter.addAll(strings);
            } else {
                holder.contentImagesView.setVisibility(View.GONE);
            }


        } else {
            holder.contentImagesView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView profileIconView;
        TextView userNameView;
        TextView contentView;
        MGridView contentImagesView;
    }
}
