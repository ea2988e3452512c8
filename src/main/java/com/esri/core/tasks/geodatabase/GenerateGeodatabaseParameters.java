/*
 * Holds the inputs for asking a feature service to create a geodatabase replica, and turns them
 * into a form-style request map (generateRequestParams) or a JSON text (toJson) that fromJson
 * reads back. The object works in one of two modes. In register mode it carries only a
 * replicaOptions JSON string. Otherwise it carries layer IDs, optional layer queries, an extent
 * geometry with its spatial reference, an optional output spatial reference, an attachments flag
 * and a sync model. Every constructor ends in the seven-argument one, except the register-mode one
 * and the private one used by fromJson. validate checks the fields required by the current mode,
 * and equals and hashCode compare spatial references by WKID and geometry by its coordinates.
 */
package com.esri.core.tasks.geodatabase;

import com.esri.core.ags.FeatureServiceInfo;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.MultiPoint;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Specifies all of the required and optional parameters for generating
 * geodatabase replica for a feature service.
 */
public class GenerateGeodatabaseParameters extends TaskInput {

  private static final long serialVersionUID = 1L;

  /**
   * These wire names serve both as keys in the request map and as field names in the JSON written
   * by toJson and matched by fromJson, so changing one changes both formats.
   */
  private static final String LAYERS_FIELD = "layers";

  private static final String LAYER_QUERIES_FIELD = "layerQueries";

  private static final String GEOMETRY_FIELD = "geometry";

  private static final String RETURN_ATTACHMENTS_FIELD = "returnAttachments";

  private static final String SYNC_MODEL_FIELD = "syncModel";

  private static final String IN_SR_FIELD = "inSR";

  private static final String REPLICA_SR_FIELD = "replicaSR";

  private static final String TRANSPORT_TYPE_FIELD = "transportType";

  private static final String RETURN_ATTACHMENTS_DATA_BY_URL_FIELD = "returnAttachmentDatabyURL";

  private static final String REPLICA_NAME_FIELD = "replicaName";

  private static final String DATA_FORMAT_FIELD = "dataFormat";

  private static final String CLIENT_TIME_FIELD = "clientTime";

  private static final String ASYNC_FIELD = "async";

  private static final String GEOMETRY_TYPE_FIELD = "geometryType";

  private static final String REPLICA_OPTIONS_FIELD = "replicaOptions";

  private String _replicaName;

  private boolean _returnAttachments;

  private Geometry _replicaExtent;

  private int[] _layerIds;

  private LayerQueries _queries;

  /**
   * The default only holds for the register-mode and fromJson paths, because the value
   * constructors overwrite it with whatever they are given, including null.
   */
  private SyncModel _syncModel = SyncModel.GEODATABASE;

  private String _replicaOptions;

  /**
   * Picks the branch in generateRequestParams, toJson, validate and equals: when true, only
   * _replicaOptions matters and the layer, extent and spatial reference fields are ignored.
   */
  private boolean _isForRegisterGeodatabase = false;

  /**
   * Spatial reference of _replicaExtent. It is sent as its own inSR WKID in requests but embedded
   * inside the geometry JSON by toJson.
   */
  private SpatialReference _inSpatialRef;

  /**
   * Spatial reference requested for the replica data. When null, replicaSR is left out of both the
   * request and the JSON.
   */
  private SpatialReference _outSpatialRef;

  /**
   * Constructs GenerateGeodatabase parameters for registering existing data.
   * 
   * @param registerExistingDataParams
   *              Json value of the registerExistingData replica option.
   */
  public GenerateGeodatabaseParameters(String registerExistingDataParams)
      throws IOException {
    // The argument is spliced in as raw JSON text without being checked, so passing true yields
    // {"registerExistingData":true}. A malformed argument makes the whole replicaOptions value
    // malformed.
    _replicaOptions = "{\"registerExistingData\":" + registerExistingDataParams
        + "}";
    _isForRegisterGeodatabase = true;
  }

  /**
   * Used only by fromJson, so a parsed object starts in non-register mode with the GEODATABASE
   * sync model until fields are read.
   */
  private GenerateGeodatabaseParameters() {
  }

