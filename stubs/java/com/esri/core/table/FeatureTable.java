// Stand-in for ArcGIS Runtime 10.2.3's FeatureTable: a named table of features, edited and queried by object
// id (GeodatabaseFeatureTable is the one here).
package com.esri.core.table;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Field;
import com.esri.core.tasks.query.QueryParameters;

import java.util.List;
import java.util.concurrent.Future;

public abstract class FeatureTable {

    public abstract String getTableName();

    public abstract long addFeature(Feature feature) throws TableException;

    public abstract long[] addFeatures(List<Feature> features) throws TableException;

    public abstract void deleteFeature(long objectId);

    public abstract void deleteFeatures(long[] objectIds);

    public abstract void updateFeature(long objectId, Feature feature) throws TableException;

    public abstract void updateFeatures(long[] objectIds, List<Feature> features) throws TableException;

    public abstract Feature getFeature(long objectId) throws TableException;

    public abstract FeatureResult getFeatures(long[] objectIds);

    public abstract String getCopyright();

    public abstract long getNumberOfFeatures();

    public abstract SpatialReference getSpatialReference();

    public abstract boolean isEditable();

    public abstract Field getField(String fieldName);

    public abstract List<Field> getFields();

    public abstract boolean hasGeometry();

    public abstract Envelope getExtent();

    public abstract Future<FeatureResult> queryFeatures(QueryParameters parameters, CallbackListener<FeatureResult> callback);

    public abstract Future<long[]> queryIds(QueryParameters parameters, CallbackListener<long[]> callback);
}
