package mvp;

/**
 * Base interface that any class that wants to act as a View in the MVP (Model View Presenter)
 * pattern must implement. The view is humble: it only transforms presenter calls into UI actions.
 */
public interface MvpView {
}
