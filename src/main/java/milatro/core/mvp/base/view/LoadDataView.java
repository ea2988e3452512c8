/*
 * View contract for toggling a progress indicator and a retry display that carries an error
 * message.
 */
package milatro.core.mvp.base.view;

import milatro.core.mvp.base.View;

public interface LoadDataView extends View {

    void showProgress();

    void hideProgress();

    void showRetry(String errorMessage);

    void hideRetry();

}
