// Stand-in for ArcGIS Runtime 10.2's DrawingInfo: a layer's renderer ("drawingInfo").
package com.esri.core.map;

import com.esri.core.renderer.Renderer;

public class DrawingInfo {

    private final Renderer renderer;

    public DrawingInfo(Renderer renderer) {
        this.renderer = renderer;
    }

    public Renderer getRenderer() {
        return renderer;
    }
}
