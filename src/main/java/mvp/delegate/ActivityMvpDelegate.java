package mvp.delegate;

import android.os.Bundle;

import mvp.MvpPresenter;
import mvp.MvpView;

/**
 * A delegate interface to provide common methods for all Activities.
 */
public interface ActivityMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * @see android.app.Activity#onPostCreate(Bundle)
     */
    void onPostCreate(Bundle savedInstanceState);

    /**
     * @see android.app.Activity#onContentChanged()
     */
    void onContentChanged();

    /**
     * @see android.app.Activity#onRestart()
     */
    void onRestart();

    /**
     * @see android.app.Activity#onStart()
     */
    void onStart();

    /**
     * @see android.app.Activity#onResume()
     */
    void onResume();

    /**
     * @see android.app.Activity#onPause()
     */
    void onPause();

    /**
     * @see android.app.Activity#onStop()
     */
    void onStop();

    /**
     * @see android.app.Activity#onSaveInstanceState(Bundle outState)
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * @see android.app.Activity#onDestroy()
     */
    void onDestroy();

    /**
     * Proxy method that needs to be called in the corresponding Activity lifecycle method
     *
     * @return the last retained custom non-configuration instance
     */
    Object getNonMosbyLastCustomNonConfigurationInstance();

    /**
     * Proxy method that needs to be called in the corresponding Activity lifecycle method
     *
     * @return value which should be returned in {@link android.app.Activity#onRetainNonConfigurationInstance()}
     */
    Object onRetainCustomNonConfigurationInstance();
}
