/*
 * Gathers the edit errors of one feature table into two lists, one for feature errors and one for
 * attachment errors, filled through the add methods. The getters return the live lists, so
 * anything added through them or the add methods is seen by every holder.
 */
package com.esri.core.geodatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of {@link GeodatabaseEditError} edit errors for a feature table.
 */
public class GeodatabaseFeatureTableEditErrors {

	private List<GeodatabaseEditError> featureErrors;
	private List<GeodatabaseEditError> attachmentErrors;
		

	public GeodatabaseFeatureTableEditErrors() {
		featureErrors = new ArrayList<GeodatabaseEditError>();
		attachmentErrors = new ArrayList<GeodatabaseEditError>();
	}

	public List<GeodatabaseEditError> getFeatureEditResults() {
		return featureErrors;
	}

	public List<GeodatabaseEditError> getAttachmentEditResults() {
		return attachmentErrors;
	}

	/**
	 * @exclude
	 */
	public void addAttachmentError(GeodatabaseEditError error) {
		attachmentErrors.add(error);
	}

	/**
	 * @exclude
	 */
	public void addFeatureError(GeodatabaseEditError error) {
		featureErrors.add(error);
	}

}
