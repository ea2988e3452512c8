/*
 * Checks UpdateChecker's dialog against the versions the server publishes. No dialog appears when
 * the published innerVersion equals the app's code, an optional dialog appears when only the
 * published version is newer, and a non-cancelable download-only dialog appears when minVersion is
 * above the app's version. check() writes the published fields, runs the check, and waits for its
 * request before returning the dialog.
 */
package cn.mm.framework.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app is version 1.0.0 (code 1); the server publishes what each test sets. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the latest alert dialog, or null if none was shown; each call starts the check from
     * a fresh Activity.
     */
    private AlertDialog check(int innerVersion, String publishVersion, String minVersion) throws Exception {
        JSONObject published = server.state().data.getJSONObject("appVersion");
        published.put("innerVersion", innerVersion);
        published.put("publishVersion", publishVersion);
        published.put("minVersion", minVersion);
        UpdateChecker.checkForDialog(Robolectric.setupActivity(Activity.class));
        // Waits until OkGo has no running call, so the reply has been handled, then idles the main
        // looper so that a dialog posted from the reply is shown.
        ServerRule.await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theCurrentVersionShowsNoDialog() throws Exception {
        // innerVersion 1 is the app's own code 1, so no dialog appears.
        assertNull(check(1, "1.0.0", "1.0.0"));
    }

    @Test
    public void anOptionalUpdateCanBePutOff() throws Exception {
        // innerVersion 2 is newer, but minVersion 1.0.0 does not exceed the installed 1.0.0, so
        // the update is optional.
        AlertDialog dialog = check(2, "1.1.0", "1.0.0");

        assertTrue(dialog.isShowing());
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("发现新版本 1.1.0，是否更新？", shadowOf(dialog).getMessage().toString());
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Putting the update off starts no download service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aForcedUpdateOffersOnlyTheDownload() throws Exception {
        // minVersion 2.0.0 is above the installed 1.0.0, so the put-off button is hidden and the
        // dialog cannot be dismissed.
        AlertDialog dialog = check(3, "2.0.0", "2.0.0");

        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download URL is built from the mall.server system property plus /app/jinting88.apk.
        assertEquals(System.getProperty("mall.server") + "/app/jinting88.apk", download.getStringExtra("url"));
    }
}
