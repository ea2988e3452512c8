package cn.mm.external.http;

/**
 * The BOSS reply envelope {"reCode", "success", "context"}; the context is kept as its JSON text
 * (a plain string as is), and on a failure it is often the message to show.
 */
public class BossResponse {

    private String reCode;
    private boolean success;
    private String context;

    public BossResponse() {
    }

    public String getReCode() {
        return reCode;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
