/*
 * Wraps one NPMapView showing a building's indoor map and keeps the extra graphics drawn on top of
 * it. The constructor builds the building from the place info, initializes the view with that
 * building's rendering scheme, turns on pinch rotation, hides the Esri logo, and creates six
 * graphics layers. Most public methods pass straight through to the view. The rest draw Graphics
 * into those layers: general marks, clicked marks, and route start, end and switch symbols. A
 * route symbol must be set through its set...Symbol method before the matching show method draws
 * anything.
 */
package com.milatro.maps.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.mapsdk.NPMapView;
import cn.milatro.mapsdk.NPRenderingScheme;
import cn.milatro.mapsdk.data.NPBuilding;
import cn.milatro.mapsdk.data.NPMapInfo;
import cn.milatro.mapsdk.datamanager.NPMapFileManager;
import cn.milatro.mapsdk.entity.NPPictureMarkerSymbol;
import cn.milatro.mapsdk.poi.NPPoi;
import cn.milatro.mapsdk.route.NPDirectionalHint;
import cn.milatro.mapsdk.route.NPRouteResult;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.milatro.maps.datamodel.NPLocalRegion;
import com.milatro.maps.entity.PlaceInfoItem;
import com.milatro.maps.entity.PoiItem;
import com.milatro.maps.manager.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class MapViewManager {

    /**
     * Set by the constructor even when building creation fails, and set back to null by recycle.
     */
    private NPMapView mMapView;

    /**
     * Holds marks from addMark and highlightAndMarkPOIs; emptied by clearMark and clearHighLight.
     */
    private GraphicsLayer markLayer;
    /**
     * Kept apart from markLayer so clicked marks survive clearMark and clearHighLight; only
     * clearClickedMark empties it.
     */
    private GraphicsLayer clickedMarkLayer;

    /**
     * Start and end markers each get their own layer, so one can be cleared while the other stays
     * drawn.
     */
    private GraphicsLayer routeStartMarkLayer;
    private GraphicsLayer routeEndMarkLayer;

    private GraphicsLayer routeStartSwitchMakerLayer;
    private GraphicsLayer routeEndSwitchMakerLayer;

    /**
     * These symbols stay null until their setter runs, and the matching show method draws nothing
     * while they are null.
     */
    private NPPictureMarkerSymbol routeStartPictureMarkerSymbol;
    private NPPictureMarkerSymbol routeEndPictureMarkerSymbol;

    private NPPictureMarkerSymbol routeStartSwitchPictureMarkerSymbol;
    private NPPictureMarkerSymbol routeEndSwitchPictureMarkerSymbol;

    /**
     * If MapUtils returns no building, only the view reference is stored: the view is not
     * initialized, no default settings are applied, and all six layer fields stay null.
     */
    public MapViewManager(Context context, NPMapView mapView, PlaceInfoItem placeInfoItem) {
        mMapView = mapView;
        NPBuilding building = MapUtils.generateBuilding(context, placeInfoItem);
        if (building == null) {
            return;
        }
        initMapView(context, building);
        initMapViewConfig();
        initMapLayer();
    }

    private void initMapView(Context context, NPBuilding building) {
        // The scheme is built from the rendering scheme file that the file manager looks up for
        // this building.
        NPRenderingScheme scheme = new NPRenderingScheme(context, NPMapFileManager.getRenderingScheme(building));
        mMapView.init(scheme, building);
    }

    /**
     * These defaults can be overridden later through setAllowRotationByPinch and
     * setEsriLogoVisible.
     */
    private void initMapViewConfig() {
        mMapView.setAllowRotationByPinch(true);
        mMapView.setEsriLogoVisible(false);
    }

    public void setAllowRotationByPinch(boolean isAllow) {
        mMapView.setAllowRotationByPinch(isAllow);
    }

    public void setEsriLogoVisible(boolean isVisible) {
        mMapView.setEsriLogoVisible(isVisible);
    }

    public void setMapBackground(int color, int innerColor) {
        // Both border widths are passed as 0.
        setMapBackground(color, innerColor, 0, 0);
    }

    public void setMapBackground(int color, int innerColor, float innerBorderWidthValue, float outerBorderWidthValue) {
        mMapView.setMapBackground(color, innerColor, innerBorderWidthValue, outerBorderWidthValue);
    }

    public void setFloor(NPMapInfo mapInfo) {
        mMapView.setFloor(mapInfo);
    }

    /**
     * Despite the name, this calls addMapListener and does not remove any listener added earlier.
     */
    public void setMapViewListener(NPMapView.NPMapViewListenser mapViewListener) {
        mMapView.addMapListener(mapViewListener);
    }

    public void setRouteRotationAngle(boolean isClockWise) {
        mMapView.setRouteRotationAngle(isClockWise);
    }

    /**
     * Clears the view's selection and the general marks; clicked marks and route markers stay on
     * the map.
     */
    public void clearHighLight(){
        mMapView.clearSelection();
        markLayer.removeAll();
    }

    /**
     * Only stores the symbol. Graphics already drawn keep the old symbol object, and the new one
     * is used from the next showRouteStartSymbolOnCurrentFloor call.
     */
    public void setRouteStartSymbol(Drawable symbol, float width, float height, float offsetX, float offsetY) {
        routeStartPictureMarkerSymbol = generateNPPictureMarkerSymbol(symbol, width, height, offsetX, offsetY);
    }

    public void setRouteEndSymbol(Drawable symbol, float width, float height, float offsetX, float offsetY) {
        routeEndPictureMarkerSymbol = generateNPPictureMarkerSymbol(symbol, width, height, offsetX, offsetY);
    }

    public void setRouteStartSwitchSymbol(Drawable symbol, float width, float height, float offsetX, float offsetY) {
        routeStartSwitchPictureMarkerSymbol = generateNPPictureMarkerSymbol(symbol, width, height, offsetX, offsetY);
    }

    public void setRouteEndSwitchSymbol(Drawable symbol, float width, float height, float offsetX, float offsetY) {
        routeEndSwitchPictureMarkerSymbol = generateNPPictureMarkerSymbol(symbol, width, height, offsetX, offsetY);
    }

    public void zoomOutAndCenterAt(double x, double y) {
        zoomOutAndCenterAt(new Point(x, y));
    }

    public void removeAll() {
        mMapView.removeAll();
    }

    /**
     * Zooms out first and then centres on the point; the true flag is passed to both calls.
     */
    public void zoomOutAndCenterAt(Point point) {
        mMapView.zoomout(true);
        mMapView.centerAt(point, true);
    }

    /**
     * Unlike most methods here, this one checks for a null view, so it is a no-op after recycle.
     * The symbol gets zero offsets.
     */
    public void setLocationSymbol(Drawable locationSymbol, float width, float height) {
        if (mMapView == null) {
            return;
        }
        NPPictureMarkerSymbol markerSymbol = generateNPPictureMarkerSymbol(locationSymbol, width, height, 0, 0);
        mMapView.setLocationSymbol(markerSymbol);
    }

    /**
     * Each layer is created once per manager; the clear methods empty a layer but never take it
     * off the view.
     */
    private void initMapLayer() {
        markLayer = new GraphicsLayer();
        clickedMarkLayer = new GraphicsLayer();

        routeStartMarkLayer = new GraphicsLayer();
        routeEndMarkLayer = new GraphicsLayer();

        routeStartSwitchMakerLayer = new GraphicsLayer();
        routeEndSwitchMakerLayer = new GraphicsLayer();

        mMapView.addLayer(markLayer);
        mMapView.addLayer(clickedMarkLayer);

        mMapView.addLayer(routeStartMarkLayer);
        mMapView.addLayer(routeEndMarkLayer);
        mMapView.addLayer(routeStartSwitchMakerLayer);
        mMapView.addLayer(routeEndSwitchMakerLayer);
    }

    public void setMapMode(NPMapView.NPMapViewMode mapMode) {
        mMapView.setMapMode(mapMode);
    }

    public void setDefaultMapMode() {
        setMapMode(NPMapView.NPMapViewMode.NPMapViewModeDefault);
    }

    public void checkLabels() {
        mMapView.checkLabels();
    }

    /**
     * Each item's layer string is mapped to a POI layer (1 room, 2 asset, 3 facility). The POI
     * with that id is looked up on the current floor and a mark is added. All POIs found are then
     * highlighted in one call. A null or empty list returns early and leaves the earlier highlight
     * and marks as they were.
     */
    public void highlightAndMarkPOIs(List<PoiItem> poiItemList, NPPictureMarkerSymbol markerSymbol) {
        if (poiItemList == null || poiItemList.size() == 0)
            return;
        ArrayList<NPPoi> npPois = new ArrayList<>();
        NPPoi.POI_LAYER poi_layer = null;
        // These are declared outside the loop. An item with an unparseable layer string is skipped;
        // a value other than 1–3 keeps the previous item's layer. On the first item, poi_layer stays null.
        int layer = 0;
        for (int i = 0; i < poiItemList.size(); i++) {
            PoiItem poiItem = poiItemList.get(i);

            try {
                layer = Integer.parseInt(poiItem.getLayer());
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                continue;
            }

            switch (layer) {
                case 1:
                    poi_layer = NPPoi.POI_LAYER.POI_ROOM;
                    break;
                case 2:
                    poi_layer = NPPoi.POI_LAYER.POI_ASSET;
                    break;
                case 3:
                    poi_layer = NPPoi.POI_LAYER.POI_FACILITY;
                    break;
            }

            // The POI is added before the mark is drawn. So if the lookup throws, both steps are
            // skipped, but if addMark throws, the POI is still highlighted without a mark.
            try {
                npPois.add(mMapView.getPoiOnCurrentFloorWithPoiID(poiItem.getPoi_id(), poi_layer));
                addMark(poiItem, markerSymbol);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        // This can be an empty list when every item was skipped.
        highlightPOIs(npPois);
    }

    public void centerMapAtRegion(List<Point> pointList, int offsetValue) {
        // An offset of 0 is accepted; only a negative offset, a null list or an empty list leaves
        // the view unchanged.
        if (pointList == null || pointList.size() == 0 || offsetValue < 0) {
            return;
        }

        NPLocalRegion localRegion = computeRegionWithPoint(pointList, offsetValue);

        Envelope envelope = new Envelope(localRegion.getXmin(), localRegion.getYmin(), localRegion.getXmax(), localRegion.getYmax());

        mMapView.setExtent(envelope, 0, true);
    }

    /**
     * Starts from a zero-size region at the first point, passes every point to eat (the first one
     * again as well), then applies the offset once to the result.
     */
    private NPLocalRegion computeRegionWithPoint(List<Point> pointList, int offsetValue) {
        NPLocalRegion localRegion = new NPLocalRegion();
        Point firstPoint = pointList.get(0);
        localRegion.initialize(firstPoint.getX(), firstPoint.getY(), firstPoint.getX(), firstPoint.getY());
        for (int i = 0; i < pointList.size(); i++) {
            localRegion.eat(pointList.get(i));
        }
        localRegion.offset(offsetValue);
        return localRegion;
    }

    public void highlightPOIs(List<NPPoi> poiItems) {
        mMapView.highlightPois(poiItems);
    }

    public void showFacilityOnCurrentWithCategory(int categoryId){
        mMapView.showFacilityOnCurrentWithCategory(categoryId);
    }

    /**
     * The mark goes at the item's label coordinates, not at the POI geometry returned by the
     * lookup.
     */
    public void addMark(PoiItem poiItem, NPPictureMarkerSymbol markerSymbol) {
        addMark(new Point(poiItem.getLabel_x(), poiItem.getLabel_y()), markerSymbol);
    }

    public void addMark(double x, double y, NPPictureMarkerSymbol markerSymbol) {
        addMark(new Point(x, y), markerSymbol);
    }

    public void addMark(Point point, NPPictureMarkerSymbol markerSymbol) {
        Graphic graphic = new Graphic(point, markerSymbol);
        markLayer.addGraphic(graphic);
    }

    /**
     * Builds a new symbol on each call, so changing one returned symbol does not affect symbols
     * made earlier.
     */
    public NPPictureMarkerSymbol generateNPPictureMarkerSymbol(Drawable drawable, float width, float height, float offsetX, float offsetY) {
        NPPictureMarkerSymbol markerSymbol = new NPPictureMarkerSymbol(drawable);
        markerSymbol.setWidth(width);
        markerSymbol.setHeight(height);
        markerSymbol.setOffsetX(offsetX);
        markerSymbol.setOffsetY(offsetY);
        return markerSymbol;
    }

    public void addClickedMark(Point point, NPPictureMarkerSymbol markerSymbol) {
        Graphic graphic = new Graphic(point, markerSymbol);
        clickedMarkLayer.addGraphic(graphic);
    }

    public void clearMark() {
        markLayer.removeAll();
    }

    public void clearClickedMark() {
        clickedMarkLayer.removeAll();
    }

    /**
     * Fits the view to the current floor's full map extent. Unlike centerMapAtRegion, this uses
     * the single-argument setExtent.
     */
    public void displayWholeCurrentFloorMap() {
        NPMapInfo npMapInfo = mMapView.getCurrentMapInfo();
        NPMapInfo.MapExtent mapExtent = npMapInfo.getMapExtent();
        Envelope env = new Envelope(mapExtent.getXmin(), mapExtent.getYmin(), mapExtent.getXmax(), mapExtent.getYmax());
        mMapView.setExtent(env);
    }

    public NPMapInfo getCurrentMapInfo() {
        if (mMapView != null)
            return mMapView.getCurrentMapInfo();
        else
            return null;
    }

    /**
     * Returns 0 when there is no view or no current map info, which cannot be told apart from a
     * floor numbered 0.
     */
    public int getCurrentFloorNumber() {
        NPMapInfo npMapInfo = getCurrentMapInfo();
        if (npMapInfo == null)
            return 0;
        else
            return npMapInfo.getFloorNumber();
    }

    public void showLocation(NPLocalPoint point) {
        mMapView.showLocation(point);
    }

    public NPMapView getNPMapView() {
        return mMapView;
    }

    public void centerAt(Point point, boolean isAnim) {
        mMapView.centerAt(point, isAnim);
    }

    public NPPoi getAreaPoiOnCurrentFloor(double x, double y) {
        return mMapView.extractAreaPoiOnCurrentFloor(x, y);
    }

    public NPPoi getFacilityPoiOnCurrentFloor(double x, double y) {
        return mMapView.extractFacilityPoiOnCurrentFloor(x, y);
    }

    public NPPoi getRoomPoiOnCurrentFloor(double x, double y) {
        return mMapView.extractRoomPoiOnCurrentFloor(x, y);
    }

    public NPPoi getFacilityPoiOnCurrentFloorWithNear(double x, double y) {
        return mMapView.extractFacilityPoiOnCurrentFloorWithNear(x, y);
    }

    /**
     * Any exception from the view is printed and swallowed, so a failing rotation update does not
     * reach the caller.
     */
    public void processDeviceRotation(double rotation) {
        try {
            if (mMapView != null) {
                mMapView.processDeviceRotation(rotation);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A second call does nothing. Afterwards, setLocationSymbol, getCurrentMapInfo,
     * getCurrentFloorNumber and processDeviceRotation check for the null view, while the other
     * view calls use the field directly.
     */
    public void recycle(){
        if (mMapView != null) {
            mMapView.recycle();
            mMapView = null;
        }
    }

    public void hideCallout() {
        mMapView.getCallout().hide();
    }

    public void highlightPoi(NPPoi npPoi) {
        mMapView.highlightPoi(npPoi);
    }

    public void showRouteResultOnCurrentFloor() {
        mMapView.showRouteResultOnCurrentFloor();
    }

    public void showRouteHint(NPDirectionalHint directionalHint, boolean flag) {
        mMapView.showRouteHint(directionalHint, flag);
    }

    public void zoomOut() {
        mMapView.zoomout();
    }

    public void zoomOut(boolean flag){
        mMapView.zoomout(flag);
    }

    public void setRouteStart(NPLocalPoint npLocalPoint){
        mMapView.setRouteStart(npLocalPoint);
    }

    public void setRouteEnd(NPLocalPoint npLocalPoint){
        mMapView.setRouteEnd(npLocalPoint);
    }

    /**
     * Each call adds one more graphic. Earlier start markers stay until clearRouteStartMakerLayer
     * runs, and nothing is drawn while the symbol is unset.
     */
    public void showRouteStartSymbolOnCurrentFloor(Point point){
        if (routeStartPictureMarkerSymbol != null) {
            routeStartMarkLayer.addGraphic(new Graphic(point, routeStartPictureMarkerSymbol));
        }
    }

    public void showRouteEndSymbolOnCurrentFloor(Point point){
        if(routeEndPictureMarkerSymbol!=null){
            routeEndMarkLayer.addGraphic(new Graphic(point,routeEndPictureMarkerSymbol));
        }
    }

    /**
     * Works like the start marker but on its own layer and with its own symbol, so switch markers
     * are cleared separately.
     */
    public void showRouteStartSwitchSymbolOnCurrentFloor(Point point) {
        if (routeStartSwitchPictureMarkerSymbol != null) {
            routeStartSwitchMakerLayer.addGraphic(new Graphic(point, routeStartSwitchPictureMarkerSymbol));
        }
    }

    public void showRouteEndSwitchSymbolOnCurrentFloor(Point point) {
        if (routeEndSwitchPictureMarkerSymbol != null) {
            routeEndSwitchMakerLayer.addGraphic(new Graphic(point, routeEndSwitchPictureMarkerSymbol));
        }
    }

    /**
     * The null check covers a manager whose construction stopped early, where the layers were
     * never created.
     */
    public void clearRouteStartMakerLayer() {
        if (routeStartMarkLayer != null)
            routeStartMarkLayer.removeAll();
    }

    public void clearRouteEndMakerLayer() {
        if (routeEndMarkLayer != null)
            routeEndMarkLayer.removeAll();
    }

    public void clearRouteStartSwitchMakerLayer() {
        if (routeStartSwitchMakerLayer != null)
            routeStartSwitchMakerLayer.removeAll();
    }

    public void clearRouteEndSwitchMakerLayer() {
        if (routeEndSwitchMakerLayer != null)
            routeEndSwitchMakerLayer.removeAll();
    }

    /**
     * Clears the view's own route layer only; the four route marker layers need their own clear
     * methods.
     */
    public void clearRouteLayer(){
        mMapView.clearRouteLayer();
    }

    public void setRouteResult(NPRouteResult npRouteResult){
        mMapView.setRouteResult(npRouteResult);
    }

}
