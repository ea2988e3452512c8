/*
 * Receives a use case's result on success, or an error reason string on failure.
 */
package milatro.core.mvp.domain;

public interface Callback<R> {

    void onSuccess(R result);

    void onError(String errorReason);

}
