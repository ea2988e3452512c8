/*
 * Fills a ListView with up to five product comments. getView reuses row views through a ViewHolder
 * stored as the view tag. It then sets the avatar, rating, user name, text, purchase date,
 * optional model line and a grid of comment images. The image grid gets a new QuickAdapter on
 * every getView call, and each image cell opens a picture viewer when tapped.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CommentsInfo;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.widget.CustomRatingBar;
import cn.mm.external.widget.MGridView;
import cn.mm.framework.activity.PictureViewerActivity;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class DetailCommentsAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * setData caps this list at five entries.
     */
    private List<CommentsInfo> mData = new ArrayList<>();

    public DetailCommentsAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    /**
     * Replaces the contents, so null or empty input yields no rows; seven comments, for example,
     * keep only the first five.
     */
    public void setData(List<CommentsInfo> data) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(data)) {
            // at most 5 comments are shown
            if (data.size() > 5) {
                mData.addAll(data.subList(0, 5));
            } else {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is built only for a newly inflated row and stored as its tag, so the view
        // lookups run once per row view and recycled rows read the holder back from the tag.
        if (convertView == null) {
            // With a null root, the layout params declared on the item layout's root view are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.layout_comments_item, null);
            holder = new ViewHolder();
            ViewFinder viewFinder = new ViewFinder(convertView);
            holder.profileIconView = viewFinder.imageView(R.id.profile_image);
            holder.mRatingBar = (CustomRatingBar) viewFinder.find(R.id.rating_bar);
            holder.userNameView = viewFinder.textView(R.id.user_name_view);
            holder.contentView = viewFinder.textView(R.id.comment_content_view);
            holder.contentImagesView = (MGridView) viewFinder.find(R.id.comment_content_image);
            holder.timeView = viewFinder.textView(R.id.time_view);
            holder.modelView = viewFinder.textView(R.id.commodity_model_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Building a new grid adapter on each call keeps a recycled row from showing images left
        // over from the comment it showed before.
        QuickAdapter<Integer> gridAdapter = new QuickAdapter<Integer>(mContext, R.layout.layout_commtents_content_images) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Integer data) {
                ImageView contentImage = (ImageView) helper.getView(R.id.content_images);
                contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When isFastDoubleClick returns true the tap is dropped, so the viewer is
                        // not opened for a repeated tap.
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        // data is the image id captured by the final parameter, so each cell opens
                        // its own image.
                        if (mContext instanceof Activity) {
                            PictureViewerActivity.startActivityFromMM((Activity) mContext, data);
                        }
                    }
                });
                GlideUtils.loadImageThumbnail(mContext, data, contentImage, R.drawable.default_image_300_220);
            }
        };

        CommentsInfo info = (CommentsInfo) getItem(position);

        if (!Strings.isNullOrEmpty(info.getAvatar())) {
            // The avatar is loaded at 50dp converted to pixels for both width and height; an empty
            // avatar string uses the default avatar drawable instead.
            int imageSize = DisplayUtils.dip2px(mContext, 50.0F);
            GlideUtils.loadBossImage(mContext, info.getAvatar(), imageSize, imageSize, holder.profileIconView, R.drawable.icon_default_avatar);
        } else {
            holder.profileIconView.setImageResource(R.drawable.icon_default_avatar);
        }
        List<Integer> icons = info.getIcons();

        // Indicator mode makes the bar display-only, so a user cannot change the score shown.
        holder.mRatingBar.setIsIndicator(true);
        holder.mRatingBar.setRating(info.getScore());
        holder.userNameView.setText(info.getName());
        holder.contentView.setText(info.getContent());
        // The date is formatted by DateTimeUtility and shown after a fixed label.
        holder.timeView.setText("购买日期：" + DateTimeUtility.getDateTimeString(info.getDate()));
        if (!Strings.isNullOrEmpty(info.getModel())) {
            holder.modelView.setVisibility(View.VISIBLE);
            holder.modelView.setText(info.getModel());
        } else {
            // The text is cleared as well as hidden, so a recycled row keeps no model text from an
            // earlier comment.
            holder.modelView.setVisibility(View.GONE);
            holder.modelView.setText("");
        }
        if (ObjectUtils.isNotEmpty(icons)) {
            holder.contentImagesView.setVisibility(View.VISIBLE);
            // The adapter is attached first and then filled, with each id becoming one cell bound
            // through convert; a comment with no images only hides the grid.
            holder.contentImagesView.setAdapter(gridAdapter);
            gridAdapter.addAll(icons);
        } else {
            holder.contentImagesView.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Filled once when the row is inflated and reused for every comment that row later shows.
     */
    private class ViewHolder {
        ImageView profileIconView;

        TextView userNameView;

        TextView contentView;

        TextView timeView;

        MGridView contentImagesView;

        CustomRatingBar mRatingBar;

        TextView modelView;
    }
}
