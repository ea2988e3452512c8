/*
 * Uses the creation time in milliseconds as the model id, so models created in the same
 * millisecond share one.
 */
package milatro.core.mvp.base;

public abstract class BaseModel implements Model {

    private long modelId;

    public BaseModel() {
        this.modelId = System.currentTimeMillis();
    }

    @Override
    public long getModelId() {
        return modelId;
    }
}
