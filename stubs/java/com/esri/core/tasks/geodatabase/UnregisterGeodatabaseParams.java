// Stand-in for ArcGIS Runtime 10.2's UnregisterGeodatabaseParams: the replica to unregister.
package com.esri.core.tasks.geodatabase;

import com.esri.core.internal.tasks.TaskInput;

import java.util.HashMap;
import java.util.Map;

public class UnregisterGeodatabaseParams extends TaskInput {

    private static final long serialVersionUID = 1L;

    private final String replicaId;

    public UnregisterGeodatabaseParams(String replicaId) {
        this.replicaId = replicaId;
    }

    @Override
    public boolean validate() {
        return replicaId != null;
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("replicaID", replicaId);
        params.put("f", "json");
        return params;
    }
}
