package com.esri.core.internal.io.handler;

import org.apache.http.HttpResponse;

/**
 * Called with the response before the executor returns. Returning true makes the request method
 * return null instead of the body.
 */
public interface ResponseListener {

    /**
     * Method that will intercept responses.
     *
     * @param response An intercepted HTTP response response
     *
     * @return Returns true to indicate that the normal response flow
     *         should be short-circuited and the current executor thread
     *         returned. False indicates to continue normal processing.
     */
    public boolean onResponseInterception(HttpResponse response);

}
