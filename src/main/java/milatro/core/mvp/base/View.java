package milatro.core.mvp.base;

/**
 *
 * Base class for view in MVP pattern
 *
 * P.S.
 * 1. No direct reference from View to other layer is allowed (except model)
 * 2. Use interface instead of class as the view dependency
 *
 */
public interface View {

    /**
     * View will be shown.
     */
    void showView();

    /**
     * View will be hidden.
     */
    void hideView();

}
