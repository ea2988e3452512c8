package cn.mm.external.crop;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * 图像加载接口
 */
public interface BitmapLoader {


    /**
     * 加载图像
     *
     * @param uri    图像地址或者图像ID
     * @param target 目标载体
     */
    void load(@Nullable Object uri, @NonNull ImageView target);
}
