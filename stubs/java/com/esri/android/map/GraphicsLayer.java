// Stand-in for ArcGIS Runtime's GraphicsLayer: keeps the graphics added to it (ids in adding order);
// NPMapView draws its markers. It has no native layer; its spatial reference and extent, when given, are
// what it brings to a map.
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.Renderer;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsLayer extends Layer {

    private final SpatialReference spatialReference;
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
    private int nextId = 1;
    private Renderer renderer;

    public GraphicsLayer() {
        this(null, null);
    }

    public GraphicsLayer(SpatialReference spatialReference, Envelope initialExtent) {
        super(false);
        this.spatialReference = spatialReference;
        setDefaultSpatialReference(spatialReference);
        setFullExtent(initialExtent);
    }

    @Override
    protected long create() {
        return 0;
    }

    /** Widened for the layers of other packages (ArcGISFeatureLayer and its subclasses). */
    @Override
    protected void initLayerAsync() {
        super.initLayerAsync();
    }

    /** Nothing to load: the graphics are all here. */
    @Override
    protected void initLayer() {
    }

    public synchronized int addGraphic(Graphic graphic) {
        int id = nextId++;
        graphics.put(id, graphic);
        return id;
    }

    public int[] addGraphics(Graphic[] graphics) {
        int[] ids = new int[graphics.length];
        for (int i = 0; i < graphics.length; i++) {
            ids[i] = addGraphic(graphics[i]);
        }
        return ids;
    }

    public synchronized void removeAll() {
        graphics.clear();
    }

    public synchronized int[] getGraphicIDs() {
        int[] ids = new int[graphics.size()];
        int i = 0;
        for (Integer id : graphics.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    public synchronized Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    public synchronized int getNumberOfGraphics() {
        return graphics.size();
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public SpatialReference getSpatialReference() {
        return spatialReference != null ? spatialReference : super.getSpatialReference();
    }
}
