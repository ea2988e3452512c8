/*
 * Adds a fixed service URL, replaceable credentials and an optional response listener to
 * AbstractTask. Subclasses get a ConnectionContext from getServiceCredentials, built from the URL
 * and the credentials current at that call.
 */
package com.esri.core.internal.tasks;

import com.esri.core.internal.io.handler.ConnectionContext;
import com.esri.core.internal.io.handler.ResponseListener;
import com.esri.core.io.EsriSecurityException;
import com.esri.core.io.UserCredentials;

public abstract class ServiceTask<V> extends AbstractTask<V> {
    protected UserCredentials credentials;
    protected final String serviceURL;
    ResponseListener responseListener;
    private static final long serialVersionUID = 1;

    protected ServiceTask(TaskInput input, String serviceURL, UserCredentials credentials) {
        // With no listener given, AbstractTask installs its default listener that prints errors.
        this(input, serviceURL, credentials, null);
    }

    protected ServiceTask(TaskInput input, String serviceURL, UserCredentials credentials, TaskListener<V> listener) {
        super(input, listener);
        this.credentials = credentials;
        this.serviceURL = serviceURL;
    }

    public ResponseListener getResponseListener() {
        return this.responseListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public String getServiceURL() {
        return this.serviceURL;
    }

    public UserCredentials getCredentials() {
        return this.credentials;
    }

    public void setCredentials(UserCredentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Built anew on each call, so a setCredentials call takes effect on the next request; may
     * throw EsriSecurityException.
     */
    protected ConnectionContext getServiceCredentials() throws EsriSecurityException {
        return ConnectionContext.create(this.serviceURL, this.credentials);
    }
}
