package com.esri.core.symbol;

import android.graphics.Color;

import com.esri.core.internal.util.JsonHelper;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * SimpleMarkerSymbol is a shape along with color, size and outline that is used
 * to render Point/MultiPoint geometries.
 * 
 * 
 */
public class SimpleMarkerSymbol extends MarkerSymbol {
	private static final long serialVersionUID = 1L;
	public final static String TYPE = "esriSMS";

	public enum STYLE {
		CIRCLE("esriSMSCircle"), CROSS("esriSMSCross"), DIAMOND("esriSMSDiamond"), SQUARE(
				"esriSMSSquare"), X("esriSMSX");

		String value;

		STYLE(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public static STYLE fromString(String s) {
			if ("esriSMSCircle".equals(s)) {
				return CIRCLE;
			} else if ("esriSMSCross".equals(s)) {
				return CROSS;
			} else if ("esriSMSDiamond".equals(s)) {
				return DIAMOND;
			} else if ("esriSMSSquare".equals(s)) {
				return SQUARE;
			} else if ("esriSMSX".equals(s)) {
				return X;
			}
			return null;
		}

		public String toString() {
			return value;
		}
	}

	private float size;
	/**
	 * Opaque red is the fallback used by the JSON constructor when no color key is present.
	 */
	private int color = Color.argb(255, 255, 0, 0);
	private STYLE style;
	private SimpleLineSymbol outline;

	/**
	 * Class constructor.
	 * 
	 * @param color
	 *            A hexadecimal number representing the RGB and alpha values for
	 *            the fill areas.
	 * @param size
	 *            The size of the marker in points.
	 * @param style
	 *            A SimpleMarkerSymbol.STYLE of the fill area.
	 */
	public SimpleMarkerSymbol(int color, int size, STYLE style) {
		// setSize also sets width and height, so the marker occupies a square of that size.
		this.setColor(color);
		this.setSize(size);
		this.setStyle(style);
	}

	/**
	 * Constructs a SimpleMarkerSymbol from another one
	 * 
	 * @param symbol
	 *            The source SimpleMarkerSymbol
	 * @throws Exception
	 */
	public SimpleMarkerSymbol(SimpleMarkerSymbol symbol) throws Exception {
		// Each field goes through its setter, so width and height follow the copied size. The
		// outline is deep-copied; SimpleLineSymbol.copy returns a SimpleLineSymbol, so the cast
		// holds.
		super(symbol);
		this.setColor(symbol.getColor());
		this.setSize(symbol.getSize());
		this.setStyle(symbol.getStyle());
		if (symbol.outline != null) {
			this.outline = (SimpleLineSymbol) symbol.getOutline().copy();
		} else {
			this.outline = null;
		}
	}

	/**
	 * The color and size keys fall back to the current values, red and 0. Size is assigned
	 * directly, not through setSize, so width and height keep what super(node) read. An absent
	 * style stays null, and an unknown style becomes null.
	 */
	public SimpleMarkerSymbol(JsonNode node) throws Exception {
		super(node);
		this.color = JsonHelper.getColor(node, "color", color);
		this.size = JsonHelper.getFloat(node, "size", (int) this.size);
		String style = JsonHelper.getString(node, "style");
		JsonNode jsonOutline = node.get("outline");
		if (jsonOutline != null) {
			this.outline = new SimpleLineSymbol(jsonOutline);
		}
		if (style != null) {
			this.style = STYLE.fromString(style);
		}
	}

	/**
	 * Gets fill color for this symbol.
	 * 
	 * @return The color for this symbol.
	 */
	public int getColor() {
		return color;
	}

	/**
	 * Set fill color for this symbol.
	 * 
	 * @param color
	 *            The color value for this symbol.
	 * @return SimpleMarkerSymbol
	 */
	public SimpleMarkerSymbol setColor(int color) {
		this.color = color;
		return this;
	}

	/**
	 * Gets the size of the marker symbol in points.
	 * 
	 * @return The size of the marker in points.
	 */
	public float getSize() {
		return size;
	}

	/**
	 * Sets the size for this MarkerSymbol.
	 * 
	 * @param size
	 *            The size of the marker in points.
	 * @return SimpleMarkerSymbol
	 */
	public SimpleMarkerSymbol setSize(float size) {
		this.size = size;
		// Keep the marker's width and height in step with its size
		this.setWidth(size);
		this.setHeight(size);
		return this;
	}

	/**
	 * Gets the marker symbol style for this symbol.
	 * 
	 * @return The marker symbol style for this symbol.
	 */
	public STYLE getStyle() {
		return style;
	}

	/**
	 * Sets the style for a SimpleMarkerSymbol.
	 * 
	 * @param style
	 *            A SimpleMarkerSymbol.STYLE for the marker.
	 * @return SimpleMarkerSymbol
	 */
	public SimpleMarkerSymbol setStyle(STYLE style) {
		this.style = style;
		return this;
	}

	/**
	 * Gets the outline for a SimpleMarkerSymbol. This method may return null.
	 * 
	 * @return the outline or null.
	 */
	public SimpleLineSymbol getOutline() {
		return outline;
	}

	/**
	 * Sets the outline for a SimpleMarkerSymbol.
	 * 
	 * @param outline
	 *            a SimpleLineSymbol reference.
	 * @return SimpleMarkerSymbol
	 */
	public SimpleMarkerSymbol setOutline(SimpleLineSymbol outline) {
		this.outline = outline;
		return this;
	}

	@Override
	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator jsongen = JsonHelper.createGenerator(writer);
		jsongen.writeStartObject();
		JsonHelper.writeString(jsongen, "type", TYPE);
		super.writeFields(jsongen);
		JsonHelper.writeColor(jsongen, "color", color);
		// Size is truncated to an int, so 12.7 is written as 12 and a JSON round trip can change
		// it.
		JsonHelper.writeInt(jsongen, "size", (int) size);
		if (this.style != null) {
			JsonHelper.writeString(jsongen, "style", this.style.getValue());
		}
		if (this.outline != null) {
			// The outline's own JSON is inserted raw as the nested value of the outline key.
			jsongen.writeFieldName("outline");
			jsongen.writeRaw(':');
			jsongen.writeRaw(this.outline.toJson());
		}
		jsongen.writeEndObject();
		jsongen.close();
		return writer.toString();
	}

	/**
	 * The outline takes part in the hash and equality, so two markers with equal fields but
	 * different outlines differ.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + color;
		result = prime * result + ((outline == null) ? 0 : outline.hashCode());
		result = prime * result + Float.floatToIntBits(size);
		result = prime * result + ((style != null) ? style.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SimpleMarkerSymbol other = (SimpleMarkerSymbol) obj;
		if (color != other.color)
			return false;
		if (outline == null) {
			if (other.outline != null)
				return false;
		} else if (!outline.equals(other.outline))
			return false;
		if (Float.floatToIntBits(size) != Float.floatToIntBits(other.size))
			return false;
		if (style != other.style)
			return false;
		return true;
	}

	@Override
	public Symbol copy() throws Exception {
		return new SimpleMarkerSymbol(this);
	}
}
