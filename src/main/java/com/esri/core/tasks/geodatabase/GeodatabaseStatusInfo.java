package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.ServerError;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Object representing a generate geodatabase's status or the status of an
 * asynchronous sync or unregister operation.
 * 
 */
public class GeodatabaseStatusInfo {

	/**
	 * These names are the JSON keys for both toJson and fromJsonInternal, so renaming one changes
	 * the format that is written and the format that is read.
	 */
	private static final String LAYER_SERVER_GENS_FIELD = "layerServerGens";
	private static final String REPLICA_SERVER_GEN_FIELD = "replicaServerGen";
	private static final String REPLICA_ID_FIELD = "replicaID";
	private static final String REPLICA_NAME_FIELD = "replicaName";
	private static final String RESULT_URL_FIELD = "resultUrl";
	private static final String RESPONSE_TYPE_FIELD = "responseType";
	private static final String STATUS_FIELD = "status";
	private static final String LAST_UPDATED_TIME_FIELD = "lastUpdatedTime";
	private static final String SUBMISSION_TIME_FIELD = "submissionTime";
	private static final String ERROR_FIELD = "error";
	private static final String UPDATE_URL_FIELD = "updateUrl";	

	private String _replicaName;
	private String _replicaId;
	private long _submissionTime;
	private long _lastUpdateTime;
	/**
	 * A fresh object reports PENDING and a NORMAL response type until parsed JSON overrides them.
	 */
	private Status _status = Status.PENDING;
	private String _resultUrl;
	private String _updateUrl;
	private ResponseType _responseType = ResponseType.NORMAL;
	/**
	 * -1 means no replica server generation was received, and toJson then omits the field.
	 */
	private long _replicaServerGen = -1;
	private HashMap<Integer, Long> _layerServerGens = new HashMap<Integer, Long>();
	private ServerError _error;
	
	/**
	 * This is used only by fromJson, which leaves every field at its default until a matching key
	 * is read.
	 */
	private GeodatabaseStatusInfo() {}
	
	public GeodatabaseStatusInfo(Exception e) {
		_error = new ServerError(e);
		_status = Status.EXCEPTION;
	}
	
	/**
	 * A null URL yields a FAILED object with an error. The poll helper counts FAILED as complete,
	 * so polling stops instead of requesting a null URL.
	 */
	GeodatabaseStatusInfo(String updateUrl) {
		_updateUrl = updateUrl;
		if (_updateUrl==null) {
			_error = new ServerError("Part of the request or sync. process has failed and no " +
									"status url is available.");
			_status = Status.FAILED;
		}
	}
	
	/**
	 * Creates a GeodatabaseStatusInfo object from JSON.
	 * 
	 * @param reader
	 *            a JsonParser reader.
	 * @return a GeodatabaseStatusInfo object or null
	 * @throws Exception
	 */
	public static GeodatabaseStatusInfo fromJson(JsonParser reader) throws Exception {
		// Returns null, not an empty object, when JsonHelper.isValid rejects the reader.
		if (!JsonHelper.isValid(reader)) {
			return null;
		}
		GeodatabaseStatusInfo obj = new GeodatabaseStatusInfo();
		fromJsonInternal(reader, obj);
		return obj;
	}

	/**
	 * Returns the name of the geodatabase.
	 * 
	 * @return a String representing the name of the geodatabase.
	 */
	public String getGeodatabaseName() {
		return _replicaName;
	}

	/**
	 * Returns the geodatabase's replica ID.
	 * 
	 * @return a String representing a unique replica ID.
	 */
	public String getGeodatabaseId() {
		return _replicaId;
	}

	/**
	 * Returns the replica's server generation number, or -1 if none was
	 * received.
	 * 
	 * @return a long generation number representing the current server
	 *         generation.
	 */
	long getReplicaServerGen() {
		return _replicaServerGen;
	}

