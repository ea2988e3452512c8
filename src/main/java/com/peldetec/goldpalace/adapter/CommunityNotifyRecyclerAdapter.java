/*
 * Feeds a RecyclerView of community notices, each row showing a title, a year-month publishing
 * date, a summary and an icon. setData replaces the held notices and addData appends a further
 * batch; both refresh the whole list. onBindViewHolder copies one notice into its holder and wires
 * a click that hands the holder's current notice to the listener given at construction.
 */
package com.peldetec.goldpalace.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.image.GlideUtils;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.AppUtils;
import cn.mm.utils.Global;
import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.CommunityNotify;
import com.peldetec.goldpalace.fragment.PropertyFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommunityNotifyRecyclerAdapter extends RecyclerView.Adapter<CommunityNotifyRecyclerAdapter.ViewHolder> {

    /**
     * The reference is final, so setData and addData change its contents in place rather than
     * swapping in another list.
     */
    private final List<CommunityNotify> mValues = new ArrayList<>();
    private int TYPE_HEADER = 1;
    private int TYPE_BODY = 2;

    /**
     * May be null, in which case clicks are ignored.
     */
    private final PropertyFragment.OnListFragmentInteractionListener mListener;

    public CommunityNotifyRecyclerAdapter(PropertyFragment.OnListFragmentInteractionListener listener) {

        mListener = listener;
    }

    public void setData(List<CommunityNotify> notifyList) {
        mValues.clear();

        if (ObjectUtils.isNotEmpty(notifyList)) {
            mValues.addAll(notifyList);
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item layout whatever the viewType, inflated against the parent
        // without attaching so its layout parameters apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }


        CommunityNotify notify = mValues.get(position);
        // Stored on the holder so the click listener reads the notice currently bound, not one
        // captured at an earlier bind.
        holder.mItem = notify;
        holder.mIdView.setText(notify.getTitle());
        String publishingDateStr = notify.getPublishingDateStr();
        // An empty date or summary clears that text on the row.
        if (AppUtils.isNotEmptyString(publishingDateStr)) {
            Date date = DateTimeUtility.covertStringToDate(publishingDateStr);
            holder.mTimeView.setText(DateTimeUtility.getYearMonthString(date));
        } else {
            holder.mTimeView.setText("");
        }


        String summary = notify.getSummary();
        if (AppUtils.isNotEmptyString(summary)) {
            holder.mContentView.setText(summary);
        } else {
            holder.mContentView.setText("");
        }

        // Set before any load so a recycled row without an image id shows the notify icon instead
        // of a previous image.
        holder.mIcon.setImageResource(R.mipmap.ic_notify);
        String imageId = notify.getImageId();
        if (AppUtils.isNotEmptyString(imageId)) {
            // Requests the image at 50 by 50, using the application context from Global because
            // the adapter keeps no context of its own.
            int size = 50;
            GlideUtils.loadBossImage(Global.getContext(), imageId, size, size, holder.mIcon, R.drawable.icon_default_avatar);
        }


        // Each bind sets a new listener, replacing the one from the row's previous bind.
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

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public CommunityNotify mItem;
        public View mView;
        public TextView mIdView;
        public TextView mContentView;
        public TextView mTimeView;
        private ImageView mIcon;

        public ViewHolder(View view) {
            super(view);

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

    /**
     * Returns the holder's position in the latest layout pass, which can differ from the adapter
     * position while changes are pending.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    /**
     * Appends after the existing notices; a null or empty batch adds nothing but still triggers a
     * full refresh.
     */
    public void addData(List<CommunityNotify> data) {
        if (ObjectUtils.isNotEmpty(data)) {
            mValues.addAll(data);
        }
        notifyDataSetChanged();
    }
}
