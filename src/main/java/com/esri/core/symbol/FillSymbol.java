package com.esri.core.symbol;

import android.graphics.Color;

import com.esri.core.internal.util.JsonHelper;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Abstract base class for filled symbols.
 */
public abstract class FillSymbol implements Symbol
{
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes a new instance of the FillSymbol class.
	 */
	public FillSymbol()
	{
	}

	public FillSymbol(JsonNode jsonNode) throws Exception
	{
		// Field initializers run before this body, so a missing "color" keeps the transparent
		// default.
		this.color = JsonHelper.readColor(jsonNode, "color", this.color);
		JsonNode linesymbol = jsonNode.get("outline");
		if (linesymbol != null)
		{
			// Without an "outline" field the default black outline of width 1 is kept, not
			// cleared.
			this.outline = new SimpleLineSymbol(linesymbol);
		}
	}

	/**
	 * Fully transparent by default: alpha 0, RGB 0.
	 */
	int color = Color.argb(0, 0, 0, 0);
	
	/**
	 * Gets the fill color.
	 *
	 * @return int color
	 */
	public int getColor()
	{
		return this.color;
	}

	/**
	 * Sets the fill color.
	 *
	 * @param color
	 *            The color as an int.
	 */
	public FillSymbol setColor(int color)
	{
		this.color = color;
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
	public FillSymbol setAlpha(int alpha)
	{
		// Replaces only the top byte: alpha 128 on 0xFF336699 gives 0x80336699. Out-of-range
		// values are not masked; 256 << 24 overflows to 0.
		this.color = ((alpha << 24) | (this.color & 0x00FFFFFF));
		return this;
	}
	
	/**
	 * Every new fill gets a black outline of width 1 unless replaced or set to null.
	 */
	LineSymbol outline = new SimpleLineSymbol(Color.BLACK, 1.0F);

	/**
	 * Gets the outline symbol.
	 *
	 * @return LineSymbol
	 */
	public LineSymbol getOutline()
	{
		return this.outline;
	}

	/**
	 * Sets the outline symbol.
	 *
	 * @param outline
	 *            The LineSymbol.
	 */
	public FillSymbol setOutline(LineSymbol outline)
	{
		this.outline = outline;
		return this;
	}

	void writeFields(JsonGenerator jsonGenerator) throws Exception
	{
		JsonHelper.writeColor(jsonGenerator, "color", this.color);
		// A null outline writes no "outline" field at all.
		if (this.outline != null)
		{
			jsonGenerator.writeFieldName("outline");
			// writeRaw bypasses the generator's own separator handling, so the colon after the
			// field name is written by hand.
			jsonGenerator.writeRaw(':');
			jsonGenerator.writeRaw(this.outline.toJson());
		}
	}

    /**
     * Creates a {@link com.esri.core.symbol.FillSymbol} object from a JSON
     * reperesentation.
     * 
     * @param json
     *            a JSON representation of a symbol.
     * @return the deserialized FillSymbol object, or {@code null} if it cannot
     *         be deserialized.
     * @throws Exception
     */
	public static FillSymbol fromJson(String json) throws Exception
	{
		if (json == null || json.isEmpty())
		{
			return null;
		}

		// The text is parsed before the type check, so malformed JSON throws even if no type would
		// match.
		JsonNode root = new ObjectMapper().getJsonFactory().createJsonParser(json).readValueAsTree();

		// The type is chosen by substring search over the whole text, with esriSFS tested before
		// esriPFS; anything else gives null.
		if (json.contains("esriSFS"))
		{
			return new SimpleFillSymbol(root);
		}
		if (json.contains("esriPFS"))
		{
			return new PictureFillSymbol(root);
		}
		return null;
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only color and outline take part, matching what equals compares.
        result = prime * result + color;
        if (outline == null) {
            result = prime * result + 0;
        } else {
            result = prime * result + outline.hashCode();
        }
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
        // Exact class comparison: fills of different subclasses are never equal even with the same
        // color and outline.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FillSymbol other = (FillSymbol) obj;
        if (color != other.color) {
            return false;
        }
        if (outline == null) {
            if (other.outline != null) {
                return false;
            }
        } else if (!outline.equals(other.outline)) {
            return false;
        }
        return true;
    }

}
