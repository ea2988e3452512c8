/*
 * Sets each entity's id to its creation time in milliseconds; subclasses may overwrite the
 * protected field.
 */
package milatro.core.mvp.domain;

public abstract class BaseEntity implements Entity {

    protected long entityId;

    public BaseEntity() {
        this.entityId = System.currentTimeMillis();
    }

    @Override
    public long getEntityId() {
        return entityId;
    }
}
