/*
 * Declares a presenter tied to an MvpView type, with attachView to bind a view and detachView to
 * drop it.
 */
package cn.mm.framework.mvp;

public interface Presenter<V extends MvpView> {
    void attachView(V view);

    void detachView();
}
