package mvp.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import mvp.MvpPresenter;
import mvp.MvpView;

/**
 * Delegate interface for common fragment functions.
 */
public interface FragmentMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * @see Fragment#onAttach(Activity activity)
     */
    void onAttach(Activity activity);

    /**
     * @see Fragment#onCreate(Bundle savedInstanceState)
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * @see Fragment#onViewCreated(View, Bundle)
     */
    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    /**
     * @see Fragment#onActivityCreated(Bundle savedInstanceState)
     */
    void onActivityCreated(Bundle savedInstanceState);

    /**
     * @see Fragment#onStart()
     */
    void onStart();

    /**
     * @see Fragment#onResume()
     */
    void onResume();

    /**
     * @see Fragment#onSaveInstanceState(Bundle outState)
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * @see Fragment#onPause()
     */
    void onPause();

    /**
     * @see Fragment#onStop()
     */
    void onStop();

    /**
     * @see Fragment#onDestroyView()
     */
    void onDestroyView();

    /**
     * @see Fragment#onDetach()
     */
    void onDetach();

    /**
     * @see Fragment#onDestroy()
     */
    void onDestroy();
}
