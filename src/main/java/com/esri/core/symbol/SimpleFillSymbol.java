package com.esri.core.symbol;

import com.esri.core.internal.util.JsonHelper;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * SimpleFillSymbol is a solid color or outlined region truncated to
 * Polygon/MulitPolygon geometries.
 * 
 * 
 */
public class SimpleFillSymbol extends FillSymbol {
	private final static String typeKey = "type";
	private final static String styleKey = "style";
	private static final long serialVersionUID = 1L;
	public final static String TYPE = "esriSFS";

	/**
	 * Each constant carries its JSON style string. toString returns that string, not the constant
	 * name.
	 */
	public static enum STYLE {
		NULL("esriSFSNull"), SOLID("esriSFSSolid"), HORIZONTAL(
				"esriSFSHorizontal"), VERTICAL("esriSFSVertical"), FORWARD_DIAGONAL(
				"esriSFSForwardDiagonal"), BACKWARD_DIAGONAL(
				"esriSFSBackwardDiagonal"), CROSS("esriSFSCross"), DIAGONAL_CROSS(
				"esriSFSDiagonalCross");
		private STYLE(String value) {
			this.value = value;
		}

		private String value;

		public String getValue() {
			return value;
		}

		/**
		 * The match is exact and case-sensitive. Null or unknown text returns null.
		 */
		public static STYLE fromString(String s) {
			for (STYLE t : STYLE.values()) {
				if (t.getValue().equals(s))
					return t;
			}
			return null;

		}

		@Override
		public String toString() {
			return this.value;
		}
	}

	/**
	 * SOLID is the default only until a constructor runs. Every constructor here sets the style
	 * explicitly.
	 */
	private STYLE style = STYLE.SOLID;

	public SimpleFillSymbol(int color, STYLE style) {
		this.setColor(color);
		this.setStyle(style);
	}

	/**
	 * Constructs a new SimpleFillSymbol with JsonNode
	 * 
	 * @param node
	 *            A JsonNode that has structure of SimpleFillSymbol
	 */
	public SimpleFillSymbol(JsonNode node) throws Exception {
		super(node);
		// An absent or unrecognised style replaces the SOLID default with null.
		this.setStyle(STYLE.fromString(JsonHelper.getString(node, styleKey)));
	}

	/**
	 * Constructs a new SimpleFillSymbol with all fill
	 * 
	 * @param color
	 *            The color.
	 */
	public SimpleFillSymbol(int color) {
		this(color, STYLE.SOLID);
	}

	/**
	 * Constructs a SimpleFillSymbol from another one
	 * 
	 * @param symbol
	 *            The source SimpleFillSymbol
	 * 
	 */
	public SimpleFillSymbol(SimpleFillSymbol symbol) throws Exception {
		// The outline is copied through its own copy(), so the two fill symbols never share one
		// outline object.
		this(symbol.getColor(), symbol.getStyle());
		
		if(symbol.outline!=null){
			this.outline = (LineSymbol)symbol.getOutline().copy();
		}else{
			this.outline=null;
		}
	}

	/**
	 * Sets the fill style for the SimpleFillSymbol.
	 * 
	 * @param style
	 *            the fill style.
	 */
	public SimpleFillSymbol setStyle(STYLE style) {
		this.style = style;
		return this;
	}

	/**
	 * Returns the style for this fill style.
	 * 
	 * @return the fill style.
	 */
	public STYLE getStyle() {
		return style;
	}

	@Override
	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator jsongen = JsonHelper.createGenerator(writer);
		jsongen.writeStartObject();
		JsonHelper.writeString(jsongen, typeKey, TYPE);
		// The type and style keys are written before the base class fields.
		if (this.style != null)
			JsonHelper.writeString(jsongen, styleKey, this.style.getValue());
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
	 * Equality is the base class test plus an identity check on the style constant.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SimpleFillSymbol other = (SimpleFillSymbol) obj;
		if (style != other.style)
			return false;
		return true;
	}

	@Override
	public Symbol copy() throws Exception {
		SimpleFillSymbol sfs=new SimpleFillSymbol(this.color,this.style);
		sfs.outline = (this.outline != null) ? (LineSymbol) this.outline.copy() : null;
		return sfs;
	}

}
