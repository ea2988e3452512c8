package com.briredor.slidinglayer.transformer;

import android.view.View;

import com.briredor.slidinglayer.LayerTransformer;

/**
 * This transformer is responsible for changing the view alpha.
 */
public final class AlphaTransformer extends LayerTransformer {
  private static final int DEFAULT_MULTIPLIER = 1;

  private final float mMultiplier;

  /**
   * Constructs the {@link AlphaTransformer}.
   */
  public AlphaTransformer() {
    this(DEFAULT_MULTIPLIER);
  }

  /**
   * Constructs the {@link AlphaTransformer}.
   *
   * @param alphaMultiplier The rate of the alpha change.
   */
  public AlphaTransformer(float alphaMultiplier) {
    super();
    mMultiplier = alphaMultiplier;
  }

  @Override
  public void transform(View layer, float percentOpen, float openOffsetY) {
    // Uses the larger of the two progress values, scales it and clamps it to 0..1. With multiplier
    // 2, a value of 0.3 gives alpha 0.6, and 0.7 gives 1.
    layer.setAlpha(Math.max(0f, Math.min(1f, Math.max(percentOpen, openOffsetY) * mMultiplier)));
  }
}
