package com.esri.core.symbol;

import com.esri.core.internal.util.JsonHelper;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * SimpleLineSymbol is a solid, dash or dot line that can be truncated to
 * Polyline/Multiplane geometries.
 * 
 * 
 */
public class SimpleLineSymbol extends LineSymbol {
	private static final long serialVersionUID = 1L;
	public static final String TYPE = "esriSLS";

	/**
	 * toString yields the JSON style string. There is no getValue here, unlike the other style
	 * enums.
	 */
	public static enum STYLE {
		DASH("esriSLSDash"), DASHDOT("esriSLSDashDot"), DASHDOTDOT(
				"esriSLSDashDotDot"), DOT("esriSLSDot"), NULL("esriSLSNull"), SOLID(
				"esriSLSSolid");
		private String value;

		public String toString() {
			return this.value;
		}

		private STYLE(String value) {
			this.value = value;
		}

		/**
		 * Null input and any string not listed below both return null.
		 */
		public static STYLE fromString(String s) {
			if (s == null)
				return null;
			STYLE result = null;
			if ("esriSLSDash".equals(s))
				result = STYLE.DASH;
			else if ("esriSLSDashDot".equals(s))
				result = STYLE.DASHDOT;
			else if ("esriSLSDashDotDot".equals(s))
				result = STYLE.DASHDOTDOT;
			else if ("esriSLSDot".equals(s))
				result = STYLE.DOT;
			else if ("esriSLSNull".equals(s))
				result = STYLE.NULL;
			else if ("esriSLSSolid".equals(s))
				result = STYLE.SOLID;
			return result;
		}
	}

	/**
	 * Null until set. The color-and-width constructor leaves it null, and toJson then omits the
	 * style key entirely.
	 */
	private STYLE style = null;

	/**
	 * Constructs a new SimpleLineSymbol using the color and width specified.
	 * 
	 * @param color
	 *            The color of the line.
	 * @param width
	 *            The width in points of the line.
	 */
	public SimpleLineSymbol(int color, float width) {
		this.setColor(color);
		this.setWidth(width);
	}

	/**
	 * An absent or unknown style leaves the style null.
	 */
	public SimpleLineSymbol(JsonNode node) throws Exception {
		super(node);
		this.setStyle(STYLE.fromString(JsonHelper.getString(node,
				"style")));
	}

	/**
	 * Constructs a new SimpleLineSymbol using the color, width and style
	 * specified.
	 * 
	 * @param color
	 *            The color of the line.
	 * @param width
	 *            The width in points of the line.
	 * @param style
	 *            The style.
	 */
	public SimpleLineSymbol(int color, float width, STYLE style) {
		this(color, width);
		this.setStyle(style);
	}

	/**
	 * Sets the style for the SimpleLineSymbol.
	 * 
	 * @param style
	 *            One of the SimpleLineSymbol.STYLE predefined line styles.
	 */
	public SimpleLineSymbol setStyle(STYLE style) {
		this.style = style;
		return this;
	}

	/**
	 * Returns the style for this line style.
	 * 
	 * @return One of the SimpleLineSymbol.STYLE predefined line styles.
	 */
	public STYLE getStyle() {
		return style;
	}

	/**
	 * Constructs a SimpleLineSymbol from another one
	 * 
	 * @param symbol
	 *            The source SimpleLineSymbol
	 * 
	 */
	public SimpleLineSymbol(SimpleLineSymbol symbol) {
		// Only color, width, antiAlias and style are taken from the source.
		this(symbol.getColor(), symbol.getWidth());
		this.antiAlias = symbol.antiAlias;
		this.style = symbol.style;
	}

	@Override
	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator jsongen = JsonHelper.createGenerator(writer);
		jsongen.writeStartObject();
		JsonHelper.writeString(jsongen, "type", TYPE);
		// Writing style only when set lets a null style come back as null after a JSON round trip.
		if (this.style != null)
			JsonHelper.writeString(jsongen, "style", this.style.toString());
		super.writeFields(jsongen);
		jsongen.writeEndObject();
		jsongen.close();

		return writer.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((style == null) ? 0 : style.hashCode());
		return result;
	}

	/**
	 * Styles are enum constants, so identity comparison is sufficient.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SimpleLineSymbol other = (SimpleLineSymbol) obj;
		if (style != other.style)
			return false;
		return true;
	}

	@Override
	public Symbol copy() throws Exception {
		return new SimpleLineSymbol(this);
	}
}
