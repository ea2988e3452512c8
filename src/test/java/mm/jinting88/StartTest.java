/*
 * Runs the app from its launcher without ShellTest, so first_install is never written: the first
 * start goes through WelcomeGuideActivity unless a test writes that flag itself. It checks the
 * activity order, the Application class, and the tab set and selected tab MainActivity opens with.
 * It then checks how toKing88 and toCenter88 set Project's type and rebuild the bottom bar. Each
 * test has its own ServerRule, and the host is closed after every test.
 */
package mm.jinting88;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.mm.ecommerce.fragments.ActivityFragment;
import cn.mm.ecommerce.fragments.Center88MainFragment;
import cn.mm.ecommerce.fragments.MyFragment;
import cn.mm.ecommerce.fragments.ShopIndexFragment;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.config.Project;
import cn.mm.kingee.home.King88MainFragment;
import cn.mm.kingee.shop.shopbusiness.ShopBusinessFragment;
import cn.mm.utils.Prefs;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.peldetec.goldpalace.fragment.UnLockingFragment;

import java.util.ArrayList;
import java.util.List;

import mallserver.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppHost;
import start.AppStart;

/** The start: from ApplicationLoader and the launcher to MainActivity and its tab sets. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final AppHost host = new AppHost(null);

    @After
    public void close() {
        host.close();
    }

    @Test
    public void firstInstallGoesThroughTheGuideToTheDoorOpenTab() throws Exception {
        FragmentActivity main = (FragmentActivity) AppStart.start(host);
        // host.opened lists each activity in the order it was launched.
        assertEquals(asList(SplashActivity.class, WelcomeGuideActivity.class, MainActivity.class), host.opened);
        // Robolectric created the application class the manifest names.
        assertEquals(ApplicationLoader.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(3, Project.getInstance().getType());
        assertEquals(asList("首页", "小区开门", "生活服务", "我的"), tabs(main));
        // Position 1 is the second label, so a first start opens on the door tab, which shows
        // UnLockingFragment.
        assertEquals(1, ((BottomNavigationBar) main.findViewById(R.id.footer_bar)).getCurrentSelectedPosition());
        assertEquals(UnLockingFragment.class, shown(main));
    }

    @Test
    public void laterStartGoesFromTheSplashStraightToMain() throws Exception {
        // The flag is written before the start so that the splash skips the guide.
        Prefs.with(RuntimeEnvironment.getApplication()).writeBoolean("first_install", false);
        AppStart.start(host);
        assertEquals(asList(SplashActivity.class, MainActivity.class), host.opened);
    }

    @Test
    public void toKing88AndToCenter88SwitchTheTabSet() throws Exception {
        Prefs.with(RuntimeEnvironment.getApplication()).writeBoolean("first_install", false);
        FragmentActivity main = (FragmentActivity) AppStart.start(host);

        // Project's type is read with no idle in between, so the type is set while the
        // notification is being posted.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKing88);
        assertEquals(1, Project.getInstance().getType());
        assertEquals(asList("首页", "品牌", "活动", "我的"), tabs(main));
        assertTabs(main, King88MainFragment.class, ShopBusinessFragment.class, ActivityFragment.class, MyFragment.class);

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toCenter88);
        assertEquals(2, Project.getInstance().getType());
        assertEquals(asList("首页", "活动", "线上商城", "我的"), tabs(main));
        assertTabs(main, Center88MainFragment.class, ActivityFragment.class, ShopIndexFragment.class, MyFragment.class);
    }

    /**
     * The first fragment must show as soon as the set switches. The tabs are then selected from
     * last to first, so each selectTab moves to a different tab, and tab 0, already current, is
     * chosen last, after another tab.
     */
    private static void assertTabs(FragmentActivity main, Class<?>... fragments) {
        BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.footer_bar);
        // The set switch commits its fragment on the main looper, so idle before reading the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragments[0], shown(main));
        for (int i = fragments.length - 1; i >= 0; i--) {
            bar.selectTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(main));
        }
    }

    /**
     * The bar is rebuilt on the main looper, so the labels are read only after idling.
     */
    private static List<String> tabs(FragmentActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.texts(main.findViewById(R.id.footer_bar), new ArrayList<String>());
    }

    private static Class<?> shown(FragmentActivity main) {
        // This throws a NullPointerException if no fragment fills the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }
}
