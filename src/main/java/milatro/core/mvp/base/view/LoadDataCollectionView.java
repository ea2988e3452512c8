/*
 * Combines the loading and collection view calls and adds a feedback message.
 */
package milatro.core.mvp.base.view;

import milatro.core.mvp.base.Model;

public interface LoadDataCollectionView<M extends Model> extends LoadDataView, CollectionView<M> {

    void showFeedback(String feedback);

}
