// Stand-in for ArcGIS Runtime 10.2.3's EsriSecurityException: a service refused the credentials (code -10001 and kin).
package com.esri.core.io;

public class EsriSecurityException extends Exception {

    private final int code;

    public EsriSecurityException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