  /**
   * Constructs GenerateGeodatabase parameters with specified values.
   */
  public GenerateGeodatabaseParameters(int[] layerIds, LayerQueries queries,
      Geometry extent, SpatialReference inSpatialRef,boolean returnAttachments, SyncModel syncModel,
      SpatialReference outSpatialRef){
    // All value constructors delegate here. The array and other references are stored as passed,
    // so later changes the caller makes to the array show up in this object. No argument is
    // null-checked, unlike the setters.
    _layerIds = layerIds;
    _queries = queries;
    _replicaExtent = extent;
    _inSpatialRef = inSpatialRef;
    _outSpatialRef = outSpatialRef;
    _returnAttachments = returnAttachments;
    _syncModel = syncModel;
  }

  /**
   * Constructs GenerateGeodatabase parameters with specified values.
   * 
   * @param info
   *              Service information.
   */
  public GenerateGeodatabaseParameters(FeatureServiceInfo info) {
    // Uses the service's initial extent as the replica extent and the service's spatial reference
    // as its inSR.
    this(info, info.getInitialExtent(), info.getSpatialReference());
  }

  /**
   * Constructs GenerateGeodatabase parameters with specified values.
   * 
   * @param info
   *              Service information.
   * @param replicaExtent
   *              The extent of the geodatabase data.
   * @param replicaSpatialRef
   *              Spatial reference of the extent geometry.
   * 
   */
  public GenerateGeodatabaseParameters(FeatureServiceInfo info,
      Geometry replicaExtent, SpatialReference replicaSpatialRef) {
    // Defaults to no layer queries and no attachments.
    this(info, replicaExtent, replicaSpatialRef, null, false);
  }

  /**
   * Constructs GenerateGeodatabase parameters with specified values.
   * 
   * @param info
   *              Service information.
   * @param replicaExtent
   *              The extent of the geodatabase data.
   * @param replicaSpatialRef
   *              Spatial reference of the extent geometry.
   * 
   * @param layerQueries
   *              Optional. Allows filtering of the layers and tables in the
   *              replica using layerQueries.
   * @param returnAttachments
   *              If true, the geodatabase will have attachment information.
   * 
   */
  public GenerateGeodatabaseParameters(FeatureServiceInfo info,
      Geometry replicaExtent, SpatialReference replicaSpatialRef,
      LayerQueries layerQueries, boolean returnAttachments) {
    // Takes every layer ID the service reports and chooses the sync model from the service's
    // capabilities. The output spatial reference is left null, so the data keeps the server's
    // default.
    this(info.getLayerIds(), layerQueries, replicaExtent, replicaSpatialRef,
        returnAttachments, determineSyncModel(info), null);
  }

  private static SyncModel determineSyncModel(FeatureServiceInfo info) {
    boolean isPerLayerSyncSupported = info.getSyncCapabilities()
        .isPerLayerSyncSupported();
    // A service that supports per-layer sync gets LAYER, and any other gets GEODATABASE.
    return isPerLayerSyncSupported ? SyncModel.LAYER : SyncModel.GEODATABASE;
  }

  /**
   * Constructs GenerateGeodatabase parameters with specified values.
   * 
   * @param layerIds
   *              An array of layer IDs.
   * @param extent
   *              The extent of the geodatabase data.
   * @param inSpatialRef
   *              Spatial reference of the extent geometry.
   * @param returnAttachments
   *              If true, the geodatabase will have attachment information.
   * @param syncModel
   *              The synchronization model to use.
   * 
   */
  public GenerateGeodatabaseParameters(int[] layerIds, Geometry extent,
      SpatialReference inSpatialRef, boolean returnAttachments,
      SyncModel syncModel) {

    // Passes null for both the queries and the output spatial reference, so neither layerQueries
    // nor replicaSR is sent.
    this(layerIds, null, extent, inSpatialRef, returnAttachments, syncModel,null);
  }

