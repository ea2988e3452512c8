/*
 * Describes image media by a source URL, a link URL and whether the image is scaled to fit, with
 * equality and hashing over all three.
 */
package com.esri.core.map.popup;

public class PopupImageMediaValue extends PopupMediaValue {

	String sourceURL;
	String linkURL;
	/**
	 * Defaults to true, so an image is scaled unless this is turned off.
	 */
	boolean scaleImage = true;

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	@Override
	public com.esri.core.map.popup.PopupMediaValue.VALUE_TYPE getType() {
		return com.esri.core.map.popup.PopupMediaValue.VALUE_TYPE.IMAGE;
	}

	/**
	 * Checks if the image should automatically be scaled to fit into the
	 * popup
	 * 
	 */
	public boolean isScaleImage() {
		return scaleImage;
	}

	public void setScaleImage(boolean scaleImage) {
		this.scaleImage = scaleImage;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field is mixed into the hash in the same order that equals compares them; null
		// strings count as 0, and booleans use Boolean's 1231 and 1237.
		result = prime * result + ((linkURL == null) ? 0 : linkURL.hashCode());
		result = prime * result + (scaleImage ? 1231 : 1237);
		result = prime * result
				+ ((sourceURL == null) ? 0 : sourceURL.hashCode());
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
		PopupImageMediaValue other = (PopupImageMediaValue) obj;
		if (linkURL == null) {
			if (other.linkURL != null)
				return false;
		} else if (!linkURL.equals(other.linkURL))
			return false;
		if (scaleImage != other.scaleImage)
			return false;
		if (sourceURL == null) {
			if (other.sourceURL != null)
				return false;
		} else if (!sourceURL.equals(other.sourceURL))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// scaleImage is not included, so values that differ only in scaling print the same.
		return "PopupImageMediaValue [Source URL=" + sourceURL + ", Link URL="
				+ linkURL + "]";
	}
}
