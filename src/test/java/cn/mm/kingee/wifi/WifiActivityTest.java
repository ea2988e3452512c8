/*
 * Opens WifiActivity and checks that its gif view holds a decoded GifDrawable.
 */
package cn.mm.kingee.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import cn.mm.kingee.KingTest;
import cn.mm.kingee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.droidsonroids.gif.GifDrawable;

/** The wifi screen shows the wifi.gif of the assets. */
@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest extends KingTest {

    @Test
    public void showsTheWifiAnimation() throws Exception {
        WifiActivity activity = open(WifiActivity.class, new Intent(RuntimeEnvironment.getApplication(), WifiActivity.class));
        ImageView gif = activity.findViewById(R.id.gif);
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        // Checking the first frame's width as well as the drawable's type shows the gif was
        // actually decoded; the asset's frame is 1 pixel wide.
        assertEquals(1, ((GifDrawable) gif.getDrawable()).getBitmap().getWidth());
    }
}