  /**
   * Constructs GenerateGeodatabase parameters with specified values and a
   * spatial reference for the geodatabase data.
   * 
   * @param layerIds
   *              An array of layer IDs.
   * @param extent
   *              The extent of the geodatabase data.
   * @param inSpatialRef
   *              Spatial reference of the extent geometry.
   * 
   * @param returnAttachments
   *              If true, the geodatabase will have attachment information.
   * @param syncModel
   *              The synchronization model to use.
   * @param crsWkid
   *              Spatial reference of the geodatabase data.
   * 
   */
  public GenerateGeodatabaseParameters(int[] layerIds, Geometry extent,
			SpatialReference inSpatialRef, boolean returnAttachments,
			SyncModel syncModel, SpatialReference crsWkid) {
		this(layerIds, null, extent, inSpatialRef, returnAttachments, syncModel,crsWkid);
	}
  
  /**
   * Generate a key, value dictionary of request parameters for server.
   */
  @Override
  public Map<String, String> generateRequestParams() throws Exception {
    // Both modes end with the same fixed transport settings: a URL transport type, async true and
    // attachment data not by URL.
    HashMap<String, String> params = new HashMap<String, String>();
    // json format;
    params.put("f", "json");
    // A null or empty name is treated as absent rather than sent as an empty value.
    if (_replicaName != null && _replicaName.length() > 0)
      params.put(REPLICA_NAME_FIELD, _replicaName);
    if (_isForRegisterGeodatabase) {
      // Register mode asks for dataFormat json, while the layer path below asks for sqlite under
      // the same key.
      params.put(REPLICA_OPTIONS_FIELD, _replicaOptions);
      params.put(DATA_FORMAT_FIELD, "json");
    } else {
      if (_layerIds != null)
        params.put(LAYERS_FIELD, JsonHelper.intArrayToJson(_layerIds));
      if (_queries != null && _queries.size() > 0)
        params.put(LAYER_QUERIES_FIELD, _queries.toJson());
      if (_replicaExtent != null) 
        params.put(GEOMETRY_FIELD, GeometryEngine.geometryToJson(null, _replicaExtent));
      params.put(GEOMETRY_TYPE_FIELD, JsonHelper.geometryTypeToString(_replicaExtent.getType()));
      if (_inSpatialRef != null)
        params.put(IN_SR_FIELD, new Integer(_inSpatialRef.getID()).toString());
      if (_outSpatialRef != null)
        params.put(REPLICA_SR_FIELD, new Integer(_outSpatialRef.getID())
            .toString());
      // Sent as lowercase text, not a JSON boolean, since every request value is a string.
      params.put(RETURN_ATTACHMENTS_FIELD, _returnAttachments ? "true"
          : "false");
      params.put(SYNC_MODEL_FIELD, _syncModel.getValue());
      params.put("dataFormat", "sqlite");
    }
    params.put(TRANSPORT_TYPE_FIELD, "esriTransportTypeUrl");
    params.put(ASYNC_FIELD, "true");
    params.put(RETURN_ATTACHMENTS_DATA_BY_URL_FIELD, "false");
    // Stamped with the current time on each call, so two calls on equal parameters produce maps
    // that differ in clientTime.
    params
        .put(CLIENT_TIME_FIELD, new Long(System.currentTimeMillis()).toString());
    return params;
  }

  @Override
  public boolean validate() {
    // Register mode needs only a non-empty options string. Otherwise an extent and at least one
    // layer ID are required, while queries, spatial references and the name stay optional.
    if (_isForRegisterGeodatabase) {
      return (_replicaOptions != null && _replicaOptions.length() > 0);
    } else {
      return (_replicaExtent != null && _layerIds != null && _layerIds.length > 0);
    }
  }

  /**
   * Gets the layer IDs.
   *
   */
  public int[] getLayerIds() {
    return _layerIds;
  }

  /**
   * Sets the layer IDs.
   *
   * @param layerIds
   *            Specific layer IDs to generate the geodatabase for.
   */
  public void setLayerIds(int[] layerIds) {

    // Rejecting an empty array here keeps validate's layer check satisfied after a set. The
    // constructors accept null or empty arrays without this check.
    if (layerIds == null || layerIds.length < 1)
      throw new IllegalArgumentException(
          "Layer IDs should contain at least one layer");

    _layerIds = layerIds;
  }

