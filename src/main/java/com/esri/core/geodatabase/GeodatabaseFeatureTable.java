package com.esri.core.geodatabase;

import com.esri.core.ags.LayerServiceInfo;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ExecutorPools;
import com.esri.core.internal.tasks.query.FeatureResultParser;
import com.esri.core.internal.util.DateUtil;
import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.DrawingInfo;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.EditInfo;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.FeatureTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.OwnershipBasedAccessControlForFeatures;
import com.esri.core.renderer.Renderer;
import com.esri.core.symbol.Symbol;
import com.esri.core.table.FeatureTable;
import com.esri.core.table.TableException;
import com.esri.core.tasks.query.QueryParameters;
import com.esri.core.tasks.query.RelatedQueryParameters;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

/**
 * Represents a table from a local (mobile) Geodatabase (.geodatabase
 * extension). {@link GeodatabaseFeatureTable} inherits most properties and
 * methods from {@link FeatureTable} and adds methods to allow editing.
 */
public class GeodatabaseFeatureTable extends FeatureTable {
    /**
     * -1 marks a table that was not opened. Native-backed methods check this and a non-zero
     * handle, and return -1, null or false instead of calling native code.
     */
    int tableId = -1;
    Geodatabase geodatabase = null;

    LayerServiceInfo serviceInfo;
    EditFieldsInfo editFieldsInfo;

    List<Relationship> relationships;

    GeodatabaseFeatureTable() {

    }

