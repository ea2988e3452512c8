/*
 * View contract for rendering a list of models, clearing it, and toggling an empty-state display.
 */
package milatro.core.mvp.base.view;

import java.util.List;

import milatro.core.mvp.base.Model;
import milatro.core.mvp.base.View;

public interface CollectionView<M extends Model> extends View {

    void renderCollection(List<M> collection);

    void clearCollection();

    void showEmpty();

    void hideEmpty();

}
