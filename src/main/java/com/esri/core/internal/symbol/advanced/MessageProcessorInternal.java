/*
 * Wraps a native message processor reached through a numeric handle. The constructor creates the
 * processor, and every later native call passes that handle back. Messages go to the native side
 * as JSON property strings, and JSON strings come back to become message properties. getGraphic
 * rebuilds a Graphic from a native string array that holds geometry, symbol and attribute JSON
 * plus a layer id. A handle of -1 makes processMessage, both createMessage methods and
 * getDefaultSpatialReference return false, an empty message or null instead of calling native
 * code.
 */
package com.esri.core.internal.symbol.advanced;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.FeatureUtil;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.advanced.Message;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParser;

public class MessageProcessorInternal {
	private static final String ID_KEY  	       = "_ID";
	private static final String WKID_KEY           = "_WKID";
	private static final String WKT_KEY            = "_WKT";
	/**
	 * -1 is the sentinel for a missing native processor; the guarded methods compare against it
	 * before any native call.
	 */
	protected long handle                          = -1;
	private SpatialReference defaultSpatialReference = SpatialReference.create(SpatialReference.WKID_WGS84);
	private long dataId;
    private String[] messageTypes;
    private long dataVersion;
    protected String config;
    String name;
    private static native String nativeCreateMessageFrom(long handle, String properties);
    private static native String nativeCreateMessageFromGraphicID(long handle, int gid);
    private static native boolean nativeProcessMessage(long handle, String id, String properties);
    private static native long nativeCreateMessageProcessor(String name, long dataId, long dataVersion, String config, double reference_scale);
    private static native String[] nativeGetMessageTypes(long handle);
    private static native String [] nativeGetDefaultSpatialReference(long handle);
    private static native void nativeSetDefaultSpatialReference(long handle, int wkid, String wkt);
    private static native int nativeGetGraphicID(long handle, String id);
    private static native String[] nativeGetGraphic(long handle, String id);
    
	public MessageProcessorInternal(String name, long dataId, long version, String config, double scaleReference)
	{
		this.name = name;
		this.dataId = dataId;
		this.config = config;
		this.dataVersion = version;
		// Whatever handle this returns is the one every later native call receives.
		this.handle = nativeCreateMessageProcessor(this.name, dataId, dataVersion, config, scaleReference);
	}
	
	public boolean processMessage(Message msg)
	{
		if (this.handle == -1)
			return false;
		
		// The property map is serialized to JSON because the native side takes strings; the
		// message id travels as a separate argument.
		String properties = JsonHelper.toJson(msg.getProperties());		
		return nativeProcessMessage(this.handle, msg.getID(), properties);
	}
	
	public Message createMessageFromGraphic(Graphic graphic)
	{
		// An empty Message comes back when there is no processor, so callers get a non-null
		// message either way.
		Message msg = new Message();
		
		if (this.handle == -1)
			return msg;
		
		// The native side looks the graphic up by its uid and returns its properties as JSON,
		// which becomes the message's property map.
		String properties = nativeCreateMessageFromGraphicID(this.handle, graphic.getUid()); 
		msg.setProperties((HashMap) JsonHelper.jsonToMap(properties));
				
		return msg;
	}
	
	public Message createMessageFrom(String json)
	{
		Message msg = new Message();
		
		if (this.handle == -1)
			return msg;
		
		String properties = nativeCreateMessageFrom(this.handle, json); 
		msg.setProperties((HashMap) JsonHelper.jsonToMap(properties));
		
		return msg;
	}
	
	public SpatialReference getDefaultSpatialReference()
	{
		if (handle == -1)
			return null;
		
		String[] vals = nativeGetDefaultSpatialReference(handle);
		
		SpatialReference result = null;
		
		if (vals != null)
		{
			// vals[0] holds the wkid as a decimal string and vals[1] the WKT. A wkid of -1 or
			// lower selects the WKT form, so {"4326", x} gives create(4326) while {"-1", x} gives
			// create(x).
			int wkid = Integer.parseInt(vals[0]);
			String wkt = vals[1];
				
			if (wkid > -1)
				result = SpatialReference.create(wkid);
			else
				result = SpatialReference.create(wkt);
				
		}
		
		return result;		
	}
	
	public void setDefaultSpatialReference(SpatialReference sr)
	{
		// Both the id and the text are passed, matching the pair that getDefaultSpatialReference
		// reads back.
		nativeSetDefaultSpatialReference(handle, sr.getID(), sr.getText());
	}
	
	public long getDataId()
	{
		return this.dataId;
	}
	
	public String[] getMessageTypes()
	{
		// The types are fetched from native code once and cached, so later calls return the same
		// array.
		if (messageTypes == null)
		{
			messageTypes = nativeGetMessageTypes(handle);
		}
		
		return messageTypes; 
	}
	
	public Graphic getGraphic(String id)
	{
		// A graphic id of 0 means the native side holds no graphic for this id.
		int graphicId = nativeGetGraphicID(handle, id);
		
		if (graphicId == 0)
			return null;
		
		Geometry geom = null;
		Symbol symbol = null;
		HashMap<String, Object> attributes = null;
		
		// Slot 0 holds geometry JSON, slot 1 symbol JSON, slot 2 attribute JSON and slot 4 the
		// layer id as a string.
		String[] infos = nativeGetGraphic(handle, id);

		if (infos.length == 0)
			return null;
		
		// Geometry is required: a null or empty string, or a parser that can't be created, makes
		// the whole result null.
		if (infos[0] != null && infos[0].length() != 0)
		{
			JsonParser geomParser = null;
			
			try {
				geomParser = JsonHelper.createParser(infos[0]);
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
			
			geom = GeometryEngine.jsonToGeometry(geomParser).getGeometry();
			
		}
		else
		{
			return null;
		}

		JsonParser symParser = null;
		
		// The symbol is optional; if its parser can't be created, symbol stays null and the
		// graphic is built without one.
		if (infos[1] != null)
		{
			try {
				symParser = JsonHelper.createParser(infos[1]);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (symParser != null)
		{
			symbol = JsonHelper.parseSymbol(symParser);
		}
		
		String props = infos[2];
		
		// the symbol parser variable is reused here; it is cleared first so it stays null when props is null or fails to parse
		symParser = null;
		if (props != null)
		{
			try {
				symParser = JsonHelper.createParser(props);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		// Attributes are parsed only when a parser could be created, so the graphic always gets a
		// map, empty at worst.
		if (symParser != null)
			attributes = (HashMap<String, Object>) JsonHelper.jsonToMap(props);
		else
			attributes = new HashMap<String, Object>();
		
		int layerId = 0;
		
		// The layer id stays 0 when slot 4 is not a number or the array is too short, since any
		// exception here is caught.
		try
		{
			layerId = Integer.parseInt(infos[4]);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// The native graphic id becomes the new graphic's id.
		return FeatureUtil.newGraphic(graphicId, geom, symbol, attributes, layerId);
	}
}
