package milatro.core.mvp.domain;

import android.os.Handler;
import android.os.Looper;

/**
 *
 * Base class for use cases in MVP pattern
 *
 * P.S.
 * 1. Presenters & repositories are executor
 * 2. Get a Handler of the UI thread (MainLooper)
 *
 */
public abstract class BaseUseCase<T> implements UseCase<T>, Runnable {

    public Callback<T> callback;
    protected String errorReason;
    protected Handler mainThread;

    public BaseUseCase(Callback<T> callback) {
        // Default message, used if onError is called without an exception setting one.
        this.errorReason = "Something wrong happened";
        // Bound to the main looper, so callbacks reach the UI thread whatever thread runs this.
        this.mainThread = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // perform runs on the thread that calls run; any exception is reported through
            // onError.
            final T result = perform();
            // Notify the listener which is on the UI thread
            mainThread.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    }
            );
        } catch (Exception e) {
            // getMessage can be null, so callback.onError may receive null.
            this.errorReason = e.getMessage();
            this.onError();
        }
    }

    @Override
    public void onError() {
        // Notify the listener which is on the UI thread
        mainThread.post(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errorReason);
                    }
                }
        );
    }
}
