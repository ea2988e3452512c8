package milatro.core.mvp.base;

/**
 * Lifecycle hooks; destroyView is the counterpart of createView.
 */
public interface Presenter {

    /**
     * Initialize the presenter.
     */
    void createView();

    /**
     * Destroy the presenter.
     */
    void destroyView();

}
