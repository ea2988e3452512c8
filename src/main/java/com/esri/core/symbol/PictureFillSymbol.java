package com.esri.core.symbol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.webkit.URLUtil;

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
 * Represents a fill containing a picture.
 */
public final class PictureFillSymbol extends FillSymbol {

  /**
   * The unique string value that defines this symbol type. This string is used by the toJson method to write it as
   * the value of a serialized "type" field.
   */
	public static final String TYPE = "esriPFS";

	private static final long serialVersionUID = 1L;

	private static final String URL_KEY = "url";
	private static final String HEIGHT_KEY = "height";
	private static final String WIDTH_KEY = "width";
	private static final String XOFFSET_KEY = "xoffset";
	private static final String YOFFSET_KEY = "yoffset";
	private static final String CONTENT_TYPE_KEY = "contentType";
	private static final String IMAGE_DATA_KEY = "imageData";
    
    private float height;
    private float width;
    
    /**
     * A fill picture URL.
     */
    private String url;
    
    private float offsetX;
    private float offsetY;

    /**
     * The fill picture.
     */
    private Drawable drawable;

    /**
     * The content type of the image.
     */
    private String contentType;
    
    /**
     * Creates a new instance of PictureFillSymbol.
     *
     * @param symbol Picture fill symbol to copy from.
     */
    public PictureFillSymbol(PictureFillSymbol symbol) throws Exception {
        // Copies color, size, offsets, url, contentType, the drawable reference and a copy of the
        // outline. A null argument throws NullPointerException.
        this.color = symbol.color;
        this.url = symbol.url;
        this.offsetX = symbol.offsetX;
        this.offsetY = symbol.offsetY;
        this.contentType = symbol.contentType;
        this.width = symbol.width;
        this.height = symbol.height;
        this.drawable = symbol.getDrawable();
        if(symbol.outline != null) {
        	this.outline = (LineSymbol) symbol.getOutline().copy();
        } else {
        	this.outline = null;
        }
    }
    
    /**
     * Creates a new instance of PictureFillSymbol.
     *
     * @param drawable The fill drawable.
     */
    public PictureFillSymbol(Drawable drawable) {
        this.drawable = drawable;
        // Opaque white, replacing the transparent default from FillSymbol.
        this.color = Color.argb(255, 255, 255, 255);
    }

    /**
     * Creates a new instance of PictureFillSymbol.
     *
     * @param drawable The fill drawable.
     * @param outline  The outline.
     */
    public PictureFillSymbol(Drawable drawable, SimpleLineSymbol outline) {
    	this(drawable);
        // Replaces the default black outline; null is accepted and then no "outline" is written.
        this.outline = outline;
    }

    /**
     * Creates a picture fill symbol from its JSON representation.
     *
     * @param jsonNode
     * @throws Exception
     */
    public PictureFillSymbol(JsonNode jsonNode) throws Exception {
        // The superclass reads color and outline before the picture fields below.
        super(jsonNode);
        // The int casts drop fractions, so a JSON width of 12.7 is stored as 12.0; the same holds
        // for height and offsets.
        this.setWidth((int) JsonHelper.readFloat(jsonNode, "width", 0));
        this.setHeight((int) JsonHelper.readFloat(jsonNode, "height", 0));
        this.setOffsetX((int) JsonHelper.readFloat(jsonNode, "xoffset", 0));
        this.setOffsetY((int) JsonHelper.readFloat(jsonNode, "yoffset", 0));
        url = JsonHelper.readString(jsonNode, URL_KEY);

        // Treat "about:" URLs and empty string as invalid URL/Path.
        url = (url != null && url.length() != 0 && !URLUtil.isAboutUrl(url)) ? url : null;
        // Embedded image data takes precedence over the URL.
        drawable = null;
        try {
        	byte[] bytes = JsonHelper.readBytes(jsonNode, IMAGE_DATA_KEY); 
        	if(bytes != null) {
        		// "imageData" is Base64 text; a decode failure is caught below and leaves drawable
        		// null.
        		byte[] imageBytes = Base64.decode(bytes, Base64.DEFAULT);
        		// Without a URL, nanoTime gives the stream a distinct source name.
        		String fileName = (url == null) ? "PFS" + System.nanoTime() : url;
        		ByteArrayInputStream ins = new ByteArrayInputStream(imageBytes);
        		drawable = Drawable.createFromStream(ins, fileName);
        		ins.close();
        	}
        	
            // The network is read only when no usable embedded image exists; this blocks the
            // constructing thread.
            if (url != null && drawable == null) {
            	try {
            		loadFromUrl(url);
            	}
            	catch (MalformedURLException e) {
            		// loadFromUrl assigns drawable only after the URL parses, so this exception
            		// reaches the outer catch, which prints it.
            		if(drawable == null) {
            			throw e;
            		}
            	}
            }
            // Read only if nothing above threw; on any failure contentType stays null.
            contentType = JsonHelper.readString(jsonNode, CONTENT_TYPE_KEY);
        } catch (Exception e) {
			// Failures are printed rather than thrown, so construction still succeeds with a null
			// drawable.
			e.printStackTrace();
		}
    }

