// Stand-in for ArcGIS Runtime 10.2's BatchGeocodeTask: geocodes addresses at once (geocodeAddresses).
package com.esri.core.internal.tasks.geocode;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geocode.BatchGeocodeResult;

public class BatchGeocodeTask extends ServiceTask<BatchGeocodeResult> {

    private static final long serialVersionUID = 1L;

    public BatchGeocodeTask(BatchGeocodeParams params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }

    @Override
    public BatchGeocodeResult execute() throws Exception {
        return BatchGeocodeResult.fromJson(RequestHandler.fetchParser(getServiceURL() + "/geocodeAddresses",
                getActionInput().generateRequestParams(), getServiceCredentials()));
    }
}