    GeodatabaseFeatureTable(int tableId, Geodatabase geodatabase) {
        this.tableId = tableId;
        this.geodatabase = geodatabase;

        // The schema JSON is parsed twice, once for the layer info and once for relationships.
        // Each pass gets its own parser because a parser consumes its input. Any failure aborts
        // construction with a RuntimeException.
        String schema = nativeGetSchema(getHandle(), this.tableId);
        final JsonFactory f = new JsonFactory();
        final JsonParser parser;

        try {
            parser = f.createJsonParser(schema);
            serviceInfo = LayerServiceInfo.fromJson(parser);
            parser.close();

            editFieldsInfo = serviceInfo.getEditFieldsInfo();
            final JsonParser relationshipParser = f.createJsonParser(schema);
            relationships = Relationship.listFromJson(relationshipParser,
                    geodatabase);
            relationshipParser.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds features to this local Geodatabase. Returns the object ID(s) of the
     * added features.
     *
     * @param feature
     *            A Feature to be added.
     * @return The newly added Feature's object ID. Returns -1 if an error
     *         occurred.
     */
    @Override
    public long addFeature(Feature feature) throws TableException {
        long ret = -1;

        // A null feature returns -1 before any native call.
        if (feature == null) {
            return ret;
        }

        if ((getHandle() != 0L) && (tableId != -1)) {
            String json = "";
            try {
                // The single feature is wrapped in an array so the same JSON builder and native
                // call serve both single and batch adds. Only the first returned ID is used.
                Feature[] features = new Feature[1];
                features[0] = feature;
                json = toJson(features, true, true);
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }
            long[] result = nativeAddFeature(getHandle(), tableId, json);

            if (result != null) {
                ret = result[0];
            }
        }

        return ret;
    }

    /**
     * Adds features to this local Geodatabase. Returns the object ID(s) of the
     * added features.
     *
     * @param features
     *            A list of Features to be added.
     * @return An array of object ID(s) of the newly added Feature(s). Returns
     *         null if an error occurred.
     */
    @Override
    public long[] addFeatures(List<Feature> features) throws TableException {
        long[] ret = null;

        if ((getHandle() != 0L) && (tableId != -1)) {
            String json = "";
            try {
                // toJson drops null entries, so the JSON sent can hold fewer features than the
                // list passed in.
                Feature[] aFeatures = features.toArray(new Feature[0]);
                json = toJson(aFeatures, true, true);
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }
            long[] result = nativeAddFeature(getHandle(), tableId, json);
            if (result != null) {
                ret = result;
            }
        }

        return ret;
    }

    /**
     * Deletes the feature from the local Geodatabase table that is identified
     * by objectId.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     */
    @Override
    public void deleteFeature(long objectId) {

        // The single ID goes through the same batch delete as deleteFeatures.
        if ((getHandle() != 0L) && (tableId != -1)) {
            nativeDeleteRows(getHandle(), tableId, new long[]{objectId});
        }

    }

    /**
     * Deletes the features from the local Geodatabase table that is identified
     * by objectIds.
     *
     * @param objectIds
     *            An array of integer store to identify unique features or rows
     *            in this table.
     */
    @Override
    public void deleteFeatures(long[] objectIds) {

        if ((getHandle() != 0L) && (tableId != -1)) {
            nativeDeleteRows(getHandle(), tableId, objectIds);
        }

    }

    /**
     * Update a feature by objectId in the local Geodatabase table.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     * @param attributes
     *            A key-value store to update unique feature's attributes.
     */
    public void updateFeature(long objectId, Map<String, Object> attributes)
            throws TableException {
        updateFeature(objectId, new GeodatabaseFeature(attributes, null, this));
    }

    /**
     * Update a feature by objectId in the local Geodatabase table.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     * @param geometry
     *            A geometry instance used to update the unique feature's
     *            geometry.
     */
    public void updateFeature(long objectId, Geometry geometry)
            throws TableException {
        updateFeature(objectId, new GeodatabaseFeature(null, geometry, this));
    }

    /**
     * Update a feature by objectId in the local Geodatabase table.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     * @param attributes
     *            A key-value store to update unique feature's attributes.
     * @param geometry
     *            A geometry instance used to update the unique feature's
     *            geometry.
     */
    public void updateFeature(long objectId, Map<String, Object> attributes,
                              Geometry geometry) throws TableException {
        updateFeature(objectId,
                new GeodatabaseFeature(attributes, geometry, this));
    }

    /**
     * Update a feature by objectId in the local Geodatabase table.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     * @param feature
     *            A feature instance used to update the unique feature's
     *            attributes and geometry.
     */
    @Override
    public void updateFeature(long objectId, Feature feature)
            throws TableException {

        // The geometry is written as an Esri shape blob before the attributes. If the attribute
        // write throws, the geometry change has already been applied by this point. A null
        // geometry leaves the stored geometry as it is.
        if ((getHandle() != 0L) && (tableId != -1)) {
            // Update rows' geometry and attributes

            if (feature.getGeometry() != null) {
                nativeUpdateGeometry(
                        getHandle(),
                        tableId,
                        objectId,
                        GeometryEngine.geometryToEsriShape(feature.getGeometry()));
            }

            String json = "";
            try {
                Feature[] features = new Feature[1];
                features[0] = feature;
                // isAdd is false, so toJson leaves out the geometry. The geometry was already
                // written above and is not sent a second time.
                json = toJson(features, false, true);
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }

            nativeUpdateAttributes(getHandle(), tableId, objectId, json);
        }

    }

    /**
     * Update features by objectIds in the local Geodatabase table.
     *
     * @param objectIds
     *            An array of integer store to identify unique features or rows
     *            in this table.
     * @param features
     *            A list of feature instance used to update the unique features'
     *            attributes and geometry.
     */
    @Override
    public void updateFeatures(long[] objectIds, List<Feature> features)
            throws TableException {

        if ((getHandle() != 0L) && (tableId != -1)) {
            // objectIds and features are paired by index, so the list must hold at least
            // objectIds.length entries. Each pair does its own geometry write and then its own
            // attribute write.
            for (int i = 0; i != objectIds.length; ++i) {
                // Update rows' geometry and attributes

                if (features.get(i).getGeometry() != null) {
                    nativeUpdateGeometry(
                            getHandle(),
                            tableId,
                            objectIds[i],
                            GeometryEngine.geometryToEsriShape(features.get(i)
                                    .getGeometry()));
                }

                String json = "";
                try {
                    Feature[] fs = new Feature[1];
                    fs[0] = features.get(i);
                    json = toJson(fs, false, true);
                } catch (Exception e1) {
                    throw new RuntimeException(e1);
                }

                nativeUpdateAttributes(getHandle(), tableId, objectIds[i], json);
            }
        }
    }

    /**
     * Retrieves a feature by objectId from the local Geodatabase table.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     * @return A feature instance with unique feature's geometry and attributes.
     */
    @Override
    public Feature getFeature(long objectId) throws TableException {
        return getFeature(objectId, null);
    }

    /**
     * Retrieves a feature by objectId from the local Geodatabase table.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     * @param reference
     *            A spatial reference instance used to project the feature's
     *            geometry to the specified output spatial reference.
     * @return A feature instance with unique feature's geometry and attributes.
     */
    public Feature getFeature(long objectId, SpatialReference reference)
            throws TableException {

        Feature ret = null;

        if ((getHandle() != 0L) && (tableId != -1)) {
            byte[] blob = nativeGetGeometry(getHandle(), tableId, objectId);
            Geometry geo = null;
            if (blob != null) {
                // Type UNKNOWN lets the shape blob decide the geometry type. Projection runs only
                // when a target spatial reference is given, and it projects from the table's own
                // spatial reference.
                geo = GeometryEngine.geometryFromEsriShape(blob,
                        Geometry.Type.UNKNOWN);
                if (reference != null) {
                    geo = GeometryEngine.project(geo, getSpatialReference(),
                            reference);
                }
            }

            String str = nativeGetAttributes(getHandle(), tableId, objectId);
            Map<String, Object> map = JsonHelper.parseMap(str);
            // A row with no attributes and no geometry is treated as absent and gives null.
            if (!map.isEmpty() || (geo != null)) {
                ret = new GeodatabaseFeature(objectId, map, geo, this);
            }

        }

        return ret;
    }

    /**
     * Checks whether a feature exists in the local Geodatabase.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     * @return True if the feature exists.
     */
    public boolean checkFeatureExists(long objectId) {
        // This relies on the iterator filtering out IDs that are not in the table, so hasNext() is
        // true only if the single ID exists.
        long[] ids = new long[1];
        ids[0] = objectId;
        FeatureResult fs = getFeatures(ids);
        Iterator<Object> it = fs.iterator();
        return it.hasNext();
    }

    /**
     * Retrieve the features from the local Geodatabase that match the provided
     * array of identifiers. This array can be obtained through a query of the
     * geodatabase.
     *
     * @param objectIds
     *            An array of integer store to identify unique features or rows
     *            in this table.
     * @return FeatureResult that acts as a container of a list of Feature
     *         instances, each feature instance includes unique feature's
     *         geometry and attributes.
     */
    @Override
    public FeatureResult getFeatures(long[] objectIds) {

        FeatureResult ret = null;

        if ((getHandle() != 0L) && (tableId != -1)) {

            ret = new FeatureRows(this, objectIds, null, getDisplayField(),
                    getObjectIdField(), getFields());
        }

        return ret;
    }

    /**
     * Add an attachment to the local Geodatabase.
     *
     * @param objectId
     *            The object identifier of the feature to which the attachment
     *            is to be added.
     * @param filePath
     *            A file containing the attachment to be added.
     * @param contentType
     *            The MIME type to be associated with this attachment, e.g.
     *            image/png.
     * @param name
     *            The name of the attachment, e.g. myImage.png.
     * @return An integer identifier to this attachment. Can be used for update
     *         and delete.
     */
    public long addAttachment(long objectId, final File filePath,
                              String contentType, String name)
            throws FileNotFoundException, IOException {

        long ret = -1;

        if ((getHandle() != 0L) && (tableId != -1)) {

            // Arguments are checked only when the table is open. When the handle or table ID is
            // unset, the method returns -1 without looking at them.
            if ((contentType == null) || contentType.trim().isEmpty()) {
                throw new IllegalArgumentException(
                        "Content type cannot be null or empty.");
            }

            if (filePath == null) {
                throw new IllegalArgumentException("File cannot be null.");
            }

            if (!filePath.exists()) {
                throw new FileNotFoundException("File cannot be found.");
            }

            try {
                // When name is null, the file's own name is stored as the attachment name.
                ret = nativeAddAttachment(getGeodatabase().getHandle(),
                        tableId, objectId, filePath.getAbsolutePath(),
                        contentType, name == null ? filePath.getName() : name);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }

        return ret;
    }

    /**
     * Updates an existing attachment in the local Geodatabase.
     *
     * @param objectId
     *            The object identifier of the feature on which the attachment
     *            is to be updated.
     * @param attachmentId
     *            The identifier of the attachment to be updated.
     * @param filePath
     *            A file containing the updated attachment.
     * @param contentType
     *            The MIME type to be associated with the updated attachment.
     * @param name
     *            The new name of the updated attachment.
     */
    public void updateAttachment(long objectId, long attachmentId,
                                 final File filePath, final String contentType,
                                 final String name) throws FileNotFoundException,
            IOException {
        if ((getHandle() != 0L) && (tableId != -1)) {

            // Null contentType, name or filePath are passed to the native update. Only blank
            // strings and files that do not exist are rejected here.
            if ((contentType != null) && contentType.trim().isEmpty()) {
                throw new IllegalArgumentException(
                        "Content type cannot be empty.");
            }

            if ((name != null) && name.trim().isEmpty()) {
                throw new IllegalArgumentException("File name cannot be empty.");
            }

            if ((filePath != null) && !filePath.exists()) {
                throw new FileNotFoundException("File cannot be found.");
            }

            nativeUpdateAttachment(getGeodatabase().getHandle(), tableId,
                    objectId, attachmentId,
                    filePath == null ? null : filePath.getAbsolutePath(),
                    contentType, name);
        }
    }

    /** Deletes an attachment by its identifiers in the local Geodatabase. */
    public void deleteAttachment(long objectId, long attachmentId) {
        if ((getHandle() != 0L) && (tableId != -1)) {
            nativeDeleteAttachment(getGeodatabase().getHandle(), tableId,
                    objectId, attachmentId);
        }
    }

    /**
     * Retrieves an attachment for a given feature in the local Geodatabase.
     *
     * @param objectId
     *            An integer store to identify a unique feature or row in this
     *            table.
     * @param attachmentId
     *            An integer store to identify an attachment.
     * @param callback
     *            The callback to receive the attachment binary. Can be null.
     * @return Input binary stream for the attachment.
     */
    public Future<InputStream> retrieveAttachment(final long objectId,
                                                  final long attachmentId,
                                                  final CallbackListener<InputStream> callback) {

        if ((getHandle() != 0L) && (tableId != -1)) {
            // Returns null instead of a Future when the table is not open, so callers must check
            // before calling get().
            Future<InputStream> f = ExecutorPools.requestPool.submit(new Callable<InputStream>() {

                @Override
                public InputStream call() throws Exception {
                    ByteArrayInputStream bis = null;
                    try {
                        bis = retrieveAttachment(objectId, attachmentId);
                        // The stream is null when the native read returns no bytes, and the
                        // callback receives that null as a normal result.
                        if (callback != null) {
                            callback.onCallback(bis);
                        }
                        return bis;
                    } catch (Exception e) {
                        // With a callback, errors are reported there and the Future completes with
                        // null. Without one, the exception is rethrown, so Future.get() throws
                        // ExecutionException.
                        if (callback != null) {
                            callback.onError(e);
                        } else {
                            throw e;
                        }
                    }
                    return null;
                }
            });

            return f;
        }
        return null;
    }

    protected ByteArrayInputStream retrieveAttachment(long objectId,
                                                      long attachmentId) {

        ByteArrayInputStream ret = null;

        byte[] bytes = nativeRetrieveAttachment(getGeodatabase()
                .getHandle(), tableId, objectId, attachmentId);

        if (bytes != null) {
            ret = new ByteArrayInputStream(bytes);
        }

        return ret;
    }

    /**
     * Creates a new non-default feature template for a new feature using a
     * geometry.
     *
     * @param template
     *            The non-default feature template.
     * @param geometry
     *            The new feature's defining geometry.
     * @return Feature to make modifications on.
     */

    public GeodatabaseFeature createFeatureWithTemplate(
            FeatureTemplate template, Geometry geometry) throws TableException {
        // A missing template or prototype gives null rather than an exception.
        if (template == null || template.getPrototype() == null)
            return null;
        return new GeodatabaseFeature(template.getPrototype(), geometry, this);

    }

    /**
     * Create a non-default feature template for a new feature of a type by a
     * geometry.
     *
     * @param type
     *            The type of the feature to create.
     * @param geometry
     *            The new feature's defining geometry.
     * @return Feature to make modifications on.
     */
    public GeodatabaseFeature createFeatureWithType(FeatureType type,
                                                    Geometry geometry) throws TableException {
        // Only the first template of the type is used. A type with no templates gives null.
        if (type.getTemplates().length > 0)
            return new GeodatabaseFeature(type.getTemplates()[0].getPrototype(),
                    geometry, this);
        return null;
    }

    /**
     * Creates a new non-default feature for edit.
     *
     * @return Feature to make modifications on.
     */
    public GeodatabaseFeature createNewFeature() throws TableException {
        return new GeodatabaseFeature(null, null, this);
    }

    /**
     * Creates a new non-default feature for edit.
     *
     * @param attributes
     *            A key-value store contained, field and value pairs.
     * @param geometry
     *            The new feature's defining geometry.
     * @return Feature to make modifications on.
     */
    public GeodatabaseFeature createNewFeature(Map<String, Object> attributes,
                                               Geometry geometry) throws TableException {
        return new GeodatabaseFeature(attributes, geometry, this);
    }

    /**
     *
     * @return The capabilities of the Geodatabase layer.
     */
    public String getCapabilities() {
        if (serviceInfo == null) {
            return null;
        }
        return serviceInfo.getCapabilities().toString();
    }

    /**
     *
     * @return A default SQL query expression to apply to the table.
     */
    public String getDefaultDefinitionExpression() {
        if (serviceInfo == null) {
            return null;
        }
        return serviceInfo.getDefinitionExpression();
    }

    /**
     *
     * @return Gets the String representation of the display field of the layer.
     */
    public String getDisplayField() {
        if (serviceInfo == null) {
            return null;
        }

        return serviceInfo.getDisplayField();
    }

    /**
     *
     * @return List of fields in the Geodatabase table that are editable.
     */
    public List<Field> getEditableAttributeFields() {
        // Returns null when there is no layer info and an empty list when no field is editable, so
        // callers can tell these two cases apart.
        List<Field> effs = null;
        if (serviceInfo != null) {
            effs = new ArrayList<Field>();
            Field[] afs = serviceInfo.getFields();

            for (Field af : afs) {
                if (af.isEditable()) {
                    effs.add(af);
                }
            }
        }

        return effs;
    }

    /**
     *
     * @return The copyright text displayed with the Geodatabase layer.
     */
    @Override
    public String getCopyright() {
        if (serviceInfo != null) {
            return serviceInfo.getCopyrightText();
        }
        return null;
    }

    /**
     *
     * @return String description of the layer.
     */
    public String getDescription() {
        if (serviceInfo != null) {
            return serviceInfo.getDescription();
        }
        return null;
    }

    /**
     * Returns information which defines an editor tracking-enabled database
     * table.
     *
     * @see EditFieldsInfo
     * @return EditFieldsInfo instance if this Geodatabase table has editor
     *         tracking enabled and the fields associated with the tracking
     *         information.
     */
    public EditFieldsInfo getEditFieldsInfo() {
        if (serviceInfo == null) {
            return null;
        }
        return serviceInfo.getEditFieldsInfo();
    }

    /**
     * Returns information regarding the last editor update or the record
     * creation for this feature, or null if neither a user nor a date is
     * available.
     */
    public EditInfo getEditInfo(GeodatabaseFeature feature,
                                EditInfo.ACTION_TYPE actionType) {
        if (serviceInfo == null) {
            return null;
        }

        if (editFieldsInfo == null) {
            return null;
        }

        String user = null;
        // Long.MIN_VALUE marks "no date found". Null is returned only when there is also no
        // non-empty user.
        long date = Long.MIN_VALUE;

        // EDIT reads the editor and edit-date fields. Every other action type falls to the creator
        // and creation-date fields. The editor and creator values are cast to String, so a value
        // of any other type throws ClassCastException.
        switch (actionType) {
            case EDIT: {
                if (editFieldsInfo.getEditorField() != null) {
                    user = (String) feature.getAttributeValue(editFieldsInfo
                            .getEditorField());
                }
                if (editFieldsInfo.getEditDateField() != null) {
                    date = DateUtil.toMillis(feature
                            .getAttributeValue(editFieldsInfo.getEditDateField()));
                }
            }
            break;
            default: {
                if (editFieldsInfo.getCreatorField() != null) {
                    user = (String) feature.getAttributeValue(editFieldsInfo
                            .getCreatorField());
                }
                if (editFieldsInfo.getCreationDateField() != null) {
                    date = DateUtil.toMillis(feature
                            .getAttributeValue(editFieldsInfo.getCreationDateField()));
                }
                break;
            }
        }
        if (((user == null) || (user.length() == 0))
                && (date == Long.MIN_VALUE)) {
            return null;
        }

        return new EditInfo(user, date, actionType);
    }

    /**
     * The global ID field for this feature table, if any.
     */
    public String getGlobalIdField() {
        if ((getHandle() != 0L) && (tableId != -1)) {
            return nativeGetGlobalId(getGeodatabase().getHandle(), tableId);
        } else {
            return null;
        }
    }

    /**
     *
     * @return The service identifier for the Geodatabase layer.
     */
    public int getFeatureServiceLayerId() {
        if (serviceInfo == null) {
            return -1;
        }
        return serviceInfo.getId();
    }

    /**
     *
     * @return The Name of the layer in service, which is the name of
     *         GeodatabaseFeatureTable for local Geodatabase.
     */
    public String getFeatureServiceLayerName() {
        if (serviceInfo == null) {
            return null;
        }

        return serviceInfo.getName();
    }

    /**
     *
     * @return The geometry type of the Geodatabase layer.
     */
    public Geometry.Type getGeometryType() {
        if (serviceInfo == null) {
            return Geometry.Type.UNKNOWN;
        }

        return serviceInfo.getGeometryType();
    }

    /**
     *
     * @return The number of rows for the Geodatabase table.
     */
    @Override
    public long getNumberOfFeatures() {

        // -1 means the table is not open. It is not a count.
        long ret = -1;
        if ((getHandle() != 0L) && (tableId != -1)) {
            ret = nativeGetRowCount(getGeodatabase().getHandle(), tableId);
        }

        return ret;
    }

    /**
     *
     * @return The String representation of the object ID field. Unique to this
     *         Geodatabase table.
     */
    public String getObjectIdField() {
        if ((getHandle() != 0L) && (tableId != -1)) {
            return nativeGetRowId(getGeodatabase().getHandle(), tableId);
        } else {
            return null;
        }
    }

    /**
     *
     * @return OwnershipBasedAccessControlForFeatures of the layer if the
     *         Geodatabase table contains defined rules to control access
     *         permissions to the rows of the table.
     */
    public OwnershipBasedAccessControlForFeatures getOwnershipBasedAccessControlForFeatures() {
        if (serviceInfo == null) {
            return null;
        }

        return serviceInfo.getOwnershipBasedAccessControlForFeatures();
    }

    /**
     *
     * @return The spatial reference of the Geodatabase layer.
     */
    @Override
    public SpatialReference getSpatialReference() {

        SpatialReference sr = null;

        if (getHandle() != 0L) {
            // The native call returns an integer spatial reference ID, and SpatialReference.create
            // builds the object from it.
            sr = SpatialReference.create(nativeGetSpatialReference(getHandle(),
                    tableId));
        }

        return sr;
    }
    
    public List<Relationship> getRelationships(){
        return relationships;
    }

    /**
     *
     * @return List of feature templates
     */
    public List<FeatureTemplate> getFeatureTemplates() {
        if (serviceInfo != null) {
            return serviceInfo.getTemplates();
        }
        return null;
    }

    /**
     *
     * Return a type by its name.
     *
     * @param typeName The name of the requested type.
     * @return Return a type by its name or null if type not found
     */
    public FeatureType getFeatureType(String typeName) {
        if (serviceInfo == null) {
            return null;
        }
        return serviceInfo.getSubType(typeName);
    }


    /**
     * Return the field name for the type id field for the records in the
     * Geodatabase table.
     *
     * @return The name of the type id field for the records in the Geodatabase
     *         table.
     */
    public String getTypeIdField() {
        if (serviceInfo == null) {
            return null;
        } else {
            return serviceInfo.getTypeIdField();
        }
    }

    /**
     *
     * @return List of feature types, e.g. street, city.
     */
    public List<FeatureType> getFeatureTypes() {
        if (serviceInfo == null) {
            return null;
        } else {
            // This is a fixed-size Arrays.asList view. add() and remove() throw.
            return Arrays.asList(serviceInfo.getSubTypes());
        }
    }

    /**
     *
     * @return True if attachments are enabled for the Geodatabase table.
     */
    public boolean hasAttachments() {
        if ((getHandle() != 0L) && (tableId != -1)) {
            return nativeAttachmentsEnabled(getHandle(), tableId);
        } else {
            return false;
        }
    }

    public boolean isAllowGeometryUpdates() {
        if (serviceInfo == null) {
            return false;
        }

        return serviceInfo.isAllowGeometryUpdates();
    }

    /**
     *
     * @return True if the features in Geodatabase table can be edited, deleted
     *         or added.
     */
    @Override
    public boolean isEditable() {
        // This matches case-insensitively on any capabilities string that contains "editing".
        return (serviceInfo == null) ? false : serviceInfo.getCapabilities().toString().toLowerCase().contains("editing");
    }

    /**
     * Retrieves the attachment meta data of the specified feature in the local Geodatabase.
     *
     * @param objectId An id that identifies the feature for which attachment information is to be returned.
     * @param callback The callback to receive the attachments. Can be null.
     * @return A Future for the attachment info.
     */
    public Future<List<AttachmentInfo>> queryAttachmentInfos(
            final long objectId, final CallbackListener<List<AttachmentInfo>> callback) {
        if ((getHandle() != 0) && (tableId != -1)) {
            Future<List<AttachmentInfo>> f = ExecutorPools.requestPool
                    .submit(new Callable<List<AttachmentInfo>>() {

                        @Override
                        public List<AttachmentInfo> call() throws Exception {
                            return fetchAttachmentInfos();
                        }

                        List<AttachmentInfo> fetchAttachmentInfos()
                                throws Exception {
                            List<AttachmentInfo> attachmentInfos = new ArrayList<AttachmentInfo>();
                            try {

                                List<AttachmentInfo> tmp = queryAttachmentInfos(objectId);

                                if (tmp != null) {
                                    attachmentInfos = tmp;
                                }

                                if (callback != null) {
                                    callback.onCallback(attachmentInfos);
                                }

                                // On success the callback gets an empty list when there are no
                                // attachments, but the Future itself yields whatever the query
                                // returned, which may be null.
                                return tmp;
                            } catch (Exception e) {
                                // With a callback, the callback sees only onError. The Future gets
                                // the list built so far, which is empty unless the query had
                                // already returned, instead of throwing.
                                if (callback != null) {
                                    callback.onError(e);
                                    return attachmentInfos;
                                } else {
                                    throw e;
                                }
                            }
                        }
                    });
            return f;
        }
        return null;
    }

    protected List<AttachmentInfo> queryAttachmentInfos(long objectId)
            throws JsonParseException, IOException, Exception {
        String attachmentsStr = nativeQueryAttachmentInfos(getGeodatabase()
                .getHandle(), tableId, objectId);
        if (attachmentsStr != null) {

            JsonParser parser = JsonHelper.createParser(attachmentsStr);
            // This accepts a parser that is either still before the first token or already on it.
            // When no token has been read yet, nextToken() runs first, so the second test sees the
            // advanced token. Anything other than a top-level array yields null rather than an
            // empty list.
            if ((parser.getCurrentToken() == null && parser.nextToken() != JsonToken.START_ARRAY)
                    || (parser.getCurrentToken() != JsonToken.START_ARRAY)) {
                return null;
            }

            List<AttachmentInfo> ainfos = new ArrayList<AttachmentInfo>();
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                AttachmentInfo attachmentInfo = AttachmentInfo.fromJson(parser);
                ainfos.add(attachmentInfo);
            }

            return ainfos;
        }
        return null;
    }

    /**
     *
     * @return The name of the Geodatabase table.
     */
    @Override
    public String getTableName() {
        if (serviceInfo != null) {
            return serviceInfo.getName();
        }

        return null;
    }

    protected String toJson(final Feature[] features, boolean isAdd,
            boolean asFeatures) throws Exception {

        // The first flag places commas only between features actually written. Null features, and
        // features whose JSON is null, are skipped with no stray comma. For example, [f1, null,
        // f2] becomes "[{f1},{f2}]". With asFeatures the output is wrapped as { "features":
        // [...]}.
        StringBuilder sb = new StringBuilder();
        if (asFeatures) {
            sb.append("{ \"features\": ");
        }
        sb.append('[');
        boolean first = true;
        for (Feature feature : features) {
            if (feature != null) {
                if (first) {
                    // getSpatialReference() makes a native call, and it runs again for every
                    // feature.
                    String fJ = featureToJson(feature, getSpatialReference(),
                            isAdd);
                    if (fJ != null) {
                        sb.append(fJ);
                        first = false;
                    }
                } else {
                    String fJ = featureToJson(feature, getSpatialReference(),
                            isAdd);
                    if (fJ != null) {
                        sb.append(',');
                        sb.append(fJ);
                    }
                }
            }
        }
        sb.append(']');
        if (asFeatures) {
            sb.append("}");
        }

        return sb.toString();
    }

    private static String featureToJson(Feature feature,
            SpatialReference spatialReference, boolean isAdd) throws Exception {

        StringWriter writer = new StringWriter();
        JsonFactory fct = new MappingJsonFactory();
        JsonGenerator gen = fct.createJsonGenerator(writer);

        gen.writeStartObject();

        // Features with no attributes get no "attributes" key at all. getAttributes() must not
        // return null here. The map is written raw after conversion by JsonHelper.
        if (!feature.getAttributes().isEmpty()) {

            Map<String, Object> a = feature.getAttributes();

            gen.writeFieldName("attributes");
            gen.writeRawValue(JsonHelper.toJsonString(a));
        }

        // Geometry goes into the JSON only on add. Updates send geometry separately through
        // nativeUpdateGeometry.
        if (feature.getGeometry() != null & isAdd) {
            gen.writeFieldName("geometry");
            gen.writeRawValue(GeometryEngine.geometryToJson(spatialReference,
                    feature.getGeometry()));
        }

        gen.writeEndObject();

        gen.close();

        return writer.getBuffer().toString();
    }

    /**
     * This dereferences geodatabase, so an instance made with the no-argument constructor must
     * have geodatabase set before any method that checks the handle.
     */
    protected long getHandle() {
        return geodatabase.getHandle();
    }

    /** Clears all edits made to this table. */
    public void clearEdits() {
        if (getHandle() != 0 && tableId != -1) {
            nativeRevertChanges(getGeodatabase().getHandle(), tableId);
        }
    }

    /**
     * Returns the features that have been added while editing this table
     * without clearing edits or synchronization.
     *
     * @return A list of the features added to this local Geodatabase while
     * editing.
     */
    public List<Feature> getAddedFeatures() {
        if (getHandle() != 0 && tableId != -1) {
            String featuresStr = nativeGetInsertedRows(getHandle(), tableId,
                    true, getStartId());
            if (featuresStr != null) {
                return parseFeatures(featuresStr);
            }
        }
        return null;
    }

    /**
     * Returns the features to be deleted in the next synchronization operation
     * without clearing edits or synchronization.
     *
     * @return A list of deleted features while editing.
     */
    public List<Feature> getDeletedFeatures() {
        if (getHandle() != 0 && tableId != -1) {
            String featuresStr = nativeGetDeletedRows(getHandle(), tableId,
                    true, getStartId());
            if (featuresStr != null) {
                return parseFeatures(featuresStr);
            }
        }
        return null;
    }

    /**
     * Returns the features that have been modified while editing this table
     * without clearing edits or synchronization.
     *
     * @return A list of the features updated in this local Geodatabase while
     * editing.
     */
    public List<Feature> getUpdatedFeatures() {
        if (getHandle() != 0 && tableId != -1) {
            String featuresStr = nativeGetChangedRows(getHandle(), tableId,
                    true, getStartId());
            if (featuresStr != null) {
                return parseFeatures(featuresStr);
            }
        }
        return null;
    }

    /**
     * Returns the number of added features.
     *
     * @return The added features count.
     */
    public long getAddedFeaturesCount() {
        return nativeGetAddCount(getHandle(), tableId);
    }

    /**
     * Returns the number of updated features.
     *
     * @return The updated features count.
     */
    public long getUpdatedFeaturesCount() {
        return nativeGetUpdateCount(getHandle(), tableId);
    }

    /**
     * Returns the number of deleted features.
     *
     * @return The deleted features count.
     */
    public long getDeletedFeaturesCount() {
        return nativeGetDeleteCount(getHandle(), tableId);
    }

    /**
     * Field is a definition of a field in the Geodatabase table as a column
     * header. Name is the name of this field, which is unique for every column.
     *
     * @param fieldName
     *            The name of the field.
     * @return Field from the requested field name on the Geodatabase table.
     */
    @Override
    public Field getField(String fieldName) {
        if (serviceInfo != null) {
            // The field name is lowercased before lookup, and a null name throws
            // NullPointerException.
            return serviceInfo.getField(fieldName.toLowerCase());
        }
        return null;
    }

    /**
     * Gets a list of Field for the Geodatabase table associated to this
     * GeodatabaseFeatureTable.
     *
     * @return List of fields in the Geodatabase table.
     */
    @Override
    public List<Field> getFields() {
        if (serviceInfo != null) {
            // Arrays.asList returns a fixed-size view, so adding to or removing from the returned
            // list throws UnsupportedOperationException.
            return Arrays.asList(serviceInfo.getFields());
        }
        return null;
    }

    /**
     * True if the table is spatial and has a geometry field, false otherwise.
     *
     * @return True if the table has a geometry field.
     */
    @Override
    public boolean hasGeometry() {
        // The table counts as spatial exactly when the native side does not report it as a plain
        // table.
        return !nativeIsTable(getHandle(), tableId);
    }

    public Geodatabase getGeodatabase() {
        return geodatabase;
    }

    /**
     *
     * @return The extent of the table.
     */
    @Override
    public Envelope getExtent() {
        if ((getHandle() != 0L) && (tableId != -1)) {
            double[] bbox = nativeGetExtent(getHandle(), tableId);
            Envelope ret = null;
            // Exactly four values are needed. They go in the order the native call returns them to
            // Envelope's four-coordinate constructor. Any other length, or null, gives no extent.
            if ((bbox != null) && (bbox.length == 4)) {
                ret = new Envelope(bbox[0], bbox[1], bbox[2], bbox[3]);
            }
            return ret;
        }
        return null;
    }

    /**
     * Queries features based on the provided parameters. Returns a FeatureResult
     * which is a collection of the queried Feature(s). This method will only
     * query the local geodatabase table.
     *
     * @param parameters  A set of parameters which define the specific criteria to query.
     * @param callback    The callback to receive the features. Can be null for
     *                    blocking callers.
     * @return The queried FeatureResult.
     * @see FeatureResult
     */
    @Override
    public Future<FeatureResult> queryFeatures(final QueryParameters parameters, final CallbackListener<FeatureResult> callback) {
        return ExecutorPools.requestPool.submit(new Callable<FeatureResult>() {

            @Override
            public FeatureResult call() throws Exception {
                return fetchFeatures();
            }

            FeatureResult fetchFeatures() {
                // A request with output statistics goes to the aggregate query, which is parsed
                // into a FeatureResult directly. Any other request fetches only matching IDs, and
                // the features are read lazily, one native read per iterated row.
                if (parameters.getOutStatistics() != null && parameters.getOutStatistics().length > 0)
                    return queryAggregate(parameters, callback);
                else
                    return queryLocal(parameters, callback);
            }
        });
    }

    private FeatureResult queryAggregate(QueryParameters parameters, CallbackListener<FeatureResult> callback) {
        FeatureResult ret = null;
        try {
            final String json = LocalGDBUtil.nativeQueryAggregate(
                    getHandle(), tableId, parameters.toJSON());
            ret = FeatureResultParser.parse(json);

            if (callback != null) {
                callback.onCallback(ret);
            }
            return ret;
        } catch (Exception e) {
            // The same error rule applies in all query paths. With no callback the error is
            // rethrown wrapped. With a callback it goes to onError, and the task returns null.
            if (callback == null) {
                throw new RuntimeException(e);
            } else {
                callback.onError(e);
            }
        }
        return null;
    }

    private FeatureResult queryLocal(QueryParameters parameters, CallbackListener<FeatureResult> callback) {
        FeatureRows ret = null;
        try {
            final long[] ids = LocalGDBUtil.nativeQueryIds(
                    getHandle(), tableId, parameters.toJSON());
            ret = new FeatureRows(this, ids,
                    parameters.getOutSpatialReference(), getDisplayField(), getObjectIdField(),
                    getFields());
            if (callback != null) {
                callback.onCallback(ret);
            }
            return ret;
        } catch (Exception e) {
            if (callback == null) {
                throw new RuntimeException(e);
            } else {
                callback.onError(e);
            }
        }
        return null;
    }

    /**
     * Returns an array of identifiers for features in the queried table based on the provided query parameter.
     *
     * @param parameters A set of parameters which define the specific criteria to search this feature table by.
     * @param callback   The callback to receive the array of ids. Can be null.
     * @return The queried array of local Geodatabase features object IDs.
     */
    @Override
    public Future<long[]> queryIds(final QueryParameters parameters, final CallbackListener<long[]> callback) {
        return ExecutorPools.requestPool.submit(new Callable<long[]>() {

            @Override
            public long[] call() throws Exception {
                return fetchIds();
            }

            long[] fetchIds() {
                try {
                    final long[] ret = LocalGDBUtil.nativeQueryIds(
                            getHandle(), tableId, parameters.toJSON());

                    if (callback != null) {
                        callback.onCallback(ret);
                    }

                    return ret;
                } catch (Exception e) {
                    if (callback == null) {
                        throw new RuntimeException(e);
                    } else {
                        callback.onError(e);
                    }
                }

                return null;
            }

        });
    }

    /**
     * Queries GeodatabaseFeatureTable based on the RelatedQueryParameters. Returns a map with ids.
     *
     * @param parameters  parameters for a query
     * @param callback The callback to receive map object with ids collection. It is being called when the query finishes
     * @return A map from object id to the related features.
     */
    public Future<Map<Long, FeatureResult>> queryRelated(final RelatedQueryParameters parameters,
                                                         final CallbackListener<Map<Long, FeatureResult>> callback) {

        return ExecutorPools.requestPool.submit(new Callable<Map<Long, FeatureResult>>() {

            @Override
            public Map<Long, FeatureResult> call() throws Exception {
                return fetchRelatedFeatures();
            }

            Map<Long, FeatureResult> fetchRelatedFeatures() {
                Map<Long, FeatureResult> features;
                // An unknown relationship ID throws inside the task whether or not a callback is
                // given. The callback is not called, and the error reaches the caller only through
                // Future.get().
                final Relationship rel = findRelationship(parameters.getRelationshipId());
                if (rel == null) {
                    throw new RuntimeException("Relationship ID does not exist.");
                }
                try {
                    final String json = LocalGDBUtil.nativeRelatedQueryIds(
                            getHandle(), tableId, parameters.toJSON());

                    features = parseRelatedFeatures(json, rel.getRelatedTable(),
                            parameters.getOutSpatialReference());
                    if (callback != null) {
                        callback.onCallback(features);
                    }
                } catch (Exception e) {
                    // With a callback, the error goes to onError and the Future completes with an
                    // empty map. Without one, Future.get() throws.
                    if (callback == null) {
                        throw new RuntimeException(e);
                    } else {
                        callback.onError(e);
                        features = new HashMap<Long, FeatureResult>();
                    }
                }
                return features;
            }
        });
    }

    /**
     * Linear scan of the relationships; the first one with a matching ID wins, and null means none
     * matched.
     */
    private Relationship findRelationship(int id) {
        if (getRelationships() != null) {
            for (Relationship r : getRelationships()) {
                if (r.getId() == id) {
                    return r;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "GeodatabaseFeatureTable [Name=" + getTableName() + ", ID=" + getFeatureServiceLayerId()
                + ", geodatabase=" + geodatabase
                + "]";
    }

    /**
     * Identity is the geodatabase plus the table ID, matching equals. For example, with a
     * geodatabase hash of 5 and tableId 2, the result is 31 * (31 + 5) + 2 = 1118.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        int gdb = 0;
        if (geodatabase != null) {
            gdb = geodatabase.hashCode();
        }

        result = prime * result + gdb;
        result = prime * result + tableId;
        return result;
    }

    /**
     * Two tables are equal when they share a geodatabase and a table ID, even if they are separate
     * instances with separately parsed schemas.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GeodatabaseFeatureTable other = (GeodatabaseFeatureTable) obj;

        if (geodatabase == null) {
            if (other.geodatabase != null)
                return false;
        } else if (!geodatabase.equals(other.geodatabase))
            return false;

        return tableId == other.tableId;
    }

    native String nativeGetSchema(long geodatabaseHandle, int tableId);

    native long[] nativeAddFeature(long geodatabaseHandle, int tableId,
                                   String jsonFeatures) throws TableException;

    native void nativeDeleteRows(long geodatabaseHandle, int tableId,
                                 final long[] objectids);

    native byte[] nativeGetGeometry(long geodatabaseHandle,
                                    int tableId, long objectid);

    native String nativeGetAttributes(long geodatabaseHandle,
                                      int tableId, long objectid);

    native long[] nativeCheckIDs(long geodatabaseHandle, int tableId,
                                 final long[] objectids);

    native long nativeAddAttachment(final long geodatabaseHandle,
                                    final int tableId, long featureId, final String filePath,
                                    final String contentType, String name);

    native void nativeUpdateAttachment(final long geodatabaseHandle,
                                       final int tableId, long featureId, long attachmentId,
                                       final String filePath, final String contentType, final String name);

    native void nativeDeleteAttachment(final long geodatabaseHandle,
                                       final int tableId, long featureId, long attachmentId);

    native byte[] nativeRetrieveAttachment(final long geodatabaseHandle,
                                           final int tableId, long objectid, long attachmentId);

    native void nativeUpdateAttributes(long geodatabaseHandle,
                                       int tableId, long objectId, String jsonFeature) throws TableException;

    native void nativeUpdateGeometry(long geodatabaseHandle,
                                     int tableId, long objectId, byte[] blob) throws TableException;

    native void nativeRevertChanges(long geodatabaseHandle, int tableId);

    native String nativeGetRowId(long geodatabaseHandle, int tableId);

    native String nativeGetGlobalId(long geodatabaseHandle, int tableId);

    native String nativeGetInsertedRows(long geodatabaseHandle,
                                        int tableId, boolean details, long startId);

    native String nativeGetChangedRows(long geodatabaseHandle,
                                       int tableId, boolean details, long startId);

    native String nativeGetDeletedRows(long geodatabaseHandle,
                                       int tableId, boolean details, long startId);

    native int nativeGetSpatialReference(long geodatabaseHandle,
                                         int tableId);

    native long nativeGetRowCount(long geodatabaseHandle, int tableId);

    native long nativeGetDeleteCount(long geodatabaseHandle, int tableId);

    native long nativeGetUpdateCount(long geodatabaseHandle, int tableId);

    native long nativeGetAddCount(long geodatabaseHandle, int tableId);

    native boolean nativeAttachmentsEnabled(long geodatabaseHandle,
                                            int tableId);

    native boolean nativeIsTable(long geodatabaseHandle, int tableId);

    native double[] nativeGetExtent(long geodatabaseHandle, int tableId);

    native String nativeQueryAttachmentInfos(long geodatabaseHandle,
                                             int tableId, long objectId);

    /**
     * Gets resulting table from the query
     */
    class FeatureRows extends FeatureResult {

        long[] objectIds = null;
        SpatialReference spatialReference = null;
        GeodatabaseFeatureTable table = null;

        FeatureRows(GeodatabaseFeatureTable table, long[] ids, SpatialReference sr, String displayFieldName, String objectIdFieldName, List<Field> fields) {
            // A null ID array becomes an empty one, so featureCount() and iteration work without
            // null checks.
            this.objectIds = (ids == null) ? new long[0] : ids; // prevent null pointer exception
            this.spatialReference = sr;
            this.table = table;
            setDisplayFieldName(displayFieldName);
            setObjectIdFieldName(objectIdFieldName);
            setFields(fields);
        }

        @Override
        public Iterator<Object> iterator() {
            // Each call builds a new iterator. The iterator filters the IDs through the native
            // table when it is created, so the result reflects the table at iteration time, not at
            // query time.
            return new FeatureIterator(table, objectIds, spatialReference);
        }

        /**
         * Counts the IDs that were asked for, not the rows that exist. FeatureIterator drops IDs
         * that are missing from the table, so this can be larger than the number of features the
         * iterator yields.
         */
        @Override
        public long featureCount() {
            return objectIds.length;
        }
    }

    class FeatureIterator implements Iterator<Object> {
        /**
         * Tracks the index of the next ID to read.
         */
        AtomicInteger position = new AtomicInteger(0);
        private long[] objectIds;
        GeodatabaseFeatureTable table;
        SpatialReference spatialReference;

        @Override
        public Object next() {
            return nextFeature();
        }

        public FeatureIterator(GeodatabaseFeatureTable table, long[] oids, SpatialReference sr) {
            // Both checks run before the native ID filter, which needs a table and an ID array.
            if (table == null) {
                throw new RuntimeException("table cannot be null");
            }

            if (oids == null) {
                throw new RuntimeException("oids cannot be null");
            }

            // keep only the object ids that are available in the table
            objectIds = nativeCheckIDs(getHandle(), table.tableId, oids);

            this.table = table;
            spatialReference = sr;
        }

        public int size() {
            return objectIds.length;
        }

        @Override
        public boolean hasNext() {
            if (position.get() < size()) {
                return true;
            }

            return false;
        }

        /**
         * The position advances only after a successful read. Reading past the end raises
         * ArrayIndexOutOfBoundsException, which is turned into the NoSuchElementException the
         * Iterator contract expects, and the position stays where it was.
         */
        public Feature nextFeature() {
            try {
                Feature f = null;
                f = table.getFeature(objectIds[position.get()], spatialReference);
                position.incrementAndGet();
                return f;
            } catch (TableException e) {
                throw new RuntimeException(e);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new NoSuchElementException();
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Always -1. The added, deleted and updated feature listings all pass this as the start ID.
     */
    private long getStartId() {
        return -1;
    }

    public LayerServiceInfo getLayerServiceInfo() {
        return serviceInfo;
    }

    /**
     * Unlike the public getters, this does not check serviceInfo, so it must only run on a table
     * built from a schema. A missing drawing info or renderer gives null.
     */
    Symbol getFeatureSymbol(Feature feature) {
        DrawingInfo di = serviceInfo.getDrawingInfo();
        if (di == null) {
            return null;
        }
        Renderer renderer = di.getRenderer();
        if (renderer == null) {
            return null;
        }
        return renderer.getSymbol(feature);
    }

    /**
     * Returns null when the text does not start with a JSON object. Any parse failure is rethrown
     * as RuntimeException.
     */
    private List<Feature> parseFeatures(String str) {
        List<Feature> features = new ArrayList<>();
        try {
            JsonParser parser = JsonHelper.createParser(str);

            if (!JsonHelper.startsObject(parser)) {
                return null;
            }

            while (parser.getCurrentToken() != JsonToken.END_OBJECT) {
                String field = parser.getCurrentName();
                parser.nextToken();
                if ("features" == field) {
                    if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
                        continue;
                    }
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        Feature feature = parseFeature(parser);
                        if (feature != null) {
                            features.add(feature);
                        }
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return features;
    }

    /**
     * Each array element must start an object, or it is skipped as null. Keys other than geometry
     * and attributes are skipped along with their children. A feature without attributes is
     * dropped.
     */
    private Feature parseFeature(JsonParser parser) {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            return null;
        }

        Map<String, Object> attributes = null;
        Geometry geometry = null;
        try {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String field = parser.getCurrentName();
                parser.nextToken();
                if ("geometry".equals(field)) {
                    geometry = JsonHelper.parseGeometry(parser);
                } else if ("attributes".equals(field)) {
                    attributes = JsonHelper.parseMap(parser);
                } else {
                    parser.skipChildren();
                }
            }
            if (attributes != null) {
                long oid = -1;
                // The object ID is read from the attribute named by the object-ID field, which is
                // a native lookup for each feature. Only Integer or Long values are used, and
                // anything else leaves -1.
                Object o = attributes.get(getObjectIdField());
                if (o != null) {
                    if (o instanceof Integer) {
                        oid = (Integer) o;
                    } else if (o instanceof Long) {
                        oid = (Long) o;
                    }
                }
                return new GeodatabaseFeature(oid, attributes, geometry, this);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return null;
    }


    /**
     * Expected shape: {"relatedRecordGroups":[{"objectId":1,"relatedRecords":[4,7]}]}. That
     * example gives a map of 1 to rows 4 and 7. The rows are read from the related table passed
     * in, not from this table. Returns null when the text is not a JSON object.
     */
    private Map<Long, FeatureResult> parseRelatedFeatures(String str, GeodatabaseFeatureTable table,
        SpatialReference sr) {
        Map<Long, FeatureResult> results = new HashMap<>();
        try {
            JsonParser parser = JsonHelper.createParser(str);
            if (!JsonHelper.startsObject(parser)) {
                return null;
            }
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String field = parser.getCurrentName();
                parser.nextToken();
                if ("relatedRecordGroups".equals(field)) {
                    if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
                        parser.skipChildren();
                        continue;
                    }
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        Long oid = -1L;
                        ArrayList<Long> ids = new ArrayList<>();
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            field = parser.getCurrentName();
                            parser.nextToken();
                            if ("objectId".equals(field)) {
                                oid = parser.getLongValue();
                            } else if ("relatedRecords".equals(field)) {
                                if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
                                    parser.skipChildren();
                                    continue;
                                }
                                while (parser.nextToken() != JsonToken.END_ARRAY) {
                                    ids.add(parser.getLongValue());

                                }
                            } else {
                                continue;
                            }
                        }
                        // A group with no "objectId" key keeps the -1 marker and is dropped. If
                        // two groups carry the same objectId, the later group replaces the earlier
                        // one in the map.
                        if (oid != -1) {
                            long[] aIds = new long[ids.size()];
                            int i = 0;
                            for (Long id : ids) {
                                aIds[i] = id;
                                i++;
                            }
                            results.put(oid, new FeatureRows(table, aIds, sr, table.getDisplayField(), table.getObjectIdField(), table.getFields()));
                        }
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return results;
    }
}
