// Stand-in for ArcGIS Runtime 10.2's GroupLayer: a layer made of sub-layers.
package com.esri.android.map;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupLayer extends Layer {

    final List<Layer> layers = new CopyOnWriteArrayList<Layer>();

    public GroupLayer() {
        super(false);
    }

    public Layer[] getLayers() {
        return layers.toArray(new Layer[0]);
    }

    /** The sub-layer of that id, searched through nested groups; null if none. */
    public Layer getLayerByID(long id) {
        for (Layer layer : layers) {
            if (layer.getID() == id) {
                return layer;
            }
            Layer found = layer instanceof GroupLayer ? ((GroupLayer) layer).getLayerByID(id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    protected long create() {
        return 0;
    }

    @Override
    protected void initLayer() {
    }
}
