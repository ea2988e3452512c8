package mvp;

/**
 * Base interface that any class that wants to act as a presenter in the MVP (Model View Presenter)
 * pattern must implement. Generally this interface will be extended by a more specific interface
 * that then usually will be implemented by a presenter. See {@link MvpBasePresenter}
 * for a default implementation.
 *
 * @param <V> an {@link MvpView}
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * Set a view to this presenter. This view will be used by this instance until
     * {@link #detachView(boolean)} is called.
     *
     * @param view The view to attach
     */
    void attachView(V view);

    /**
     * Method that controls the lifecycle of the view. It should be called in the view's
     * (Activity or Fragment) onDestroy() method. When {@code retainInstance} is true
     * then it only detaches the view (sets the internal view reference to null) so that the
     * presenter object can be reused by a second {@link MvpView} instance. When {@code retainInstance}
     * is false, we should stop everything we've started (e.g. unsubscribe all Subscribers) b/c the
     * presenter will not be used anymore.
     *
     * @param retainPresenterInstance if the presenter instance will be reused or not
     */
    void detachView(boolean retainPresenterInstance);
}
