/*
 * Receives a request's outcome: text on success, or an error message.
 */
package com.milatro.maps.callback;

public interface BaseRquestCallback {
    void onSuccess(String htmlData);

    void onError(String error);
}
