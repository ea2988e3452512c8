/*
 * Binds a home-screen row of up to two activity banners. bindViews looks up the left and right
 * image views once. handleData then runs on each bind to load the images and attach click
 * handlers. handleData writes to the views that bindViews stored, so bindViews must run first.
 * Tapping a banner opens ActivitiesDetailActivity with that Activity object attached as an extra.
 */
package cn.mm.kingee.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.mm.ecommerce.activity.ActivitiesDetailActivity;
import cn.mm.ecommerce.datamodel.Activity;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.image.GlideUtils;
import cn.mm.kingee.R;
import cn.mm.kingee.data.activity.HomeActivity;
import cn.mm.utils.ViewFinder;

import java.util.List;

public class ActivityItem implements AdapterItem<HomeActivity> {
    /**
     * Context used both for image loading and for starting the detail screen from the click
     * handlers.
     */
    private Context mContext;

    private ViewFinder mViewFinder;

    /**
     * Filled by bindViews and reused on every later handleData call for this row.
     */
    private ImageView leftIv;
    private ImageView rightIv;

    public ActivityItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_home_activity_item;
    }

    @Override
    public void bindViews(View view) {
        mViewFinder = new ViewFinder(view);
        leftIv = (ImageView) mViewFinder.find(R.id.iv_home_activity_left);
        rightIv = (ImageView) mViewFinder.find(R.id.iv_home_activity_right);
    }

    @Override
    public void handleData(HomeActivity homeActivity, int i) {
        // One or two activities are shown. With three or more only the first two are shown, and
        // with none both images are hidden and their listeners cleared.
        final List<Activity> activities = homeActivity.getActivities();
        // INVISIBLE, unlike GONE, keeps the right slot's space in the layout while only the left
        // banner is shown.
        if (activities.size() == 1) {
            leftIv.setVisibility(View.VISIBLE);
            rightIv.setVisibility(View.INVISIBLE);

            final Activity activity = activities.get(0);
            GlideUtils.loadBossImage(mContext, activity.getSmallImage(), leftIv);
            // The listener is replaced on every bind and captures the final local, so a reused row
            // opens the activity it currently shows.
            leftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ActivitiesDetailActivity.class);
                    // NEW_TASK lets startActivity work even when mContext is not an Activity
                    // context. The "Activities" key has to match the key the receiving screen
                    // reads.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Activities", activity);
                    mContext.startActivity(intent);
                }
            });
        } else if (activities.size() >= 2) {
            leftIv.setVisibility(View.VISIBLE);
            rightIv.setVisibility(View.VISIBLE);

            final Activity activity = activities.get(0);
            GlideUtils.loadBossImage(mContext, activity.getSmallImage(), leftIv);
            leftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ActivitiesDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Activities", activity);
                    mContext.startActivity(intent);
                }
            });

            // Index 1 is the second banner; entries from index 2 on are never read. A separate
            // final local gives the right listener its own Activity.
            final Activity rightActivity = activities.get(1);
            GlideUtils.loadBossImage(mContext, rightActivity.getSmallImage(), rightIv);
            rightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ActivitiesDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Activities", rightActivity);
                    mContext.startActivity(intent);
                }
            });
        } else {
            leftIv.setVisibility(View.INVISIBLE);
            rightIv.setVisibility(View.INVISIBLE);
            // Clearing the listeners drops the Activity objects captured by the previous bind of
            // this reused row.
            leftIv.setOnClickListener(null);
            rightIv.setOnClickListener(null);
        }
    }

    /**
     * No extra view setup is needed; all the work happens in bindViews and handleData.
     */
    @Override
    public void setViews() {

    }
}
