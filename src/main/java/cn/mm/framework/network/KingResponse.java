package cn.mm.framework.network;

/**
 * A server reply whose context is read as T.
 */
public class KingResponse<T> {
    private String reCode;
    private T context;

    public String getReCode() {
        return reCode;
    }

    public T getContext() {
        return context;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public void setContext(T context) {
        this.context = context;
    }
}