    private void loadFromUrl(String urlStr) throws MalformedURLException,
            IOException {
        if (urlStr != null) {
            URL actualUrl = new URL(urlStr);
            // The drawable's source name is the URL's path plus query.
            InputStream in = actualUrl.openStream();
            try {
                drawable = Drawable.createFromStream(in, actualUrl.getFile());
            } finally {
                in.close();
            }
        }
    }

    /**
     * Gets the width of the rectangle of fill picture.
     *
     * @return float
     */
    public float getWidth() {
        return width;
    }

    /**
     * Sets the width of the rectangle of fill picture.
     *
     * @param width
     *            The width.
     */
    void setWidth(float width) {
        this.width = width;
    }

    /**
     * Gets height of the rectangle of fill picture.
     *
     * @return float
     */
    public float getHeight() {
        return height;
    }

    /**
     * Sets height of the rectangle of fill picture.
     */
    void setHeight(float height) {
        this.height = height;
    }
    
    /**
     * Sets width and height of the rectangle of fill picture.
     */
    public PictureFillSymbol setSize(int width, int height) {
        // The int arguments widen exactly to float.
        this.setWidth(width);
        this.setHeight(height);
        return this;
    }

    /**
     * 
     * @return the offset in X-direction of the symbol.
     */
	public float getOffsetX() {
		return offsetX;
	}

	/**
	 * Sets the offset in X-direction of this symbol.
	 */
	public PictureFillSymbol setOffsetX(float offsetX) {
		this.offsetX = offsetX;
		return this;
	}

	/**
	 * 
	 * @return the offset in Y-direction of the symbol.
	 */
	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * Sets the offset in Y-direction of this symbol.
	 */
	public PictureFillSymbol setOffsetY(float offsetY) {
		this.offsetY = offsetY;
		return this;
	}

	/**
     * Gets the fill picture.
     *
     * @return The drawable. No writing to the drawable is allowed.
     */
    public Drawable getDrawable() {
        return this.drawable;
    }

    /**
     * Serializes this object's value into json string.
     *
     * @return json string.
     * @throws Exception
     */
    @Override
    public String toJson()
            throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator jsonGenerator = JsonHelper.createGenerator(writer);

        jsonGenerator.writeStartObject();

        // Write symbol type
        jsonGenerator.writeStringField("type", TYPE);

        // A non-empty URL takes precedence: only contentType and url are written and no image data
        // is embedded.
        if (url != null && url.length() != 0) {
        	jsonGenerator.writeStringField(CONTENT_TYPE_KEY, contentType);
            jsonGenerator.writeStringField(URL_KEY, url);
        } else if (drawable != null) {
        	// A BitmapDrawable's bitmap is encoded directly, without redrawing.
        	if(drawable instanceof BitmapDrawable)
        		writeBitmap(jsonGenerator, (BitmapDrawable) drawable);
        	// other drawables are rendered into a bitmap first
        	else
        		writeBitmap(jsonGenerator, createBitmapDrawable());
        }
        
        // Size and offsets are written whichever branch above ran, even when neither did.
        JsonHelper.writeFloat(jsonGenerator, WIDTH_KEY, this.width);
        JsonHelper.writeFloat(jsonGenerator, HEIGHT_KEY, this.height);
        JsonHelper.writeFloat(jsonGenerator, XOFFSET_KEY, this.offsetX);
        JsonHelper.writeFloat(jsonGenerator, YOFFSET_KEY, this.offsetY);
        
        // Color and outline follow the picture fields inside the same object.
        super.writeFields(jsonGenerator);

        jsonGenerator.writeEndObject();
        jsonGenerator.close();

        return writer.toString();
    }

    private final BitmapDrawable createBitmapDrawable() {        
    	if(drawable != null) {
            // The symbol's width and height set the bitmap size; when either is 0, as when no size
            // was given, the drawable's intrinsic size is used instead, and without one no image
            // is written.
            int w = (int)getWidth();
            int h = (int)getHeight();
            if (w <= 0 || h <= 0) {
                w = drawable.getIntrinsicWidth();
                h = drawable.getIntrinsicHeight();
            }
            if (w <= 0 || h <= 0) {
                return null;
            }
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);       
            Canvas canvas = new Canvas(bmp);        
            drawable.draw(canvas); 
            return new BitmapDrawable(bmp);
    	}
    	
        return null;                     
    }
    
    
 	static void writeBitmap(JsonGenerator jsonGenerator, BitmapDrawable drawable) throws IOException, Exception {
 		if(drawable != null) {
 			Bitmap bitmap = drawable.getBitmap();
 			if(bitmap != null) {
 				ByteArrayOutputStream output = new ByteArrayOutputStream();
 				// Encode the image data as PNG
 				bitmap.compress(Bitmap.CompressFormat.PNG, 70, output);
 				output.flush();
 				// Bytes are encoded before the content type is written.
 				JsonHelper.writeBytes(jsonGenerator, IMAGE_DATA_KEY , output.toByteArray());
 				// The content type is always image/png, whatever the source image format was.
 				JsonHelper.writeString(jsonGenerator, CONTENT_TYPE_KEY , "image/png");
 				output.close();
 			}
 		}
 	}

    @Override
    public Symbol copy() throws Exception {
        // The copy constructor carries over url, offsets and contentType.
        return new PictureFillSymbol(this);
    }

}
