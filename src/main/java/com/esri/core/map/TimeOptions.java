/*
 * Holds time settings (whether time is used, whether time data is cumulative, and an offset with
 * its unit) and converts them to and from JSON. fromJson reads keys from a Jackson parser into a
 * fresh instance, and toJson writes them back under the same keys, leaving out the unit when it is
 * null. The nested Units enum maps each constant to the string stored under timeOffsetUnits.
 * equals, hashCode and toString all work from the same four fields.
 */
package com.esri.core.map;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class TimeOptions {
	
	/**
	 * Any key missing from parsed JSON keeps these defaults: time on, not cumulative, offset 0,
	 * unit Years.
	 */
	private boolean useTime = true;
	private boolean timeDataCumulative = false;
	private int timeOffset;
	private Units timeOffsetUnits = Units.Years;
	
	public boolean isUseTime() {
		return this.useTime;
	}
	
	public boolean isTimeDataCumulative() {
		return this.timeDataCumulative;
	}
	
	public int getTimeOffset() {
		return this.timeOffset;
	}
	
	public Units getTimeOffsetUnits() {
		return this.timeOffsetUnits;
	}
	
	public void setUseTime(boolean useTime) {
		this.useTime = useTime;
	}
	
	public void setTimeDataCumulative(boolean timeDataCumulative) {
		this.timeDataCumulative = timeDataCumulative;
	}
	
	public void setTimeOffset(int timeOffset) {
		this.timeOffset = timeOffset;
	}
	
	public void setTimeOffsetUnits(Units units) {
		this.timeOffsetUnits = units;
	}
	
	
	/**
	 * The parser must sit on the object's START_OBJECT token, otherwise null is returned and
	 * nothing is consumed; on return it sits on the matching END_OBJECT. Each pass reads a key,
	 * steps to its value and stores it. Unknown keys have their nested values skipped whole, so
	 * the loop stays aligned on key tokens.
	 */
	public static TimeOptions fromJson(JsonParser jsonParser) throws JsonParseException, IOException {
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			return null;
		}
		TimeOptions opt = new TimeOptions();
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String name = jsonParser.getCurrentName();
			jsonParser.nextToken();
						
			if ("useTime".equals(name)) {
				opt.useTime = jsonParser.getBooleanValue();

			} else if ("timeDataCumulative".equals(name)) {
				opt.timeDataCumulative = jsonParser.getBooleanValue();

			} else if ("timeOffset".equals(name)) {
				// A JSON null offset becomes 0, so a timeOffset of null yields getTimeOffset()
				// equal to 0.
				if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
					opt.timeOffset = 0;
				} else {
					opt.timeOffset = jsonParser.getIntValue();
				}

			} else if ("timeOffsetUnits".equals(name)) {
				// fromString returns null for an unmatched string, so an unknown unit leaves
				// timeOffsetUnits null rather than the Years default.
				opt.timeOffsetUnits = Units.fromString(jsonParser.getText());

			} else {
				jsonParser.skipChildren();
			}
		}
		return opt;
	}
	
	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator jsonGenerator = JsonHelper.createGenerator(writer);
		jsonGenerator.writeStartObject();
		jsonGenerator.writeBooleanField("useTime", useTime);
		jsonGenerator.writeBooleanField("timeDataCumulative", timeDataCumulative);
		jsonGenerator.writeNumberField("timeOffset", timeOffset);
		// Units can be null after parsing an unknown unit; the key is then left out instead of
		// being written as a null value.
		if (timeOffsetUnits != null)
		{
			jsonGenerator.writeStringField("timeOffsetUnits", timeOffsetUnits.getValue());
		}
		jsonGenerator.writeEndObject();
		jsonGenerator.close();
		return writer.toString();
	}
	
	  @Override
	  public boolean equals(Object obj)
	  {
	    if (this == obj)
	      return true;
	    if (obj == null)
	      return false;
	    if (this.getClass() != obj.getClass())
	      return false;
	    TimeOptions other = (TimeOptions) obj;

	    if (this.useTime != other.useTime)
	      return false;
	    if (this.timeDataCumulative != other.timeDataCumulative)
	        return false;
	    if (this.timeOffset != other.timeOffset)
	        return false;
	    // Enum constants are singletons, so comparing references is enough and also handles null
	    // on either side.
	    if (this.timeOffsetUnits != other.timeOffsetUnits)
	        return false;
	   
	    return true;
	  }

	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = 1;
	    
	    // 1231 and 1237 are the values Boolean.hashCode uses. Units are hashed through their
	    // string value, which stays consistent with equals because every constant has a distinct
	    // string.
	    result = prime * result + (useTime ? 1231 : 1237);
	    result = prime * result + (timeDataCumulative ? 1231 : 1237);
	    result = prime * result + timeOffset;
	    result = prime * result + (timeOffsetUnits == null ? 0 : timeOffsetUnits.getValue().hashCode());
	   
	    return result;
	  }

	  @Override
	  public String toString()
	  {
	    try
	    {
	      // Any failure while generating JSON yields an empty string rather than an exception.
	      return toJson();
	    }
	    catch (Exception e)
	    {
	    }
	    return "";
	  }

	/**
	 * Each constant carries the exact string used under timeOffsetUnits in JSON, and toString
	 * returns that string rather than the constant name.
	 */
	public enum Units
	{
		Unknown("esriTimeUnitsUnknown"), Centuries("esriTimeUnitsCenturies"), Decades("esriTimeUnitsDecades"), Years("esriTimeUnitsYears"), Months("esriTimeUnitsMonths"), Weeks("esriTimeUnitsWeeks"), Days("esriTimeUnitsDays"), Hours("esriTimeUnitsHours"), Minutes("esriTimeUnitsMinutes"), Seconds("esriTimeUnitsSeconds"), Milliseconds("esriTimeUnitsMilliseconds");

        private String value;

        private Units(String value)
        {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Matches case-sensitively against each constant's string and returns null for null or
         * unmatched text; for example, esriTimeUnitsDays gives Days, but esritimeunitsdays gives
         * null.
         */
        public static Units fromString(String text) {
            Units enumConstant = null;
            if (Unknown.getValue().equals(text)) {
                enumConstant = Unknown;
            } else if (Centuries.getValue().equals(text)) {
                enumConstant = Centuries;
            } else if (Decades.getValue().equals(text)) {
                enumConstant = Decades;
            } else if (Years.getValue().equals(text)) {
                enumConstant = Years;
            } else if (Months.getValue().equals(text)) {
                enumConstant = Months;
            } else if (Weeks.getValue().equals(text)) {
                enumConstant = Weeks;
            } else if (Days.getValue().equals(text)) {
                enumConstant = Days;
            } else if (Hours.getValue().equals(text)) {
                enumConstant = Hours;
            } else if (Minutes.getValue().equals(text)) {
                enumConstant = Minutes;
            } else if (Seconds.getValue().equals(text)) {
                enumConstant = Seconds;
            } else if (Milliseconds.getValue().equals(text)) {
                enumConstant = Milliseconds;
            }
            return enumConstant;
        }
	}
	
}
