package com.peldetec.goldpalace.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.mm.external.image.GlideUtils;

import com.bigkoo.convenientbanner.holder.Holder;
import com.lzy.goldpalace.R;

/**
 * Banner page showing one BOSS image by its id; the id "default" shows the local default picture.
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        if ("default".equals(data)) {
            imageView.setImageResource(R.mipmap.t1);
        } else {
            GlideUtils.loadBossImage(context, data, R.mipmap.t1, imageView);
        }
    }
}
