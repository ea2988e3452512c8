// Stand-in for ArcGIS Runtime 10.2's GenerateGeodatabaseTask: asks a feature service to create a replica
// (as GeodatabaseRequestTask does); answers the job's status URL.
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.GenerateGeodatabaseParameters;

public class GenerateGeodatabaseTask extends GeodatabaseRequestTask {

    private static final long serialVersionUID = 1L;

    public GenerateGeodatabaseTask(GenerateGeodatabaseParameters params, String url, UserCredentials credentials, TaskListener<String> listener) {
        super(params, url, credentials);
        setListener(listener);
    }
}
