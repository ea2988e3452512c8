package cn.mm.framework.network;

/**
 * A server reply whose context is one page of T.
 */
public class KingPageResponse<T> {
    private String reCode;
    private Page<T> context;

    public String getReCode() {
        return reCode;
    }

    public Page<T> getContext() {
        return context;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public void setContext(Page<T> context) {
        this.context = context;
    }
}
