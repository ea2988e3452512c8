package com.esri.android.map.popup;

import java.util.Map;

/**
 * Interface to be implemented when custom views are to be plugged into
 * the default PopupContainer, so that changed attributes can be reported.
 */
public interface AttributeView {
	/**
	 * Indicates whether the attributes have been changed.
	 *
	 * @return
	 *       whether the attributes have been changed
	 */
	public boolean isAttributesUpdated();
	/**
	 * Returns the map of all changed attributes of the feature. The key is the field
	 * name.
	 *
	 * @return
	 *       a map of changed attributes
	 */
	public Map<String, Object> getUpdatedAttributes();
}
