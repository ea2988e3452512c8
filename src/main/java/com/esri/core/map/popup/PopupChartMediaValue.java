/*
 * Describes chart media by a list of field names and a normalize field, with equality based on
 * their contents.
 */
package com.esri.core.map.popup;

import java.util.Arrays;

public class PopupChartMediaValue extends PopupMediaValue {

	String fields[];
	String normalizeField;

	public String[] getFields() {
		return fields;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array alter this value and its
	 * hash.
	 */
	public void setFields(String fields[]) {
		this.fields = fields;
	}

	public String getNormalizeField() {
		return normalizeField;
	}

	public void setNormalizeField(String normalizeField) {
		this.normalizeField = normalizeField;
	}

	@Override
	public com.esri.core.map.popup.PopupMediaValue.VALUE_TYPE getType() {
		return com.esri.core.map.popup.PopupMediaValue.VALUE_TYPE.CHART;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Arrays.hashCode and Arrays.equals compare the names by content, so two separate arrays
		// holding the same names in the same order give equal values.
		result = prime * result + Arrays.hashCode(fields);
		result = prime * result
				+ ((normalizeField == null) ? 0 : normalizeField.hashCode());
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
		PopupChartMediaValue other = (PopupChartMediaValue) obj;
		if (!Arrays.equals(fields, other.fields))
			return false;
		if (normalizeField == null) {
			if (other.normalizeField != null)
				return false;
		} else if (!normalizeField.equals(other.normalizeField))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Only the field names are shown; normalizeField is left out.
		return "PopupChartMediaValue [Fields=" +Arrays.toString(fields) +"]";
	}

	

}
