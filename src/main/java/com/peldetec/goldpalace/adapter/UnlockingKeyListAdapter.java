/*
 * Shows the stored door keys as a list of tappable icons. setData loads the keys and beacon
 * triggers on an io thread, orders them with the lock screen's sort, and replaces mData on the
 * main thread before notifying the list. getView then styles each row by whether its key is usable
 * and forwards taps to the one registered listener. Within this class mData is changed only in
 * onNext on the main thread, so getCount and getView always see a whole list.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.utils.BeaconTrigger;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import mm.jinting88.LockScreenAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tools.BeaconKey;

/**
 * Key list of the door-open tab: the stored keys, usable ones (in beacon range, or a model that
 * opens without a beacon) ahead of the others, gates before units.
 */
public class UnlockingKeyListAdapter extends BaseAdapter {

    private List<BeaconKey> mData = new ArrayList<>();

    private Context mContext;

    private LayoutInflater mInflater;

    private onUnlockingKeyClickListener mListener;

    public UnlockingKeyListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 从数据库重新读取全部钥匙和触发状态，排序后刷新列表
     */
    public synchronized void setData(List<BeaconKey> data) {
        Observable.just(data)
                .map(new Func1<List<BeaconKey>, List<BeaconKey>>() {
                    @Override
                    public List<BeaconKey> call(List<BeaconKey> data) {
                        List<BeaconTrigger> beaconTriggers = KeysDaoUtils.getBeaconTriggers(mContext);
                        List<BeaconKey> keys = KeysDaoUtils.getAllKeys(mContext);
                        return sortKeys(keys, beaconTriggers);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BeaconKey>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps its previous contents.
                        Log.e("UnlockingKeyListAdapter", "Failed to load keys", e);
                    }

                    @Override
                    public void onNext(List<BeaconKey> list) {
                        // Clears and refills the same list object, so a list taken earlier from
                        // getData sees the new keys.
                        mData.clear();
                        mData.addAll(list);
                        notifyDataSetChanged();
                    }
                });
    }

    public List<BeaconKey> getData() {
        return mData;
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
        // The position serves as the id, so ids follow the sorted order rather than the key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row and its holder, inflating only when no row is passed in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_unlocking_key_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BeaconKey key = mData.get(position);
        // lockType is a boxed value and is checked for null first; 1 marks a gate, and anything
        // else, null included, marks a unit.
        boolean gate = key.getLockType() != null && key.getLockType() == 1;
        // Usable rows get the coloured gate or unit icon and hide the outside label; other rows
        // get grey text and the disabled icon and show that label.
        if (isUsable(key)) {
            holder.keyImageView.setEnabled(true);
            holder.outsideView.setVisibility(View.GONE);
            holder.keyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.tumblr_primary));
            holder.keyImageView.setImageResource(gate ? R.mipmap.ic_unlocking_gate : R.mipmap.ic_unlocking_unit);
        } else {
            holder.keyImageView.setEnabled(false);
            holder.outsideView.setVisibility(View.VISIBLE);
            holder.keyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            holder.keyImageView.setImageResource(gate ? R.mipmap.ic_disable_1 : R.mipmap.ic_disable_2);
        }
        // A new listener is set on each bind so a recycled row opens the key now at its position;
        // mListener is read at tap time, so a listener set later still applies.
        holder.keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onKeyClicked(v, key);
                }
            }
        });
        String geoName = key.getGeoName();
        if (TextUtils.isEmpty(geoName)) {
            // A key without a name gets a default name with its 1-based position, so position 0
            // ends in 1.
            geoName = "门锁" + (position + 1);
        }
        holder.keyTextView.setText(geoName);
        return convertView;
    }

    private boolean isUsable(BeaconKey key) {
        // A key is usable when it is active, or when its model is either of two named models,
        // whatever its active flag.
        return key.isActive() || "sciener".equals(key.getModel()) || "Geacon_kjx".equals(key.getModel());
    }

    /**
     * Usable gates, usable units, inactive gates, inactive units, each sorted by pinyin: the lock
     * screen's order.
     */
    public List<BeaconKey> sortKeys(List<BeaconKey> keys, List<BeaconTrigger> beaconTriggers) {
        // Creates a new LockScreenAdapter on each call and returns its ordering.
        return new LockScreenAdapter(mContext).sortKeys(keys, beaconTriggers);
    }

    public void setOnUnlockingKeyClickListener(onUnlockingKeyClickListener listener) {
        mListener = listener;
    }

    public interface onUnlockingKeyClickListener {
        void onKeyClicked(View v, BeaconKey key);
    }

    class ViewHolder {
        View keyView;
        ImageView keyImageView;
        TextView keyTextView;
        TextView outsideView;

        ViewHolder(View view) {
            keyView = view.findViewById(R.id.tv_open_lock_1);
            keyImageView = (ImageView) view.findViewById(R.id.unlocking_item_icon);
            keyTextView = (TextView) view.findViewById(R.id.unlocking_item_text);
            outsideView = (TextView) view.findViewById(R.id.unlocking_item_outside);
        }
    }
}
