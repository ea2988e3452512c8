// Stand-in for ArcGIS Runtime 10.2's LocatorGeocodeParameters: an address (by its fields) to geocode, the
// fields and spatial reference of the candidates; internalParams are its findAddressCandidates parameters.
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskInput;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocatorGeocodeParameters {

    private Map<String, String> addressFields;
    private List<String> outFields;
    private SpatialReference outSR;

    final TaskInput internalParams = new TaskInput() {
        @Override
        public boolean validate() {
            return addressFields != null;
        }

        @Override
        public Map<String, String> generateRequestParams() {
            Map<String, String> params = new HashMap<String, String>(addressFields);
            LocatorFindParameters.addCommon(params, outFields, outSR, null, 0);
            return params;
        }
    };

    public Map<String, String> getAddressFields() {
        return addressFields;
    }

    public void setAddressFields(Map<String, String> addressFields) {
        this.addressFields = addressFields;
    }

    public List<String> getOutFields() {
        return outFields;
    }

    public void setOutFields(List<String> outFields) {
        this.outFields = outFields;
    }

    public SpatialReference getOutSR() {
        return outSR;
    }

    public void setOutSR(SpatialReference outSR) {
        this.outSR = outSR;
    }

    /** The spatial reference of the search extent: none is set here. */
    public SpatialReference getInSR() {
        return null;
    }

    /** The area to search in: anywhere here. */
    public Geometry getSearchExtent() {
        return null;
    }
}
