/*
 * Follows the profile screen from the avatar and checks that each change is shown on screen and
 * saved on the server. The changes are gender, birthday, nickname and avatar. The nickname save is
 * also tried with an unknown user code and with the server down, and each time the loading view
 * must be gone afterwards. Native graphics mode is used because the avatar step creates a real
 * bitmap and compresses it to PNG.
 */
package cn.mm.ecommerce.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import cn.mm.ecommerce.AccountTest;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.crop.CropViewActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import mallserver.ServerRule;
import me.nereo.multi_image_selector.MultiImageSelector;
import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The profile, from the "my" tab's avatar; each change saved and shown again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileActivityTest extends AccountTest {

    @Test
    public void theProfileShowsTheDetailsAndSavesEachChange() throws Exception {
        login("U0001");
        MainActivity main = myTab();
        tap(main, R.id.iv_avatar);
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        // The profile is fetched once and read again after each change. The later assertions hold
        // only if the server updates this same object rather than replacing it.
        JSONObject saved = server.state().find("accounts", "userCode", "U0001").getJSONObject("profile");
        assertEquals("王小明", text(profile, R.id.tv_nick_name));
        assertEquals("13800000001", text(profile, R.id.tv_phone));
        assertEquals("男", text(profile, R.id.tv_sex));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(631152000000L)), text(profile, R.id.tv_birthday));
        // the header, then the community and the company, each under its title
        assertEquals(5, ((RecyclerView) profile.findViewById(R.id.rv_profile)).getAdapter().getItemCount());

        tap(profile, R.id.rl_sex);
        tapInDialog("女");
        assertEquals("女", text(profile, R.id.tv_sex));
        // Choosing 女 is expected to be saved as the gender code "3".
        assertEquals("3", saved.getString("gender"));

        tap(profile, R.id.rl_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 4 is May and the row shows "1991-5-6".
        picker.updateDate(1991, 4, 6);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1991-5-6", text(profile, R.id.tv_birthday));
        // The birthday is saved as epoch milliseconds of that day's midnight in the default time
        // zone, as SimpleDateFormat parses it.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("1991-05-06").getTime()), saved.getString("birthday"));

        tap(profile, R.id.rl_nick_name);
        ModifyProfileActivity modify = next(profile, ModifyProfileActivity.class);
        type(modify, R.id.et_info, "小明");
        // a save the server refuses shows its answer and takes the loading view away
        Prefs.with(modify).write("user_code", "U0404");
        toolbarRight(modify);
        assertEquals("用户不存在", toast());
        assertFalse(LoadViewUtils.isShowing());
        Prefs.with(modify).write("user_code", "U0001");
        toolbarRight(modify);
        assertTrue(modify.isFinishing());
        // The nickname comes back through the modify screen's result intent, which is handed to
        // the profile by hand.
        shadowOf(profile).receiveResult(modify.getIntent(), Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("小明", text(profile, R.id.tv_nick_name));
        assertEquals("小明", server.state().find("users", "userCode", "U0001").getString("userName"));

        // a new avatar: picked, cropped, uploaded, then saved
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A 300 x 200 red PNG is written to the cache and registered with the image selector, so
        // picking the avatar returns this file.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MultiImageSelector.setPicture(photo);
        tap(profile, R.id.rl_avatar_container);
        CropViewActivity crop = next(profile, CropViewActivity.class);
        ((NavigationBar) crop.findViewById(R.id.navigation_bar)).findViewWithTag(1).performClick(); // 选取
        // The crop screen finishes only after its upload completes, so the test waits on that
        // before reading the result.
        ServerRule.await(crop::isFinishing);
        shadowOf(profile).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        settle();
        // The uploaded image's id comes from the crop result, and the server must hold non-empty
        // bytes for it as well as the same id in the profile.
        String imageId = shadowOf(crop).getResultIntent().getStringExtra("ImageId");
        assertTrue(server.state().image(imageId).length > 0);
        assertEquals(imageId, saved.getString("imageId"));

        // and so does a save that gets no answer
        tap(profile, R.id.rl_nick_name);
        ModifyProfileActivity offline = next(profile, ModifyProfileActivity.class);
        // The server is taken down after the modify screen opens, so only the save request goes
        // unanswered.
        server.down();
        toolbarRight(offline);
        assertFalse(LoadViewUtils.isShowing());
    }
}
