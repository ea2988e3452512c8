// Stand-in for ArcGIS Runtime 10.2's FeatureResultParser: a query's feature-set JSON as a FeatureResult (its
// features as graphics, with the fields, display field and object id field it names).
package com.esri.core.internal.tasks.query;

import com.esri.core.ags.LayerServiceInfo;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FeatureResultParser {

    public static FeatureResult parse(String json) throws Exception {
        JsonNode node = new ObjectMapper().readTree(json);
        Field[] fields = LayerServiceInfo.fromJson(JsonHelper.createParser(json)).getFields();
        Graphic[] graphics = FeatureSet.fromJson(JsonHelper.createParser(json)).getGraphics();
        return new Result(Arrays.<Object>asList(graphics), node.path("displayFieldName").getTextValue(),
                node.path("objectIdFieldName").getTextValue(), new ArrayList<Field>(Arrays.asList(fields)));
    }

    private static class Result extends FeatureResult {
        private final List<Object> features;

        Result(List<Object> features, String displayFieldName, String objectIdFieldName, List<Field> fields) {
            this.features = features;
            setDisplayFieldName(displayFieldName);
            setObjectIdFieldName(objectIdFieldName);
            setFields(fields);
        }

        @Override
        public Iterator<Object> iterator() {
            return features.iterator();
        }

        @Override
        public long featureCount() {
            return features.size();
        }
    }
}
