/*
 * Holds the settings for one geodatabase sync request and turns them into request parameters or
 * JSON. Most values live in a private SyncGeodatabaseInfo, and the outer accessors forward to it;
 * only the upload id is kept on the outer object. generateRequestParams builds the form map for
 * the request. fromJson fills the inner info from a JSON object, and toJson writes it either in
 * full or in a ref* form. In each output the sync model chooses between one replica-wide server
 * generation and a per-layer list.
 */
package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SyncGeodatabaseParameters extends TaskInput
{
    /**
     * The replica id, sync direction, sync layers and sync model names are used both in the
     * request map and by the inner JSON reader and writer.
     */
    private static final String ASYNC_FIELDNAME = "async";
    private static final String DATA_FORMAT_FIELDNAME = "dataFormat";
    private static final String EDITS_UPLOAD_FORMAT_FIELDNAME = "editsUploadFormat";
    private static final String EDITS_UPLOAD_ID_FIELDNAME = "editsUploadId";
    private static final String REPLICA_ID_FIELDNAME = "replicaID";
    private static final String REPLICA_SERVER_GEN_FIELDNAME = "replicaServerGen";
    private static final String RETURN_ATTACHMENTS_DATA_BY_URL_FIELD = "returnAttachmentDatabyURL";
    private static final String RETURN_IDS_FOR_ADDS_FIELD = "returnIdsForAdds";
    private static final String SYNC_DIRECTION_FIELDNAME = "syncDirection";
    private static final String SYNC_GEODATABASE_INFO_FIELDNAME = "syncGeodatabaseInfo";
    private static final String SYNC_LAYERS_FIELDNAME = "syncLayers";
    private static final String SYNC_MODEL_FIELDNAME = "syncModel";
    private static final long serialVersionUID = 1L;

    //sync information params
    private SyncGeodatabaseInfo _syncInfo = new SyncGeodatabaseInfo();
    /**
     * Kept outside the inner info, so toJson never writes it. It reaches the server only through
     * generateRequestParams.
     */
    private String _uploadId;

    /**
     * Private, so within this class instances come only from fromJson.
     */
    private SyncGeodatabaseParameters()
    {
    }

    public String getGeodatabaseId()
    {
        return _syncInfo.getGeodatabaseId();
    }

    public void setGeodatabaseId(String replicaID)
    {
        this._syncInfo.setGeodatabaseId(replicaID);
    }

    public SyncModel getSyncModel()
    {
        return _syncInfo.getSyncModel();
    }

    public long getGeodatabaseServerGen()
    {
        return _syncInfo.getGeodatabaseServerGen();
    }

    /**
     * Package-private, so only code in this package can change the server generation.
     */
    void setGeodatabaseServerGen(long replicaServerGen)
    {
        this._syncInfo.setGeodatabaseServerGen(replicaServerGen);
    }

    public SyncDirection getSyncDirection()
    {
        return _syncInfo.getSyncDirection();
    }

    public void setSyncDirection(SyncDirection syncDirection)
    {
        this._syncInfo.setSyncDirection(syncDirection);
    }

    public LayerSyncInfos getSyncLayers()
    {
        return _syncInfo.getSyncLayers();
    }

    public void setSyncLayers(LayerSyncInfos syncLayers)
    {
        this._syncInfo.setSyncLayers(syncLayers);
    }

    public String getUploadId()
    {
        return _uploadId;
    }

    public void setUploadId(String uploadId)
    {
        this._uploadId = uploadId;
    }

    @Override
    public Map<String, String> generateRequestParams() throws Exception
    {
        Map<String, String> params = new HashMap<String, String>();

        // json specific
        params.put("f", "json");

        // sync Info
        params.put(REPLICA_ID_FIELDNAME, getGeodatabaseId());
        // Only the GEODATABASE model sends a server generation; with LAYER or a null model this
        // parameter is omitted. For example, a generation of 1234 is sent as the text "1234".
        if (this.getSyncModel() == SyncModel.GEODATABASE)
            params.put(REPLICA_SERVER_GEN_FIELDNAME, (new Long(getGeodatabaseServerGen())).toString());

        params.put(ASYNC_FIELDNAME, "true");
        // Precondition: a direction must be set, since its value is read without a null check.
        params.put(SYNC_DIRECTION_FIELDNAME, getSyncDirection().getValue());

        LayerSyncInfos syncLayers = getSyncLayers();
        // A null layer list leaves syncLayers out. Layers set to NONE are dropped by
        // toJsonForRest, so a list made only of NONE layers sends an empty array.
        if (syncLayers != null)
            params.put(SYNC_LAYERS_FIELDNAME, syncLayers.toJsonForRest());

        // An empty upload id counts as none, so editsUploadId appears only for a non-empty string.
        if (_uploadId != null && _uploadId.length() > 0)
            params.put(EDITS_UPLOAD_ID_FIELDNAME, _uploadId);

        // default parameters.
        params.put(RETURN_ATTACHMENTS_DATA_BY_URL_FIELD, "false");
        params.put(RETURN_IDS_FOR_ADDS_FIELD, "false");
        params.put(EDITS_UPLOAD_FORMAT_FIELDNAME, "sqlite");
        params.put(DATA_FORMAT_FIELDNAME, "sqlite");

        return params;
    }

    /**
     * Returns null unless the parser is on an object start. Parse errors inside are printed and
     * rethrown, so no partly filled instance comes back.
     */
    public static SyncGeodatabaseParameters fromJson(JsonParser json) throws Exception
    {
        if (!JsonHelper.isStartObject(json))
            return null;

        SyncGeodatabaseParameters syncGdbParams = new SyncGeodatabaseParameters();

        try
        {
            // The inner reader checks for an object start again, then consumes tokens up to the
            // matching end of the object.
            syncGdbParams._syncInfo.initFromJson(json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        return syncGdbParams;
    }

    /**
     * With forRest true, only refReplicaId and either refReplicaServerGen or refLayerServerGens
     * are written. Otherwise the id, model and direction are written, plus either both generations
     * or the full layer list.
     */
    public String toJson(boolean forRest) throws IOException
    {
        return this._syncInfo.toJson(forRest);
    }

    @Override
    public int hashCode()
    {
        // Uses only the inner info, while equals also compares the upload id. Equal objects still
        // get the same hash; parameters that differ only in upload id simply share one.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_syncInfo == null) ? 0 : _syncInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SyncGeodatabaseParameters other = (SyncGeodatabaseParameters) obj;
        if (_syncInfo == null)
        {
            if (other._syncInfo != null)
                return false;
        }
        else if (!_syncInfo.equals(other._syncInfo))
            return false;
        if (_uploadId == null)
        {
            if (other._uploadId != null)
                return false;
        }
        else if (!_uploadId.equals(other._uploadId))
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("SyncGeodatabaseParameters [_uploadId=").append(_uploadId).append(", _syncInfo=")
                .append(_syncInfo).append("]");
        return builder.toString();
    }

    @Override
    public boolean validate()
    {
        // No field is checked here. A missing direction shows up only when generateRequestParams
        // reads it.
        return true;
    }

    /**
     * Non-static inner class holding the replica id, both generations, the direction, the layers
     * and the model, and reading and writing their JSON. The client generation has no accessor and
     * is set only from JSON.
     */
    private class SyncGeodatabaseInfo
    {
        private static final String REPLICA_CLIENT_GEN_FIELDNAME = "replicaClientGen";
        private static final String REF_LAYER_SERVER_GENS_FIELDNAME = "refLayerServerGens";
        private static final String REF_REPLICA_ID_FIELDNAME = "refReplicaId";
        private static final String REF_REPLICA_SERVER_GEN_FIELDNAME = "refReplicaServerGen";

        private String _replicaId;
        private long _replicaServerGen;
        private long _replicaClientGen;
        private SyncDirection _syncDirection;
        private LayerSyncInfos _syncLayers;
        private SyncModel _syncModel;

        public String getGeodatabaseId()
        {
            return _replicaId;
        }

        public void setGeodatabaseId(String replicaID)
        {
            this._replicaId = replicaID;
        }

        public long getGeodatabaseServerGen()
        {
            return _replicaServerGen;
        }

        public void setGeodatabaseServerGen(long replicaServerGen)
        {
            this._replicaServerGen = replicaServerGen;
        }

        public SyncDirection getSyncDirection()
        {
            return _syncDirection;
        }

        public void setSyncDirection(SyncDirection syncDirection)
        {
            this._syncDirection = syncDirection;
        }

        public LayerSyncInfos getSyncLayers()
        {
            return _syncLayers;
        }

        public void setSyncLayers(LayerSyncInfos syncLayers)
        {
            this._syncLayers = syncLayers;
        }

        public SyncModel getSyncModel()
        {
            return _syncModel;
        }

        /**
         * Each turn reads a field name, then steps to its value. Unknown fields go through
         * skipChildren so that nested objects or arrays do not throw the loop off. Direction or
         * model text that is not recognized becomes null. LayerSyncInfos.fromJson stops on the
         * array end, so the next turn lands on the following field.
         */
        public void initFromJson(JsonParser json) throws Exception
        {
            // On a non-object the method returns quietly and leaves every field at its default.
            if (!JsonHelper.isStartObject(json))
                return;

            while (json.nextToken() != JsonToken.END_OBJECT)
            {
                String fieldName = json.getCurrentName();
                json.nextToken();

                if (REPLICA_ID_FIELDNAME.equals(fieldName))
                    this._replicaId = json.getText();
                else if (REPLICA_SERVER_GEN_FIELDNAME.equals(fieldName))
                    this._replicaServerGen = json.getLongValue();
                else if (REPLICA_CLIENT_GEN_FIELDNAME.equals(fieldName))
                    this._replicaClientGen = json.getLongValue();
                else if (SYNC_DIRECTION_FIELDNAME.equals(fieldName))
                    this._syncDirection = SyncDirection.fromString(json.getText());
                else if (SYNC_MODEL_FIELDNAME.equals(fieldName))
                    this._syncModel = SyncModel.fromString(json.getText());
                else if (SYNC_LAYERS_FIELDNAME.equals(fieldName))
                    this._syncLayers = LayerSyncInfos.fromJson(json);
                else
                    json.skipChildren();
            }
        }

        /**
         * Builds the object with a fresh generator. For example, with forRest true, a GEODATABASE
         * model with id "a" and server generation 5 yields only refReplicaId "a" and
         * refReplicaServerGen 5.
         */
        public String toJson(boolean forRest) throws IOException
        {
            StringWriter sw = new StringWriter();
            JsonGenerator json = null;
            json = JsonHelper.createGenerator(sw);
            json.writeStartObject();

            if (forRest)
            {
                json.writeStringField(REF_REPLICA_ID_FIELDNAME, _replicaId);
                // Any model other than GEODATABASE, including null, takes the per-layer branch.
                if (SyncModel.GEODATABASE == this._syncModel)
                {
                    json.writeNumberField(REF_REPLICA_SERVER_GEN_FIELDNAME, _replicaServerGen);
                }
                else
                {
                    json.writeFieldName(REF_LAYER_SERVER_GENS_FIELDNAME);
                    //toJsonForRest for layer sync info excludes the layers with sync direction of SyncDirection.NONE
                    String layersJson = _syncLayers.toJsonForRest();
                    // writeRawValue inserts the already serialized array text as the field's value
                    // without escaping it again.
                    json.writeRawValue(layersJson);
                }
            }
            else
            {
                json.writeStringField(REPLICA_ID_FIELDNAME, _replicaId);
                // Both the model and the direction are read here without null checks, so the full
                // form needs both to be set.
                json.writeStringField(SYNC_MODEL_FIELDNAME, _syncModel.getValue());
                json.writeStringField(SYNC_DIRECTION_FIELDNAME, _syncDirection.getValue());
                if (SyncModel.GEODATABASE == this._syncModel)
                {
                    json.writeNumberField(REPLICA_SERVER_GEN_FIELDNAME, _replicaServerGen);
                    json.writeNumberField(REPLICA_CLIENT_GEN_FIELDNAME, _replicaClientGen);
                }
                else
                {
                    json.writeFieldName(SYNC_LAYERS_FIELDNAME);
                    json.writeRawValue(_syncLayers.toJson());
                }
            }

            json.writeEndObject();
            // Closing flushes the generator, so sw holds the whole object before it is returned.
            json.close();

            return sw.toString();
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Folds each 64-bit generation into an int by XOR of its high and low halves. For
            // example, 2^32+1 gives 2^32, which casts to 0.
            result = prime * result + (int) (_replicaClientGen ^ (_replicaClientGen >>> 32));
            result = prime * result + ((_replicaId == null) ? 0 : _replicaId.hashCode());
            result = prime * result + (int) (_replicaServerGen ^ (_replicaServerGen >>> 32));
            result = prime * result + ((_syncDirection == null) ? 0 : _syncDirection.hashCode());
            result = prime * result + ((_syncLayers == null) ? 0 : _syncLayers.hashCode());
            result = prime * result + ((_syncModel != null) ? _syncModel.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SyncGeodatabaseInfo other = (SyncGeodatabaseInfo) obj;
            if (_replicaClientGen != other._replicaClientGen)
                return false;
            if (_replicaId == null)
            {
                if (other._replicaId != null)
                    return false;
            }
            else if (!_replicaId.equals(other._replicaId))
                return false;
            if (_replicaServerGen != other._replicaServerGen)
                return false;
            // Enum constants are single instances, so comparing by identity is exact.
            if (_syncDirection != other._syncDirection)
                return false;
            if (_syncLayers == null)
            {
                if (other._syncLayers != null)
                    return false;
            }
            else if (!_syncLayers.equals(other._syncLayers))
                return false;
            if (_syncModel != other._syncModel)
                return false;
            return true;
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("SyncGeodatabaseInfo [_replicaId=").append(_replicaId).append(", _replicaServerGen=")
                    .append(_replicaServerGen).append(", _replicaClientGen=").append(_replicaClientGen)
                    .append(", _syncDirection=").append(_syncDirection).append(", _syncLayers=").append(_syncLayers)
                    .append(", _syncModel=").append(_syncModel).append("]");
            return builder.toString();
        }
    }
}
