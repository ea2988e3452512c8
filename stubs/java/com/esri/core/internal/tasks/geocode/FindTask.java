// Stand-in for ArcGIS Runtime 10.2's FindTask: finds a single line of text (as a geocode of it).
package com.esri.core.internal.tasks.geocode;

import com.esri.core.io.UserCredentials;

public class FindTask extends GeocodeTask {

    private static final long serialVersionUID = 1L;

    public FindTask(FindParams params, String url, UserCredentials credentials) {
        super(params, url, credentials);
    }
}
