/*
 * Drives a details panel for a selected map point that lives inside an existing layout view rather
 * than in a real popup window. The constructor looks up the child views of the given root once.
 * setData and show both post to that root, so they run on the UI thread in the order they were
 * called, and the data is filled in before the show animation starts. An upward fling on the inner
 * panel notifies an OnFlingUpListener, and callers attach their own click handlers to the arrow
 * and to the directions layout. dismiss cancels a pending show and hides the root with GONE.
 */
package cn.mm.hkairport.widget.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.map.entity.Shop;
import cn.mm.lib.GImageLoader;

import com.milatro.maps.entity.PoiItem;

public class PoiDetailsPopWindow {

    /** Min distance */
    private static final int FLING_MIN_DISTANCE = 120;
    /** Min velocity */
    private static final int FLING_MIN_VELOCITY = 150;

    /**
     * The inner info_window_main view; it receives the touches for fling detection, while rootView
     * is the view that is shown and hidden.
     */
    private View viewRoot;

    private Context mContext;
    private LinearLayout view_map_poi_directions_layout;
    private TextView view_map_alter_title;
    private TextView view_map_alter_addr;
    private TextView view_map_alter_time;
    private ImageView view_map_poi_arrow;
    private TextView view_map_alter_addr_left;
    private TextView view_map_alter_time_left;
    private ImageView view_map_poi_img;
    private ImageView view_map_poi_logo_img;
    private TextView view_map_alter_status;
    /**
     * The view passed to the constructor; its visibility is the panel's shown or hidden state, and
     * its message queue orders setData and show.
     */
    private View rootView;
    private View container;

    /**
     * The same object as view_map_poi_directions_layout, kept only for attaching the directions
     * click listener.
     */
    private View mapPoiDirectionsView;

    private OnFlingUpListener onFlingUpListener;

    public PoiDetailsPopWindow(final View uiStart) {
        mContext = uiStart.getContext();
        initView(uiStart);
        rootView = uiStart;
    }

