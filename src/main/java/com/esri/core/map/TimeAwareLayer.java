package com.esri.core.map;

/**
 * TimeAwareLayer is an interface that contains methods to access/modify 
 * the time of a time-aware layer.
 * 
 */
public interface TimeAwareLayer {
	
	/**
	 * Determines if a layer is time aware or not.
	 * @return true if the layer is time aware; false if not.
	 */
	public boolean isTimeAware();
	
	/**
	 * Sets the time interval that applies to the layer when drawing features.
	 * @param timeInterval the designated time interval for the layer
	 */
	public void setTimeInterval(TimeExtent timeInterval);
	
	/**
	 * Gets the time extent for the layer.
	 * @return the time extent of the layer
	 */
	public TimeExtent getTimeExtent();
	
 	/**
 	 * Gets the time interval that applies when drawing time-aware features.
 	 * @return the time interval applied when features are drawn
 	 */  
	public TimeExtent getTimeInterval();
	
	/**
	 * Gets the TimeInfo object associated with the layer.
	 * @return the layer's TimeInfo object
	 */
	public TimeInfo getTimeInfo();
}
