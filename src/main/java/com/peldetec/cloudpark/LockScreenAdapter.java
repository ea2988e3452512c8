/*
 * Feeds a list view of door keys, each row showing an icon, a name and an overlay that marks keys
 * not currently usable. setData loads the stored keys and their trigger records on an IO thread,
 * and sortKeys marks each key active or not and groups it. The result then replaces mData on the
 * main thread before the view is told to redraw. getView reads only mData, and a tap on a row is
 * passed, with that row's key, to the listener set through setOnUnlockingKeyClickListener.
 */
package com.peldetec.cloudpark;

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

import com.peldetec.goldpalace.utils.BeaconTrigger;
import com.peldetec.goldpalace.utils.KeyPinyinComparator;
import com.peldetec.goldpalace.utils.KeysDaoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mm.jinting88.R;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tools.BeaconKey;

public class LockScreenAdapter extends BaseAdapter {

    /**
     * Backing list for every adapter method; it is refilled only inside onNext on the main thread,
     * the same thread that calls getView and getCount.
     */
    private List<BeaconKey> mData = new ArrayList<>();

    /**
     * Orders keys inside each of the four groups built by sortKeys.
     */
    private KeyPinyinComparator comparator = new KeyPinyinComparator();

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * May stay null, in which case row taps do nothing.
     */
    private onUnlockingKeyClickListener mListener;

    public LockScreenAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 从数据库重新读取全部钥匙并排序后刷新列表
     */
    public synchronized void setData(List<BeaconKey> data) {
        // The database reads and the sorting run on an IO thread, so this method returns before
        // they finish; the visible list changes later, in onNext.
        Observable.just(data)
                .map(new Func1<List<BeaconKey>, List<BeaconKey>>() {
                    @Override
                    public List<BeaconKey> call(List<BeaconKey> data) {
                        List<BeaconTrigger> beaconTriggers = KeysDaoUtils.getBeaconTriggers(mContext);
                        List<BeaconKey> keys = KeysDaoUtils.getAllKeys(mContext);
                        List<BeaconKey> list = sortKeys(keys, beaconTriggers);
                        return list;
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
                        // On failure the previous contents of mData stay on screen.
                        Log.e("LockScreenAdapter", "Failed to load keys", e);
                    }

                    @Override
                    public void onNext(List<BeaconKey> list) {
                        // Clearing and refilling the same list object keeps the reference handed
                        // out by getData valid; notifyDataSetChanged must follow so the list view
                        // reads getCount and getView again.
                        mData.clear();
                        mData.addAll(list);
                        notifyDataSetChanged();
                    }
                });
    }


    /**
     * Returns the adapter's own list, not a copy, so callers see later reloads and any change they
     * make alters what is shown.
     */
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
        // Ids are positions, so they shift whenever a reload reorders the keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder reuse: a new row is inflated once and its child views are cached in its tag, so
        // recycled rows skip the lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_unlocking_key_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BeaconKey key = mData.get(position);
        Integer lockType = key.getLockType();

        // Same test as in sortKeys: a key counts as usable if it is marked active or its model is
        // one of the two named strings.
        if (key.isActive() || "sciener".equals(key.getModel()) || "Geacon_kjx".equals(key.getModel())) {
            // Each branch sets enabled state, overlay visibility, text color and icon, because a
            // recycled row still carries whatever the previous key left on it.
            holder.keyImageView.setEnabled(true);
            holder.outsideView.setVisibility(View.GONE);
            holder.keyTextView.setTextColor(mContext.getResources().getColor(R.color.tumblr_primary));

            // Lock type 1 picks the gate icon; null or any other value falls through to the unit
            // icon.
            if (lockType != null && lockType == 1) {
                holder.keyImageView.setImageResource(R.mipmap.ic_unlocking_gate);
            } else {
                holder.keyImageView.setImageResource(R.mipmap.ic_unlocking_unit);
            }
        } else {
            holder.keyImageView.setEnabled(false);
            holder.outsideView.setVisibility(View.VISIBLE);
            holder.keyTextView.setTextColor(ContextCompat.getColor(mContext, cn.mm.park.R.color.text_gray));

            if (lockType != null && lockType == 1) {
                holder.keyImageView.setImageResource(R.mipmap.ic_disable_1);
            } else {
                holder.keyImageView.setImageResource(R.mipmap.ic_disable_2);
            }
        }

