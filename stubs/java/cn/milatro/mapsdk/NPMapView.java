// Stand-in for the Milatro map SDK's NPMapView (the ArcGIS-based indoor map renderer): a plain View that
// keeps what the code sets (building, floor shown, extent, layers, highlights, location, route), draws the
// floor's shapes from its NPMapInfo with the rendering scheme's colours, and calls its listeners as the
// SDK does: a floor load ends on the main thread after setFloor, a tap gives onClickAtPoint (then
// onPoiSelected for the POIs under it), a zoom gives mapViewDidZoomed.
package cn.milatro.mapsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.mapsdk.data.NPBuilding;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.entity.NPPictureMarkerSymbol;
import cn.milatro.mapsdk.poi.NPPoi;
import cn.milatro.mapsdk.route.NPDirectionalHint;
import cn.milatro.mapsdk.route.NPRoutePart;
import cn.milatro.mapsdk.route.NPRouteResult;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.FillSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NPMapView extends View {

    public enum NPMapViewMode {
        NPMapViewModeDefault
    }

    public interface NPMapViewListenser {
        void onClickAtPoint(NPMapView mapView, Point point);

        void onFinishLoadingFloor(NPMapView mapView, NPMapInfo mapInfo);

        void onPoiSelected(NPMapView mapView, List<NPPoi> pois);

        void mapViewDidZoomed(NPMapView mapView);
    }

    /** The SDK's callout (an info bubble); this stand-in never shows one. */
    public static class Callout {
        public void hide() {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NPMapViewListenser> listeners = new CopyOnWriteArrayList<NPMapViewListenser>();
    private final List<GraphicsLayer> layers = new ArrayList<GraphicsLayer>();
    private final List<NPPoi> highlighted = new ArrayList<NPPoi>();
    private final Callout callout = new Callout();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NPRenderingScheme scheme;
    private NPBuilding building;
    private NPMapInfo mapInfo;
    private Envelope extent;
    private NPMapViewMode mapMode = NPMapViewMode.NPMapViewModeDefault;
    private NPPictureMarkerSymbol locationSymbol;
    private NPLocalPoint location;
    private NPLocalPoint routeStart;
    private NPLocalPoint routeEnd;
    private NPRouteResult routeResult;
    private boolean routeShown;
    private NPDirectionalHint routeHint;
    private boolean routeRotationClockWise;
    private double deviceRotation;
    private boolean allowRotationByPinch;
    private boolean esriLogoVisible = true;
    private int backgroundColor = Color.rgb(245, 245, 245);

    public NPMapView(Context context) {
        super(context);
    }

    public NPMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(NPRenderingScheme scheme, NPBuilding building) {
        this.scheme = scheme;
        this.building = building;
    }

    public void addMapListener(NPMapViewListenser listener) {
        listeners.add(listener);
    }

    /** Shows the floor at once (whole extent, no highlights); the load ends on the main thread. */
    public void setFloor(final NPMapInfo floor) {
        mapInfo = floor;
        highlighted.clear();
        NPMapInfo.MapExtent e = floor.getMapExtent();
        extent = new Envelope(e.getXmin(), e.getYmin(), e.getXmax(), e.getYmax());
        invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NPMapViewListenser listener : listeners) {
                    listener.onFinishLoadingFloor(NPMapView.this, floor);
                }
            }
        });
    }

    public NPMapInfo getCurrentMapInfo() {
        return mapInfo;
    }

    public void setMapMode(NPMapViewMode mode) {
        mapMode = mode;
    }

    public void checkLabels() {
        invalidate();
    }

    public void clearSelection() {
        highlighted.clear();
        invalidate();
    }

    public void highlightPoi(NPPoi poi) {
        List<NPPoi> list = new ArrayList<NPPoi>();
        list.add(poi);
        highlightPois(list);
    }

    /** Replaces the highlighted POIs (nulls are skipped). */
    public void highlightPois(List<NPPoi> pois) {
        highlighted.clear();
        for (NPPoi poi : pois) {
            if (poi != null) {
                highlighted.add(poi);
            }
        }
        invalidate();
    }

    /** Highlights the facilities of this category on the floor shown. */
    public void showFacilityOnCurrentWithCategory(int categoryId) {
        highlighted.clear();
        for (NPPoi poi : pois()) {
            if (poi.getLayer() == NPPoi.POI_LAYER.POI_FACILITY && String.valueOf(categoryId).equals(poi.getCategoryID())) {
                highlighted.add(poi);
            }
        }
        invalidate();
    }

    /** The POI with this id (and layer, unless null) on the floor shown, or null. */
    public NPPoi getPoiOnCurrentFloorWithPoiID(String poiId, NPPoi.POI_LAYER layer) {
        for (NPPoi poi : pois()) {
            if (poi.getPoiID().equals(poiId) && (layer == null || poi.getLayer() == layer)) {
                return poi;
            }
        }
        return null;
    }

    public NPPoi extractAreaPoiOnCurrentFloor(double x, double y) {
        return extract(NPPoi.POI_LAYER.POI_AREA, x, y, 0);
    }

    public NPPoi extractRoomPoiOnCurrentFloor(double x, double y) {
        return extract(NPPoi.POI_LAYER.POI_ROOM, x, y, 0);
    }

    public NPPoi extractFacilityPoiOnCurrentFloor(double x, double y) {
        return extract(NPPoi.POI_LAYER.POI_FACILITY, x, y, 1);
    }

    /** The nearest facility within a finger's reach (24 dp) of the point. */
    public NPPoi extractFacilityPoiOnCurrentFloorWithNear(double x, double y) {
        return extract(NPPoi.POI_LAYER.POI_FACILITY, x, y, 24 * getResources().getDisplayMetrics().density * unitsPerPixel());
    }

    /** The POI of the layer whose shape holds the point, else the nearest point POI within reach. */
    private NPPoi extract(NPPoi.POI_LAYER layer, double x, double y, double reach) {
        Point point = new Point(x, y);
        NPPoi nearest = null;
        double best = reach;
        for (NPPoi poi : pois()) {
            if (poi.getLayer() != layer) {
                continue;
            }
            Geometry shape = poi.getGeometry();
            if (shape instanceof Point) {
                double d = Math.hypot(((Point) shape).getX() - x, ((Point) shape).getY() - y);
                if (d <= best) {
                    best = d;
                    nearest = poi;
                }
            } else if (GeometryEngine.contains(shape, point, null)) {
                return poi;
            }
        }
        return nearest;
    }

    private List<NPPoi> pois() {
        return mapInfo == null ? new ArrayList<NPPoi>() : mapInfo.getPois();
    }

    public void setLocationSymbol(NPPictureMarkerSymbol symbol) {
        locationSymbol = symbol;
        invalidate();
    }

    /** Shows the position marker (drawn while its floor is shown). */
    public void showLocation(NPLocalPoint point) {
        location = point;
        invalidate();
    }

    public void processDeviceRotation(double rotation) {
        deviceRotation = rotation;
    }

    public void setRouteRotationAngle(boolean clockWise) {
        routeRotationClockWise = clockWise;
    }

    public void setRouteStart(NPLocalPoint point) {
        routeStart = point;
    }

    public void setRouteEnd(NPLocalPoint point) {
        routeEnd = point;
    }

    public void setRouteResult(NPRouteResult result) {
        routeResult = result;
    }

    public void showRouteResultOnCurrentFloor() {
        routeShown = true;
        invalidate();
    }

    /** Marks the hint's walk and centres on it. */
    public void showRouteHint(NPDirectionalHint hint, boolean animated) {
        routeHint = hint;
        centerAt(new Point((hint.getStartPoint().getX() + hint.getEndPoint().getX()) / 2,
                (hint.getStartPoint().getY() + hint.getEndPoint().getY()) / 2), animated);
    }

    public void clearRouteLayer() {
        routeShown = false;
        routeHint = null;
        invalidate();
    }

    public void setAllowRotationByPinch(boolean allow) {
        allowRotationByPinch = allow;
    }

    public void setEsriLogoVisible(boolean visible) {
        esriLogoVisible = visible;
    }

    public void setMapBackground(int color, int gridColor, float gridSize, float gridLineSize) {
        backgroundColor = color;
        invalidate();
    }

    public int addLayer(GraphicsLayer layer) {
        layers.add(layer);
        invalidate();
        return layers.size() - 1;
    }

    public void removeAll() {
        layers.clear();
        invalidate();
    }

    public void setExtent(Geometry geometry) {
        setExtent(geometry, 0, false);
    }

    /** Shows the geometry's envelope widened by padding pixels (a point: centres on it). */
    public void setExtent(Geometry geometry, int padding, boolean animated) {
        Envelope envelope = new Envelope();
        geometry.queryEnvelope(envelope);
        if (extent != null && (envelope.getWidth() == 0 || envelope.getHeight() == 0)) {
            centerAt(envelope.getCenter(), animated);
            return;
        }
        double pad = padding * unitsPerPixel();
        extent = new Envelope(envelope.getXMin() - pad, envelope.getYMin() - pad, envelope.getXMax() + pad, envelope.getYMax() + pad);
        invalidate();
    }

    public void centerAt(Point point, boolean animated) {
        if (extent == null) {
            return;
        }
        double w = extent.getWidth() / 2, h = extent.getHeight() / 2;
        extent = new Envelope(point.getX() - w, point.getY() - h, point.getX() + w, point.getY() + h);
        invalidate();
    }

    public void zoomout() {
        zoomout(false);
    }

    /** Doubles the extent around its centre. */
    public void zoomout(boolean animated) {
        if (extent == null) {
            return;
        }
        double w = extent.getWidth(), h = extent.getHeight();
        double cx = extent.getCenterX(), cy = extent.getCenterY();
        extent = new Envelope(cx - w, cy - h, cx + w, cy + h);
        invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NPMapViewListenser listener : listeners) {
                    listener.mapViewDidZoomed(NPMapView.this);
                }
            }
        });
    }

    public Callout getCallout() {
        return callout;
    }

    public void recycle() {
        listeners.clear();
        layers.clear();
    }

    // What a test or the start reads of the map shown (MapView's toMapPoint/toScreenPoint among them).

    public List<GraphicsLayer> getLayers() {
        return layers;
    }

    public List<NPPoi> getHighlightedPois() {
        return highlighted;
    }

    public NPLocalPoint getLocation() {
        return location;
    }

    public NPRouteResult getRouteResult() {
        return routeShown ? routeResult : null;
    }

    public Point getCenter() {
        return extent == null ? null : extent.getCenter();
    }

    public Point toMapPoint(float screenX, float screenY) {
        float[] t = transform();
        return new Point(extent.getXMin() + (screenX - t[1]) / t[0], extent.getYMax() - (screenY - t[2]) / t[0]);
    }

    public Point toScreenPoint(Point mapPoint) {
        float[] t = transform();
        return new Point(t[1] + (mapPoint.getX() - extent.getXMin()) * t[0], t[2] + (extent.getYMax() - mapPoint.getY()) * t[0]);
    }

    /** Pixels per map unit and the screen offset of the extent's upper left corner (fitted, centred). */
    private float[] transform() {
        float w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        float scale = (float) Math.min(w / extent.getWidth(), h / extent.getHeight());
        return new float[]{scale, (float) (w - extent.getWidth() * scale) / 2, (float) (h - extent.getHeight() * scale) / 2};
    }

    private double unitsPerPixel() {
        return extent == null || getWidth() == 0 ? 0.1 : 1 / transform()[0];
    }

    /** A tap: onClickAtPoint with its map point, then onPoiSelected with the POIs under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mapInfo != null) {
            performClick();
            Point point = toMapPoint(event.getX(), event.getY());
            for (NPMapViewListenser listener : listeners) {
                listener.onClickAtPoint(this, point);
            }
            List<NPPoi> hit = new ArrayList<NPPoi>();
            for (NPPoi.POI_LAYER layer : NPPoi.POI_LAYER.values()) {
                NPPoi poi = layer == NPPoi.POI_LAYER.POI_FACILITY
                        ? extractFacilityPoiOnCurrentFloorWithNear(point.getX(), point.getY())
                        : extract(layer, point.getX(), point.getY(), 0);
                if (poi != null) {
                    hit.add(poi);
                }
            }
            if (!hit.isEmpty()) {
                for (NPMapViewListenser listener : listeners) {
                    listener.onPoiSelected(this, hit);
                }
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (mapInfo == null || extent == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (NPPoi poi : pois()) {
            Geometry shape = poi.getGeometry();
            if (shape instanceof MultiPath) {
                Path path = new Path();
                MultiPath ring = (MultiPath) shape;
                for (int i = 0; i < ring.getPointCount(); i++) {
                    Point p = toScreenPoint(ring.getPoint(i));
                    if (i == 0) {
                        path.moveTo((float) p.getX(), (float) p.getY());
                    } else {
                        path.lineTo((float) p.getX(), (float) p.getY());
                    }
                }
                path.close();
                FillSymbol fill = scheme == null ? null : scheme.getFillSymbolDictionary().containsKey(poi.getColor())
                        ? (FillSymbol) scheme.getFillSymbolDictionary().get(poi.getColor()) : scheme.getDefaultFillSymbol();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(highlighted.contains(poi) ? Color.rgb(255, 193, 7) : fill == null ? Color.LTGRAY : fill.getColor());
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(fill == null || fill.getOutline() == null ? Color.GRAY : fill.getOutline().getColor());
                canvas.drawPath(path, paint);
            } else if (shape instanceof Point) {
                Point p = toScreenPoint((Point) shape);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(highlighted.contains(poi) ? Color.rgb(255, 111, 0) : Color.rgb(0, 150, 136));
                canvas.drawCircle((float) p.getX(), (float) p.getY(), 5 * density, paint);
            }
            Point label = mapInfo.getNodes().get(poi.getPoiID());
            if (poi.getLayer() == NPPoi.POI_LAYER.POI_ROOM && label != null && poi.getName() != null) {
                Point p = toScreenPoint(label);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(11 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(poi.getName(), (float) p.getX(), (float) p.getY(), paint);
            }
        }
        List<NPRoutePart> parts = routeShown && routeResult != null ? routeResult.getRoutePartsOnFloor(mapInfo.getFloorNumber()) : null;
        if (parts != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * density);
            for (NPRoutePart part : parts) {
                for (NPDirectionalHint hint : routeResult.getRouteDirectionalHint(part)) {
                    paint.setColor(hint == routeHint ? Color.rgb(255, 87, 34) : Color.rgb(33, 150, 243));
                    Point a = toScreenPoint(hint.getStartPoint());
                    Point b = toScreenPoint(hint.getEndPoint());
                    canvas.drawLine((float) a.getX(), (float) a.getY(), (float) b.getX(), (float) b.getY(), paint);
                }
            }
        }
        for (GraphicsLayer layer : layers) {
            for (int id : layer.getGraphicIDs()) {
                Graphic graphic = layer.getGraphic(id);
                if (graphic.getGeometry() instanceof Point && graphic.getSymbol() instanceof PictureMarkerSymbol) {
                    drawMarker(canvas, (PictureMarkerSymbol) graphic.getSymbol(), (Point) graphic.getGeometry(), density);
                }
            }
        }
        if (location != null && location.getFloor() == mapInfo.getFloorNumber()) {
            Point here = new Point(location.getX(), location.getY());
            if (locationSymbol != null) {
                drawMarker(canvas, locationSymbol, here, density);
            } else {
                Point p = toScreenPoint(here);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(25, 118, 210));
                canvas.drawCircle((float) p.getX(), (float) p.getY(), 7 * density, paint);
            }
        }
    }

    /** The marker's picture, width by height dp, its centre offset by (offsetX, -offsetY) dp. */
    private void drawMarker(Canvas canvas, PictureMarkerSymbol symbol, Point at, float density) {
        Drawable drawable = symbol.getDrawable();
        if (drawable == null) {
            return;
        }
        Point p = toScreenPoint(at);
        float w = (symbol.getWidth() > 0 ? symbol.getWidth() : 20) * density / 2;
        float h = (symbol.getHeight() > 0 ? symbol.getHeight() : 20) * density / 2;
        float cx = (float) p.getX() + symbol.getOffsetX() * density;
        float cy = (float) p.getY() - symbol.getOffsetY() * density;
        drawable.setBounds((int) (cx - w), (int) (cy - h), (int) (cx + w), (int) (cy + h));
        drawable.draw(canvas);
    }
}
