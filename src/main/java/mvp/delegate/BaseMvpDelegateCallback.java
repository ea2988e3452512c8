package mvp.delegate;

import android.support.annotation.NonNull;

import mvp.MvpPresenter;
import mvp.MvpView;

/**
 * Base callback interface for the ViewGroup, Activity and Fragment MVP delegate.
 */
public interface BaseMvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * Used to create the presenter which is supposed to get attached to this View.
     * MvpDelegate will take care to call {@link MvpPresenter#attachView(V)}.
     *
     * @return a new instance of the {@link MvpPresenter} used for this View.
     */
    @NonNull P createPresenter();

    /**
     * Returns the associated MvpView which is passed to the delegate by the corresponding
     * {@link BaseMvpDelegateCallback}
     *
     * @return The associated MvpView
     */
    V getMvpView();

    /**
     * Returns the associated {@link MvpPresenter} which was created in {@link
     * #createPresenter()}.
     *
     * @return The instance which was returned by {@link #createPresenter()}
     */
    P getPresenter();

    /**
     * If this View should retain its instance when it gets destroyed.
     * If used in Activity this value is used in {@link
     * android.app.Activity#onRetainCustomNonConfigurationInstance()}<br></br>
     * If used in a Fragment this is used in {@link android.app.Fragment#setRetainInstance(boolean)}
     *
     * @return {@code True} if instance should be retained when view gets destroyed otherwise
     * {@code false}
     */
    boolean shouldInstanceBeRetained();

    /**
     * Set the corresponding {@link MvpPresenter} for the MvpView. This method is used to restore
     * presenter instances for the current view.
     */
    void setPresenter(P presenter);

    /**
     * Set if the object should be retained or not
     */
    void setRetainInstance(boolean retainingInstance);

    /**
     * Returns if the instance should be retained
     */
    boolean isRetainInstance();
}
