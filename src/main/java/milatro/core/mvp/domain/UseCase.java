package milatro.core.mvp.domain;

/**
 *
 * Base class for use cases in MVP pattern
 *
 * P.S.
 * 1. Create a new instance of several use case to execute a presenter's request
 * 2. Use case run in background thread
 *
 */
public interface UseCase<R> {

    /**
     * Body of Runnable
     */
    R perform() throws Exception;

    /**
     *  Template method for calling Callback.onError in UI thread
     */
    void onError();

}
