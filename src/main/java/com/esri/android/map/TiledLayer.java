package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.popup.PopupLayer;
import com.esri.core.map.Feature;

/**
 * A map layer that references a remote tiled service.
 */
public abstract class TiledLayer extends Layer implements PopupLayer {
  
  /**
   * Shared by all tiled layers; the render resolution cap used when native resolution is off.
   */
  static float maxRenderDpi = 192f;
  /**
   * 1 adds one view width and height on each side, making a fetch area three times the view in
   * each direction.
   */
  protected float bufferExpansionFactor = 1f;

  public TiledLayer(String url, boolean isStatic) {
    super(isStatic);
    setUrl(url);
  }

  public TiledLayer(boolean isStatic) {
    super(isStatic);
  }

  /**
   * Returns the current brightness.
   * 
   * @return The current brightness, or NaN if the layer is not initialized.
   */
  public float getBrightness() {
    // nativeHandle 0 means no native layer. Getters then return NaN and setters drop the value.
    if (nativeHandle != 0)
      return nativeGetBrightness(nativeHandle);
    else
      return Float.NaN;
  }

  /**
   * Sets the brightness value.
   * 
   * @param brightness
   *          The brightness value to set.
   */
  public void setBrightness(float brightness) {
    if (nativeHandle != 0)
      nativeSetBrightness(nativeHandle, brightness);
  }

  /**
   * Returns the current contrast.
   * 
   * @return The current contrast, or NaN if the layer is not initialized.
   */
  public float getContrast() {
    if (nativeHandle != 0)
      return nativeGetContrast(nativeHandle);
    else
      return Float.NaN;

  }

  /**
   * Sets the contrast value.
   * 
   * @param contrast
   *          The contrast value to set.
   */
  public void setContrast(float contrast) {
    if (nativeHandle != 0)
      nativeSetContrast(nativeHandle, contrast);
  }

  /**
   * Returns the current gamma.
   * 
   * @return The current gamma, or NaN if the layer is not initialized.
   */
  public float getGamma() {
    if (nativeHandle != 0)
      return nativeGetGamma(nativeHandle);
    else
      return Float.NaN;
  }

  /**
   * Sets the gamma value.
   * 
   * @param gamma
   *          The gamma value to set.
   */
  public void setGamma(float gamma) {
    if (nativeHandle != 0)
      nativeSetGamma(nativeHandle, gamma);
  }

  /**
   * Clears the tile cache.
   */
  public void clearTiles() {
    if (nativeHandle != 0)
      clearTiles(nativeHandle);
  }

  /**
   * Returns the level for tiles being displayed.
   * 
   * @return Zero-based level of tiles. Returns -1 if the tiled layer has not
   *         been added to the map yet.
   */
  public int getCurrentLevel() {
    // Needs both the layer and the map surface.
    if (nativeHandle != 0 && mapSurface != null)
      return nativeComputeLOD(nativeHandle, mapSurface.nativeHandle);

    return -1;
  }

  /**
   * Sets a value indicating whether to render tiles at the layer's native
   * resolution.
   * 
   * @param bNative
   *          true to render at the layer's DPI; otherwise the rendering
   *          resolution is capped at 192 DPI.
   */
  @Override
  public void setRenderNativeResolution(boolean bNative) {
    super.setRenderNativeResolution(bNative);

    // Set rendering resolution
    if (getDpi() != 0) {
      float layerDPI = getDpi();
      if (bNative) {
        setRenderPixelsPerInch(layerDPI);
      }
      // If it's at or above 192dpi then cap the rendering resolution
      else if (layerDPI >= maxRenderDpi) {
        setRenderPixelsPerInch(maxRenderDpi);
      } else {
        setRenderPixelsPerInch(layerDPI);
      }
    }
  }

  /**
   * Gets the buffer expansion factor for the layer. This number determines how
   * much to add around the view bounds as a fraction of the current width and
   * height. Default value is 1, or 100% extra of each side, giving the layer a
   * buffered frame that will pre-fetch tile content for a surrounding frame 3x
   * the original view bounds.
   * 
   * @return the buffer factor of the layer.
   */
  public float getBufferExpansionFactor() {
    return bufferExpansionFactor;
  }

  /**
   * Sets the factor value. Valid values are between [1.0, 2.0]. Default value
   * is 1.0.
   * 
   * @param bufferFactor
   *          the buffer factor of the layer.
   */
  public void setBufferExpansionFactor(float bufferFactor) {

    if (bufferFactor >= 1.0 && bufferFactor <= 2.0)
      bufferExpansionFactor = bufferFactor;
    else {
      // Clamps out-of-range values, e.g. 0.5 becomes 1.0 and 3 becomes 2.0. NaN fails both tests
      // and becomes 1.0.
      bufferExpansionFactor = (bufferFactor > 2.0) ? 2.0f : 1.0f;
      Log.w("ArcGIS",
          "buffer factor is not valid, it is reset as " + bufferExpansionFactor);
    }
    if (nativeHandle != 0)
      nativeSetBufferExpansionFactor(nativeHandle, bufferExpansionFactor);
  }

  native float nativeGetBrightness(long nHandle);

  native void nativeSetBrightness(long nHandle, float percent);

  native float nativeGetContrast(long nHandle);

  native void nativeSetContrast(long nHandle, float contrast);

  native float nativeGetGamma(long nHandle);

  native void nativeSetGamma(long nHandle, float gamma);

  native void clearTiles(long nHandle);

  native int nativeComputeLOD(long nHandle, long mapHandle);
  
  native void nativeSetBufferExpansionFactor(long nHandle, float factor);

  /** {@inheritDoc} */
  @Override
  public boolean isPopupDeletable(Feature feature) {
    // Features of tiled layers are never deletable, editable or movable from a popup.
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isPopupEditable(Feature feature) {
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isPopupAllowGeometryUpdate(Feature feature) {
    return false;
  }
}
