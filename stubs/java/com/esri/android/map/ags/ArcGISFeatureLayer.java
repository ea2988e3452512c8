// Stand-in for ArcGIS Runtime 10.2's ArcGISFeatureLayer: a graphics layer of features, from a feature service
// or a feature collection. Its features come as graphics added to it; no service is queried here, and its
// fields are those of the layer definition given (none for a service layer).
package com.esri.android.map.ags;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.ags.LayerServiceInfo;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Field;

public class ArcGISFeatureLayer extends GraphicsLayer {

    public enum MODE {
        SNAPSHOT, ONDEMAND, SELECTION
    }

    private final MODE mode;
    private final String layerDefinition;

    public ArcGISFeatureLayer(String url, MODE mode, UserCredentials credentials) {
        this(url, null, null, mode, false);
        setCredentials(credentials);
    }

    protected ArcGISFeatureLayer(String url, String layerDefinition, FeatureSet featureCollection, MODE mode, boolean initLayer) {
        setUrl(url);
        this.layerDefinition = layerDefinition;
        this.mode = mode;
        if (featureCollection != null) {
            addGraphics(featureCollection.getGraphics());
        }
        if (initLayer) {
            initLayerAsync();
        }
    }

    /** The layer is ready at once; its first features come by initialUpdate. */
    @Override
    protected void initLayer() {
        changeStatus(OnStatusChangedListener.STATUS.INITIALIZED);
        initialUpdate();
    }

    /** The first fill of the layer's features (a service's are not queried here). */
    protected void initialUpdate() {
    }

    /** The fields of the layer definition; null without one. */
    public Field[] getFields() {
        try {
            return layerDefinition == null ? null : LayerServiceInfo.fromJson(JsonHelper.createParser(layerDefinition)).getFields();
        } catch (Exception e) {
            return null;
        }
    }

    public void clear() {
        removeAll();
    }
}
