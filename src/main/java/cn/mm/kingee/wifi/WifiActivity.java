/*
 * Screen that shows an animated GIF from the app assets under a toolbar titled Wifi, whose back
 * button behaves like the system back key.
 */
package cn.mm.kingee.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * wifi
 */

public class WifiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        // Must follow setContentView, since getData looks up the image view in that layout.
        getData();
    }

    @Override
    public void initToolbar(Toolbar tb) {
        CommonToolbar ctb = (CommonToolbar) tb;
        ctb.setTitle("Wifi");
        ctb.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getData() {
        ImageView iv = (ImageView) findViewById(R.id.gif);
        try {
            // Decodes wifi.gif from the assets as an animated drawable; if it cannot be read, the
            // trace is printed and the image view keeps whatever the layout gave it.
            GifDrawable drawable = new GifDrawable(getAssets(), "wifi.gif");
            iv.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
