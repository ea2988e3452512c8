/*
 * Full-screen viewer for one image. The two static starters put either an int "mmId" or a string
 * "bossId" extra. onCreate loads the image through GlideUtils from whichever extra is present, and
 * a tap on the image finishes the activity.
 */
package cn.mm.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.mm.external.image.GlideUtils;
import cn.mm.framework.toolbar.Toolbar;

import mm.cn.framework.R;

/**
 * Shows one picture full screen: an MM file id (extra "mmId") or a BOSS image id (extra
 * "bossId"). A tap closes it.
 */
public class PictureViewerActivity extends BaseActivity {

    public static void startActivityFromMM(Activity activity, int imageId) {
        Intent intent = new Intent(activity, PictureViewerActivity.class);
        intent.putExtra("mmId", imageId);
        activity.startActivity(intent);
    }

    public static void startActivityFromBoss(Activity activity, String imageId) {
        Intent intent = new Intent(activity, PictureViewerActivity.class);
        intent.putExtra("bossId", imageId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which then inflates the layout without a toolbar and
        // never calls initToolbar.
        setHaveToolbar(false);
        setContentView(R.layout.fw_activity_picture_viewer);
        ImageView imageView = (ImageView) findViewById(R.id.fw_picture);
        String bossId = getIntent().getStringExtra("bossId");
        // A "bossId" extra wins when both extras are present. With neither, the image view keeps
        // whatever the layout gives it.
        if (bossId != null) {
            GlideUtils.loadBossImage(this, bossId, imageView);
        } else if (getIntent().hasExtra("mmId")) {
            // The 0 default is never used, since hasExtra has already confirmed the extra.
            GlideUtils.loadImage(this, getIntent().getIntExtra("mmId", 0), imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty because this screen builds no toolbar.
     */
    @Override
    public void initToolbar(Toolbar toolbar) {
    }
}
