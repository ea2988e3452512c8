package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * An Object containing layer synchronization information.
 * 
 */
public class LayerSyncInfo {
	/**
	 * -1 means no layer id has been set or parsed.
	 */
	private int _layerId = -1;
	private String _name;
	private long _serverGen = 0;
	private long _clientGen = 0;
	/**
	 * Stays null until set or read from JSON.
	 */
	private SyncDirection _syncDirection;
	private boolean _isAttachment;

	/**
	 * Layer id of interest in this object.
	 * 
	 * @return the layer id.
	 */
	public int getLayerId() {
		return _layerId;
	}

	/**
	 * Set layer id.
	 * 
	 * @param layerId
	 */
	public void setLayerId(int layerId) {
		this._layerId = layerId;
	}

	/**
	 * Returns the server generation value for the layer.
	 * 
	 * @return generation value.
	 */
	public long getServerGen() {
		return _serverGen;
	}

	/**
	 * Sets the server generation value for the layer.
	 * 
	 * @param serverGen
	 */
	public void setServerGen(long serverGen) {
		_serverGen = serverGen;
	}

	/**
	 * Returns the client generation value for the layer.
	 * 
	 * @return generation value.
	 */
	public long getClientGen() {
		return _clientGen;
	}

	/**
	 * Sets the client generation value for the layer.
	 * 
	 * @param clientGen
	 */
	public void setClientGen(long clientGen) {
		_clientGen = clientGen;
	}

	/**
	 * Gets the sync direction for the layer.
	 * 
	 * @return the sync direction.
	 */
	public SyncDirection getSyncDirection() {
		return _syncDirection;
	}

	/**
	 * Sets the sync direction for the layer.
	 * 
	 * @param direction the sync direction.
	 */
	public void setSyncDirection(SyncDirection direction) {
		_syncDirection = direction;
	}

	/**
	 * Build the JSON to represent this object.
	 * 
	 * @param jsonWriter
	 * @throws IOException
	 */
	void toJson(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {
		jsonWriter.writeStartObject();
		jsonWriter.writeNumberField("id", _layerId);
		jsonWriter.writeNumberField("serverGen", _serverGen);
		jsonWriter.writeNumberField("clientGen", _clientGen);
		if (_syncDirection != null) {
			jsonWriter.writeStringField("syncDirection",_syncDirection.getValue());
		}
		// The name has no setter; only fromJson fills it.
		jsonWriter.writeStringField("name", _name);
		// isAttachment is written as the string "true" or "false", not a JSON boolean. fromJson
		// compares the text with "true", so any other text reads back as false.
		jsonWriter.writeStringField("isAttachment", _isAttachment ? "true" : "false");
		jsonWriter.writeEndObject();
	}

	/**
	 * Builds an object from JSON.
	 * 
	 * @param reader
	 *            the JSON parser.
	 * @return a LayerSyncInfo object.
	 * @throws Exception
	 */
	public static LayerSyncInfo fromJson(JsonParser reader) throws Exception {
		if (!JsonHelper.isValid(reader)) {
			return null;
		}
		LayerSyncInfo obj = new LayerSyncInfo();
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String currentName = reader.getCurrentName();
			reader.nextToken();

			if ("id".equals(currentName)) {
				obj._layerId = reader.getIntValue();
			}
			else if ("serverGen".equals(currentName)) {
				obj._serverGen = reader.getLongValue();
			}
			else if ("clientGen".equals(currentName)) {
				obj._clientGen = reader.getLongValue();
			}
			else if ("syncDirection".equals(currentName)) {
				obj._syncDirection = SyncDirection.fromString(reader.getText());
			}
			else if ("name".equals(currentName)) {
				obj._name = reader.getText();
			}
			else if ("isAttachment".equals(currentName)) {
				// The text of a JSON boolean token is also "true", so both encodings are accepted.
				obj._isAttachment= reader.getText().equals("true");
			}			 			
			else {
				reader.skipChildren();
			}
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A long is folded to an int by XOR of its high and low 32 bits, as in Long.hashCode; for
		// example, 5 hashes to 5.
		result = prime * result
				+ (int) (_clientGen ^ (_clientGen >>> 32));
		result = prime * result + (_isAttachment ? 1231 : 1237);
		result = prime * result + _layerId;
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result
				+ (int) (_serverGen ^ (_serverGen >>> 32));
		result = prime * result + ((_syncDirection != null) ? _syncDirection.hashCode() : 0);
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
		LayerSyncInfo other = (LayerSyncInfo) obj;
		if (_clientGen != other._clientGen)
			return false;
		if (_isAttachment != other._isAttachment)
			return false;
		if (_layerId != other._layerId)
			return false;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		if (_serverGen != other._serverGen)
			return false;
		// Enum constants are singletons, so comparing references is exact.
		if (_syncDirection != other._syncDirection)
			return false;
		return true;
	}

}
