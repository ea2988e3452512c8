/*
 * Binds a list of Message objects to RecyclerView rows, each showing a title, body text and
 * formatted send time. The owner passes the list through setData, getItemCount reads its size, and
 * onBindViewHolder fills the holder that onCreateViewHolder built from one item layout.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.Message;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mm.cn.ecommerce.R;

public class MessagesListAdapter
        extends RecyclerView.Adapter<MessagesListAdapter.MessageViewHolder> {

    private Context mContext;
    private List<Message> mData = new ArrayList<>();
    private LayoutInflater mInflater;

    public MessagesListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list itself rather than a copy and does not notify the view, so the
     * caller must call a notify method after setting or changing the list.
     */
    public void setData(List<Message> data) {
        mData = data;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_message_list_item, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        Message message = mData.get(position);
        // A null title or body is shown as empty text.
        holder.titleTv.setText(Strings.nullToEmpty(message.getTitle()));
        holder.contentTv.setText(Strings.nullToEmpty(message.getContext()));

        Date sendDate = message.getSendDate();
        if (sendDate != null) {
            holder.dateTv.setText(DateTimeUtility.getDateTimeString(sendDate));
        } else {
            holder.dateTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does no view lookups.
     */
    protected class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTv;
        public TextView titleTv;
        public TextView contentTv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            titleTv = viewFinder.textView(R.id.tv_title);
            dateTv = viewFinder.textView(R.id.tv_date);
            contentTv = viewFinder.textView(R.id.tv_content);
        }
    }
}
