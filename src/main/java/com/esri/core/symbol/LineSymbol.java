package com.esri.core.symbol;

import android.graphics.Color;

import com.esri.core.internal.util.JsonHelper;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * The abstract base class for line symbols. The properties defined in this
 * class are used for drawing border of fill symbols.
 */
public abstract class LineSymbol implements Symbol
{

	private static final long serialVersionUID = 1L;

	/**
	 * Default line color is opaque green.
	 */
	int color = Color.argb(255, 0, 255, 0);
	
	/**
	 * Defaults to 0 until set or read from JSON.
	 */
	float width;
	
	/**
	 * Anti-alias drawing flag to specify if the symbol should be drawn with
	 * anti-aliasing. Default is 'true'
	 */
	boolean antiAlias = true;

	/**
	 * Creates a new LineSymbol object.
	 */
	public LineSymbol()
	{
	}

	public LineSymbol(JsonNode jsonNode) throws Exception
	{
		// Missing "color" or "width" keys keep the defaults set by the field initializers.
		this.color = JsonHelper.readColor(jsonNode, "color", this.color);
		this.width = JsonHelper.readFloat(jsonNode, "width", this.width);
	}

	/**
	 * Gets color of the symbol.
	 * 
	 * @return color
	 */
	public int getColor()
	{
		return color;
	}

	/**
	 * Sets color for the symbol.
	 * 
	 * @param color
	 *            Color of the line symbol.
	 */
	public LineSymbol setColor(int color)
	{
		this.color = color;
		return this;
	}
	
	/**
	 * Gets width of the symbol.
	 * 
	 * @return width
	 */
	public float getWidth()
	{
		return width;
	}
	
	/**
	 * Sets width of the symbol.
	 * 
	 * @param width
	 *            Width of the line symbol.
	 */
	public LineSymbol setWidth(float width)
	{
		this.width = width;
		return this;
	}

	/**
	 * Gets the alpha value which is extracted from the color.
	 * 
	 * @return int
	 */
	public int getAlpha()
	{
		return Color.alpha(this.color);
	}

	/**
	 * Changes the alpha value for color.
	 * 
	 * @param alpha
	 *            Valid values are between 0 and 255.
	 */
	public LineSymbol setAlpha(int alpha)
	{
		// Replaces only the top byte: alpha 64 on 0xFF00FF00 gives 0x4000FF00. Values beyond
		// 0..255 are not masked.
		this.color = ((alpha << 24) | (this.color & 0x00FFFFFF));
		return this;
	}

	/**
	 * Determines if the symbol should be drawn with anti-aliasing.
	 * 
	 * @return boolean
	 */
	public boolean isAntiAlias()
	{
		return antiAlias;
	}

	/**
	 * Sets if the symbol should be drawn with anti-aliasing.
	 * 
	 * @param antiAlias
	 *            True to do anti-alias or else false.
	 */
	public LineSymbol setAntiAlias(boolean antiAlias)
	{
		this.antiAlias = antiAlias;
		return this;
	}

	void writeFields(JsonGenerator jsonGenerator) throws Exception
	{
		JsonHelper.writeColor(jsonGenerator, "color", this.color);
		// antiAlias is not written, and the JSON constructor does not read it, so a round trip
		// always resets it to true.
		JsonHelper.writeFloat(jsonGenerator, "width", this.width);
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (antiAlias ? 1231 : 1237);
        result = prime * result + this.color;
        result = prime * result + Float.floatToIntBits(this.width);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison: different LineSymbol subclasses are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        LineSymbol other = (LineSymbol) obj;
        if (antiAlias != other.antiAlias) {
            return false;
        }
        if (this.color != other.color) {
            return false;
        }
        if (this.width != other.width) {
            return false;
        }
        return true;
    }
}
