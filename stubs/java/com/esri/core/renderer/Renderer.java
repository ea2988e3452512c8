// Stand-in for ArcGIS Runtime's Renderer: how a layer picks the symbol of each graphic.
package com.esri.core.renderer;

public interface Renderer {
}