        // Bound again on every call so the captured key belongs to this position, not to the key
        // the recycled row showed before.
        holder.keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onKeyClicked(v, key);
                }
            }
        });
        String geoName = key.getGeoName();
        // 如果楼栋不存在
        if (TextUtils.isEmpty(geoName)) {
            // Rows without a building name get a label numbered from one, e.g. position 0 becomes
            // 门锁1; the number can change after a reload reorders the list.
            geoName = "门锁" + (position + 1);
        }
        holder.keyTextView.setText(geoName);
        return convertView;
    }

    /**
     * Builds the display order: active gate keys, active unit keys, inactive gate keys, then
     * inactive unit keys, each group sorted by comparator. It also writes the active flag back
     * onto each key object passed in. Example: A active with type 1, B with no trigger and type
     * null, C with model sciener and type 2 give [A, C, B].
     */
    public List<BeaconKey> sortKeys(List<BeaconKey> keys, List<BeaconTrigger> beaconTriggers) {
        List<BeaconKey> list = new ArrayList<>();
        if (ObjectUtils.isEmpty(keys)) {
            // Empty input yields a new empty list.
            return list;
        }
        List<BeaconKey> unitKeys = new ArrayList<>();
        List<BeaconKey> unActUnitKeys = new ArrayList<>();
        List<BeaconKey> gateKeys = new ArrayList<>();
        List<BeaconKey> unActGateKeys = new ArrayList<>();
        // 活跃状态 true or false
        boolean isActive = false;
        for (BeaconKey key : keys) {
            // Reset for each key so a key with no matching trigger ends up inactive instead of
            // inheriting the previous key's flag.
            isActive = false;
            if (ObjectUtils.isNotEmpty(beaconTriggers)) {
                // The scan does not stop at a match, so when several triggers share the key's lock
                // id the last one in the list decides.
                for (BeaconTrigger trigger : beaconTriggers) {
                    if (trigger.getLockId().equals(key.getLockId())) {
                        isActive = trigger.getIsActive();
                    }
                }
            }
            key.setActive(isActive);
            if (key.isActive() || "sciener".equals(key.getModel()) || "Geacon_kjx".equals(key.getModel())) {
                // 激活楼栋状态
                if (key.getLockType() != null && key.getLockType() == 1) {
                    gateKeys.add(key);
                } else {
                    unitKeys.add(key);
                }
            } else {
                // 失活楼栋状态
                if (key.getLockType() != null && key.getLockType() == 1) {
                    unActGateKeys.add(key);
                } else {
                    unActUnitKeys.add(key);
                }
            }
        }
        // 对集合进行排序
        Collections.sort(gateKeys, comparator);
        list.addAll(gateKeys);
        Collections.sort(unitKeys, comparator);
        list.addAll(unitKeys);
        Collections.sort(unActGateKeys, comparator);
        list.addAll(unActGateKeys);
        Collections.sort(unActUnitKeys, comparator);
        list.addAll(unActUnitKeys);

        return list;
    }

    public void setOnUnlockingKeyClickListener(onUnlockingKeyClickListener listener) {
        mListener = listener;
    }

    public interface onUnlockingKeyClickListener {
        void onKeyClicked(View v, BeaconKey key);
    }

    /**
     * Caches the four child views of one row: keyView takes the taps and outsideView is the
     * overlay shown for unusable keys.
     */
    class ViewHolder {
        View keyView;
        ImageView keyImageView;
        TextView keyTextView;
        TextView outsideView;

        public ViewHolder(View view) {
            keyView = view.findViewById(R.id_2.tv_open_lock_1);
            keyImageView = (ImageView) view.findViewById(R.id_2.unlocking_item_icon);
            keyTextView = (TextView) view.findViewById(R.id_2.unlocking_item_text);
            outsideView = (TextView) view.findViewById(R.id_2.unlocking_item_outside);
        }
    }
}
