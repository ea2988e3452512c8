/*
 * Shows the details of one map point of interest from a Shop and a PoiItem passed in the launching
 * Intent: name, address, hours, phone, price, logo and a paged image gallery. initView, run from
 * onAfterViewCreated, finds the views and creates the gallery adapter, and getIntentData fills
 * them, so it needs initView to have run first. The screen closes through the toolbar, a back
 * press or a downward fling on the root view. It can also return a result code to its caller, or
 * hand off to NavigationSearchActivity with the current point and floor.
 */
package cn.mm.hkairport.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.map.adapter.PoiImageAdapter;
import cn.mm.hkairport.map.entity.Shop;
import cn.mm.hkairport.widget.atuoscrollview.slideview.BaseSliderView;
import cn.mm.lib.GImageLoader;
import cn.mm.lib.SystemUtility;
import cn.mm.lib.ViewFinder;

import com.esri.core.geometry.Point;
import com.google.common.collect.Lists;
import com.milatro.maps.entity.PoiItem;
import com.viewpagerindicator.CirclePageIndicator;

import mvp.MvpPresenter;
import mvp.MvpView;

import milatro.core.BaseActivity;

/**
 * POIDetails
 */
public class POIDetailsActivity extends BaseActivity implements
        View.OnClickListener, BaseSliderView.OnSliderClickListener {

    /**
     * Result code set when the search menu item is tapped; no data Intent goes with it.
     */
    private int RESULT_CODE_CLEAR = 200;
    /**
     * Result code returned by focusCenterResult, with the PoiItem attached under "poiItem" when
     * there is one.
     */
    private int RESULT_CODE_CENTER = 201;

    /**
     * The point of interest shown here; its localized name titles the screen, and it is passed on
     * to navigation or back to the caller.
     */
    private PoiItem mapPoiItem;
    /**
     * Current position and floor from the Intent; a floor of -1 means none was passed, and then
     * neither value is forwarded to navigation.
     */
    private Point curPoint;
    private int locationFloorNumber;
    LinearLayout shop_details_contact_layout;
    TextView shop_details_contact_tv;
    TextView shop_details_time_tv;
    ImageView shop_details_title_img;
    TextView shop_details_info_name;
    TextView shop_details_introduce_tv;
    TextView shop_details_address_tv;
    TextView shop_details_top_average_tv;
    TextView shop_details_top_distance_tv;
    ImageView shop_details_top_average_bg;
    /**
     * Phone number with dashes removed, e.g. "123-4567" becomes "1234567".
     */
    private String number;
    View mapPoiDirectionsView;
    TextView shop_details_top_category_tv;
    View rootView;
    private Shop shop;
    private Activity mActivity;

    private PoiImageAdapter poiImageAdapter;

    /**
     * Thresholds for the downward fling that closes the screen, in pixels and pixels per second.
     */
    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MIN_VELOCITY = 150;

    /**
     * Returns RESULT_CODE_CENTER to the caller and closes; the View argument is not read.
     */
    public void focusCenterResult(View view) {
        Intent intent = new Intent();
        if (null != mapPoiItem)
            intent.putExtra("poiItem", mapPoiItem);
        setResult(RESULT_CODE_CENTER, intent);
        finish();
        // Called after finish so the dismiss animation replaces the default exit; 0 gives the
        // revealed screen no enter animation.
        overridePendingTransition(0, R.anim.pop_dismiss_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_shop_details);
        // getIntentData writes into the view fields and the gallery adapter, so these must already
        // be assigned.
        getIntentData();
        shop_details_contact_tv.setOnClickListener(this);
        shop_details_contact_layout.setOnClickListener(this);
    }

    /**
     * Looks up every view through ViewFinder and connects the gallery pager to its adapter and dot
     * indicator.
     */
    private void initView() {
        ViewFinder vh = new ViewFinder(this);
        rootView = vh.find(R.id.root_view);
        shop_details_title_img = vh.find(R.id.shop_details_title_img);
        shop_details_info_name = vh.find(R.id.shop_details_info_name);
        shop_details_top_average_tv = vh
                .find(R.id.shop_details_top_average_tv);
        shop_details_top_category_tv = vh
                .find(R.id.shop_details_top_category_tv);
        shop_details_top_distance_tv = vh
                .find(R.id.shop_details_top_distance_tv);
        shop_details_time_tv = vh.find(R.id.shop_details_time_tv);
        shop_details_introduce_tv = vh.find(R.id.shop_details_introduce_tv);
        shop_details_address_tv = vh.find(R.id.shop_details_address_tv);
        shop_details_contact_tv = vh.find(R.id.shop_details_contact_tv);
        mapPoiDirectionsView = vh.find(R.id.view_map_poi_directions_layout);
        shop_details_contact_layout = vh.find(R.id.shop_details_contact_layout);
        shop_details_top_average_bg = vh.find(R.id.shop_details_top_average_bg);
        vh.onClick(R.id.shop_details_address_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ViewPager viewPager=(ViewPager) vh.find(R.id.vp);
        poiImageAdapter=new PoiImageAdapter(
                mActivity);

        viewPager.setAdapter(poiImageAdapter);


        CirclePageIndicator circlePageIndicator=(CirclePageIndicator)vh.find(R.id.vp_indicator);
        circlePageIndicator.setViewPager(viewPager);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            curPoint = (Point) intent.getSerializableExtra("curPoint");
            // -1 stands for no floor given.
            locationFloorNumber = intent.getIntExtra("curFloor", -1);
            shop = intent.getParcelableExtra("shop");
            mapPoiItem = intent.getParcelableExtra("mapPoiItem");

            // Requires both the "shop" and "mapPoiItem" extras; if either is missing, these calls
            // throw.
            shop_details_address_tv.setText(shop.getAdd());
            // The price is shown only when it is non-empty and not the literal text "null"; for
            // "45" the label reads "$45".
            if (null != shop.getCpc() && !shop.getCpc().equals("null")
                    && !TextUtils.isEmpty(shop.getCpc())) {
                shop_details_top_average_tv.setText("$" + shop.getCpc());
            }
            String tel = shop.getTel();
            if (!TextUtils.isEmpty(tel) && tel.contains("-")) {
                number = tel.replace("-", "");
            } else {
                number = tel;
            }
            // The label keeps the original text with dashes; only the stored number is stripped.
            shop_details_contact_tv.setText(shop.getTel());
            shop_details_time_tv.setText(shop.getShopHours());

            shop_details_info_name.setText(mapPoiItem.getNameByLanguage());
            setTitle(mapPoiItem.getNameByLanguage());
            setSubTitleVisible(false);
            // An empty logo is replaced with the fixed string "Image" so the loader gets a
            // non-empty value; default_head_img is its fallback drawable.
            if (TextUtils.isEmpty(shop.getShopLogo())) {
                shop.setShopLogo("Image");
            }
            GImageLoader.getInstance().displayImage(this, shop.getShopLogo(), R.drawable.default_head_img, shop_details_title_img);
            String imageId = shop.getImageId();
            if (TextUtils.isEmpty(imageId)) {
                imageId = "Image";
            }
            // Comma-separated ids become gallery pages; "a,b" gives two pages, and the first, "a",
            // also fills the top background image.
            String[] imageIds = imageId.split(",");
            poiImageAdapter.setData(Lists.newArrayList(imageIds));
            poiImageAdapter.notifyDataSetChanged();
            if (imageIds != null) {
                GImageLoader.getInstance().displayImage(this, imageIds[0], R.drawable.default_head_img, shop_details_top_average_bg);
            } else {
                shop_details_top_average_bg.setImageResource(R.drawable.default_head_img);
            }
        }
    }

    /**
     * Starts the dial Intent that SystemUtility builds for the given number.
     */
    private void call(String number) {
        startActivity(SystemUtility.createDialIntent(number));
    }

    @Override
    protected void initAppBar(Toolbar toolbar) {
        setTitle(R.string.home_title);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                POIDetailsActivity.this.finish();
                overridePendingTransition(0, R.anim.pop_dismiss_anim);
            }
        });
        // The menu goes into the toolbar itself; its item clicks are handled by the listener set
        // below.
        toolbar.inflateMenu(R.menu.poi_details_menu);
        // Android keeps only the last navigation listener, so this one, which finishes without the
        // dismiss animation, replaces the one above.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                POIDetailsActivity.this.finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the search item acts, returning RESULT_CODE_CLEAR and closing; every item
                // click is reported as handled.
                if (item.getItemId() == R.id.action_search) {
                    POIDetailsActivity.this.setResult(RESULT_CODE_CLEAR);
                    POIDetailsActivity.this.finish();
                    overridePendingTransition(0, R.anim.pop_dismiss_anim);
                }
                return true;
            }
        });
    }

    /**
     * The same menu is also inflated into the options menu; returning true makes it shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.poi_details_menu, menu);
        return true;
    }

    @Override
    protected void onAfterViewCreated() {
        initView();
        // Opens NavigationSearchActivity with the POI and finishes this screen; the current point
        // and floor are forwarded only when both are known.
        mapPoiDirectionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NavigationSearchActivity.class);
                if (null != curPoint && -1 != locationFloorNumber) {
                    intent.putExtra("curPoint", curPoint);
                    intent.putExtra("curFloor", locationFloorNumber);
                }
                intent.putExtra("mapPoiItem", mapPoiItem);
                startActivity(intent);
                finish();
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                // This closes the screen when the finger moves down more than 120 px from the
                // first touch and the vertical speed exceeds 150 px/s.
                if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
                        && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                    onBackPressed();
                }
                // Returns true even when the fling does not close the screen, so every fling
                // counts as consumed.
                return true;
            }

            // The root view's onTouch returns the detector's result, and on ACTION_DOWN that is
            // this value; without true the view would get no further events of the gesture and no
            // fling would be seen.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        // Every touch on the root view goes to the gesture detector, whose result decides whether
        // the view consumes the event.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        event.getY();
                        break;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Supplies a presenter whose attachView and detachView do nothing; this screen takes its data
     * from the Intent instead.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new MvpPresenter() {
            @Override
            public void attachView(MvpView mvpView) {

            }

            @Override
            public void detachView(boolean retainInstance) {

            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_details_contact_tv) {
        } else if (v.getId() == R.id.shop_details_contact_layout) {
        }
    }

    private void refreshContent(PoiItem poiItem) {
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    protected void readBundle(Bundle bundle) {
    }

    /**
     * Used by the fling as well as the back key; closes with the dismiss animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.pop_dismiss_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