    /**
     * All lookups are made on uiStart, so the layout must contain every id used here, or the later
     * casts and calls will fail.
     */
    private void initView(View uiStart) {
        view_map_poi_directions_layout = (LinearLayout) uiStart.findViewById(R.id.view_map_poi_directions_layout);
        mapPoiDirectionsView = view_map_poi_directions_layout;

        view_map_alter_title = (TextView) uiStart.findViewById(R.id.view_map_poi_title);
        view_map_alter_addr = (TextView) uiStart.findViewById(R.id.view_map_alter_addr);
        view_map_alter_time = (TextView) uiStart.findViewById(R.id.view_map_alter_time);
        view_map_poi_arrow = (ImageView) uiStart.findViewById(R.id.view_map_poi_arrow);

        view_map_alter_addr_left = (TextView) uiStart.findViewById(R.id.view_map_alter_addr_left);
        view_map_alter_time_left = (TextView) uiStart.findViewById(R.id.view_map_alter_time_left);

        view_map_poi_img = (ImageView) uiStart.findViewById(R.id.view_map_poi_img);
        view_map_poi_logo_img = (ImageView) uiStart.findViewById(R.id.view_map_poi_logo_img);

        view_map_alter_status = (TextView) uiStart.findViewById(R.id.view_map_alter_status);

        container = uiStart.findViewById(R.id.detail_container);
        viewRoot = uiStart.findViewById(R.id.info_window_main);
        uiStart.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        uiStart.setFocusable(true);
        // The empty listeners make both views clickable. Taps on the panel are then consumed
        // instead of reaching views beneath it. The inner view also accepts ACTION_DOWN even
        // though the touch listener returns false, so it keeps getting the move and up events a
        // fling needs.
        uiStart.findViewById(R.id.info_window_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        uiStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // e1 is the down event and e2 the last move. For example, 300 to 150 gives 150 px, which
        // passes the distance test if the speed is also high enough.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                // An upward fling means the end point is more than 120 px above the start and
                // |velocityY| is over 150. Returning false still lets the view's own touch
                // handling run.
                if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                    if (onFlingUpListener != null) {
                        onFlingUpListener.onFlingUpListener();
                    }
                }
                return false;
            }
        });
        // Every touch on the inner view is routed through the detector first.
        viewRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setOnFlingUpListener(OnFlingUpListener onFlingUpListener) {
        this.onFlingUpListener = onFlingUpListener;
    }

    public void setMapPoiDirectionsViewOnClickListener(View.OnClickListener listener){
        mapPoiDirectionsView.setOnClickListener(listener);
    }

    /**
     * Runs on the UI thread via post, so it may be called from any thread; poiItem must not be
     * null, because its name is read unconditionally.
     */
    public void setData(final PoiItem poiItem, final Shop shop) {
        rootView.post(new Runnable() {

            @Override
            public void run() {
                view_map_alter_title.setText(poiItem.getNameByLanguage());

                // A shop with a non-empty name counts as a full record; otherwise the panel falls
                // back to title-only mode.
                if(shop != null && !TextUtils.isEmpty(shop.getShopName()) ){
                    showLeftTextView(true);
                    view_map_alter_addr.setText(shop.getAdd());
                    view_map_alter_time.setText(shop.getShopHours());
                    view_map_alter_status.setText("Before security");

                    String imageId = "";
                    String logoID = shop.getShopLogo();
                    // An empty logo id is replaced by the fixed key "IMAGE", so the loader always
                    // gets a non-empty string.
                    logoID = TextUtils.isEmpty(logoID) ? "IMAGE" : logoID;
                    getImage(logoID, view_map_poi_logo_img);

                    String mImgUrl = shop.getImageId();
                    mImgUrl = TextUtils.isEmpty(mImgUrl) ? "IMAGE" : mImgUrl;
                    // Only the first of a comma-separated list is shown, for example "a.jpg,b.jpg"
                    // displays a.jpg.
                    String []imageIds = mImgUrl.split(",");
                    if(imageIds != null && imageIds.length > 0){
                        imageId = imageIds[0];
                        getImage(imageId, view_map_poi_img);
                    }
                    view_map_poi_arrow.setVisibility(View.VISIBLE);
                }else{
                    showLeftTextView(false);
                    view_map_poi_arrow.setVisibility(View.INVISIBLE);
                    getImage("IMAGE", view_map_poi_img);
                    getImage("IMAGE", view_map_poi_logo_img);
                }
            }
        });
    }

    /**
     * Passes the context, the key and the default_head_img resource to the shared GImageLoader
     * instance.
     */
    private void getImage(String url, ImageView iv){
        GImageLoader.getInstance().displayImage(mContext, url, R.drawable.default_head_img, iv);
    }

    private void showLeftTextView(boolean visible) {
        if(visible){
            view_map_alter_addr_left.setVisibility(View.VISIBLE);
            view_map_alter_addr.setVisibility(View.VISIBLE);
            view_map_alter_time_left.setVisibility(View.VISIBLE);
            view_map_alter_time.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the rows' space, so the title does not shift when switching between
            // shop and non-shop points.
            view_map_alter_addr.setVisibility(View.INVISIBLE);
            view_map_alter_addr_left.setVisibility(View.INVISIBLE);
            view_map_alter_time.setVisibility(View.INVISIBLE);
            view_map_alter_time_left.setVisibility(View.INVISIBLE);
            // Both images are reset here before setData asks the loader for the fallback key.
            view_map_poi_logo_img.setImageDrawable(null);
            view_map_poi_img.setImageResource(R.drawable.default_head_img);
        }
    }

    /**
     * set onClick listener
     *
     */
    public void setOnclickListener(View.OnClickListener listener) {
        view_map_poi_arrow.setOnClickListener(listener);
    }

    /**
     * Posting queues this behind any setData already posted to the same view, so the fields are
     * filled before the animation.
     */
    public void show() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showInternal();
            }
        });
    }

    /**
     * Calls rootView directly, so it must run on the UI thread; it does nothing if the root is
     * already VISIBLE.
     */
    public void showInternal() {
        if (rootView.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_show_anim);
            // Overrides whatever duration pop_show_anim defines.
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The root becomes VISIBLE only when the animation ends, so repeated show
                    // calls before then start the animation again.
                    rootView.setVisibility(View.VISIBLE);
                }
            });
            // Removes any earlier animation first, so only one animation listener can end up
            // setting visibility.
            rootView.clearAnimation();
            rootView.startAnimation(animation);
        }
    }

    /**
     * Runs directly, not posted, so it must be called on the UI thread.
     */
    public void dismiss() {
        Animation running = rootView.getAnimation();
        if (running != null) {
            // clearAnimation can call the end callback of a running animation, so the listener is
            // detached first to stop a pending show from making the panel VISIBLE again.
            running.setAnimationListener(null);
            rootView.clearAnimation();
        }
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Fired from onFling on each qualifying upward gesture, with no debouncing.
     */
    public interface OnFlingUpListener {
        void onFlingUpListener();
    }

}
