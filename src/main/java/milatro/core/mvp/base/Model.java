package milatro.core.mvp.base;

/**
 *
 * Base class for model in MVP pattern
 *
 * P.S.
 * 1. No direct reference from Model to other layer is allowed (except domain layer)
 * 2. Use interface insted of class as the property of model
 *
 */
public interface Model {

    /** Generate model id */
    long getModelId();

}
