/*
 * Presenter for a plain MvpView that only forwards attach and detach to the base.
 */
package mvp;

public class LazyPresenter extends MvpBasePresenter<MvpView> {

    @Override
    public void attachView(MvpView view) {
        super.attachView(view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }
}
