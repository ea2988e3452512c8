/*
 * Starts the app through AppStart on the test host and posts two requests to NotificationCenter.
 * The share request is checked as the last request sent to WeChat: its timeline scene, url, title,
 * description and a 150x150 thumbnail. The park-info request is checked as a start of
 * ParkInfoActivity on the application.
 */
package mm.jinting88;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.config.wx.WXShareType;
import cn.mm.park.activity.ParkInfoActivity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

/**
 * The hand-offs ApplicationLoader takes from the screens. (toWXPay through WXPayUtils and toParkPay
 * into PaymentActivity are followed from their screens in PaymentActivityTest and ParkInfoActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLoaderTest extends ShellTest {

    @Test
    public void aShareGoesToWeChatAsAWebPageAndParkInfoOpens() throws Exception {
        Activity main = AppStart.start(host);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toWXShare,
                "http://127.0.0.1/share/goods/1", WXShareType.TYPE_MOMENTS, "羊毛围巾", "秋冬新款");
        // Takes the last entry of WXAPIFactory.SENT, so the request this share produced is read
        // even if other requests were sent before it.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://127.0.0.1/share/goods/1 羊毛围巾 秋冬新款",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl + " " + req.message.title + " " + req.message.description);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        // Decoding the thumbnail bytes checks both that they form an image and that it was scaled
        // to 150x150.
        assertEquals("150x150", thumb.getWidth() + "x" + thumb.getHeight());

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toOpenParkInfoActivity, main);
        assertEquals(ParkInfoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
