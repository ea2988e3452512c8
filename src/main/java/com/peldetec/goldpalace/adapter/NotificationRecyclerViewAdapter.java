/*
 * Turns CommunityNotify entries into RecyclerView rows, with an optional header view placed at
 * position 0. While a header is set, every adapter position is one ahead of its list index:
 * getItemCount adds one, getItemViewType reports the header type at position 0, and
 * getRealPosition subtracts one before the list is read. Binding a row sets the title, a date
 * reformatted to yyyy/MM/dd and an icon, and a click hands the row's item to the listener.
 */
package com.peldetec.goldpalace.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.image.GlideUtils;
import cn.mm.lib.AppUtils;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.Global;
import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.CommunityNotify;
import com.peldetec.goldpalace.fragment.PropertyFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CommunityNotify} and makes a call to the
 * specified {@link PropertyFragment.OnListFragmentInteractionListener}.
 */
public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder> {

    private final List<CommunityNotify> mValues = new ArrayList<>();
    private final PropertyFragment.OnListFragmentInteractionListener mListener;
    /**
     * Null means no header. Once set, it shifts every body row down by one position.
     */
    private View mHeaderView;
    private int TYPE_HEADER = 1;
    private int TYPE_BODY = 2;

    /**
     *
     * @param listener 处理列表项点击事件
     */
    public NotificationRecyclerViewAdapter(PropertyFragment.OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    public void setData(List<CommunityNotify> data) {
        mValues.clear();
        if (ObjectUtils.isNotEmpty(data)) {
            mValues.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells RecyclerView a row appeared at the top, so the header is drawn without rebinding
        // the whole list.
        notifyItemInserted(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // The header view is wrapped as it is rather than inflated. Its holder skips the child
        // lookups, so its text and icon fields stay null.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        // The header has no data to bind, and reading the list here would use an index shifted by
        // one.
        if (getItemViewType(i) == TYPE_HEADER) {
            return;
        }
        // Converts to a list index. For example, with a header and three notifications the count
        // is 4, and layout position 2 reads index 1.
        i = getRealPosition(holder);

        final CommunityNotify item = mValues.get(i);
        holder.mItem = item;

        holder.mIdView.setText(item.getTitle());
        String dateTime = item.getPublishingDateStr();
        // An empty date string gives a blank time, so a recycled holder does not keep the previous
        // row's date.
        if (AppUtils.isNotEmptyString(dateTime)) {
            Date dateItem = DateTimeUtility.covertStringToDate(dateTime);
            holder.mTimeView.setText(DateTimeUtility.getDateTimeString(dateItem, "yyyy/MM/dd"));
        } else {
            holder.mTimeView.setText("");
        }
        //修改资讯图标
        holder.mIcon.setImageResource(R.mipmap.ic_notify);
        String imageId = item.getImageId();
        if (AppUtils.isNotEmptyString(imageId)) {
            GlideUtils.loadBossImage(Global.getContext(), imageId, 60, 60, holder.mIcon,
                    R.drawable.icon_default_avatar);
        }

        // The listener reads holder.mItem when the click happens, so it reports whichever item was
        // bound most recently.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Relies on the layout position, so it matches the list only while the layout agrees with
        // the adapter's data.
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_BODY;
        } else if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_BODY;
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mValues.size() : mValues.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mIdView;
        public TextView mContentView;
        public TextView mTimeView;
        public CommunityNotify mItem;
        private ImageView mIcon;

        public ViewHolder(View view) {
            super(view);
            if (view == mHeaderView) {
                return;
            }
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.id);
            mContentView = (TextView) view.findViewById(R.id.notify_content_view);
            mTimeView = (TextView) view.findViewById(R.id.notify_time_view);
            mIcon = (ImageView) view.findViewById(R.id.icon_view);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
