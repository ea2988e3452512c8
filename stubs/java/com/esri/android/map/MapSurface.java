// Stand-in for ArcGIS Runtime 10.2's MapSurface, the native (OpenGL) map renderer inside MapView: a plain
// View that keeps the map's layers, spatial reference and view (center, resolution, rotation) and computes
// the screen/map transform from them; it draws nothing of the layers, and no layer gets a native handle.
package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ExecutorPools;
import com.esri.core.symbol.Symbol;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class MapSurface extends View {

    interface SizeChangedListener {
        void onMapSurfaceSizeChanged();
    }

    // inches per map unit: metres, or degrees at the equator
    private static final double INCHES_PER_METER = 39.3700787;
    private static final double METERS_PER_DEGREE = 111319.49079327357;

    final long nativeHandle = 0;
    final AtomicBoolean recycled = new AtomicBoolean(false);
    // 0 = not yet loaded, 1 = loaded, -1 = failed (set by MapView's status handling)
    final AtomicInteger initState = new AtomicInteger(0);
    final List<Layer> layers = new CopyOnWriteArrayList<Layer>();
    final ExecutorPools executorPools = new ExecutorPools();
    WeakReference<SpatialRefUpdater> webMapLoaderRef;
    SizeChangedListener sizeChangedListener;

    private final Handler statusHandler;
    private MapAnimationListener animationListener;
    private SpatialReference spatialReference;
    private Envelope pendingExtent;
    private Envelope maxExtent;
    private double centerX = Double.NaN;
    private double centerY = Double.NaN;
    private double resolution = Double.NaN;
    private double rotation;
    private double minResolution = Double.NaN;
    private double maxResolution = Double.NaN;
    private double minScale;
    private double maxScale;

    MapSurface(Context context, Handler statusHandler) {
        super(context);
        this.statusHandler = statusHandler;
    }

    void setMapAnimationListener(MapAnimationListener listener) {
        this.animationListener = listener;
    }

    boolean isLoaded() {
        return initState.get() == 1;
    }

    // layers

    /** Adds the layer; a layer that knows its spatial reference loads at once, the first one giving the map its own. */
    int addLayer(Layer layer, int index) {
        int at = index < 0 || index > layers.size() ? layers.size() : index;
        layers.add(at, layer);
        layer.mapSurface = this;
        layer.statusHandler = statusHandler;
        SpatialReference sr = layer.getDefaultSpatialReference();
        if (sr != null) {
            if (spatialReference == null) {
                setInitialExtent(sr, layer.getFullExtent());
            }
            Message msg = statusHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("status", OnStatusChangedListener.STATUS.LAYER_LOADED.getValue());
            msg.setData(data);
            msg.obj = layer;
            statusHandler.sendMessage(msg);
        }
        return at;
    }

    Layer[] getLayers() {
        return layers.toArray(new Layer[0]);
    }

    void removeLayer(int index) {
        layers.remove(index).mapSurface = null;
    }

    void removeAll() {
        for (Layer layer : layers) {
            layer.mapSurface = null;
        }
        layers.clear();
    }

    SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /** The map's spatial reference and the extent to show first (shown once the view has a size). */
    boolean setInitialExtent(SpatialReference sr, Envelope extent) {
        spatialReference = sr;
        if (extent != null && !extent.isEmpty()) {
            pendingExtent = extent;
            applyPendingExtent();
        }
        return true;
    }

    void setSpatialReferenceStatus(int status) {
    }

    // the view: center, resolution (map units per pixel), rotation (degrees, counterclockwise)

    Point getCenter() {
        return new Point(centerX, centerY);
    }

    double getResolution() {
        return resolution;
    }

    void setResolution(double res, boolean animated) {
        if (res > 0) {
            if (minResolution > 0) {
                res = Math.max(res, minResolution);
            }
            if (maxResolution > 0) {
                res = Math.min(res, maxResolution);
            }
            resolution = res;
            moved(animated);
        }
    }

    double getScale() {
        return resolution * getDpi() * INCHES_PER_METER * (spatialReference != null && spatialReference.isWGS84() ? METERS_PER_DEGREE : 1);
    }

    void setScale(double scale, boolean animated) {
        setResolution(scale / getScale() * resolution, animated);
    }

    double getMinResolution() {
        return minResolution;
    }

    void setMinResolution(double res) {
        minResolution = res;
    }

    double getMaxResolution() {
        return maxResolution;
    }

    void setMaxResolution(double res) {
        maxResolution = res;
    }

    double getMinScale() {
        return minScale;
    }

    void setMinScale(double scale) {
        minScale = scale;
    }

    double getMaxScale() {
        return maxScale;
    }

    void setMaxScale(double scale) {
        maxScale = scale;
    }

    Envelope getMaxExtent() {
        return maxExtent;
    }

    void setMaxExtent(Envelope extent) {
        maxExtent = extent;
    }

    double getRotationAngle() {
        return rotation;
    }

    void setRotationAngle(double angle, boolean animated) {
        rotation = angle % 360;
        moved(animated);
    }

    /** Rotates to angle about the screen point (x, y), which keeps its map point. */
    void rotateAround(double angle, float x, float y, boolean animated) {
        Point pivot = toMapPoint(x, y);
        rotation = angle % 360;
        keep(pivot, x, y);
        moved(animated);
    }

    void centerAt(Point point, boolean animated) {
        centerX = point.getX();
        centerY = point.getY();
        moved(animated);
    }

    void zoomToResolution(Point center, double res, boolean animated) {
        centerX = center.getX();
        centerY = center.getY();
        setResolution(res, animated);
    }

    /** Zooms in by factor (2 halves the area shown) about the screen point (x, y). */
    void zoomBy(double factor, float x, float y, boolean animated) {
        Point fixed = toMapPoint(x, y);
        setResolution(resolution / factor, false);
        keep(fixed, x, y);
        moved(animated);
    }

    void zoomBy(float factor, float x, float y, boolean animated) {
        zoomBy((double) factor, x, y, animated);
    }

    /** Moves the view by (dx, dy) pixels. */
    void panBy(float dx, float dy, boolean animated) {
        Point to = toMapPoint(getWidth() / 2f + dx, getHeight() / 2f + dy);
        centerX = to.getX();
        centerY = to.getY();
        moved(animated);
    }

    /** Shows the geometry's envelope with border pixels around it. */
    void setExtent(Geometry geometry, int border, boolean animated) {
        Envelope e = new Envelope();
        geometry.queryEnvelope(e);
        if (e.isEmpty()) {
            return;
        }
        pendingExtent = e;
        applyPendingExtent(border);
        moved(animated);
    }

    Polygon getExtent() {
        Polygon extent = new Polygon();
        float w = getWidth(), h = getHeight();
        Point p = toMapPoint(0, 0);
        extent.startPath(p.getX(), p.getY());
        p = toMapPoint(w, 0);
        extent.lineTo(p.getX(), p.getY());
        p = toMapPoint(w, h);
        extent.lineTo(p.getX(), p.getY());
        p = toMapPoint(0, h);
        extent.lineTo(p.getX(), p.getY());
        return extent;
    }

    Point toMapPoint(float x, float y) {
        double dx = (x - getWidth() / 2.0) * resolution, dy = (getHeight() / 2.0 - y) * resolution;
        double a = Math.toRadians(rotation);
        return new Point(centerX + dx * Math.cos(a) - dy * Math.sin(a), centerY + dx * Math.sin(a) + dy * Math.cos(a));
    }

    Point toMapPoint(Point screen) {
        return toMapPoint((float) screen.getX(), (float) screen.getY());
    }

    Point toScreenPoint(Point map) {
        double a = Math.toRadians(rotation);
        double mx = map.getX() - centerX, my = map.getY() - centerY;
        double dx = mx * Math.cos(a) + my * Math.sin(a), dy = -mx * Math.sin(a) + my * Math.cos(a);
        return new Point(getWidth() / 2.0 + dx / resolution, getHeight() / 2.0 - dy / resolution);
    }

    // moves the view so that the map point sits at the screen point (x, y)
    private void keep(Point map, float x, float y) {
        Point now = toMapPoint(x, y);
        centerX += map.getX() - now.getX();
        centerY += map.getY() - now.getY();
    }

    private void applyPendingExtent() {
        applyPendingExtent(0);
    }

    private void applyPendingExtent(int border) {
        if (pendingExtent == null || getWidth() <= 2 * border || getHeight() <= 2 * border) {
            return;
        }
        centerX = pendingExtent.getCenterX();
        centerY = pendingExtent.getCenterY();
        resolution = Math.max(pendingExtent.getWidth() / (getWidth() - 2 * border),
                pendingExtent.getHeight() / (getHeight() - 2 * border));
        pendingExtent = null;
    }

    // moves are immediate; an animated one reports its end at once
    private void moved(boolean animated) {
        invalidate();
        if (animated && animationListener != null) {
            animationListener.onAnimationFinished();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyPendingExtent();
        if (sizeChangedListener != null) {
            sizeChangedListener.onMapSurfaceSizeChanged();
        }
    }

    float getDpi() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    /** What the surface shows, drawn into a bitmap. */
    Bitmap getDrawingMapCache(float left, float top, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-left, -top);
        draw(canvas);
        return bitmap;
    }

    /** Symbols are drawn by the native renderer, which is not here: no image. */
    Bitmap createSymbolImage(Symbol symbol, Geometry geometry, int width, int height, int dpi) {
        return null;
    }

    Bitmap[] createSymbolImages(Symbol[] symbols, Geometry[] geometries, int width, int height, int dpi) {
        return null;
    }

    // renderer settings without effect here
    void pause(boolean b) {
    }

    void resume() {
    }

    void setSurfaceActive(boolean active) {
    }

    void setRenderingEnabled(boolean enabled) {
    }

    void setPanOffset(float dx, float dy) {
    }

    void enableWrapAround(boolean enable) {
    }

    void setMagnifierImages(Bitmap mask, Bitmap border) {
    }

    void setMapBackground(int foregroundColor, int backgroundColor, float widthPercent, float heightPercent) {
        setBackgroundColor(backgroundColor);
    }

    @Override
    protected void finalize() {
        recycled.set(true);
        removeAll();
    }
}
