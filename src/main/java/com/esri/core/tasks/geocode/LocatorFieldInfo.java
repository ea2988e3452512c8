package com.esri.core.tasks.geocode;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents metadata about a geocode service input field
 */
public class LocatorFieldInfo {

	/**
	 * Gets the name of the field defined for this service.
	 * 
	 * @return name of the locator field
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the alias of the field defined for this service.
	 * 
	 * @return alias of the field defined for this service
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Checks if this field is required.
	 * 
	 * @return <code>true</code> if this field is required; otherwise
	 *         <code>false</code>
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Gets the type of the field.
	 * 
	 * @return the type of the field
	 */
	public String getType() {
		return type;
	}

	private String alias;
	private String name;
	private boolean required;
	private String type;

	/**
	 * Parses one field description. The parser must be on an object start, otherwise an
	 * EsriServiceException is thrown. Missing keys leave name, alias and type null and required
	 * false.
	 */
	static LocatorFieldInfo fromJson(JsonParser jp) throws Exception {
		if (!JsonHelper.isObjectStart(jp)) {
			throw new EsriServiceException("This response cannot be parsed.");
		}

		LocatorFieldInfo lfi = new LocatorFieldInfo();

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken(); // Move to value, or START_OBJECT/START_ARRAY
			if ("name".equals(key)) {
				lfi.name = jp.getText();
			} else if ("alias".equals(key)) {
				lfi.alias = jp.getText();
			} else if ("required".equals(key)) {
				// "required" must be a JSON boolean token. Jackson throws on any other token,
				// including the string "true".
				lfi.required = jp.getBooleanValue();
			} else if ("type".equals(key)) {
				lfi.type = jp.getText();
			} else {
				// Skips unknown values, including nested objects or arrays, so the loop stays on
				// this object's keys.
				jp.skipChildren();
			}
		}

		return lfi;
	}

	@Override
	public String toString() {
		return "LocatorFieldInfo [alias=" + alias + ", name=" + name
				+ ", required=" + required + ", type=" + type + "]";
	}

	/**
	 * Package-private setters, used by LocalLocator to fill fields from native data.
	 */
	void setName(String name) {
		this.name = name;
	}

	void setAlias(String alias) {
		this.alias = alias;
	}

	void setRequired(boolean required) {
		this.required = required;
	}

	void setType(String type) {
		this.type = type;
	}
}
