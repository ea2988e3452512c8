package mvp.delegate;

import mvp.MvpPresenter;
import mvp.MvpView;

/**
 * Callback to provide access to non-mosby lifecycle methods.
 */
public interface ActivityMvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseMvpDelegateCallback<V, P> {

    /**
     * Call this in the corresponding lifecycle method, so that a retained object
     * can be returned.
     *
     * @return the retained object, otherwise null
     */
    Object getNonMosbyLastCustomNonConfigurationInstance();

    /**
     * Last custom object given in {@link ActivityMvpDelegate#onRetainCustomNonConfigurationInstance()}
     *
     * @return the object which was returned by overwritten onRetainNonConfigurationInstance()
     */
    Object getLastCustomNonConfigurationInstance();

    /**
     * Custom object to retain besides the delegate's own state.
     *
     * @return the object to retain
     */
    Object onRetainNonMosbyCustomNonConfigurationInstance();
}
