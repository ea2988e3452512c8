package com.esri.core.symbol;

import com.esri.core.internal.util.JsonHelper;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The abstract base class for point symbols and the basic properties for
 * drawing point symbols.
 */
public abstract class MarkerSymbol implements Symbol
{
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes a new instance of the MarkerSymbol class.
	 */
	public MarkerSymbol()
	{
	}

	public MarkerSymbol(JsonNode jsonNode)
	{
		if (jsonNode == null) {
			throw new IllegalArgumentException("The JsonNode object is null.");
		}
		
		// Missing keys keep the current defaults: 0 for every field, angle 0.
		this.offsetX = JsonHelper.readFloat(jsonNode, "xoffset", this.offsetX);
		this.offsetY = JsonHelper.readFloat(jsonNode, "yoffset", this.offsetY);
		this.width = JsonHelper.readFloat(jsonNode, "width", this.width);
		this.height = JsonHelper.readFloat(jsonNode, "height", this.height);
		this.angle = JsonHelper.readFloat(jsonNode, "angle", this.angle);
	}

	/**
	 * Copy Constructor of MarkerSymbol
	 * @param other
	 */
	public MarkerSymbol(MarkerSymbol other) {
		// alpha is not copied; the new symbol keeps the default 255.
		if(other == null) {
			throw new IllegalArgumentException("The MarkerSymbol object is null.");
		}

		this.angle = other.angle;
		this.height = other.height;
		this.width = other.width;
		this.offsetX = other.offsetX;
		this.offsetY = other.offsetY;
	}

	float angle = 0.0f;

	/**
	 * Gets the angle of the symbol.
	 * 
	 * @return Float
	 */
	public float getAngle()
	{
		return this.angle;
	}

	/**
	 * Sets the angle of the symbol.
	 * 
	 * @param angle
	 *            The angle.
	 */
	public MarkerSymbol setAngle(float angle)
	{
		this.angle = angle;
		return this;
	}

	/**
	 * Not read from JSON, written by writeFields, or compared in equals or hashCode.
	 */
	int alpha = 255;

	float height;
	
	float width;

	/** 
     * Gets the height of symbol
     */
	public float getHeight()
	{
		return height;
	}

	/** 
     * Sets the height of symbol
     */
	protected void setHeight(float height)
	{
		this.height = height;
	}

	/** 
     * Gets the width of symbol
     */
	public float getWidth()
	{
		return width;
	}

	/** 
     * Sets the width of symbol
     */
	protected void setWidth(float width)
	{
		this.width = width;
	}

	/**
	 * Offset in X direction (left-right) of the symbol.
	 */	
	float offsetX;
		
    /**
     * @return the left-right offset of the symbol. See {@link #setOffsetX(float)} for more information.
     */
	public float getOffsetX()
    {
        return offsetX;
    }

    /**
     * Offset in X-direction (left-right) of the symbol. Default is 0.
     */
    public MarkerSymbol setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /**
	 * Offset in Y direction (up-down) of the symbol.
	 */
	float offsetY;
    
	/**
	 * @return the up-down offset of the symbol.
	 */
	public float getOffsetY()
    {
        return offsetY;
    }

    /**
     * Offset in Y-direction (up-down) of the symbol. Default is 0.
     */
    public MarkerSymbol setOffsetY(float offsetY) {
        this.offsetY= offsetY;
        return this;
    }

    void writeFields(JsonGenerator jsonGenerator) throws Exception
	{
		// Keys match those read by the JSON constructor, so these five fields survive a round
		// trip.
		JsonHelper.writeFloat(jsonGenerator, "xoffset", this.offsetX);
		JsonHelper.writeFloat(jsonGenerator, "yoffset", this.offsetY);
		JsonHelper.writeFloat(jsonGenerator, "width", this.width);
		JsonHelper.writeFloat(jsonGenerator, "height", this.height);
		JsonHelper.writeFloat(jsonGenerator, "angle", this.angle);
	}

    /**
     * Creates a {@link com.esri.core.symbol.MarkerSymbol} object from a JSON
     * reperesentation.
     * 
     * @param json
     *            a JSON representation of a symbol.
     * @return the deserialized MarkerSymbol object, or {@code null} if it cannot
     *         be deserialized.
     * @throws Exception
     */
	public static MarkerSymbol fromJson(String json) throws Exception
	{
		if (json == null || json.isEmpty())
		{
			return null;
		}

		// The text is parsed before the type check, so malformed JSON throws even if no type would
		// match.
		JsonNode root = new ObjectMapper().getJsonFactory().createJsonParser(json).readValueAsTree();

		// Substring search over the whole text, tried as esriSMS, then esriPMS, then esriTS; the
		// first match wins.
		if (json.contains("esriSMS"))
		{
			return new SimpleMarkerSymbol(root);
		}
		if (json.contains("esriPMS"))
		{
			return new PictureMarkerSymbol(root);
		}
		if (json.contains("esriTS"))
		{
			return new TextSymbol(root);
		}
		
		return null;
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Bit patterns keep hashCode consistent with equals: NaN matches NaN, while 0.0f and -0.0f
        // differ.
        result = prime * result + Float.floatToIntBits(height);
        result = prime * result + Float.floatToIntBits(offsetX);
        result = prime * result + Float.floatToIntBits(offsetY);
        result = prime * result + Float.floatToIntBits(width);
        result = prime * result + Float.floatToIntBits(angle);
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
        // Exact class comparison: markers of different subclasses are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MarkerSymbol other = (MarkerSymbol) obj;
        if (Float.floatToIntBits(height) != Float.floatToIntBits(other.height)) {
            return false;
        }
        if (Float.floatToIntBits(offsetX) != Float.floatToIntBits(other.offsetX)) {
            return false;
        }
        if (Float.floatToIntBits(offsetY) != Float.floatToIntBits(other.offsetY)) {
            return false;
        }        
        if (Float.floatToIntBits(width) != Float.floatToIntBits(other.width)) {
            return false;
        }
        if (Float.floatToIntBits(angle) != Float.floatToIntBits(other.angle)) {
            return false;
        }
        return true;
    }
}