	/**
	 * Returns the server generation numbers for layers when synchronizing
	 * differences. 
	 * 
	 * @return a Map representing a map with layer IDs as keys and server
	 *         generation numbers as values.
	 */
	Map<Integer, Long> getLayerServerGens() {
		// Returns the live map, not a copy; parseLayerInfo stores entries through this getter.
		return _layerServerGens;
	}

	/**
	 * Returns the timestamp for when the request was submitted.
	 * 
	 * @return a long timestamp.
	 */
	public long getSubmissionTime() {
		return _submissionTime;
	}

	/**
	 * Returns the timestamp for when the status was last updated.
	 * 
	 * @return a long timestamp.
	 */
	public long getLastUpdatedTime() {
		return _lastUpdateTime;
	}

	/**
	 * Returns the status of the asynchronous geodatabase request.
	 * 
	 * @return an enum status.
	 */
	public Status getStatus() {
		return _status;
	}

	/**
	 * Returns the result URL.
	 * 
	 * @return a URL string.
	 */
	public String getResultUrl() {
		return _resultUrl;
	}

	/**
	 * Returns the update URL for status checking.
	 * 
	 * @return a URL string.
	 */
	public String getUpdateUrl() {
		return _updateUrl;
	}
	
	public void setUpdateUrl(String updateUrl) {
		_updateUrl = updateUrl;
	}

	/**
	 * Returns the response type of the request.
	 * 
	 * @return an enum response type. Its values are
	 *         esriReplicaResponseTypeNoEdits,
	 *         esriReplicaResponseTypeRegisterData,
	 *         esriReplicaResponseTypeInfo or an empty value.
	 */
	ResponseType getResponseType() {
		return _responseType;
	}
	
	public boolean hasNoEdits() {
		return _responseType == ResponseType.NO_EDITS;
	}

	/**
	 * Returns the status object for the geodatabase if it contains an error. If
	 * the status object does not have an error it will return null.
	 * 
	 * @return a ServerError object.
	 */
	public ServerError getError() {
		return _error;
	}
	
	boolean succeeded() {
		return Status.COMPLETED == _status;
	}
	
	/**
	 * Only a REGISTER_DATA response triggers a fetch of the result URL. Fields found there
	 * overwrite this object's values, and absent fields keep their current values.
	 */
	public void updateFromResult(UserCredentials credentials) throws Exception {
		if (_responseType == ResponseType.REGISTER_DATA) {
			JsonParser resultReader = RequestHandler.fetchParser(_resultUrl, null, ConnectionContext.create(_resultUrl, credentials));
			// The parser is closed in every case, including when isValid rejects it or parsing throws.
			if (resultReader != null) {
				try {
					if (JsonHelper.isValid(resultReader))
						fromJsonInternal(resultReader, this);
				} finally {
					resultReader.close();
				}
			}
		}
	}
	
	/**
	 * Returns a JSON string that represents the object.
	 * 
	 * @return a JSON string.
	 * @throws IOException
	 */
	public String toJson() throws IOException {
		StringWriter writer = new StringWriter();
		JsonGenerator jsonWriter = JsonHelper.createGenerator(writer);
		jsonWriter.writeStartObject();

		// The response type is always written; NORMAL writes an empty string.
		jsonWriter.writeStringField(RESPONSE_TYPE_FIELD, _responseType.getValue());

		// Skipped at -1 so a missing generation is not written back as a real value.
		if (_replicaServerGen > -1) {
			jsonWriter.writeNumberField(REPLICA_SERVER_GEN_FIELD,
					_replicaServerGen);
		}

		if (!_layerServerGens.isEmpty()) {
			jsonWriter.writeFieldName(LAYER_SERVER_GENS_FIELD);
			jsonWriter.writeStartArray();
			// HashMap iteration order is unspecified, so the array order may differ from the
			// received order.
			for (Integer key : _layerServerGens.keySet()) {
				jsonWriter.writeStartObject();
				jsonWriter.writeNumberField("id", key);
				jsonWriter.writeNumberField("serverGen",
						_layerServerGens.get(key));
				jsonWriter.writeEndObject();
			}
			jsonWriter.writeEndArray();
		}
		jsonWriter.writeStringField(RESULT_URL_FIELD, _resultUrl);
		jsonWriter.writeStringField(REPLICA_NAME_FIELD, _replicaName);
		jsonWriter.writeStringField(REPLICA_ID_FIELD, _replicaId);
		jsonWriter.writeNumberField(SUBMISSION_TIME_FIELD, _submissionTime);
		jsonWriter.writeNumberField(LAST_UPDATED_TIME_FIELD,
				_lastUpdateTime);
		jsonWriter.writeStringField(STATUS_FIELD, _status == null ? null : _status.getValue());
		jsonWriter.writeStringField(UPDATE_URL_FIELD, _updateUrl);
		
		jsonWriter.writeEndObject();

		jsonWriter.close();
		return writer.toString();
	}
	
