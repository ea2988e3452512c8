// Stand-in for ArcGIS Runtime 10.2.3's CallbackListener: told the result of an asynchronous call, or its error.
package com.esri.core.map;

public interface CallbackListener<T> {

    void onCallback(T result);

    void onError(Throwable e);
}
