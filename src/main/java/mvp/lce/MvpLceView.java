package mvp.lce;

import mvp.MvpView;

/**
 * Defines a "Loading - Content - Error" View in the MVP pattern.
 * <p>
 * If there is any user interaction (e.g. pull to refresh, retry button) the view should notify the
 * {@link mvp.MvpPresenter} to load data again.
 *
 * @param <M> The type of the data to display
 */
public interface MvpLceView<M> extends MvpView {

    /**
     * The pullToRefresh flag separates a user-triggered reload from an initial load.
     */
    void showLoading(boolean pullToRefresh);

    void showContent();

    void showError(Throwable e, boolean pullToRefresh);

    void setData(M data);

    void loadData(boolean pullToRefresh);
}
