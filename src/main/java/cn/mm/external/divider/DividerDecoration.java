/*
 * Horizontal divider preset that forces a thickness of 1 pixel and keeps the builder's default
 * color.
 */
package cn.mm.external.divider;

import android.content.Context;

/**
 * 默认样式（1 像素浅灰）的横向分割线。
 */
public class DividerDecoration extends HorizontalDividerItemDecoration {

    public DividerDecoration(Context context) {
        super(new Builder(context).size(1));
    }
}
