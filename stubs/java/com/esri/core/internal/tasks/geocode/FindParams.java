// Stand-in for ArcGIS Runtime 10.2's FindParams: a find's parameters, as a single-line findAddressCandidates.
package com.esri.core.internal.tasks.geocode;

import com.esri.core.internal.tasks.TaskInput;
import com.esri.core.tasks.geocode.LocatorFindParameters;

import java.util.HashMap;
import java.util.Map;

public class FindParams extends TaskInput {

    private static final long serialVersionUID = 1L;

    private final LocatorFindParameters find;

    public FindParams(LocatorFindParameters find) {
        this.find = find;
    }

    @Override
    public boolean validate() {
        return find.getText() != null;
    }

    @Override
    public Map<String, String> generateRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("SingleLine", find.getText());
        LocatorFindParameters.addCommon(params, find.getOutFields(), find.getOutSR(), find.getSearchExtent(), find.getMaxLocations());
        return params;
    }
}
