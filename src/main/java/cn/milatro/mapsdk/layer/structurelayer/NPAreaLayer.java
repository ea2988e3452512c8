/*
 * Shows a floor's area polygons, read from a JSON feature-set file, and answers point and ID
 * lookups on them. The constructor installs a renderer that colours each graphic by its integer
 * COLOR attribute using the rendering scheme's fill symbols. Loading clears the layer and both
 * maps, then draws every feature and indexes it by its POI_ID. The lookup methods read only
 * AreaDict and wrap the matching graphic in a new NPPoi, so before any load they return null.
 */
package cn.milatro.mapsdk.layer.structurelayer;

import android.content.Context;

import cn.milatro.mapsdk.NPRenderingScheme;
import cn.milatro.mapsdk.poi.NPPoi;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.Renderer;
import com.esri.core.renderer.UniqueValue;
import com.esri.core.renderer.UniqueValueRenderer;
import com.esri.core.symbol.SimpleFillSymbol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

/**
 * <p>用于POI区域图层的工具类.</p>
 *
 */
public class NPAreaLayer extends GraphicsLayer {

	static final String TAG = "NPAreaLayer";
		
	Context context;
	
	private NPRenderingScheme renderingScheme;
	
	/**
	 * Maps POI_ID to the parsed graphic; a repeated ID keeps only the last feature here, though
	 * every feature is still drawn.
	 */
	private Map<String, Graphic> AreaDict = new HashMap<String, Graphic>();
	
	/**
	 * Maps POI_ID to the id that addGraphic returned for that feature, filled in step with
	 * AreaDict.
	 */
	private Map<String, Integer> AreaGidDict = new HashMap<String, Integer>();
	
	public NPAreaLayer(Context context, NPRenderingScheme scheme,
			SpatialReference spatialReference, Envelope initialExtent) {
		super(spatialReference, initialExtent);
		this.context = context;
		this.renderingScheme = scheme;
		this.setRenderer(createAreaRenderer());
	}
	
	private Renderer createAreaRenderer() {
		
		UniqueValueRenderer renderer = new UniqueValueRenderer();

		// create unique value infos
		List<UniqueValue> infos = new ArrayList<UniqueValue>();

		// Each scheme category becomes one unique value matched against COLOR; a feature whose
		// COLOR equals, say, 3 gets the symbol stored under key 3, and one with no matching key
		// gets the default symbol set below.
		for (Integer cate : this.renderingScheme.getFillSymbolDictionary().keySet()) {
            SimpleFillSymbol fillSymbol = (SimpleFillSymbol) this.renderingScheme.getFillSymbolDictionary()
                    .get(cate);
            UniqueValue uvi = new UniqueValue();
            uvi.setSymbol(fillSymbol);
            uvi.setValue(new Integer[] { cate });
            infos.add(uvi);
        }

        renderer.setDefaultSymbol(this.renderingScheme.getDefaultFillSymbol());
        renderer.setField1("COLOR");
        renderer.setUniqueValueInfos(infos);
        return renderer;		
	}
	
	public void loadContentsFromFileWithInfo(String infoFilePath) {
		// Clearing the drawn graphics and both maps together keeps lookups from returning areas of
		// a previously loaded file.
		this.removeAll();

		AreaDict.clear();
		AreaGidDict.clear();

		JsonFactory factory = new JsonFactory();

		JsonParser parser = null;
		try {
			parser = factory.createJsonParser(new File(infoFilePath));

			// Any parse or cast failure is printed and swallowed, so the caller gets no signal and
			// the layer may be left empty or holding only the features added before the failure.
			FeatureSet areaObjects = FeatureSet.fromJson(parser);
			for (Graphic areaObject : areaObjects.getGraphics()) {
				String poiID = (String) areaObject.getAttributeValue("POI_ID");
				AreaDict.put(poiID, areaObject);
				int gid = this.addGraphic(areaObject);
				AreaGidDict.put(poiID, gid);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}					
	}
	
	/**
	 * 通过提供poiid获取一个poi.
	 * <p>使用<code>&nbsp;poi&nbsp;</code>属性通过POI ID获取一个POI。POI ID是每一个POI在整个地理数据库中唯一的标识.
	 * </p>
	 * @param poiID 唯一标识的POI ID
	 * @return 一个由POI ID特定的POI
	 */
	public NPPoi getPoiWithPoiID(String poiID) {
		Graphic po = AreaDict.get(poiID);
		
		if (po != null) {				
			// CATEGORY_ID goes through String.valueOf, so a numeric value becomes its text form
			// and a missing one becomes "null".
			return new NPPoi(
							(String)po.getAttributeValue("GEO_ID"), 
				            (String) po.getAttributeValue("POI_ID"), 
				            (String) po.getAttributeValue("FLOOR_ID"), 
				            (String) po.getAttributeValue("BUILDING_ID"), 
				            (String) po.getAttributeValue("NAME"), 
				            po.getGeometry(), 
				            String.valueOf(po.getAttributeValue("CATEGORY_ID")),
				            NPPoi.POI_LAYER.POI_AREA);						
		}
	
		return null;
	}
		
	/**
	 * 从当楼层中获取POI。它将检查是否包含在中心位置的所有POI区域图层.
	 * @param x x方向坐标
	 * @param y y方向坐标
	 * @return 该坐标点所在区域的NPPoi对象
	 */
	public NPPoi extractPoiOnCurrentFloor(double x, double y) {	
		
		NPPoi npPoi = null;

		// HashMap order is unspecified, so where areas overlap, which containing area is returned
		// is not fixed.
		Set<String> poiIDList = AreaDict.keySet();
		for (String poiID : poiIDList) {		
			
			Graphic poi = AreaDict.get(poiID);

			// x and y are taken as coordinates in this layer's spatial reference.
			if (GeometryEngine.contains(poi.getGeometry(), new Point(x, y), this.getSpatialReference())) {

				npPoi = new NPPoi((String)poi.getAttributeValue("GEO_ID"), 
						           (String) poi.getAttributeValue("POI_ID"), 
						           (String) poi.getAttributeValue("FLOOR_ID"), 
						           (String) poi.getAttributeValue("BUILDING_ID"), 
						           (String) poi.getAttributeValue("NAME"), 
						           poi.getGeometry(), 
						           String.valueOf(poi.getAttributeValue("CATEGORY_ID")),
						           NPPoi.POI_LAYER.POI_AREA);
				
				break;
			}					
		}

		// Null when no loaded area contains the point.
		return npPoi;
	}
	
}
