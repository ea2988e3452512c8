/*
 * Extends the raw Callback type, so onSuccess receives an untyped result.
 */
package milatro.core.mvp.domain.callback;

import milatro.core.mvp.domain.Callback;

public interface SilentCallback extends Callback {
}
