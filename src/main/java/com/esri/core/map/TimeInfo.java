package com.esri.core.map;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * TimeInfo contains the properties of the time-aware ArcGIS Server map service layer.
 */
public class TimeInfo {
	
	// Field that represents the start time
	private String startTimeField;
	
	// Field that represents the end time
	private String endTimeField;
	
	// Field that represents the track ID
	private String trackIdField;
	
	// The time extent for a layer
	private TimeExtent timeExtent;
	
	// The time reference of the times in the data source
	private TimeReference timeReference;
	
	// The time interval used to set the time extent
	private int timeInterval;
	
	// TimeUnits designating the time interval measurement
	private TimeOptions.Units timeIntervalUnits;
	
	// The time properties
	private TimeOptions exportOptions;
	
	/**
	 * Constructs an instance of the TimeInfo class.
	 */
	public TimeInfo() {
		// the default is unknown
		timeIntervalUnits = TimeOptions.Units.Unknown;
	}
	
	/**
	 * Gets the field representing the start time of the layer.
	 * @return the field representing the start time of the layer
	 */
	public String getStartTimeField() {
		return startTimeField;
	}
	
	/**
	 * Gets the field representing the end time of the layer.
	 * @return the field representing the end time of the layer
	 */
	public String getEndTimeField() {
		return endTimeField;
	}
	
	/**
	 * Gets the track id field for the time layer.
	 * @return the track id field for the time layer
	 */
	public String getTrackIdField() {
		return trackIdField;
	}
	
	/**
	 * Gets the time extent of the layer.
	 * @return the time extent of the layer
	 */
	public TimeExtent getTimeExtent() {
		return timeExtent;
	}
	
	/**
	 * Gets the time reference of the time-aware layer.
	 * @return the time reference of the time-aware layer
	 */
	public TimeReference getTimeReference() {
		return timeReference;
	}
	
	/**
	 * Gets the time interval of the layer.
	 * @return the time interval of the layer
	 */
	public int getTimeInterval() {
		return timeInterval;
	}
	
	/**
	 * Gets the time interval units of the layer.
	 * @return the time interval units of the layer
	 */
	public TimeOptions.Units getTimeIntervalUnits() {
		return timeIntervalUnits;
	}
	
	/**
	 * Gets the time options of the time-aware map service layer. 
	 * @return the export options of the time-aware layer
	 */
	public TimeOptions getExportOptions() {
		return exportOptions;
	}
	
	/**
	 * Instantiates a TimeInfo from a parsed JSON stream.  The
	 * format of the JSON stream is defined by the ArcGIS REST
	 * API.
	 * @param parser the JSON parser that is assumed to be at the
	 * start of the serialized TimeInfo
	 * @return the TimeInfo object or null if it could not be parsed
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public static TimeInfo fromJson(JsonParser parser) throws JsonParseException, IOException {
		if (parser.getCurrentToken() != JsonToken.START_OBJECT)
			return null;
		TimeInfo timeInfo = new TimeInfo();
		Calendar start;
		Calendar end;
		long[] extents;
		// A field whose value is JSON null leaves the default in place: null, 0 or Unknown.
		while(parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			parser.nextToken();
			if ("startTimeField".equals(name)) {
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
					timeInfo.startTimeField = parser.getText();
			} else if ("endTimeField".equals(name)) {
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
					timeInfo.endTimeField = parser.getText();
			} else if ("trackIdField".equals(name)) {
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
					timeInfo.trackIdField = parser.getText();
			} else if ("timeExtent".equals(name)) {
				// An extent is set only when the array has exactly two values, start and end, in
				// milliseconds since the epoch. Any other length leaves timeExtent null.
				extents = JsonHelper.parseLongArray(parser);
				if (extents != null && extents.length == 2) {
					// new GregorianCalendar() starts in the default time zone and locale. Only the
					// instant comes from the JSON.
					start = new GregorianCalendar();
					end = new GregorianCalendar();
					start.setTimeInMillis(extents[0]);
					end.setTimeInMillis(extents[1]);
					timeInfo.timeExtent = new TimeExtent(start, end);
				}
			} else if ("timeReference".equals(name)) {
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
					timeInfo.timeReference = TimeReference.fromJson(parser);
			} else if ("timeInterval".equals(name)) {
				// The interval is read as an int, so a fractional value such as 1.5 would not be
				// kept whole.
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
					timeInfo.timeInterval = parser.getIntValue();
			} else if ("timeIntervalUnits".equals(name)) {
				if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
					timeInfo.timeIntervalUnits = TimeOptions.Units.fromString(parser.getText());
			} else if ("exportOptions".equals(name)) {
				timeInfo.exportOptions = TimeOptions.fromJson(parser);
			} else {
				// Unknown fields are skipped along with any nested content, so the loop stays on
				// this object's field names.
				parser.skipChildren();
			}
		}
		return timeInfo;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TimeInfo other = (TimeInfo) obj;
		if (startTimeField == null ? other.startTimeField != null : !startTimeField.equals(other.startTimeField))
			return false;
		if (endTimeField == null ? other.endTimeField != null : !endTimeField.equals(other.endTimeField))
			return false;
		if (trackIdField == null ? other.trackIdField != null : !trackIdField.equals(other.trackIdField))
			return false;
		if (timeExtent == null) {
			if (other.timeExtent != null)
				return false;
		} else if (!timeExtent.equals(other.timeExtent))
			return false;
		if (timeReference == null) {
			if (other.timeReference != null)
				return false;
		} else if (!timeReference.equals(other.timeReference))
			return false;
		if (timeInterval != other.timeInterval)
			return false;
		if (timeIntervalUnits == null ? other.timeIntervalUnits != null : !timeIntervalUnits.equals(other.timeIntervalUnits))
			return false;
		if (exportOptions == null) {
			if (other.exportOptions != null)
				return false;
		} else if (!exportOptions.equals(other.exportOptions))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((startTimeField == null) ? 0 : 
			startTimeField.hashCode());
		result = prime * result + ((endTimeField == null) ? 0 : 
			endTimeField.hashCode());
		result = prime * result + ((trackIdField == null) ? 0 : 
			trackIdField.hashCode());
		result = prime * result + ((timeExtent == null) ? 0 : 
			timeExtent.hashCode());
		result = prime * result + ((timeReference == null) ? 0 : 
			timeReference.hashCode());
		// timeInterval is a primitive, so it is added directly with no null check.
		result = prime * result + timeInterval;
		result = prime * result + ((timeIntervalUnits == null) ? 0 : 
			timeIntervalUnits.hashCode());
		result = prime * result + ((exportOptions == null) ? 0 : 
			exportOptions.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return "TimeInfo [startTimeField=" + startTimeField + ", endTimeField="
				+ endTimeField + ", trackIdField=" + trackIdField
				+ ", timeExtent=" + timeExtent + ", timeReference="
				+ timeReference + ", timeInterval=" + timeInterval
				+ ", timeIntervalUnits=" + timeIntervalUnits
				+ ", exportOptions=" + exportOptions;
	}
}
