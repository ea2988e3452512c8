/*
 * Draws shadow polygons read from a JSON feature-set file, coloured by their integer COLOR
 * attribute through the same kind of unique-value renderer as the area layer, built from the
 * scheme in the constructor. Unlike the area layer it keeps no index of features, so it offers no
 * lookups.
 */
package cn.milatro.mapsdk.layer.structurelayer;

import android.content.Context;

import cn.milatro.mapsdk.NPRenderingScheme;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.FeatureSet;
import com.esri.core.renderer.Renderer;
import com.esri.core.renderer.UniqueValue;
import com.esri.core.renderer.UniqueValueRenderer;
import com.esri.core.symbol.SimpleFillSymbol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

public class NPShadowLayer extends GraphicsLayer {

	static final String TAG = "NPShadowLayer";
	
	Context context;
	
	private NPRenderingScheme renderingScheme;
	
	public NPShadowLayer(Context context, NPRenderingScheme scheme,
			SpatialReference spatialReference, Envelope initialExtent) {
		super(spatialReference, initialExtent);
		this.context = context;
		this.renderingScheme = scheme;
		this.setRenderer(createRenderer());
	}
	
	private Renderer createRenderer() {
		
		UniqueValueRenderer renderer = new UniqueValueRenderer();

		// create unique value infos
		List<UniqueValue> infos = new ArrayList<UniqueValue>();

		// One unique value per scheme category; COLOR values matching no key fall to the default
		// fill symbol.
		for (Integer cate : renderingScheme.getFillSymbolDictionary().keySet()) {
            SimpleFillSymbol fillSymbol = (SimpleFillSymbol) renderingScheme.getFillSymbolDictionary()
                    .get(cate);
            UniqueValue uvi = new UniqueValue();
            uvi.setSymbol(fillSymbol);
            uvi.setValue(new Integer[] { cate });
            infos.add(uvi);
        }

        renderer.setDefaultSymbol(renderingScheme.getDefaultFillSymbol());
        renderer.setField1("COLOR");
        renderer.setUniqueValueInfos(infos);
        return renderer;		
	}
	
	public void loadContentsFromFileWithInfo(String infoFilePath) {
		// Old shadows are removed before parsing, so a file that fails to load leaves the layer
		// empty.
		this.removeAll();
		
		JsonFactory factory = new JsonFactory();

		JsonParser parser = null;
		try {
			parser = factory.createJsonParser(new File(infoFilePath));

			FeatureSet shadowObjects = FeatureSet.fromJson(parser);
			// All features are added in one batch call; any exception is printed and swallowed
			// without informing the caller.
			this.addGraphics(shadowObjects.getGraphics());
			
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The parser is null when the file could not be opened, so only a created parser is
			// closed.
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}					
	}
}