  /**
   * Gets the layer queries.
   */
  public LayerQueries getQueries() {
    return _queries;
  }

  /**
   * Sets the layer queries.
   */
  public void setQueries(LayerQueries queries) {
    // Null is rejected, so queries set through this method can't be cleared through it again.
    if (queries == null)
      throw new IllegalArgumentException("Layer queries must be non-null");

    _queries = queries;
  }

  /**
   * Gets the geodatabase data area.
   */
  public Geometry getExtent() {
    return _replicaExtent;
  }

  /**
   * Sets the geodatabase data area.
   */
  public void setExtent(Geometry extent) {
    // Unlike the constructors, which accept a null extent, this setter keeps the extent that
    // validate requires non-null.
    if (extent == null)
      throw new IllegalArgumentException(
          "Geodatabase data extent must be non-null");

    _replicaExtent = extent;
  }

  /**
   * Gets the Sync Model
   */
  public SyncModel getSyncModel() {
    return _syncModel;
  }

  /**
   * Sets the Sync Model
   */
  public void setSyncModel(SyncModel syncModel) {
    // A null here would otherwise make generateRequestParams and toJson fail when they read the
    // sync model's value.
    if (syncModel == null)
      throw new IllegalArgumentException(
          "Sync model must be either LAYER or REPLICA");

    _syncModel = syncModel;
  }

  /**
   * Gets the spatial reference for geodatabase extent.
   */
  public SpatialReference getInSpatialRef() {
    return _inSpatialRef;
  }

  /**
   * Sets the spatial reference for geodatabase extent.
   */
  public void setInSpatialRef(SpatialReference inSpatialRef) {
    // Rejects null, so once the extent's spatial reference is set it can't be cleared through this
    // method.
    if (inSpatialRef == null)
      throw new IllegalArgumentException(
          "Spatial reference for geodatabase extent must be non-null");
    _inSpatialRef = inSpatialRef;
  }

  /**
   * Gets the spatial reference for geodatabase data.
   */
  public SpatialReference getOutSpatialRef() {
    return _outSpatialRef;
  }

  /**
   * Sets the spatial reference for geodatabase data.
   */
  public void setOutSpatialRef(SpatialReference outSpatialRef) {
    // Rejects null, so once the output spatial reference is set it can't be cleared through this
    // method.
    if (outSpatialRef == null)
      throw new IllegalArgumentException(
          "Spatial reference for geodatabase extent must be non-null");
    _outSpatialRef = outSpatialRef;
  }

  /**
   * True if attachment data should be returned.
   */
  public boolean isReturnAttachments() {
    return _returnAttachments;
  }

  /**
   * Specifies whether attachment be returned.
   */
  public void setReturnAttachments(boolean returnAttachments) {
    _returnAttachments = returnAttachments;
  }

  /**
   * Internal use only.
   */
  public String toJson() throws Exception {
    // Writes only the replica definition. Unlike generateRequestParams, it leaves out transport,
    // async, clientTime and dataFormat, and embeds the extent's spatial reference inside the
    // geometry instead of writing a separate inSR.
    StringWriter writer = new StringWriter();
    JsonGenerator json = JsonHelper.createGenerator(writer);
    json.writeStartObject();
    if (_replicaName != null && _replicaName.length() > 0)
      json.writeStringField("replicaName", _replicaName);
    if (_isForRegisterGeodatabase) {
      json.writeStringField(REPLICA_OPTIONS_FIELD, _replicaOptions);
    } else {
      json.writeFieldName(LAYERS_FIELD);
      // The array is written as raw JSON such as [0,2,5], without a null guard, unlike
      // generateRequestParams.
      json.writeRawValue(JsonHelper.intArrayToJson(_layerIds));

      if (_queries != null && _queries.size() > 0)
        json.writeStringField(LAYER_QUERIES_FIELD, _queries.toJson());

      json.writeFieldName(GEOMETRY_FIELD);
      // Passing _inSpatialRef puts the spatial reference inside the geometry JSON. fromJson
      // recovers _inSpatialRef from there, since no inSR field is written.
      json.writeRawValue(GeometryEngine.geometryToJson(_inSpatialRef, _replicaExtent));

      if (_outSpatialRef != null)
        json.writeNumberField(REPLICA_SR_FIELD, _outSpatialRef.getID());
      // Written as a real JSON boolean here, which fromJson reads back with getBooleanValue.
      json.writeBooleanField(RETURN_ATTACHMENTS_FIELD, _returnAttachments);
      json.writeStringField(SYNC_MODEL_FIELD, _syncModel.getValue());
    }
    json.writeEndObject();
    json.close();

    return writer.toString();
  }

