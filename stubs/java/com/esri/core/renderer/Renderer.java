// Stand-in for ArcGIS Runtime's Renderer: how a layer picks the symbol of each graphic.
package com.esri.core.renderer;

import com.esri.core.map.Feature;
import com.esri.core.symbol.Symbol;

public interface Renderer {

    Symbol getSymbol(Feature feature);

    /** The Esri JSON of the renderer. */
    String toJson() throws Exception;
}
