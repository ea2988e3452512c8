/*
 * Checks that CropViewActivity crops the picture file named in its PHOTO_FROM extra to a square,
 * uploads it, and finishes with RESULT_OK and the server's ImageId. It also checks that an
 * unreadable file leaves the screen open with a failure toast. The first test draws its own
 * picture, so the crop position can be checked by pixel colour.
 */
package cn.mm.external.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import cn.mm.external.R;
import cn.mm.external.bar.NavigationBar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap and Canvas hold real pixels, which the colour check on the
 * uploaded crop depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void cropUploadsThePictureAndHandsBackItsImageId() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // 600 x 400, a green strip on the left 100 pixels that the centred square crop leaves out
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(picture).drawRect(0, 0, 100, 400, green);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropViewActivity.class)
                .putExtra(CropViewActivity.PHOTO_FROM, photo.getPath());
        final CropViewActivity activity = Robolectric.buildActivity(CropViewActivity.class, intent).setup().get();
        // Idling the main looper runs the work the activity posted during setup before the toolbar
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        NavigationBar bar = (NavigationBar) activity.findViewById(R.id.navigation_bar);
        bar.findViewWithTag(1).performClick(); // 选取
        // Finishing follows the upload asynchronously, so the test polls until the activity
        // finishes instead of asserting right after the click.
        ServerRule.await(() -> activity.isFinishing());

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String imageId = shadow.getResultIntent().getStringExtra("ImageId");
        byte[] cropped = Files.readAllBytes(new File(activity.getCacheDir(), "cropped.jpg").toPath());
        // The cropped.jpg that CropViewActivity left in its cache must match, byte for byte, what
        // the server stored under the returned ImageId.
        assertArrayEquals(cropped, server.state().image(imageId));
        // the square viewport over the middle of the picture: blue up to its left edge
        Bitmap uploaded = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        // A centred 400 by 400 square over the 600 by 400 picture spans x 100 to 500, so column 2
        // of the crop comes from just right of the green strip and must be blue; the thresholds
        // 200 and 60 allow for lossy JPEG values.
        int edge = uploaded.getPixel(2, uploaded.getHeight() / 2);
        assertTrue(Color.blue(edge) > 200 && Color.green(edge) < 60);
    }

    @Test
    public void aPictureThatCannotBeReadIsNotCropped() throws Exception {
        // gone.png is never written, so the path points at no file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropViewActivity.class)
                .putExtra(CropViewActivity.PHOTO_FROM, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        final CropViewActivity activity = Robolectric.buildActivity(CropViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((NavigationBar) activity.findViewById(R.id.navigation_bar)).findViewWithTag(1).performClick(); // 选取
        ServerRule.await(() -> "裁剪失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure only the toast appears; the activity must stay open.
        assertFalse(activity.isFinishing());
    }
}