	private static void fromJsonInternal(JsonParser reader, GeodatabaseStatusInfo obj) throws Exception {
		// Each pass reads a field name and then advances to its value. Unknown values are skipped
		// whole with skipChildren, so a nested END_OBJECT cannot end this loop early.
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String name = reader.getCurrentName();
			reader.nextToken();

			if (name.equals(REPLICA_NAME_FIELD)) {
				obj._replicaName = reader.getText();
			} else if (name.equals(REPLICA_SERVER_GEN_FIELD)) {
				obj._replicaServerGen = reader.getLongValue();
			} else if (name.equals(LAYER_SERVER_GENS_FIELD)) {
				// The layer generations may arrive either as a JSON array or as a string holding
				// that array; any other token leaves the map unchanged.
				if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
					parseLayerInfo(reader, obj);
				}
				else if (reader.getCurrentToken() == JsonToken.VALUE_STRING) {
					// the layer generations may also arrive as a JSON array encoded in a string
					JsonParser tempReader = JsonHelper.createParser(reader.getText());
					tempReader.nextToken();
					if (tempReader.getCurrentToken() == JsonToken.START_ARRAY) {
						parseLayerInfo(tempReader, obj);
					}
					tempReader.close();
				}
			} else if (name.equals(SUBMISSION_TIME_FIELD)) {
				obj._submissionTime = reader.getLongValue();
			} else if (name.equals(LAST_UPDATED_TIME_FIELD)) {
				obj._lastUpdateTime = reader.getLongValue();
			} else if (name.equals(STATUS_FIELD)) {
				// Unrecognised status text sets the status to null.
				obj._status = Status.fromString(reader.getText());
			} else if (name.equals(RESULT_URL_FIELD)) {
				obj._resultUrl = reader.getText();
			} else if (name.equals(UPDATE_URL_FIELD)) {
				obj._updateUrl = reader.getText();
			} else if (name.equals(RESPONSE_TYPE_FIELD)) {
				obj._responseType = ResponseType.fromString(reader.getText());
			} else if (name.equals(ERROR_FIELD)) {
				// An error field forces FAILED. Fields are applied in order, so a status field
				// that comes after the error overrides it.
				obj._error = ServerError.fromJson(reader);
				obj._status = Status.FAILED;
			} else if (name.equals(REPLICA_ID_FIELD)) {
				obj._replicaId = reader.getText();
			} else {
				reader.skipChildren();
			}
		}
	}
	
	private static void parseLayerInfo(JsonParser reader, GeodatabaseStatusInfo obj) throws IOException, JsonParseException {
		while (reader.nextToken() != JsonToken.END_ARRAY) {
			// Scalar array elements are ignored; only objects produce entries.
			if (reader.getCurrentToken() == JsonToken.START_OBJECT) {
				// A missing id or serverGen is stored as -1. A repeated id overwrites the earlier
				// entry, so the last one wins.
				int id = -1;
				long serverGen = -1;
				while (reader.nextToken() != JsonToken.END_OBJECT) {
					String name = reader.getCurrentName();
					reader.nextToken();
					if ("id".equals(name)) {
						id = reader.getIntValue();
					} else if ("serverGen".equals(name)) {
						serverGen = reader.getLongValue();
					} else {
						reader.skipChildren();
					}
				}
				obj.getLayerServerGens().put(new Integer(id), new Long(serverGen));
			}
		}
	}

	/**
	 * NORMAL carries an empty value and is the fallback for missing or unrecognised response
	 * types.
	 */
	enum ResponseType {
		NO_EDITS("esriReplicaResponseTypeNoEdits"), REGISTER_DATA("esriReplicaResponseTypeRegisterData"), INFO("esriReplicaResponseTypeInfo"), NORMAL(
				"");

		private String _value;

		ResponseType(String value) {
			_value = value;
		}

		public String getValue() {
			return _value;
		}

		/**
		 * Any text other than the no-edits, register-data and info values, including null, yields NORMAL.
		 */
		public static ResponseType fromString(String value)
		{
			if ("esriReplicaResponseTypeNoEdits".equals(value))
				return NO_EDITS;
			else if ("esriReplicaResponseTypeRegisterData".equals(value))
				return REGISTER_DATA;
			else if ("esriReplicaResponseTypeInfo".equals(value))
				return INFO;
			else
				return NORMAL;
		}

		public String toString() {
			return _value;
		}
	}

	/**
	 * Status of an asynchronous geodatabase request.
	 */
	public enum Status {
		/**
		 * These strings are the wire values and must stay identical to the literals in fromString.
		 */
		PENDING("Pending"), 
		IN_PROGRESS("InProgress"), 
		COMPLETED("Completed"), 
		FAILED("Failed"), 
		IMPORT_CHANGES("ImportChanges"), 
		EXPORT_CHANGES("ExportChanges"), 
		EXPORTING_DATA("ExportingData"), 
		EXPORTING_SNAPSHOT("ExportingSnapshot"), 
		EXPORT_ATTACHMENTS("ExportAttachments"), 
		IMPORT_ATTACHMENTS("ImportAttachments"), 
		PROVISIONING("ProvisioningReplica"), 
		UNREGISTERING("UnRegisteringReplica"),
		COMPLETED_WITH_ERRORS("CompletedWithErrors"),
		EXCEPTION("Exception");

		private String _value;

		Status(String value) {
			_value = value;
		}

		public String getValue() {
			return _value;
		}

		/**
		 * Returns null for null or unrecognised text; the only other effect is a line printed to
		 * standard output.
		 */
		public static Status fromString(String value) {
			Status status = null;
			if ("Pending".equals(value)) {
				status = PENDING;
			} else if ("InProgress".equals(value)) {
				status = IN_PROGRESS;
			} else if ("Completed".equals(value)) {
				status = COMPLETED;
			} else if ("Failed".equals(value)) {
				status = FAILED;
			} else if ("ImportChanges".equals(value)) {
				status = IMPORT_CHANGES;
			} else if ("ExportChanges".equals(value)) {
				status = EXPORT_CHANGES;
			} else if ("ExportingData".equals(value)) {
				status = EXPORTING_DATA;
			} else if ("ExportingSnapshot".equals(value)) {
				status = EXPORTING_SNAPSHOT;
			} else if ("ExportAttachments".equals(value)) {
				status = EXPORT_ATTACHMENTS;
			} else if ("ImportAttachments".equals(value)) {
				status = IMPORT_ATTACHMENTS;
			} else if ("ProvisioningReplica".equals(value)) {
				status = PROVISIONING;
			} else if ("UnRegisteringReplica".equals(value)) {
				status = UNREGISTERING;
			} else if ("CompletedWithErrors".equals(value)) {
				status = COMPLETED_WITH_ERRORS;
			} else if ("Exception".equals(value)) {
				status = EXCEPTION;
			} else {
				// invalid value
				System.out.println("Unknown status: " + value);
			}
			return status;
		}

		public String toString() {
			return _value;
		}
	}
}
