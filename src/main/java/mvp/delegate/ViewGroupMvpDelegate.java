/*
 * Lists the two ViewGroup window callbacks a delegate must receive, forwarded from the matching
 * ViewGroup methods.
 */
package mvp.delegate;

import mvp.MvpPresenter;
import mvp.MvpView;

public interface ViewGroupMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    /**
     * @see android.view.ViewGroup#onAttachedToWindow()
     */
    void onAttachedToWindow();

    /**
     * @see android.view.ViewGroup#onDetachedFromWindow()
     */
    void onDetachedFromWindow();

}