  /**
   * Internal use only.
   *
   */
  public static GenerateGeodatabaseParameters fromJson(JsonParser jsonParser) throws Exception {
    // Returns null rather than throwing when the parser isn't positioned at the start of an
    // object.
    if (!JsonHelper.isObjectStart(jsonParser))
      return null;

    GenerateGeodatabaseParameters retObj = new GenerateGeodatabaseParameters();
    String name;
    List<Integer> layerIdList;

    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      name = jsonParser.getCurrentName();
      // Moves from the field name to its value, so each branch below starts on the value token.
      jsonParser.nextToken();

      if (name.equals(REPLICA_NAME_FIELD)) 
        retObj._replicaName = jsonParser.getText();
      else if (name.equals(REPLICA_OPTIONS_FIELD)) {
        retObj._replicaOptions = jsonParser.getText();
        // Seeing replicaOptions at all switches the parsed object into register mode, matching how
        // toJson only writes that field in that mode.
        retObj._isForRegisterGeodatabase = true;
      } else if (name.equals(LAYERS_FIELD)) {
        layerIdList = new ArrayList<Integer>();

        // Reads elements until the closing bracket, so [0,2,5] becomes int[]{0,2,5} and [] becomes
        // an empty array.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          layerIdList.add(jsonParser.getIntValue());
        }

        retObj._layerIds = new int[layerIdList.size()];

        for (int i = 0; i < layerIdList.size(); i++) {
          retObj._layerIds[i] = layerIdList.get(i);
        }
      } else if (name.equals(LAYER_QUERIES_FIELD)) {
        retObj._queries = LayerQueries.fromJson(jsonParser);
      } else if (name.equals(GEOMETRY_FIELD)) {
        MapGeometry geom = GeometryEngine.jsonToGeometry(jsonParser);
        retObj._replicaExtent = geom.getGeometry();
        // One geometry field fills both the extent and its spatial reference, which is how
        // toJson's embedded spatial reference comes back.
        retObj._inSpatialRef = geom.getSpatialReference();
      } else if (name.equals(REPLICA_SR_FIELD)) {        
        // The replica spatial reference is rebuilt from its WKID alone.
        retObj._outSpatialRef = SpatialReference.create(jsonParser.getIntValue());            
      } else if (name.equals(RETURN_ATTACHMENTS_FIELD))
        retObj._returnAttachments = jsonParser.getBooleanValue();
      else if (name.equals(SYNC_MODEL_FIELD))
        retObj._syncModel = SyncModel.fromString(jsonParser.getText());
      else
        jsonParser.skipChildren();
    }

    return retObj;
  }

  @Override
  public int hashCode() {
    // Folds the fields with 31 in a fixed order. Spatial references contribute only their WKID,
    // which matches equals comparing them by ID, so equal objects hash alike.
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((_inSpatialRef == null) ? 0 : _inSpatialRef.getID());
    result = prime * result
        + ((_outSpatialRef == null) ? 0 : _outSpatialRef.getID());
    // 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
    result = prime * result + (_isForRegisterGeodatabase ? 1231 : 1237);
    result = prime * result + Arrays.hashCode(_layerIds);
    // Query contents are hashed through an array copy, so two query sets with the same entries in
    // the same order give the same term.
    result = prime * result + ((_queries == null) ? 0 : Arrays.hashCode(_queries.toArray()));
    // Geometry is hashed from its coordinates rather than its identity, matching equals'
    // coordinate-based comparison.
    result = prime
        * result
        + ((_replicaExtent == null) ? 0 : generateGeometryHashcode(_replicaExtent));
    result = prime * result
        + ((_replicaName == null) ? 0 : _replicaName.hashCode());
    result = prime * result
        + ((_replicaOptions == null) ? 0 : _replicaOptions.hashCode());
    result = prime * result + (_returnAttachments ? 1231 : 1237);
    result = prime
        * result
        + ((_syncModel != null) ? _syncModel.toString().hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    GenerateGeodatabaseParameters other = (GenerateGeodatabaseParameters) obj;
    if (_inSpatialRef == null) {
      if (other._inSpatialRef != null)
        return false;
    } else if (other._inSpatialRef == null
        || _inSpatialRef.getID() != other._inSpatialRef.getID())
      return false;
    if (_outSpatialRef == null) {
      if (other._outSpatialRef != null)
        return false;
    } else if (other._outSpatialRef == null
        || _outSpatialRef.getID() != other._outSpatialRef.getID())
      return false;
    if (_isForRegisterGeodatabase != other._isForRegisterGeodatabase)
      return false;
    if (!Arrays.equals(_layerIds, other._layerIds))
      return false;
    if (_queries == null) {
      if (other._queries != null)
        return false;
    } else if (!_queries.equals(other._queries))
      return false;
    if (_replicaExtent == null) {
      if (other._replicaExtent != null)
        return false;
    } else if (!GeometryEngine
        .equals(_replicaExtent, other._replicaExtent, _inSpatialRef))
      return false;
    if (_replicaName == null) {
      if (other._replicaName != null)
        return false;
    } else if (!_replicaName.equals(other._replicaName))
      return false;
    if (_replicaOptions == null) {
      if (other._replicaOptions != null)
        return false;
    } else if (!_replicaOptions.equals(other._replicaOptions))
      return false;
    if (_returnAttachments != other._returnAttachments)
      return false;
    // Enum constants are singletons, so comparing references is enough.
    if (_syncModel != other._syncModel)
      return false;
    return true;
  }

  /**
   * Folds every vertex of a multipath or multipoint in order. An envelope contributes its four
   * corners, and any other geometry is cast to Point. Null gives 1, though hashCode already
   * substitutes 0 for a null extent.
   */
  private int generateGeometryHashcode(Geometry geom) {
    int result = 1;
    if (geom == null) {
      return result;
    }
    if (geom instanceof MultiPath) {
      MultiPath multiPath = (MultiPath) geom;
      for (int i = 0; i < multiPath.getPointCount(); i++) {
        result = generatePointHashCode(31, result, multiPath.getPoint(i));
      }
    } else if (geom instanceof MultiPoint) {
      MultiPoint multiPoint = (MultiPoint) geom;
      for (int i = 0; i < multiPoint.getPointCount(); i++) {
        result = generatePointHashCode(31, result, multiPoint.getPoint(i));
      }
    } else if (geom instanceof Envelope) {
      Envelope envelope = (Envelope) geom;
      result = generatePointHashCode(31, result, envelope.getUpperLeft());
      result = generatePointHashCode(31, result, envelope.getUpperRight());
      result = generatePointHashCode(31, result, envelope.getLowerLeft());
      result = generatePointHashCode(31, result, envelope.getLowerRight());
    } else {
      // This cast throws ClassCastException for any geometry that isn't a MultiPath, MultiPoint,
      // Envelope or Point.
      result = generatePointHashCode(31, result, (Point) geom);
    }
    return result;
  }

  private int generatePointHashCode(int prime, int result, Point point) {
    // X and Y are added without a factor between them, so with a starting result of 1 the points
    // (1,2) and (2,1) both give 31 + h(1.0) + h(2.0).
    return prime * result + Double.valueOf(point.getX()).hashCode()
        + Double.valueOf(point.getY()).hashCode();
  }
}
