// Stand-in for ArcGIS Runtime 10.2.3's GPGetJobResultParameters: which output of which finished job to read.
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.tasks.TaskInput;

import java.util.HashMap;
import java.util.Map;

public class GPGetJobResultParameters extends TaskInput {

    private static final long serialVersionUID = 1L;

    final GPJobResource job;
    final String paramName;
    private final boolean returnZ;

    public GPGetJobResultParameters(GPJobResource job, String paramName, boolean returnZ) {
        this.job = job;
        this.paramName = paramName;
        this.returnZ = returnZ;
    }

    @Override
    public boolean validate() {
        return job != null && job.getJobID() != null && paramName != null;
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "json");
        params.put("returnZ", String.valueOf(returnZ));
        return params;
    }
}
