/*
 * Builds a marker symbol from an image given as a Drawable, a URL, another symbol or a JSON node,
 * and writes it back to JSON with the image embedded as PNG data. Each constructor that obtains an
 * image passes it through initDrawable, which derives the half sizes, marker width and height, and
 * drawable bounds from the image's intrinsic size unless they are already set. toJson writes the
 * url if present and re-encodes the drawable, drawing non-bitmap drawables onto a bitmap of the
 * marker size first. Equality and hashing use the half sizes and url, not the image.
 */
package com.esri.core.symbol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.esri.core.internal.util.JsonHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * PictureMarkerSymbol is used to render Point/MultiPoint geometries with a
 * symbolic picture.
 * 
 */
public class PictureMarkerSymbol extends MarkerSymbol {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = "esriPMS";
	String url = null;
	float halfWidth = 0;
	float halfHeight = 0;
	/**
	 * Transient, so Java serialization does not carry the image; a deserialized symbol has a null
	 * drawable.
	 */
	transient Drawable drawable = null;

	public PictureMarkerSymbol(Context context, Drawable drawable) {
		/**
		 * Constructs a PictureMarkerSymbol with the specified image.
		 * 
		 * @param drawable
		 *            The image to load as a Drawable.
		 */
		this.drawable = drawable;
		this.initDrawable(context);
	}

	public PictureMarkerSymbol(Drawable drawable) {
		/**
		 * Constructs a PictureMarkerSymbol with the specified image.
		 * 
		 * @param drawable
		 *            The image to load as a Drawable.
		 */
		this.drawable = drawable;
		this.initDrawable(null);
	}

	/**
	 * The new symbol shares the source's Drawable object rather than copying it. The half sizes
	 * start at zero here, so initDrawable derives them again. The url is carried over.
	 */
	public PictureMarkerSymbol(PictureMarkerSymbol symbol) {
		super(symbol);
		this.url = symbol.url;
		this.drawable = symbol.getDrawable();
		this.initDrawable(null);
	}

