/*
 * Holds the outcome of one failed edit to a geodatabase feature or attachment, built either by the
 * package constructors or by fromJson reading one JSON object field by field. fromJson must be
 * called with the parser on START_OBJECT and consumes tokens up to the matching END_OBJECT,
 * skipping unknown fields together with their children. Numeric ids stay at -1 when not supplied,
 * and whether the error concerns an attachment is decided only by attachmentGlobalId.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.FeatureEditError;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents the error information for each of the edits done to the {@link Geodatabase}.
 */

public class GeodatabaseEditError implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 marks an id that was never set; the six-argument constructor and fromJson without
	 * attachment fields leave both ids at -1.
	 */
	private long attachmentObjectId = -1;
	private long objectId = -1;
	private int layerId = -1;
	private String attachmentGlobalId;
	private String globalId;

	private FeatureEditError error;
	private EditOperation editOperation;
    private String tableName;
    private String parentTableName;
	
	public enum EditOperation {
		ADD(1), UPDATE(2), DELETE(3);

		private int value;

		private EditOperation(int value) {
			this.value = value;
		}

		static EditOperation fromValue(int value) {
			// Maps the stored codes back to constants, 1 to ADD, 2 to UPDATE, 3 to DELETE; any
			// other code, such as 4 or 0, gives null, so editOperation can be null after parsing.
			return value == 1 ? ADD : (value==2 ? UPDATE : (value == 3 ? DELETE : null));
		}

		int getValue() {
			return this.value;
		}
	}

	GeodatabaseEditError() {
	}

	GeodatabaseEditError(long objectId, String globalId,
			EditOperation editOperation, FeatureEditError error, int layerId, String tableName) {
		this.objectId = objectId;
		this.globalId = globalId;

		this.editOperation = editOperation;
		this.error = error;
		this.layerId = layerId;
		this.tableName = tableName;
	}

	GeodatabaseEditError(long objectId, String globalId,
			long attachmentObjectId, String attachmentGlobalId,
			EditOperation editOperation, FeatureEditError error, int layerId, String tableName) {
		// Reuses the feature constructor, then adds the attachment ids; a non-null
		// attachmentGlobalId makes isAttachment return true.
		this(objectId, globalId, editOperation, error, layerId, tableName);
		this.attachmentObjectId = attachmentObjectId;
		this.attachmentGlobalId = attachmentGlobalId;
	}

	public long getAttachmentObjectId() {
		return attachmentObjectId;
	}

	public String getAttachmentGlobalId() {
		return attachmentGlobalId;
	}

	public long getObjectId() {
		return objectId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public FeatureEditError getError() {
		return error;
	}

	public int getLayerId() {
		return layerId;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public String getParentTableName() {
		return parentTableName;
	}
	
	public EditOperation getEditOperation() {
		return editOperation;
	}

	/**
	 * An attachmentObjectId alone does not count; only a non-null attachment global id marks the
	 * error as an attachment error.
	 */
	public boolean isAttachment() {
		return attachmentGlobalId != null;
	}
	
	public static GeodatabaseEditError fromJson(
			JsonParser jsonParser) throws Exception {

        // A parser not positioned on an object start yields null instead of an exception.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			return null;
		}

		GeodatabaseEditError result = new GeodatabaseEditError();

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jsonParser.getCurrentName();
			// Moves from the field name to its value so the reads below see the value token.
			jsonParser.nextToken();

			if ("objectId".equals(fieldname)) {
				result.objectId = jsonParser.getLongValue();
			} else if ("globalId".equals(fieldname)) {
				result.globalId = jsonParser.getText();
			} else if ("attachmentObjectId".equals(fieldname)) {
				result.attachmentObjectId = jsonParser.getLongValue();
			} else if ("attachmentGlobalId".equals(fieldname)) {
				result.attachmentGlobalId = jsonParser.getText();
			} else if ("parentObjectId".equals(fieldname)) {
				// Parent ids are stored in the same objectId and globalId fields as the feature
				// ids, so whichever of the two keys appears later in the object wins.
				result.objectId= jsonParser.getLongValue();
			} else if ("parentGlobalId".equals(fieldname)) {
				result.globalId = jsonParser.getText();
			} else if ("error".equals(fieldname)) {
				// The nested error object is parsed starting from the current value token.
				result.error = FeatureEditError.fromJson(jsonParser);
			}  else if ("layerId".equals(fieldname)) {
				 result.layerId = jsonParser.getIntValue();
			}  else if ("tableName".equals(fieldname)) {
				 result.tableName = jsonParser.getText();
			}  else if ("parentTableName".equals(fieldname)) {
				result.parentTableName = jsonParser.getText();
			}  else if ("changeType".equals(fieldname)) {
				result.editOperation = EditOperation.fromValue(jsonParser.getIntValue());
			} else
				jsonParser.skipChildren();
		}

		return result;

	}

	@Override
	public String toString() {
		// Reports only objectId, globalId and error.
		return "FeatureEditResult [objectId=" + objectId + ", globalId="
				+ globalId + ", error=" + error + "]";
	}

}
