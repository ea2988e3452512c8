package milatro.core.mvp.domain;

/**
 *
 * Base class for Entities in MVP pattern
 *
 * P.S.
 * 1. Executors are for this layer
 * 2. No reference from entity to other layer is allowed
 *
 */
public interface Entity {

    /**
     * Generate entity id
     */
    long getEntityId();

}
