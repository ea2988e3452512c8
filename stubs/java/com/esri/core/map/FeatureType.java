// Stand-in for ArcGIS Runtime 10.2.3's FeatureType: a subtype of a layer's features (id, name, field domains, templates).
package com.esri.core.map;

import java.util.Map;

public class FeatureType {

    private final String id;
    private final String name;
    private final Map<String, Domain> domains;
    private final FeatureTemplate[] templates;

    public FeatureType(String id, String name, Map<String, Domain> domains, FeatureTemplate[] templates) {
        this.id = id;
        this.name = name;
        this.domains = domains;
        this.templates = templates;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, Domain> getDomains() {
        return domains;
    }

    public FeatureTemplate[] getTemplates() {
        return templates;
    }
}