	/**
	 * Constructs a PictureMarkerSymbol with the specified image URL.
	 * 
	 * @param url
	 *            The URL to load the image from.
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public PictureMarkerSymbol(String url) throws MalformedURLException,
			IOException {
		this.loadFromUrl(url);
	}

	public PictureMarkerSymbol(JsonNode node) throws Exception {
		super(node);
		// Half sizes taken from the width and height set by the superclass constructor count as
		// already set, so initDrawable keeps them instead of measuring the image.
		halfWidth = width / 2;
		halfHeight = height / 2;
		url = JsonHelper.getString(node, "url");
		String urlName = url;
		byte[] buffer = JsonHelper.getBytes(node, "imageData");

		// Embedded base64 image data takes priority over the url, which is fetched only when no
		// drawable came from the data. A generated name serves as the stream source name when
		// there is no url.
		if (buffer != null) {
			buffer = Base64.decode(buffer, Base64.DEFAULT);
			if (url == null) {
				urlName = "PMS" + System.nanoTime();
			}
			java.io.ByteArrayInputStream imageStream = new java.io.ByteArrayInputStream(
					buffer);
			drawable = Drawable.createFromStream(imageStream, urlName);
			imageStream.close();
			this.initDrawable(null);
		}

		if (url != null) {
			if (drawable == null) {
				try {
					this.loadFromUrl(url);
				} catch (MalformedURLException ex) {
					if (drawable == null) {
						throw ex;
					}
				}
			}
		}

	}

	/**
	 * Returns the display density scale factor, or 1 when no context is given, so constructors
	 * without a context treat image pixels as points.
	 */
	protected static float getDensityDPI(Context context) {
		if (context != null) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			return metrics.density;
		} else {
			return 1;
		}
	}

	private void initDrawable(Context context) {
		float densityDPI  = getDensityDPI(context); 
		if (drawable != null) {
			// Example: a 40x20 pixel image at density 2 gives halfWidth 10 and halfHeight 5, hence
			// width 20 and height 10; the int cast truncates odd results.
			if (halfWidth == 0)
				halfWidth = (int) (drawable.getIntrinsicWidth() / (2.0f * densityDPI));
			if (halfHeight == 0)
				halfHeight = (int) (drawable.getIntrinsicHeight() / (2.0f * densityDPI));
			// If one dimension came out as zero, the other is reused so the marker becomes square
			// instead of collapsing to a line.
			halfWidth = (halfWidth > 0) ? halfWidth : halfHeight;
			halfHeight = (halfHeight > 0) ? halfHeight : halfWidth;
			if (width == 0)
				this.setWidth(halfWidth * 2);
			if (height == 0)
				this.setHeight(halfHeight * 2);
			// Bounds are set only while still empty, so bounds a caller already gave the drawable
			// are kept.
			if (drawable.getBounds().equals(new Rect(0, 0, 0, 0)))
				drawable.setBounds(0, 0, (int) width, (int) height);
		}
	}

	private void loadFromUrl(String url) throws MalformedURLException,
			IOException {
		if (url != null) {

			// The stream is read synchronously and closed even if decoding throws; initDrawable
			// then runs on whatever drawable was produced.
			URL u = new URL(url);
			InputStream is = u.openStream();
			try {
				drawable = Drawable.createFromStream(is, u.getFile());
			} finally {
				is.close();
			}
			this.initDrawable(null);
		}
	}

	public Drawable getDrawable() {
		return drawable;
	}

	/**
	 * The drawable is excluded, so two symbols with equal sizes and url but different images hash
	 * and compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Float.floatToIntBits(this.halfHeight);
		result = prime * result + Float.floatToIntBits(this.halfWidth);
		result = prime * result + ((this.url == null) ? 0 : this.url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		PictureMarkerSymbol other = (PictureMarkerSymbol) obj;
		if (Float.floatToIntBits(this.halfHeight) != Float
				.floatToIntBits(other.halfHeight))
			return false;
		if (Float.floatToIntBits(this.halfWidth) != Float
				.floatToIntBits(other.halfWidth))
			return false;
		if (this.url == null) {
			if (other.url != null)
				return false;
		} else if (!this.url.equals(other.url))
			return false;
		return true;
	}

	@Override
	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator jsongen = JsonHelper.createGenerator(writer);
		jsongen.writeStartObject();
		JsonHelper.writeString(jsongen, "type", TYPE);
		super.writeFields(jsongen);
		if (url != null) {
			JsonHelper.writeString(jsongen, "url", url);
		}
		if (drawable != null) {

			// Non-bitmap drawables are drawn onto a bitmap of the marker size; if width or height
			// truncates below 1, no bitmap is made and no imageData is written.
			if (drawable instanceof BitmapDrawable) {
				writeImage(jsongen, (BitmapDrawable) drawable);
			} else {
				writeImage(jsongen, this.toBitmapDrawable());
			}

		}
		jsongen.writeEndObject();
		jsongen.close();
		return writer.toString();
	}

	private BitmapDrawable toBitmapDrawable() {
		BitmapDrawable bitmapDrawable = null;
		if (drawable != null && (int) getWidth() > 0 && (int) getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap((int) getWidth(), (int) getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			drawable.draw(canvas);
			bitmapDrawable = new BitmapDrawable(b);
		}
		return bitmapDrawable;
	}

	/**
	 * Writes the bitmap as PNG bytes under imageData with a contentType field; nothing is written
	 * for a null drawable or bitmap.
	 */
	static void writeImage(JsonGenerator jsongen, BitmapDrawable drawable)
			throws IOException, Exception {
		if (drawable != null) {
			android.graphics.Bitmap b = drawable.getBitmap();
			if (b != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 70, baos);
				baos.flush();
				byte[] bytearray = baos.toByteArray();
				JsonHelper.writeBytes(jsongen, "imageData", bytearray);
				JsonHelper.writeString(jsongen, "contentType", "image/png");
				baos.close();
			}
		}
	}

	@Override
	public Symbol copy() throws Exception {
		return new PictureMarkerSymbol(this);
	}

}
