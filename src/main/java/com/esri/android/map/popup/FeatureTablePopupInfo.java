/*
 * Extends an ArcGIS popup info by holding the feature table it belongs to: the constructor passes
 * the popup info up and keeps the table for getTable.
 */
package com.esri.android.map.popup;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.table.FeatureTable;

public class FeatureTablePopupInfo extends ArcGISPopupInfo {

	private FeatureTable table;

	public FeatureTablePopupInfo(PopupInfo popupInfo, FeatureTable table) {
		super(popupInfo);
		this.table = table;
	}

	public FeatureTable getTable() {
		return table;
	}
}
