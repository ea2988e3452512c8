/*
 * Backs the lock-screen list of door keys. setData ignores its argument and, on an IO thread,
 * reloads all keys and beacon triggers through KeysDaoUtils. It marks each key active from its
 * matching trigger and orders the keys with sortKeys. The result then replaces mData on the main
 * thread before the list is notified. getView renders each key as enabled or greyed out with the
 * same active-or-model rule that sortKeys uses for grouping, and it forwards taps to the single
 * registered listener.
 */
package mm.jinting88;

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

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tools.BeaconKey;

public class LockScreenAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    /**
     * Changed only in onNext on the main thread; getData returns this live list, not a copy.
     */
    private List<BeaconKey> mData;
    private Context mContext;
    private onUnlockingKeyClickListener mListener;

    public LockScreenAdapter(Context context)
    {
        mData = new ArrayList<>();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * synchronized covers only building the subscription; the loads themselves run on the IO
     * scheduler, so overlapping calls run concurrently and whichever onNext runs last decides the
     * list.
     */
    public synchronized void setData(List<BeaconKey> unlockingKeys)
    {
        //在set里对数据进行排序 Observable
        Observable.just(unlockingKeys)
                .map(new Func1<List<BeaconKey>, List<BeaconKey>>()
                {
                    @Override public List<BeaconKey> call(List<BeaconKey> unlockingKeys)
                    {
                        // The incoming list is not read; triggers and keys are always fetched
                        // fresh, so the result reflects everything in storage.
                        List<BeaconTrigger> triggers = KeysDaoUtils.getBeaconTriggers(mContext);
                        List<BeaconKey> allKeys = KeysDaoUtils.getAllKeys(mContext);
                        // sortKeys also rewrites each key's active flag, so the objects returned
                        // carry the trigger state from this load.
                        return sortKeys(allKeys, triggers);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BeaconKey>>()
                {
                    @Override public void onCompleted()
                    {
                    }

                    // A failed reload is logged and the previous list stays on screen.
                    @Override public void onError(Throwable e)
                    {
                        Log.e("LockScreenAdapter", "Failed to load keys", e);
                    }

                    @Override public void onNext(List<BeaconKey> keys)
                    {
                        // Clear and addAll run in one main-thread callback, so no layout pass sees
                        // the list empty between them.
                        mData.clear();
                        mData.addAll(keys);
                        notifyDataSetChanged();
                    }
                });
    }

    public List<BeaconKey> getData()
    {
        return mData;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they change whenever a reload reorders the keys.
        return position;
    }

    /**
     * One comparator is shared by all four bucket sorts in sortKeys.
     */
    private KeyPinyinComparator comparator = new KeyPinyinComparator();

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_unlocking_key_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures the key bound at this position.
        final BeaconKey key = mData.get(position);
        Integer keyType = key.getLockType();
        // This rule must stay in step with sortKeys and onKeyClicked. A lock type of exactly 1
        // gets the gate icon, and any other value, null included, gets the unit icon.
        if (key.isActive() || "sciener".equals(key.getModel()) || "Geacon_kjx".equals(key.getModel()))
        {
            viewHolder.keyImageView.setEnabled(true);
            viewHolder.outsideView.setVisibility(View.GONE);
            viewHolder.keyTextView.setTextColor(mContext.getResources().getColor(R.color.tumblr_primary));
            if (keyType != null && keyType == 1)
            {
                viewHolder.keyImageView.setImageResource(R.mipmap.ic_unlocking_gate);
            }
            else
            {
                viewHolder.keyImageView.setImageResource(R.mipmap.ic_unlocking_unit);
            }
        }
        else
        {
            viewHolder.keyImageView.setEnabled(false);
            viewHolder.outsideView.setVisibility(View.VISIBLE);
            viewHolder.keyTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            if (keyType != null && keyType == 1)
            {
                viewHolder.keyImageView.setImageResource(R.mipmap.ic_disable_1);
            }
            else
            {
                viewHolder.keyImageView.setImageResource(R.mipmap.ic_disable_2);
            }
        }
        // The listener is set again on every bind, because a recycled row would otherwise open the
        // key it showed before.
        viewHolder.keyView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                if (mListener != null)
                {
                    mListener.onKeyClicked(view, key);
                }
            }
        });
        String keyName = key.getGeoName();
        if (TextUtils.isEmpty(keyName))
        {
            // Unnamed keys get a name from their list position, e.g. position 2 gives "门锁3", so
            // the fallback name can change after a reorder.
            keyName = "门锁" + (position + 1);
        }
        viewHolder.keyTextView.setText(keyName);
        return convertView;
    }

    /**
     * 排序
     *
     * @param beaconKeysList
     * @param beaconTriggerList
     */
    public List<BeaconKey> sortKeys(List<BeaconKey> beaconKeysList, List<BeaconTrigger> beaconTriggerList)
    {
        //需要返回的值
        List<BeaconKey> list = new ArrayList<>();

        // Null or empty input returns a new empty list, so onNext always gets a list.
        if (ObjectUtils.isEmpty(beaconKeysList))
        {
            return list;
        }

        List<BeaconKey> keys = new ArrayList<>();
        List<BeaconKey> unactiveKeys = new ArrayList<>();

        List<BeaconKey> gatekeys = new ArrayList<>();
        List<BeaconKey> unactiveGatekeys = new ArrayList<>();

        for (BeaconKey key : beaconKeysList)
        {
            // Each key starts inactive and takes the flag of the last trigger whose lockId equals
            // its own. Triggers A=true then A=false leave it false, and a key with no trigger
            // stays inactive.
            boolean isActived = false;
            if(ObjectUtils.isNotEmpty(beaconTriggerList))
            {
                for (BeaconTrigger trigger : beaconTriggerList)
                {
                    if(trigger.getLockId().equals(key.getLockId()))
                    {
                        isActived = trigger.getIsActive();
                    }
                }
            }
            key.setActive(isActived);
            // Keys are split four ways by usable state (active or one of the two models) and by
            // whether the lock type is 1.
            if (key.isActive() || "sciener".equals(key.getModel()) || "Geacon_kjx".equals(key.getModel()))
            {
                if(key.getLockType()!=null && key.getLockType() == 1)
                {
                    gatekeys.add(key);
                }
                else
                {
                    keys.add(key);
                }
            }
            else
            {
                if(key.getLockType()!=null && key.getLockType() == 1)
                {
                    unactiveGatekeys.add(key);
                }
                else
                {
                    unactiveKeys.add(key);
                }
            }
        }
        // Output order is usable gates, usable others, inactive gates, then inactive others, each
        // group sorted by the comparator. Example: gate G active, unit U inactive, untyped S with
        // model "sciener" gives G, S, U.
        Collections.sort(gatekeys, comparator);
        list.addAll(gatekeys);
        Collections.sort(keys, comparator);
        list.addAll(keys);

        Collections.sort(unactiveGatekeys, comparator);
        list.addAll(unactiveGatekeys);
        Collections.sort(unactiveKeys, comparator);
        list.addAll(unactiveKeys);
        return list;
    }

    public void setOnUnlockingKeyClickListener(onUnlockingKeyClickListener listener)
    {
        // Only one listener is held and a new call replaces it; null turns off taps through the
        // check in getView.
        mListener = listener;
    }

    public interface onUnlockingKeyClickListener
    {
        void onKeyClicked(View clickedView, BeaconKey key);
    }

    /**
     * Caches the row's view lookups. keyView takes the clicks, and outsideView is shown only for
     * keys drawn as inactive.
     */
    class ViewHolder
    {
        View keyView;
        ImageView keyImageView;
        TextView keyTextView;
        TextView outsideView;

        public ViewHolder(View view)
        {
            keyView = view.findViewById(R.id.tv_open_lock_1);
            keyImageView = (ImageView) view.findViewById(R.id.unlocking_item_icon);
            keyTextView = (TextView) view.findViewById(R.id.unlocking_item_text);
            outsideView = (TextView) view.findViewById(R.id.unlocking_item_outside);
        }
    }
}
