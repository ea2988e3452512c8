package com.briredor.slidinglayer;

import android.view.View;

/**
 * A LayerTransformer is the way to make your animation, the
 * SlidingLayer helps you passing the offset and percent, and
 * the view it self, so you can implement your own transformation.
 */
public abstract class LayerTransformer {
    /**
     * Empty by default; subclasses override it when they need the measured layer size.
     */
    protected void onMeasure(View view, int layerSize) {}

    /**
     * The orientation argument is dropped here, so only the view, percent and offset reach
     * transform.
     */
    protected void internalTransform(View view, float percentOpen,
                                     float openOffsetY, int orientation) {
        transform(view, percentOpen, openOffsetY);
    }

    /**
     * Responsible for transform the {@link View}.
     *
     * @param view The {@link View} you want to transform.
     * @param percentOpen The offset in percent.
     * @param slideOffset The slide offset of the layer.
     */
    public abstract void transform(View view, float percentOpen, float slideOffset);
}
