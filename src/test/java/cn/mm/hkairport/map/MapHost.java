package cn.mm.hkairport.map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.milatro.mapsdk.NPMapView;

import com.esri.core.geometry.Point;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.service.LocationService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mallserver.ServerRule;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.AppHost;

/**
 * The host's part for the map screens in tests: the permissions the user grants,
 * the location service the map starts and binds (run as Android would), and time passing.
 */
class MapHost extends ExternalResource {
    private static LocationService service;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Opens the screen with the caller's intent and waits until its map shows a floor. */
    <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        service = Robolectric.buildService(LocationService.class).create().get();
        // Android runs a service's start before its bound binder is used.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.new LocationBinder() {
                    @Override
                    public void initBeaconRegion(String uuid, String major) {
                        startServices();
                        super.initBeaconRegion(uuid, major);
                    }
                });
        T activity = start(screen, intent);
        final NPMapView map = map(activity);
        await(() -> map.getCurrentMapInfo() != null);
        return activity;
    }

    /** Starts a screen with the intent the app gave; it closes after the test. */
    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the search from the map screen's toolbar, as the app starts it. */
    SearchActivity search(Activity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        return start(SearchActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    @Override
    protected void after() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    static NPMapView map(Activity activity) {
        return (NPMapView) activity.findViewById(R.id.indoor_mapview);
    }

    /** Runs the main looper task by task until done (at most 15 s), starting the services the app starts. */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done in time");
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            startServices();
        }
    }

    private static void startServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 1);
        }
    }

    /** A user's tap on a view: not within 800 ms of the last one, which the app (CommonUtils) drops as a double tap. */
    static void click(View view) throws Exception {
        ServerRule.pause();
        view.performClick();
    }

    /** A finger's tap on the map at the map point (x, y). */
    static void tap(NPMapView map, double x, double y) throws Exception {
        Point at = map.toScreenPoint(new Point(x, y));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) at.getX(), (float) at.getY(), 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) at.getX(), (float) at.getY(), 0));
    }

    /** Lets ms pass on the app's clock. */
    static void pass(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        await(() -> shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Picks each result of the list that lies on the floor. */
    static void pickOnFloor(ListView results, int floorIndex) {
        for (int i = 0; i < results.getCount(); i++) {
            if (((PoiItem) results.getItemAtPosition(i)).getFloor_index() == floorIndex) {
                shadowOf(results).performItemClick(i);
            }
        }
    }

    /** The texts a view shows. */
    static List<String> texts(View view) {
        return AppHost.texts(view, new ArrayList<String>());
    }

    /** The texts of a list's rows, in order. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
