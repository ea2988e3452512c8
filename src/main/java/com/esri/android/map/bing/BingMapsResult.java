package com.esri.android.map.bing;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;
import com.esri.core.map.bing.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * This is retrieved from the Bing Maps metadata REST API call.
 */
public class BingMapsResult implements Result, Serializable {
	private static final long serialVersionUID = 1L;
	/** Bing Maps tiles */
	private String imageUrl;
	/** subdomain for tile URL */
	private String[] imageUrlSubdomains = new String[] {};
	/** tile width */
	private int imageWidth;
	/** tile height */
	private int imageHeight;
	/** end date of the map vintage */
	private String vintageEnd;
	/** starting date of the map vintage */
	private String vintageStart;
	/** minimum zoom level */
	private int zoomMin;
	/** maximum zoom level */
	private int zoomMax;

	/** URL to a tile image */
	public String getImageUrl() {
		return imageUrl;
	}

	/** array of subdomain to be used as an input of the imageUrl template to construct a tile URL */
	public String[] getImageUrlSubdomains() {
		return imageUrlSubdomains;
	}

	/** width of the image */
	public int getImageWidth() {
		return imageWidth;
	}

	/** height of the image */
	public int getImageHeight() {
		return imageHeight;
	}

	/** end date of images in the layer. */
	public String getVintageEnd() {
		return vintageEnd;
	}

	/** start date of images in the layer. */
	public String getVintageStart() {
		return vintageStart;
	}

	/** minimum zoom level */
	public int getZoomMin() {
		return zoomMin;
	}

	/** maximum zoom level */
	public int getZoomMax() {
		return zoomMax;
	}

	@Override
	public void fromJson(JsonParser reader, int tolerance) throws Exception {
		// The parser must already be positioned on the object's opening brace.
		if (!JsonHelper.isObjectStart(reader)) {
			throw new EsriServiceException("This response cannot be parsed.");
		}
		// Absent fields keep their defaults: 0 for sizes and zoom levels, null for strings, and an
		// empty subdomain array.
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = reader.getCurrentName();
			// Advances from the field name to its value, so every branch below reads the value
			// token.
			reader.nextToken();
			if ("imageUrl".equals(fieldname)) {
				imageUrl = reader.getText();
			} else if ("imageUrlSubdomains".equals(fieldname)) {
				ArrayList<String> list = new ArrayList<String>();
				// Reads array elements until the closing bracket. This assumes the value is an
				// array; any other token type would misalign the parse.
				while (reader.nextToken() != JsonToken.END_ARRAY){
					list.add(reader.getText());
				}
				imageUrlSubdomains = list.toArray(new String[]{});
			} else if ("imageWidth".equals(fieldname)) {
				imageWidth = reader.getIntValue();
			} else if ("imageHeight".equals(fieldname)) {
				imageHeight = reader.getIntValue();
			} else if ("vintageStart".equals(fieldname)) {
				vintageStart = reader.getText();
			} else if ("vintageEnd".equals(fieldname)) {
				vintageEnd = reader.getText();
			} else if ("zoomMin".equals(fieldname)) {
				zoomMin = reader.getIntValue();
			} else if ("zoomMax".equals(fieldname)) {
				zoomMax = reader.getIntValue();
			} else {
				// Unknown fields are skipped whole, including nested objects or arrays, so the
				// parse keeps its place in the stream.
				reader.skipChildren();
			}
		}
	}

	@Override
	public String toString() {
		return "BingMapsResult [imageUrl=" + imageUrl + ", imageUrlSubdomains="
				+ Arrays.toString(imageUrlSubdomains) + ", imageWidth="
				+ imageWidth + ", imageHeight=" + imageHeight + ", vintageEnd="
				+ vintageEnd + ", vintageStart=" + vintageStart + ", zoomMin="
				+ zoomMin + ", zoomMax=" + zoomMax + "]";
	}
}
