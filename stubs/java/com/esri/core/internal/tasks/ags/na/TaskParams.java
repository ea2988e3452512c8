// Stand-in for ArcGIS Runtime 10.2.3's Network Analyst TaskParams: the parameters every solve request shares
// (barriers, attribute values, restrictions, output settings), sent as the service's request fields.
package com.esri.core.internal.tasks.ags.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.tasks.ags.na.AttributeParameterValue;
import com.esri.core.tasks.ags.na.NAFeatures;
import com.esri.core.tasks.ags.na.NAOutputLine;
import com.esri.core.tasks.ags.na.UTurnRestriction;

import java.util.HashMap;
import java.util.Map;

public class TaskParams extends TaskInput {

    private static final long serialVersionUID = 1L;

    private NAFeatures pointBarriers;
    private NAFeatures polylineBarriers;
    private NAFeatures polygonBarriers;
    private AttributeParameterValue[] attributeParameterValues;
    private boolean returnPointBarriers;
    private boolean returnPolylineBarriers;
    private boolean returnPolygonBarriers;
    private SpatialReference outSpatialReference;
    private String[] accumulateAttributeNames;
    private NAOutputLine outputLines;
    private String impedanceAttributeName;
    private String[] restrictionAttributeNames;
    private UTurnRestriction restrictUTurns;
    private Boolean useHierarchy;
    private Double outputGeometryPrecision;
    private Unit.EsriUnit outputGeometryPrecisionUnits;
    private boolean returnZ;

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public Map<String, String> generateRequestParams() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "json");
        put(params, "barriers", pointBarriers == null ? null : pointBarriers.toJson());
        put(params, "polylineBarriers", polylineBarriers == null ? null : polylineBarriers.toJson());
        put(params, "polygonBarriers", polygonBarriers == null ? null : polygonBarriers.toJson());
        if (attributeParameterValues != null) {
            StringBuilder values = new StringBuilder("[");
            for (AttributeParameterValue value : attributeParameterValues) {
                values.append(values.length() > 1 ? "," : "").append("{\"attributeName\":\"").append(value.attributeName)
                        .append("\",\"parameterName\":\"").append(value.parameterName).append("\",\"value\":\"")
                        .append(value.value).append("\"}");
            }
            params.put("attributeParameterValues", values.append(']').toString());
        }
        params.put("returnBarriers", String.valueOf(returnPointBarriers));
        params.put("returnPolylineBarriers", String.valueOf(returnPolylineBarriers));
        params.put("returnPolygonBarriers", String.valueOf(returnPolygonBarriers));
        put(params, "outSR", outSpatialReference == null ? null : String.valueOf(outSpatialReference.getID()));
        put(params, "accumulateAttributeNames", join(accumulateAttributeNames));
        put(params, "outputLines", outputLines == null ? null : outputLines.toString());
        put(params, "impedanceAttributeName", impedanceAttributeName);
        put(params, "restrictionAttributeNames", join(restrictionAttributeNames));
        put(params, "restrictUTurns", restrictUTurns == null ? null : restrictUTurns.toString());
        put(params, "useHierarchy", useHierarchy == null ? null : useHierarchy.toString());
        put(params, "outputGeometryPrecision", outputGeometryPrecision == null ? null : outputGeometryPrecision.toString());
        put(params, "outputGeometryPrecisionUnits", outputGeometryPrecisionUnits == null ? null : outputGeometryPrecisionUnits.name());
        params.put("returnZ", String.valueOf(returnZ));
        return params;
    }

    private static void put(Map<String, String> params, String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    private static String join(String[] names) {
        if (names == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            joined.append(joined.length() > 0 ? "," : "").append(name);
        }
        return joined.toString();
    }

    public NAFeatures getPointBarriers() {
        return pointBarriers;
    }

    public void setPointBarriers(NAFeatures value) {
        pointBarriers = value;
    }

    public NAFeatures getPolylineBarriers() {
        return polylineBarriers;
    }

    public void setPolylineBarriers(NAFeatures value) {
        polylineBarriers = value;
    }

    public NAFeatures getPolygonBarriers() {
        return polygonBarriers;
    }

    public void setPolygonBarriers(NAFeatures value) {
        polygonBarriers = value;
    }

    public AttributeParameterValue[] getAttributeParameterValues() {
        return attributeParameterValues;
    }

    public void setAttributeParameterValues(AttributeParameterValue[] value) {
        attributeParameterValues = value;
    }

    public boolean isReturnPointBarriers() {
        return returnPointBarriers;
    }

    public void setReturnPointBarriers(boolean value) {
        returnPointBarriers = value;
    }

    public boolean isReturnPolylineBarriers() {
        return returnPolylineBarriers;
    }

    public void setReturnPolylineBarriers(boolean value) {
        returnPolylineBarriers = value;
    }

    public boolean isReturnPolygonBarriers() {
        return returnPolygonBarriers;
    }

    public void setReturnPolygonBarriers(boolean value) {
        returnPolygonBarriers = value;
    }

    public SpatialReference getOutSpatialReference() {
        return outSpatialReference;
    }

    public void setOutSpatialReference(SpatialReference value) {
        outSpatialReference = value;
    }

    public String[] getAccumulateAttributeNames() {
        return accumulateAttributeNames;
    }

    public void setAccumulateAttributeNames(String[] value) {
        accumulateAttributeNames = value;
    }

    public NAOutputLine getOutputLines() {
        return outputLines;
    }

    public void setOutputLines(NAOutputLine value) {
        outputLines = value;
    }

    public String getImpedanceAttributeName() {
        return impedanceAttributeName;
    }

    public void setImpedanceAttributeName(String value) {
        impedanceAttributeName = value;
    }

    public String[] getRestrictionAttributeNames() {
        return restrictionAttributeNames;
    }

    public void setRestrictionAttributeNames(String[] value) {
        restrictionAttributeNames = value;
    }

    public UTurnRestriction getRestrictUTurns() {
        return restrictUTurns;
    }

    public void setRestrictUTurns(UTurnRestriction value) {
        restrictUTurns = value;
    }

    public Boolean getUseHierarchy() {
        return useHierarchy;
    }

    public void setUseHierarchy(Boolean value) {
        useHierarchy = value;
    }

    public Double getOutputGeometryPrecision() {
        return outputGeometryPrecision;
    }

    public void setOutputGeometryPrecision(Double value) {
        outputGeometryPrecision = value;
    }

    public Unit.EsriUnit getOutputGeometryPrecisionUnits() {
        return outputGeometryPrecisionUnits;
    }

    public void setOutputGeometryPrecisionUnits(Unit.EsriUnit value) {
        outputGeometryPrecisionUnits = value;
    }

    public boolean isReturnZ() {
        return returnZ;
    }

    public void setReturnZ(boolean value) {
        returnZ = value;
    }
}
