// Stand-in for ArcGIS Runtime 10.2's ServiceInfoParams: the parameters of a feature service's description
// request; includeGeometry asks for the layers' extents, which the description (f=json) always gives.
package com.esri.core.internal.tasks.ags;

import com.esri.core.internal.tasks.TaskInput;

import java.util.HashMap;
import java.util.Map;

public class ServiceInfoParams extends TaskInput {

    private static final long serialVersionUID = 1L;

    private boolean includeGeometry;

    public void setIncludeGeometry(boolean includeGeometry) {
        this.includeGeometry = includeGeometry;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "json");
        return params;
    }
}
